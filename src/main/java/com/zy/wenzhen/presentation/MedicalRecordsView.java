/*
 * Medical records callbacks: the timeline list, the import data, a handled doctor apply reported
 * as an operation code, and an authorization change.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.HistoricalRecord;
import com.zy.wenzhen.domain.ImportRecordData;

import java.util.List;

/**
 * 医疗档案外界接口View
 */

public interface MedicalRecordsView extends BaseView {
    void loadFail();
    void loadTimeLineSuccess(List<HistoricalRecord> historicalRecordList);
    void getImportPatientDataSuccess(ImportRecordData importRecordData);
    void handleDoctorApplySuccess(int operation);
    /**
     * Reports the record id and the patient record id together with the resulting authorization
     * state.
     */
    void changeOpenPatientRecordAuthStatusSuccess(int recordId, int patientRecordId, boolean isAuthorized);
}
