/*
 * Logout presenter: it logs out, requests a code for deleting the user, then deletes the user with
 * that code.
 */
package com.zy.wenzhen.presentation;

/**
 * 注销单位线程，presenter
 */

public interface LogoutPresenter extends Presenter {

    void logout();

    void deleteUser(String verifyCode);

    void getVerificationCodeForDeleteUser();
}
