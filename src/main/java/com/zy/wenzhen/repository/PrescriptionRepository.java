/*
 * Retrofit service for prescriptions: a paged list, details by numeric id, and two POST calls that
 * switch medicine notifications on or off for one prescription.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.PrescriptionDetail;
import com.zy.wenzhen.domain.PrescriptionList;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PrescriptionRepository {

    @GET("api/patient/v1/prescriptions/prescriptionsList")
    Observable<PrescriptionList> getPrescriptionList(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    @GET("api/patient/v1/prescriptions/prescription/{id}/detail")
    Observable<PrescriptionDetail> getPrescriptionDetail(@Path(value = "id") int id);

    /**
     * The id goes into the path and no body is sent; openMedicineNotify and closeMedicineNotify
     * differ only in their final path segment.
     */
    @POST("api/patient/v1/prescriptions/prescription/{id}/openMedicineNotify")
    Observable<Void> openMedicineNotify(@Path(value = "id") int id);

    @POST("api/patient/v1/prescriptions/prescription/{id}/closeMedicineNotify")
    Observable<Void> closeMedicineNotify(@Path(value = "id") int id);
}
