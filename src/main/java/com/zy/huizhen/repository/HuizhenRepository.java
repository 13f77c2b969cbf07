/*
 * Declares the patient-side consultation HTTP API as a Retrofit interface, so Retrofit generates
 * the implementation. Each method maps to one GET endpoint relative to the Retrofit base URL.
 * @Path values are substituted into the URL template and @Query values are appended as query
 * parameters. Every result comes back as an RxJava 1 Observable, which needs an RxJava call
 * adapter registered on the Retrofit instance; the response body is decoded by its configured
 * converter.
 */
package com.zy.huizhen.repository;

import com.zy.huizhen.domain.ConsultationIndex;
import com.zy.huizhen.domain.Department;
import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.huizhen.domain.HuizhenConsultation;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.huizhen.domain.HuizhenDoctorInfo;
import com.zy.huizhen.domain.HuizhenDoctorRating;
import com.zy.wenzhen.domain.InitPatientInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface HuizhenRepository {
    /**
     * Paged by currentPage and pageSize; type is sent unchanged as a query value.
     */
    @GET("api/v1/patient/patientConsultationorder/activeConsultationOrders")
    Observable<HuizhenConsultation> getConsultationList(@Query("type") int type, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    @GET("api/v1/clientUpdate/api/v2/app/init/patient")
    Observable<InitPatientInfo> getInitConsultationIndex();

    @GET("api/v2/consultation/index")
    Observable<ConsultationIndex> getConsultationIndex();

    @GET("api/v1/init_v2")
    Observable<Filter> initV2();

    /**
     * The response body must decode to a flat JSON object whose values are strings, giving a
     * key-to-URL style map.
     */
    @GET("api/v1/staticurl")
    Observable<Map<String, String>> getStaticWebUrl();

    @GET("api/v1/city/{cityId}/hospitals")
    Observable<List<Hospital>> getHospitals(@Path("cityId") int cityId);

    @GET("api/v1/hospital/{hospitalId}/departments")
    Observable<List<Department>> getDepartments(@Path("hospitalId") int hospitalId);

    /**
     * Two overloads share this URL; this form omits departmentId, so only regionId and the page
     * are sent.
     */
    @GET("api/v1/city/{regionId}/doctors")
    Observable<List<HuizhenDoctor>> getDoctorsByRegionId(@Path("regionId") int regionId, @Query("currentPage") int currentPage);

    /**
     * Example: regionId 5, departmentId 3, currentPage 1 gives
     * api/v1/city/5/doctors?departmentId=3&currentPage=1.
     */
    @GET("api/v1/city/{regionId}/doctors")
    Observable<List<HuizhenDoctor>> getDoctorsByRegionId(@Path("regionId") int regionId, @Query("departmentId") int departmentId, @Query("currentPage") int currentPage);

    /**
     * The keyword goes out as the key query parameter, URL-encoded by Retrofit.
     */
    @GET("api/v1/search")
    Observable<List<HuizhenDoctor>> searchDoctor(@Query("key") String keyword, @Query("currentPage") int currentPage);

    @GET("api/v1/doctor/{id}")
    Observable<HuizhenDoctorInfo> getDoctorInfo(@Path("id") int doctorId);

    /**
     * Same overload pattern as the region lookup: this form sends only the page.
     */
    @GET("api/v1/hospital/{hospitalId}/doctors")
    Observable<List<HuizhenDoctor>> getDoctorsByHospitalId(@Path("hospitalId") int hospitalId, @Query("currentPage") int currentPage);

    /**
     * Adds departmentId to narrow the hospital's doctors, e.g.
     * api/v1/hospital/7/doctors?departmentId=2&currentPage=1.
     */
    @GET("api/v1/hospital/{hospitalId}/doctors")
    Observable<List<HuizhenDoctor>> getDoctorsByHospitalId(@Path("hospitalId") int hospitalId, @Query("departmentId") int departmentId, @Query("currentPage") int currentPage);

    @GET("api/v1/doctor/{doctorId}/evaluate")
    Observable<HuizhenDoctorRating> getDoctorRating(@Path("doctorId") int doctorId);
}
