/*
 * Sends the current user to the child health manual without a layout of its own. A user with id 0
 * or authentication state 0 is sent to a bundled local authorization page in WebPageActivity
 * instead. Otherwise a progress dialog is shown and the presenter builds a manual URL from the id
 * card, login name and patient name. On success that URL opens in WebViewActivity with a fixed
 * title; HTTP and network errors close the screen.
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

public class ChildHealthManualActivity extends BaseActivity implements GenerateUrlView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UserInfo userInfo = AccountCache.getUserPreferences(this);
		GenerateUrlPresenter generateUrlPresenter = new GenerateUrlPresenterImpl(this);
		if (userInfo.getId() == 0 || userInfo.getAuthenticationState() == 0) {
			Intent intent = new Intent();
			intent.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
			WebPageActivity.startActivity(this, intent);
			finish();
		} else {
			showNormalProgressDialog("正在进入母子健康手册系统");
			generateUrlPresenter.generateChildHealthManualUrl(userInfo.getIdCard(), userInfo.getLoginName(), userInfo.getPatientName());
		}

	}

	@Override
	public void onHttpError(HttpErrorInfo errno) {
		// After the base handling this screen closes, since it has no content to show on failure.
		super.onHttpError(errno);
		finish();
	}

	@Override
	public void onNetError(Throwable e) {
		super.onNetError(e);
		finish();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void generateChildHealthManualUrlSuccess(String url) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("WEB_URL", url);
		intent.putExtra("ACTIVITY_TITLE","母子健康手册");
		startActivity(intent);
		finish();
	}

	@Override
	public void generateFamilyPlanUrlSuccess(String url) {
	}
}
