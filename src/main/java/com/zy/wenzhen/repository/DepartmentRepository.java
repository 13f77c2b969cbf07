/*
 * Retrofit service for departments and the doctors within them, returning RxJava Observables.
 * Three of its four endpoints are marked deprecated, which leaves getDoctorList as the only one
 * without that annotation.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.Department;
import com.zy.wenzhen.domain.DepartmentStatus;
import com.zy.wenzhen.domain.DoctorList;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DepartmentRepository {
    @GET("api/patient/v1/signDoctor/departmentPictures")
    @Deprecated
    Observable<List<DepartmentStatus>> getDepartmentStatus();

    @GET("api/patient/v1/DemandDepartmentDoctor/departments")
    @Deprecated
    Observable<List<Department>> getDepartmentList(@Query(value = "departmentId") int departmentId);

    @GET("api/patient/v1/DemandDepartmentDoctor/recursionDoctors")
    Observable<DoctorList> getDoctorList(@Query(value = "currentPage") int currentPage,
                                         @Query(value = "pageSize") int pageSize,
                                         @Query(value = "departmentId") int departmentId);

    /**
     * The Java parameter is named currentPage but is sent under the pageIndex query key, whereas
     * getDoctorList sends the key currentPage.
     */
    @GET("api/patient/v1/DemandDepartmentDoctor/search/doctors")
    @Deprecated
    Observable<DoctorList> getDoctorListFromName(@Query(value = "pageIndex") int currentPage,
                                         @Query(value = "pageSize") int pageSize,
                                         @Query(value = "doctorName") String doctorName);

}
