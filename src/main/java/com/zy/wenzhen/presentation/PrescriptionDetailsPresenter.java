/*
 * Prescription-detail presenter contract: load by prescription id, check payment, count the items
 * in a detail and fill a RecyclerView with it; it also nests an empty View type based on BaseView.
 */
package com.zy.wenzhen.presentation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zy.wenzhen.domain.PrescriptionDetail;

/**
 * 处方详情页面
 */

public interface PrescriptionDetailsPresenter extends Presenter {
    void onPayCheck();

    void initData(int prescriptionID);

    interface View extends com.zy.wenzhen.presentation.BaseView {
    }
    int getPrescriptionNum(PrescriptionDetail prescriptionDetail);

    void initRecyclerView(Context context, RecyclerView recyclerView, PrescriptionDetail prescriptionDetail);
}
