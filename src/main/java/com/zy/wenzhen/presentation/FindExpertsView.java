/*
 * Find-experts callbacks: a status list or a failure, plus department and clinic lists typed by
 * the fully qualified wenzhen Department.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.DepartmentStatus;

import java.util.List;

/**
 * 找专家页面View
 */

public interface FindExpertsView extends BaseView {
    void loadSucceed(List<DepartmentStatus> status);
    void loadFail();

    void onLoadDepartmentSuccess(List<com.zy.wenzhen.domain.Department> departmentList);
    void onLoadClinicSuccess(List<com.zy.wenzhen.domain.Department> clinicList);
}
