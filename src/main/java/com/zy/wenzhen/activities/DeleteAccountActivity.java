/*
 * Deletes the logged-in user's account after a verification-code check. Tapping the code link asks
 * LogoutPresenter for a code. When the presenter reports success through showGetSuccessTip, a
 * 60-second countdown locks the link. Confirming opens a dialog that sends the typed code to
 * deleteUser. deleteSuccess then clears the cached user, logs out of the messaging service and the
 * app, and finishes with RESULT_OK.
 */
package com.zy.wenzhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.LogoutPresenter;
import com.zy.wenzhen.presentation.LogoutView;
import com.zy.wenzhen.presentation.impl.LogoutPresenterImpl;
import com.zy.wenzhen.utils.LogoutHelper;
import com.zy.wenzhen.utils.UserStatusManager;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener, LogoutView {

    private CountDownTimer timer;

    private LogoutPresenter mPresenter;
    private EditText verifyCodeEdit;
    private TextView getVerificationCodeText;
    private Button confirmDeleteBtn;
    private Button outBtn;


    @Override
    public void findViews() {
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        getVerificationCodeText = (TextView) findViewById(R.id.get_verification_code_text);
        confirmDeleteBtn = (Button) findViewById(R.id.confirm_delete_btn);
        outBtn = (Button) findViewById(R.id.out_btn);

        verifyCodeEdit.setOnClickListener(this);
        getVerificationCodeText.setOnClickListener(this);
        confirmDeleteBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        mPresenter = new LogoutPresenterImpl(this);
        findViews();

        // Runs 60 seconds in 1-second ticks, each showing the whole seconds left, e.g. 59500 ms
        // shows 59 before the resend text. The link stays disabled until onFinish restores it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerificationCodeText.setText(millisUntilFinished / 1000 + "秒后重发");
                getVerificationCodeText.setEnabled(false);
            }
            @Override
            public void onFinish() {
                getVerificationCodeText.setEnabled(true);
                getVerificationCodeText.setText(getString(R.string.click_get_verification_code));
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a user logged out while this screen was in the background is
        // sent to login and this screen closes.
        if(!AccountCache.isLogin(getApplicationContext())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so no tick or finish callback touches the views after destruction.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.get_verification_code_text) {
            // Without a login, the code request is replaced by the login screen, started with
            // request code 201.
            if(!AccountCache.isLogin(getApplicationContext())) {
                startActivityForResult(new Intent(this, LoginActivity.class), 201);
            } else {
                mPresenter.getVerificationCodeForDeleteUser();
            }
        } else if(id == R.id.confirm_delete_btn) {
            // Only a non-blank code, trimmed of surrounding spaces, reaches the dialog; a blank
            // one shows a toast instead.
            final String verifyCodeStr = verifyCodeEdit.getText().toString().trim();
            if(TextUtils.isEmpty(verifyCodeStr)) {
                ToastUtil.showToast(DeleteAccountActivity.this, getString(R.string.input_verify_code));
                return;
            }
            new AlertDialog.Builder(this).setMessage(getString(R.string.delete_user_msg)).setCancelable(true).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion is sent only from the positive button, while cancel just closes the
                    // dialog.
                    mPresenter.deleteUser(verifyCodeStr);
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        } else if(id == R.id.out_btn) {
            finish();
        }
    }

    @Override
    public void deleteSuccess() {
        ToastUtil.showToast(DeleteAccountActivity.this, getString(R.string.delete_user_success));
        // Stores an empty UserInfo in place of the cached user.
        UserInfo userInfo = new UserInfo();
        AccountCache.setUserPreferences(getApplicationContext(), userInfo);
        NIMClient.getService(AuthService.class).logout();
        LogoutHelper.logout();
        UserStatusManager.getInstance().notifyUserLogOut();
        // RESULT_OK tells the caller the account is gone.
        DeleteAccountActivity.this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void showGetSuccessTip() {
        // The countdown starts only once the presenter reports the code was sent, not at click
        // time.
        timer.start();
        ToastUtil.showToast(DeleteAccountActivity.this, getString(R.string.get_verification_code_success));
    }
}
