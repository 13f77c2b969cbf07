/*
 * Record detail presenter: initData by id, plus a call that fills a RecyclerView with a record's
 * prescriptions using a Context. The nested View is empty.
 */
package com.zy.wenzhen.presentation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zy.wenzhen.domain.MedicalRecordDetails;

/**
 * 医疗档案外界接口Presenter
 */

public interface MedicalRecordDetailsPresenter extends Presenter {

    interface View extends BaseView {
    }

    void initData(int id);
    void initPrescriptionRecyclerView(Context context, RecyclerView recyclerView, MedicalRecordDetails medicalRecordDetails);
}
