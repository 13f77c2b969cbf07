/*
 * Pairs a doctor detail screen with its presenter. Two independent requests keyed by the same
 * doctor id load the profile and the rating, and each result goes to its own view callback.
 */
package com.zy.huizhen.presentation;

import com.zy.huizhen.domain.HuizhenDoctorInfo;
import com.zy.huizhen.domain.HuizhenDoctorRating;
import com.zy.wenzhen.presentation.BasePresenter;
import com.zy.wenzhen.presentation.BaseView;

public interface HuizhenDoctorInfoContract {
    interface View extends BaseView {
        void getDoctorInfoSuccess(HuizhenDoctorInfo data);

        void getDoctorRatingSuccess(HuizhenDoctorRating data);

        void onLoadFail();
    }

    interface Presenter extends BasePresenter {
        void getDoctorInfo(int doctorId);

        void getDoctorRating(int doctorId);
    }
}
