/*
 * Department doctor callbacks: a DoctorList page, a failure, or a plain list of HuizhenDoctor from
 * the huizhen domain package.
 */
package com.zy.wenzhen.presentation;

import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.wenzhen.domain.DoctorList;

import java.util.List;

/**
 * 科室医生页面View
 */

public interface DepartmentDoctorView extends BaseView {
    void loadSuccess(DoctorList doctorList);
    void loadFailed();
    void huizhenDoctorLoadSuccess(List<HuizhenDoctor> doctors);
}
