/*
 * Retrofit service for finding doctors by area, hospital, department or name, viewing the user's
 * signed doctors and one doctor's details, listing the user's applications, and loading an init
 * payload mapped to a Filter type from another package.
 */
package com.zy.wenzhen.repository;

import com.zy.huizhen.domain.Filter;
import com.zy.wenzhen.domain.ApplyList;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.domain.DoctorList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DoctorRepository {

    /**
     * All five values are primitive ints, which cannot be null, so each of them is always written
     * into the query string.
     */
    @GET("api/patient/v1/signDoctor/api/v2/doctor/getAreaHospitalDoctors")
    Observable<DoctorList> getDoctorList(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize,
            @Query(value = "cityId") int cityId,
            @Query(value = "hospitalId") int hospitalId,
            @Query(value = "departmentId") int departmentId
    );

    /**
     * Calls the same endpoint as getDoctorList but sends doctorName in place of hospitalId and
     * departmentId.
     */
    @GET("api/patient/v1/signDoctor/api/v2/doctor/getAreaHospitalDoctors")
    Observable<DoctorList> getDoctorByName(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize,
            @Query(value = "cityId") int cityId,
            @Query(value = "doctorName") String doctorName
    );

    @GET("api/patient/v1/signDoctor/Doctors")
    Observable<DoctorList> getMyDoctorList(@Query(value = "pageIndex") int pageIndex,
                                           @Query(value = "pageSize") int pageSize);

    @GET("api/patient/v1/signDoctor/doctorDetail")
    Observable<Doctor> getMyDoctorInfo(@Query(value = "doctorId") int doctorId);

    @GET("api/patient/v1/signDoctor/myApplication")
    Observable<ApplyList> getMyApplicationsList(@Query(value = "pageIndex") int pageIndex,
                                                 @Query(value = "pageSize") int pageSize);

    @GET("api/v1/init_v2")
    Observable<Filter> initV2();

}
