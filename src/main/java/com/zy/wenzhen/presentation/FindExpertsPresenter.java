/*
 * Find-experts presenter: loadData, then departments and clinics, each looked up by a parent id.
 */
package com.zy.wenzhen.presentation;

/**
 * 找专家页面Presenter
 */

public interface FindExpertsPresenter extends Presenter {
    void loadData();
    void loadDepartment(int parentId);
    void loadClinic(int parentId);
}
