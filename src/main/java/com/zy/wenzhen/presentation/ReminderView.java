package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Message;

/**
 * 系统提醒,体检提醒
 */

public interface ReminderView extends BaseView {

    /**
     * 获取系统消息
     */
    void getSystemMessageSuccess(Message message);

    /**
     * 获取体检报告消息
     */
    void getExamineMessageSuccess(Message message);

    /**
     * 获取健康宣教消息
     */
    void getHealthMessageSuccess(Message message);

    /**
     * 获取订单消息
     */
    void getOrderMessageSuccess(Message message);

    /**
     * 处理医生申请
     * @param status
     */
    void handleDoctorApplySuccess(int status);
}
