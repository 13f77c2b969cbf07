/*
 * Entry point to family-planning registration, with no layout of its own. In onCreate it reads the
 * cached user. If the user id or the authentication state is 0, it opens the bundled authorization
 * page and closes. Otherwise it shows a progress dialog and asks GenerateUrlPresenter to build a
 * URL from the user's ID card number, login name and patient name. On success the URL opens in
 * WebViewActivity. On either kind of error the base class handles it and this screen closes.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.GenerateUrlPresenter;
import com.zy.wenzhen.presentation.GenerateUrlView;
import com.zy.wenzhen.presentation.impl.GenerateUrlPresenterImpl;

/**
 * 生育登记
 */
public class ReproductiveRegistrationActivity extends BaseActivity implements GenerateUrlView {

    @Override
    public void findViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserInfo userInfo = AccountCache.getUserPreferences(this);
        final GenerateUrlPresenter presenter = new GenerateUrlPresenterImpl(this);

        // A zero in either field sends the user to the authorization page instead of requesting a
        // URL.
        if (userInfo.getId() == 0 || userInfo.getAuthenticationState() == 0) {
            Intent intent = new Intent();
            intent.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
            WebPageActivity.startActivity(this,intent);
            finish();
        } else {
            showNormalProgressDialog("正在进入生育登记系统");
            presenter.generateFamilyPlanUrl(userInfo.getIdCard(),
                    userInfo.getLoginName(), userInfo.getPatientName());
        }
    }

    /**
     * Only the family-plan URL is requested in onCreate, so this callback has no work here.
     */
    @Override
    public void generateChildHealthManualUrlSuccess(String url) {

    }

    @Override
    public void generateFamilyPlanUrlSuccess(String url) {
        // Passes the URL and the title through the WEB_URL and ACTIVITY_TITLE extras, then
        // finishes so that Back skips this screen.
        Intent intent = new Intent();
        intent.setClass(ReproductiveRegistrationActivity.this, WebViewActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("ACTIVITY_TITLE","生育登记");
        startActivity(intent);
        finish();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        // BaseActivity handles the error first; then the screen closes, because without a layout
        // there is nothing left to show.
        super.onHttpError(errorInfo);
        this.finish();
    }

    @Override
    public void onNetError(Throwable throwable) {
        super.onNetError(throwable);
        this.finish();
    }
}
