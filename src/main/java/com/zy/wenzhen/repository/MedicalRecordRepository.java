/*
 * Retrofit service for medical records: paged record lists, record details, a per-year timeline,
 * changing a record's authorisation status, answering a doctor's application, importing the
 * patient's own data, and triggering a sync.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.HistoricalRecord;
import com.zy.wenzhen.domain.ImportRecordData;
import com.zy.wenzhen.domain.MedicalRecordDetails;
import com.zy.wenzhen.domain.MedicalRecordList;
import com.zy.wenzhen.domain.Sync;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MedicalRecordRepository {
    @GET("api/patient/v1/EMR/My/EMRList")
    Observable<MedicalRecordList> getMedicalRecordList(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    /**
     * treatmentId goes into the path and sourceType into the query string; for example,
     * treatmentId 5 and sourceType 2 request api/patient/v1/EMR/5/EMRDetail?sourceType=2.
     */
    @GET("api/patient/v1/EMR/{treatmentId}/EMRDetail")
    Observable<MedicalRecordDetails> getMedicalRecordDetails(
            @Path(value = "treatmentId") int treatmentId,
            @Query(value = "sourceType") int sourceType
    );

    @GET("api/patient/v1/patientMedicalRecordTimeline/getMyselfMedicalRecordTimelineList")
    Observable<List<HistoricalRecord> > getMedicalRecordTimeLine(
            @Query(value = "year") int year
    );

    @GET("api/patient/v1/patientMedicalRecordTimeline/changePatientRecordAuthStatus ")
    Observable<Void> changePatientRecordAuthStatus(
            @Query(value = "recordId") long recordId
    );

    @GET("api/patient/v1/patientMedicalRecordTimeline/handleDoctorApply ")
    Observable<Void> handleDoctorApply(
            @Query(value = "applyLogId") long applyLogId,
            @Query(value = "status") int status
    );

    @GET("api/patient/v1/patientMedicalRecordTimeline/importMyselfData")
    Observable<ImportRecordData> importPatientData();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments that the base URL carries.
     */
    @POST("/api/patient/v1/SyncHistorySeeDoctorData/Sync")
    Observable<Sync> syncData();
}
