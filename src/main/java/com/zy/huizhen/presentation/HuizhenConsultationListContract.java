/*
 * Defines the contract for a paged consultation list screen. The presenter fetches a page filtered
 * by status, or the payment details for one order, and each result reaches the view through its
 * own callback.
 */
package com.zy.huizhen.presentation;

import com.zy.huizhen.domain.HuizhenConsultation;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.presentation.BasePresenter;
import com.zy.wenzhen.presentation.BaseView;

public interface HuizhenConsultationListContract {
    interface View extends BaseView {
        void getConsultationListSuccess(HuizhenConsultation data);

        void payInfoSuccess(AliPay aliPay);

        void onLoadFail();
    }

    interface Presenter extends BasePresenter {
        void getConsultationList(int pageNo, int pageSize, int status);

        void getPayInfo(String orderId);
    }
}
