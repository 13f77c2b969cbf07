/*
 * Pairs a doctor search screen with its presenter. initData loads filter options, getHospitals
 * lists the hospitals in a city, and doctors are paged either by hospital or by city. Both kinds
 * of doctor query report through the one list callback, so that callback alone does not tell the
 * view which query produced a page.
 */
package com.zy.huizhen.presentation;

import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.wenzhen.presentation.BasePresenter;
import com.zy.wenzhen.presentation.BaseView;

import java.util.List;

public interface HuizhenDoctorListContract {
    interface View extends BaseView {
        void initializationSuccess(Filter data);

        void getHospitalsSuccess(List<Hospital> data);

        void getDoctorsListSuccess(List<HuizhenDoctor> data);

        void loadFail();
    }

    interface Presenter extends BasePresenter {
        void initData();

        void getHospitals(int cityId);

        void getDoctorListByHospital(int hospitalId, int pageNo, int pageSize);

        void getDoctorListByHospital(int hospitalId, int pageNo);

        void getDoctorListByCity(int cityId, int pageNo, int pageSize);

        void getDoctorListByCity(int cityId, int pageNo);
    }
}
