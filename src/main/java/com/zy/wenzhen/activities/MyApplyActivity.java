package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.zy.wenzhen.R;
import com.zy.wenzhen.fragments.MyApplyFragment;

/**
 * 我的申请: hosts MyApplyFragment, which loads the user's sign applications.
 */
public class MyApplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply);
        findViews();
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_apply_container, new MyApplyFragment())
                    .commit();
        }
    }

    @Override
    public void findViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的申请");
        }
    }
}
