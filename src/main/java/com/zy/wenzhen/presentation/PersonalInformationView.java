/*
 * Profile-data view with a single callback for a successful submission.
 */
package com.zy.wenzhen.presentation;

/**
 * 个人资料
 *
 */

public interface PersonalInformationView extends BaseView {
    void submitSuccess();
}
