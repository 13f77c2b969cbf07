/*
 * Medical records presenter: a timeline by type, patient data import, an answer to a doctor's
 * apply with a status, and a change to record authorization, optionally for all records.
 */
package com.zy.wenzhen.presentation;

/**
 * 医疗档案外界接口Presenter
 */

public interface MedicalRecordsPresenter extends Presenter {

    interface View extends BaseView {
    }

    void initData(int type);
    void importPatientData();
    void handleDoctorApply(long applyId, int status);
    void changePatientRecordAuthStatus(long applyId, int status, int authType, boolean isAll);
}
