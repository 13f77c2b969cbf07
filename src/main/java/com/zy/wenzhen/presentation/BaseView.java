/*
 * Base view contract with a progress dialog show and dismiss, plus onNetError and onHttpError,
 * matching DefaultSubscriber's two error paths.
 */
package com.zy.wenzhen.presentation;

import com.zy.common.http.HttpErrorInfo;

public interface BaseView {

    void showNormalProgressDialog(String msg);

    void dismissNormalProgressDialog();

    void onNetError(Throwable throwable);

    void onHttpError(HttpErrorInfo errorInfo);

}
