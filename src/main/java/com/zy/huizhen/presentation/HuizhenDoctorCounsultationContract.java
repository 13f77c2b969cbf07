/*
 * Pairs a presenter that loads consultation index data, with no arguments, with a view that
 * receives it as one ConsultationIndex or is told the load failed.
 */
package com.zy.huizhen.presentation;

import com.zy.huizhen.domain.ConsultationIndex;
import com.zy.wenzhen.presentation.BasePresenter;
import com.zy.wenzhen.presentation.BaseView;

public interface HuizhenDoctorCounsultationContract {
    interface View extends BaseView {
        void getConsultationIndexSuccess(ConsultationIndex data);

        void loadFail();
    }

    interface Presenter extends BasePresenter {
        void getConsultationIndex();
    }
}
