package com.zy.wenzhen.presentation;

/**
 * 系统提醒,体检提醒
 */

public interface ReminderPresenter extends Presenter {

    /**
     * 获取系统消息
     */
    void getSystemMessages(int start, int end);

    /**
     * 获取体检报告消息
     */
    void getExamineMessages(int start, int end);

    /**
     * 获取健康宣教消息
     */
    void getHealthMessages(int start, int end);

    /**
     * 获取订单消息
     */
    void getOrderMessages(int start, int end);

    /**
     * 处理医生申请
     * @param id
     * @param state
     */
    void handleDoctorApply(long id, int state);
}
