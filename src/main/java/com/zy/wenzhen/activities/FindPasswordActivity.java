/*
 * Runs the reset form against FindPasswordPresenter. The code button checks the phone, starts a
 * 60-second countdown that disables it and asks for an SMS code; submit validates all fields
 * before sending them. The timer is built once in onCreate and shared by the code button, by the
 * failure callback that stops it early and by onDestroy. findSuccess closes the screen once the
 * presenter reports the reset.
 */
package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zy.common.utils.MD5;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.presentation.FindPasswordPresenter;
import com.zy.wenzhen.presentation.FindPasswordView;
import com.zy.wenzhen.presentation.impl.FindPasswordImpl;

/**
 * Password reset: SMS code for the phone, then the code and the new password (sent as MD5, like
 * registration) are checked together by the server.
 */
public class FindPasswordActivity extends BaseActivity implements FindPasswordView, View.OnClickListener {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    private Button verifyCodeBtn;
    private Button submitBtn;

    private FindPasswordPresenter findPasswordPresenter;
    /**
     * One timer per screen, created in onCreate; start, cancel and onFinish all act on this same
     * instance.
     */
    private CountDownTimer timer;

    @Override
    public void findViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        verifyCodeBtn = (Button) findViewById(R.id.verify_code_btn);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        verifyCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findPasswordPresenter = new FindPasswordImpl(this);
        // millisUntilFinished / 1000 truncates, so a tick with 42500 ms left reads 42秒后重发.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
                verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_white));
                verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify_press));
                // The button stays disabled through every tick, so no second code can be requested
                // until onFinish or a failure resets it.
                verifyCodeBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                resetVerifyCodeBtn();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The phone is read for both buttons; submit checks it again in checked.
        String phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.verify_code_btn:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, getString(R.string.input_phone_number));
                    return;
                }
                if (!RegexUtil.isMobileExact(phone)) {
                    ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
                    return;
                }
                // The countdown starts before the request is sent; getVerifyCodeFailed stops it
                // and re-enables the button if the request fails.
                timer.start();
                findPasswordPresenter.getVerifyCode(SecretUtils.getRequestSecretMap(), phone);
                break;
            case R.id.submit_btn:
                if (checked()) {
                    String verifyCode = verifyCodeEdit.getText().toString().trim();
                    // Only the MD5 of the trimmed password is sent; checked has already rejected
                    // input that fails the password rule.
                    String password = MD5.getStringMD5(passwordEdit.getText().toString().trim());
                    // By position, as FindPasswordImpl sends them: file, verifyCode, phoneNum,
                    // newPassword. No liveness result file here: the impl sends an empty part.
                    findPasswordPresenter.submit(null, verifyCode, phone, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same checks and messages as registration: phone, code, then the password rules.
     */
    private boolean checked() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            return false;
        }
        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
            return false;
        }
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, getString(R.string.input_verify_code));
            return false;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.input_password));
            return false;
        }
        // A failed rule gets one of two messages: all letters or all digits gets the weak-password
        // message, anything else the general format message; for example, "abcdef" gets the first.
        if (!RegexUtil.isPassword(password)) {
            if (RegexUtil.isAllLetters(password) || RegexUtil.isNumeric(password)) {
                ToastUtil.showToast(this, getString(R.string.input_right_new_pwd_error));
            } else {
                ToastUtil.showToast(this, getString(R.string.input_right_password));
            }
            return false;
        }
        return true;
    }

    /**
     * Restores the enabled look and text that onTick replaced; used by onFinish and after a failed
     * request.
     */
    private void resetVerifyCodeBtn() {
        verifyCodeBtn.setEnabled(true);
        verifyCodeBtn.setText(getString(R.string.retrieve));
        verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
        verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending tick from touching this screen's views after it is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void getVerifyCodeSuccess(Integer timeout) {
        // timeout is not used; the local countdown stays at 60 seconds.
        ToastUtil.showToast(this, getString(R.string.verify_code_have_send));
    }

    @Override
    public void getVerifyCodeFailed() {
        // Cancel comes before the reset, or the next tick would disable the button again.
        timer.cancel();
        resetVerifyCodeBtn();
    }

    @Override
    public void findSuccess() {
        ToastUtil.showToast(this, "密码重置成功，请使用新密码登录");
        finish();
    }
}
