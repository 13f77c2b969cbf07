/*
 * Appointment list outcomes: an ApplyList page or a failure.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.ApplyList;

/**
 * 我的预约页面View
 */

public interface MyApplyView extends BaseView {
    void loadSuccess(ApplyList applyList);
    void loadFail();
}
