/*
 * Profile-data presenter contract with one action, which submits a filled RegisterForm.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.RegisterForm;

/**
 * 个人资料
 * 
 * */

public interface PersonalInformationPresenter extends Presenter {
    void submit(RegisterForm registerForm);
}
