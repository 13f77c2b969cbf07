/*
 * Prescription-list presenter contract: load by status and index, sync data, and switch the
 * reminder for one prescription on or off.
 */
package com.zy.wenzhen.presentation;

/**
 * 处方列表页面
 */

public interface PrescriptionPresenter extends Presenter {

    void initData(int prescriptionStatus, int index);//初始化数据

    void syncData();//同步数据
    void onReminderStateChange(int type, int prescriptionId, boolean openRemind);

    interface View extends BaseView {
    }
}
