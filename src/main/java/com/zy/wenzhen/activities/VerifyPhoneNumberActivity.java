/*
 * Checks by SMS code that the user holds the phone number the account is logged in with. The
 * activity reads the phone and code fields, validates them and hands each request to a presenter.
 * The presenter reports back through the VerifyPhoneNumberView callbacks below. After a code
 * request, a 60-second countdown keeps the resend button disabled; the failure callback and
 * onDestroy both cancel it. A successful code check ends the activity with RESULT_OK.
 */
package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.presentation.VerifyPhoneNumberPresenter;
import com.zy.wenzhen.presentation.VerifyPhoneNumberView;
import com.zy.wenzhen.presentation.impl.VerifyPhoneNumberImpl;

public class VerifyPhoneNumberActivity extends BaseActivity implements
		View.OnClickListener, VerifyPhoneNumberView {
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private Button verifyCodeBtn;
	private Button submitBtn;
	private VerifyPhoneNumberPresenter verifyPhoneNumberPresenter;
	/**
	 * Built in onCreate; onClick, onDestroy and getVerifyCodeFailed all assume it already exists.
	 */
	private CountDownTimer timer;

	@Override
	public void findViews() {
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
		verifyCodeBtn = (Button) findViewById(R.id.verify_code_btn);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		verifyCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		// Must follow setContentView: findViewById only finds views in the inflated layout, and a
		// null button would make setOnClickListener throw.
		findViews();
		verifyPhoneNumberPresenter = new VerifyPhoneNumberImpl(this);
		// Runs 60000 ms in 1000 ms ticks. The label shows whole seconds by integer division, so
		// 42500 ms left displays 42.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				verifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
				verifyCodeBtn.setTextColor(getResources().getColor(
						R.color.color_white));
				verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_style_verify_press));
				verifyCodeBtn.setEnabled(false);
			}

			@Override
			public void onFinish() {
				verifyCodeBtn.setEnabled(true);
				verifyCodeBtn.setText(getString(R.string.retrieve));
				verifyCodeBtn.setTextColor(getResources().getColor(
						R.color.color_feb35c));
				verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_style_verify));
			}
		};
	}

	/**
	 * Shows a toast only for the first rule that fails (empty phone, malformed phone, then empty
	 * code) and returns false. Unlike the code request, it does not compare the number with the
	 * login name.
	 */
	private boolean checked() {
		String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, getString(R.string.input_phone_number));
			return false;
		}

		if (!RegexUtil.isMobileExact(phone)) {
			ToastUtil.showToast(this,
					getString(R.string.input_right_phone_number));
			return false;
		}
		if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
			ToastUtil
					.showToast(this, getString(R.string.input_verify_code));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_code_btn:
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(this,
						getString(R.string.input_phone_number));
				return;
			}
			if (!RegexUtil.isMobileExact(phone)) {
				ToastUtil.showToast(this,
						getString(R.string.input_right_phone_number));
				return;
			}
			// The number must equal the cached login name, so a code is only requested for the
			// current account's phone.
			if(!phone.equals(AccountCache.getUserPreferences(getApplicationContext()).getLoginName())){
				ToastUtil.showToast(this, getString(R.string.input_current_phone_number));
				return;
			}
			// Started before the request so the button is disabled at once; getVerifyCodeFailed
			// cancels it if the request fails.
			timer.start();
			verifyPhoneNumberPresenter.getVerifyCode(
					SecretUtils.getRequestSecretMap(), phone, 6);
			break;
		case R.id.submit_btn:
			if (checked()) {
				String phone1 = phoneEdit.getText().toString().trim();
				String verifyCode = verifyCodeEdit.getText().toString().trim();
				verifyPhoneNumberPresenter.checkVerifyCode(phone1, verifyCode);
			}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from changing the button after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void getVerifyCodeSuccess() {
		ToastUtil.showToast(this,
				getString(R.string.verify_code_have_send));
	}

	@Override
	public void getVerifyCodeFailed() {
		// Stops the countdown so the user can request another code straight away.
		timer.cancel();
		verifyCodeBtn.setEnabled(true);
		verifyCodeBtn.setText(getString(R.string.retrieve));
		verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
		verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
	}

	@Override
	public void checkVerifyCodeSuccess() {
		// The activity that started this one receives RESULT_OK as the sign that verification
		// passed.
		setResult(RESULT_OK);
		finish();
		
	}
}
