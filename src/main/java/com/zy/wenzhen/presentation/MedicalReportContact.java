/*
 * Imaging report contract: the presenter fetches reports for a record id given as a String, and
 * the view gets the list or a failure.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.MedicalImageReport;

import java.util.List;

public interface MedicalReportContact {
    interface View extends BaseView {
        void onLoadImageReportSuccess(List<MedicalImageReport> imageReport);

        void onLoadFail();
    }

    interface Presenter extends BasePresenter {
        void getImageReport(String recordId);
    }
}
