/*
 * Posts a request object as the body of a single Retrofit call and returns the matching imaging
 * reports as a list.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.MedicalImageReport;
import com.zy.wenzhen.domain.MedicalImageReportRequestBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MedicalReportRepository {
    @POST("api/v1/medicalTechReport/getReport")
    Observable<List<MedicalImageReport>> getImageReport(@Body MedicalImageReportRequestBody request);

}
