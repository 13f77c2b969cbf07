/*
 * Logout callbacks: the logout is done, the user is deleted, or a success tip is shown for the
 * code request.
 */
package com.zy.wenzhen.presentation;

/**
 * 注销单位线程，view
 */

public interface LogoutView extends BaseView {

    void logoutSuccess();

    void deleteSuccess();

    void showGetSuccessTip();
}
