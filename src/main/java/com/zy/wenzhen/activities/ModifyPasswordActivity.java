/*
 * Validates the three password fields in checked and, if they pass, sends a map of the two hashed
 * passwords through ModifyPasswordPresenter; modifySuccess reports the change and closes the
 * screen. The confirm field is only compared locally and never sent.
 */
package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zy.common.utils.MD5;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.ModifyPasswordPresenter;
import com.zy.wenzhen.presentation.ModifyPasswordView;
import com.zy.wenzhen.presentation.impl.ModifyPasswordImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Password change for the logged-in user: the old and the new password go to the server as MD5,
 * the way login sends passwords, under the keys oldPassword and newPassword.
 */
public class ModifyPasswordActivity extends BaseActivity implements ModifyPasswordView, View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private ModifyPasswordPresenter modifyPasswordPresenter;

    @Override
    public void findViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        modifyPasswordPresenter = new ModifyPasswordImpl(this);
    }

    @Override
    public void onClick(View v) {
        // The checks run only for the submit button, the one view given this listener.
        if (v.getId() == R.id.submit_btn && checked()) {
            Map<String, String> request = new HashMap<>();
            request.put("oldPassword", MD5.getStringMD5(oldPasswordEdit.getText().toString().trim()));
            // Each field is trimmed before hashing, so leading or trailing spaces in a password
            // are dropped.
            request.put("newPassword", MD5.getStringMD5(newPasswordEdit.getText().toString().trim()));
            modifyPasswordPresenter.modifyPassword(request);
        }
    }

    private boolean checked() {
        // The old password is only checked for being present; no format rule is applied to it.
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入原密码");
            return false;
        }
        String password = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入新密码");
            return false;
        }
        if (!RegexUtil.isPassword(password)) {
            // Same messages as the reset screen: a password of all letters or all digits, such as
            // "123456", gets the weak-password message, and anything else gets the format message.
            if (RegexUtil.isAllLetters(password) || RegexUtil.isNumeric(password)) {
                ToastUtil.showToast(this, getString(R.string.input_right_new_pwd_error));
            } else {
                ToastUtil.showToast(this, getString(R.string.input_right_password));
            }
            return false;
        }
        // Both values are compared after trimming, so "abc123 " and "abc123" count as the same.
        if (!password.equals(confirmPasswordEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "两次输入的新密码不一致");
            return false;
        }
        return true;
    }

    @Override
    public void modifySuccess(UserInfo userInfo) {
        // userInfo is not used; the screen shows the success toast and closes.
        ToastUtil.showToast(this, "密码修改成功");
        finish();
    }
}
