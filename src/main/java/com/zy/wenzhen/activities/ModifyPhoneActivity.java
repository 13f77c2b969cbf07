/*
 * Shows the account's login name as the phone number, with its middle digits masked, and starts
 * the two-step change. The button opens VerifyPhoneNumberActivity for a result. Only an OK result
 * from it opens BindPhoneNumberActivity. Because onResume reads the account again, a newly bound
 * number shows when the screen returns.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.zy.common.utils.StringUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;

/**
 * Shows the masked phone of the logged-in account. Changing it first verifies the current number
 * (VerifyPhoneNumberActivity), then binds the new one (BindPhoneNumberActivity).
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags the verification screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_VERIFY = 2;

    private TextView phoneText;

    @Override
    public void findViews() {
        phoneText = (TextView) findViewById(R.id.phone_text);
        findViewById(R.id.modify_phone_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the number bound meanwhile shows up.
        UserInfo userInfo = AccountCache.getUserPreferences(getApplicationContext());
        // With an empty login name the text keeps whatever the layout sets.
        if (!StringUtil.isEmpty(userInfo.getLoginName())) {
            StringBuilder phone = new StringBuilder(userInfo.getLoginName());
            // Characters 3 to 6 become stars; for example 13812345678 shows as 138****5678.
            phone.replace(3, 7, "****");
            phoneText.setText(phone.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_phone_btn) {
            startActivityForResult(new Intent(this, VerifyPhoneNumberActivity.class), REQUEST_CODE_VERIFY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification does nothing. The bind screen is started without
        // waiting for a result, and its outcome shows on the next onResume.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK) {
            startActivity(new Intent(this, BindPhoneNumberActivity.class));
        }
    }
}
