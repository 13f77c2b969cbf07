/*
 * Department doctor presenter: initData takes the type, hospital and department ids, and
 * queryDoctor and loadData fetch a page with a keyword.
 */
package com.zy.wenzhen.presentation;

/**
 * 科室医生页面Presenter
 */

public interface DepartmentDoctorPresenter extends Presenter {
    void initData(int type, int hospitalId, int departmentId);
    void queryDoctor(int pageNo, String keyword);
    void loadData(int pageNo, int pageSize, String keyword);
}
