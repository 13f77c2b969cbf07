/*
 * Binds a phone number to the account named by the intent extra "openId". The user requests an SMS
 * code, sent with the openId, and then submits the openId, number, code and stored device token
 * through BoundPhonePresenterImpl. On boundSuccess the returned UserInfo goes back to the caller
 * in the "userInfo" extra with RESULT_OK. A 60-second countdown locks the code button between
 * requests and is reset when the request fails.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zy.common.utils.LogUtil;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.DeviceTokenCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.BoundPhonePresenter;
import com.zy.wenzhen.presentation.BoundPhoneView;
import com.zy.wenzhen.presentation.impl.BoundPhonePresenterImpl;

public class BoundPhoneActivity extends BaseActivity implements BoundPhoneView, View.OnClickListener {

	private BoundPhonePresenter mBoundPhonePresenter;
	private EditText phoneEdit, verifyCodeEdit;
	private Button verifyCodeBtn, submitBtn;
	private CountDownTimer timer;

	/**
	 * Read once in onCreate and sent with both the code request and the submit.
	 */
	private String openId;

	@Override
	public void findViews() {
		submitBtn = (Button) findViewById(R.id.submit_btn);
		verifyCodeBtn = (Button) findViewById(R.id.verify_code_btn);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
		submitBtn.setOnClickListener(this);
		verifyCodeBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_phone);
		openId = getIntent().getStringExtra("openId");
		// A missing or empty openId logs an error and calls finish. onCreate still runs to the
		// end, so the views, presenter and timer are set up anyway.
		if(StringUtil.isEmpty(openId)){
			LogUtil.e("没有找到openId参数");
			finish();
		}
		findViews();
		mBoundPhonePresenter = new BoundPhonePresenterImpl(this);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long l) {
				verifyCodeBtn.setText(l / 1000 + "秒后重发");
				verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_white));
				verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify_press));
				verifyCodeBtn.setEnabled(false);
			}

			@Override
			public void onFinish() {
				verifyCodeBtn.setEnabled(true);
				verifyCodeBtn.setText(getString(R.string.retrieve));
				verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
				verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
			}
		};
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.verify_code_btn:
				String phone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToast(this, getString(R.string.input_phone_number));
					return;
				}
				if (!RegexUtil.isMobileExact(phone)) {
					ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
					return;
				}
				// Starts the lock before the request; getVerifyCodeFailed undoes it if the request
				// fails.
				timer.start();
				mBoundPhonePresenter.getVerifyCode(SecretUtils.getRequestSecretMap(), phone,openId);
				break;
			case R.id.submit_btn:
				if (checked()) {
					phone = phoneEdit.getText().toString().trim();
					String code = verifyCodeEdit.getText().toString().trim();
					// The device token is read from DeviceTokenCache at submit time, not stored
					// when the screen opens.
					mBoundPhonePresenter.submit(openId,phone, code,DeviceTokenCache.getDeviceTokenPreferences(getApplicationContext()));
				}
				break;
		}
	}

	/**
	 * Checks in order: the number is non-empty, the number matches RegexUtil.isMobileExact, and
	 * the code is non-empty. The first failure shows its toast and returns false.
	 */
	private boolean checked() {
		String accountNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(accountNumber)) {
			ToastUtil.showToast(this, getString(R.string.input_phone_number));
			return false;
		}
		if (!RegexUtil.isMobileExact(accountNumber)) {
			ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
			return false;
		}
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showToast(this, getString(R.string.input_verify_code));
			return false;
		}
		return true;
	}

	@Override
	public void boundSuccess(UserInfo user) {
		Intent intent = new Intent();
		// The caller gets the bound user from the "userInfo" extra of the result intent.
		intent.putExtra("userInfo",user);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void getVerifyCodeSuccess() {
		ToastUtil.showToast(this,getString(R.string.verify_code_have_send));
	}

	@Override
	public void getVerifyCodeFailed() {
		// Repeats the timer's onFinish so the button is usable again at once after a failed
		// request.
		timer.cancel();
		verifyCodeBtn.setEnabled(true);
		verifyCodeBtn.setText(getString(R.string.retrieve));
		verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
		verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
	}
}
