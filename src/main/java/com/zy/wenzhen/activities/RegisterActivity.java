/*
 * Registration screen where the user enters a phone number, requests an SMS verification code,
 * enters the code and a password, and must tick the agreement box before Next is enabled. A
 * verify-code tap checks the phone number, starts a 60-second countdown that locks the button, and
 * asks RegisterPresenter for a code. Next runs checked(), saves the phone and code into fields,
 * and asks the presenter to check the code. On success checkVerifyCodeSuccess builds a
 * RegisterForm with the MD5 of the password and submits it. submitSuccess hands the phone and
 * hashed password back to the calling screen as the activity result.
 */
package com.zy.wenzhen.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.common.utils.MD5;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.InitCache;
import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.domain.RegisterForm;
import com.zy.wenzhen.presentation.RegisterPresenter;
import com.zy.wenzhen.presentation.RegisterView;
import com.zy.wenzhen.presentation.impl.RegisterImpl;

public class RegisterActivity extends BaseActivity implements RegisterView, View.OnClickListener {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;

    private Button verifyCodeBtn;
    private Button nextBtn;

    private RegisterPresenter registerPresenter;

    /**
     * Runs for 60 seconds after a code request; created in onCreate and cancelled on failure and
     * in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Captured when Next is tapped; checkVerifyCodeSuccess puts this value into the form instead
     * of reading the edit field again.
     */
    private String verifyCode;

    /**
     * Set only on a Next tap, so submitSuccess returns the number that was verified; onClick's
     * verify-code branch uses a local variable of the same name.
     */
    private String phoneNum;

    /**
     * Set in checkVerifyCodeSuccess and returned to the caller in submitSuccess, so the caller
     * receives the hash, not the typed password.
     */
    private String mMd5Password;

    private CheckBox registerAgreementCb;

    private TextView registerAgreementText;

    private TextView registerPrivacyPolicyText;

    private ImageView showPasswordImg;
    /**
     * Loaded from InitCache at the end of onCreate.
     */
    private InitPatientInfo initPatientInfo;

    @Override
    public void findViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        verifyCodeBtn = (Button) findViewById(R.id.verify_code_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        registerAgreementCb = (CheckBox) findViewById(R.id.register_agreement_cb);
        registerAgreementText = (TextView) findViewById(R.id.register_agreement_text);
        registerPrivacyPolicyText = (TextView) findViewById(R.id.register_privacy_policy_text);
        showPasswordImg = (ImageView) findViewById(R.id.show_password_img);
        verifyCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        registerAgreementText.setOnClickListener(this);
        registerPrivacyPolicyText.setOnClickListener(this);
        showPasswordImg.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViews();
        // The field starts masked; the show-password branch of onClick assumes any method other
        // than HideReturns means hidden.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        registerPresenter = new RegisterImpl(this);
        // 60,000 ms total with a tick every 1,000 ms; for example 59,000 ms remaining shows 59 in
        // the button label.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
                verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_white));
                verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify_press));
                // The button stays disabled on every tick, so taps during the countdown cannot
                // send another request.
                verifyCodeBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Puts back the idle label, colour and background, the same reset that
                // getVerifyCodeFailed performs.
                verifyCodeBtn.setEnabled(true);
                verifyCodeBtn.setText(getString(R.string.retrieve));
                verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
                verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
            }
        };

        // add listener for agreement checkbox
        registerAgreementCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Next follows the checkbox: it is enabled only while the agreement is ticked.
                if (isChecked) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });
        initPatientInfo = InitCache.getInitInfo(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_code_btn:
                // Only the phone number is checked here, with the same two checks that checked()
                // runs first.
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(this, getString(R.string.input_phone_number));
                    return;
                }
                if (!RegexUtil.isMobileExact(phoneNum)) {
                    ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
                    return;
                }
                // The countdown starts before the request returns; if the request fails,
                // getVerifyCodeFailed cancels it and unlocks the button.
                timer.start();
                registerPresenter.getVerifyCode(SecretUtils.getRequestSecretMap(),phoneNum, 7);
                break;
            case R.id.register_agreement_text:
                Intent intent = new Intent();
                // Both agreement links open bundled HTML assets in WebPageActivity through the
                // "startUrl" extra.
                intent.putExtra("startUrl", "file:///android_asset/widget/html/aboutAs/serviceMent.html");
                WebPageActivity.startActivity(this,intent);
                break;
            case R.id.register_privacy_policy_text:
                Intent privacyIntent = new Intent();
                privacyIntent.putExtra("startUrl", "file:///android_asset/widget/html/aboutAs/PrivacyStatement.html");
                WebPageActivity.startActivity(this,privacyIntent);
                break;
            case R.id.next_btn:
                if (checked()) {
                    // Phone and code are saved only after every check passes; the result arrives
                    // later in checkVerifyCodeSuccess.
                    verifyCode = verifyCodeEdit.getText().toString().trim();
                    this.phoneNum = phoneEdit.getText().toString().trim();
                    registerPresenter.checkVerifyCode(verifyCode, this.phoneNum);
                }
                break;
            case R.id.show_password_img:
                // Toggles between plain text and masked input and swaps the eye icon to match.
                if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordImg.setImageResource(R.drawable.login_passwordclose);
                }else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordImg.setImageResource(R.drawable.login_passwordopen);
                }

                break;
        }
    }

    /**
     * 校验手机号和验证码
     *
     * @return true if right.
     */
    private boolean checked() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) ) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            return false;
        }
        if (!RegexUtil.isMobileExact(phoneNum)){
            ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
            return false;
        }
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(this, getString(R.string.input_verify_code));
            return false;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)){
            ToastUtil.showToast(this,getString(R.string.input_password));
            return false;
        }
        if (!RegexUtil.isPassword(password)){
            if(RegexUtil.isAllLetters(password) || RegexUtil.isNumeric(password)){
                ToastUtil.showToast(this,getString(R.string.input_right_new_pwd_error));
            }else{
                ToastUtil.showToast(this,getString(R.string.input_right_password));
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick no longer updates the button after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void getVerifyCodeSuccess() {
        ToastUtil.showToast(this, getString(R.string.verify_code_have_send));
    }

    @Override
    public void getVerifyCodeFailed() {
        // A failed request ends the countdown at once and puts the button back to its idle state,
        // so the user can retry right away.
        timer.cancel();
        verifyCodeBtn.setEnabled(true);
        verifyCodeBtn.setText(getString(R.string.retrieve));
        verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
        verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
    }

    @Override
    public void checkVerifyCodeSuccess() {
        // The password is read again from the field at this moment and hashed before it goes into
        // the form; phone and code come from the fields saved on Next.
        String mPassword = passwordEdit.getText().toString().trim();
        mMd5Password = MD5.getStringMD5(mPassword);
        RegisterForm form = RegisterForm.builder().loginName(phoneNum).verifyCode(verifyCode).password(mMd5Password)
                .systemId(6).build();
        registerPresenter.submit(form);
    }

    @Override
    public void submitSuccess() {
        // Returns RESULT_OK with the phone number and the hashed password as extras, then closes
        // this screen.
        ToastUtil.showToast(this, getString(R.string.register_success));
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("password", mMd5Password);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
