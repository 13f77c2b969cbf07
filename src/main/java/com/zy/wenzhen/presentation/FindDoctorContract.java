/*
 * Find-doctor contract pairing a view and a presenter. initData yields a Filter, then doctors are
 * paged by city alone or narrowed by department, by hospital, or by both. Department and hospital
 * lists are fetched per city.
 */
package com.zy.wenzhen.presentation;

import com.zy.huizhen.domain.Department;
import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.wenzhen.domain.DoctorList;

import java.util.List;

public interface FindDoctorContract {
    interface View extends BaseView {
        void initSuccess(Filter filter);

        void getDoctorsSuccess(DoctorList doctorList);

        void getDepartmentSuccess(List<Department> data);

        void getHospitalsSuccess(List<Hospital> data);
    }

    interface Presenter extends BasePresenter {
        void initData();

        void getDoctorsByCity(int cityId, int pageNo);

        void getDoctorsByDepartment(int cityId, int department, int pageNo);

        void getDoctorsByHospital(int cityId, int hospitalId, int pageNo);

        void getDepartments(int cityId);

        void getHospitals(int cityId);

        /**
         * Applies both filters at once, still scoped to a city.
         */
        void getDoctorsByHosAndDep(int cityId, int hospitalId, int department, int pageNo);
    }
}
