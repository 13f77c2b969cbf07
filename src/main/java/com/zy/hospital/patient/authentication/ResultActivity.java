/*
 * Displays card-recognition results in a fragment and hands a confirmed card back to the activity
 * that started it. The "extra_card_side" extra picks the layout: 1 hides the front/back switcher
 * and shows the front fragment, while 0 shows the switcher with the front tab selected. Confirm
 * copies the launching intent's text extras into an IdCard, returns it under "idcard" with
 * RESULT_OK and finishes. Cancel returns RESULT_CANCELED.
 */
package com.zy.hospital.patient.authentication;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zy.hospital.patient.R;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab bar that holds the front and back labels. It is hidden when only one side was scanned.
     */
    private View mSideSwitcherView = null;
    /**
     * Underline shown under the selected tab. changeSwitcherState toggles these two lines together
     * with the label colors.
     */
    private View mFrontLineView = null;
    private View mBackLineView = null;
    private TextView mFrontView = null;
    private TextView mBackView = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_info);
        mSideSwitcherView = findViewById(R.id.layout_side_switcher);
        mFrontView = (TextView) findViewById(R.id.txt_show_front);
        mFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                changeSwitcherState(true);
            }
        });
        mFrontLineView = findViewById(R.id.view_show_front);
        mBackView = (TextView) findViewById(R.id.txt_show_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                changeSwitcherState(false);
            }
        });
        mBackLineView = findViewById(R.id.view_show_back);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // The value defaults to -1 when the extra is absent. Any value other than 0 or 1 matches
        // no case, so no fragment is added and the switcher keeps its visibility from the layout.
        final int cardSide = getIntent().getIntExtra("extra_card_side", -1);
        switch (cardSide) {
        case 1:
        {
            // 没有切换控件，直接显示正面识别结果
            mSideSwitcherView.setVisibility(View.GONE);
            final Fragment detailFragment = new FrontSideFragment();
            switchFragment(detailFragment);
        }
        break;
        case 0:
        {
            // 有切换控件，首先显示正面识别结果
            mSideSwitcherView.setVisibility(View.VISIBLE);
            changeSwitcherState(true);
        }
        break;
        }
        ActionBar actionBar = getSupportActionBar();
        // The home-as-up arrow is handled in onOptionsItemSelected, which finishes without setting
        // a result, so the caller receives RESULT_CANCELED.
        if (actionBar!=null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 切换控件状态
     * @param showFront - true，点击了【正面】，切换到正面内容，显示蓝色下划线；false 时不做处理
     */
    private void changeSwitcherState(final boolean showFront) {
        if (showFront) {
            mFrontView.setTextColor(getResources().getColor(R.color.blue));
            mBackView.setTextColor(getResources().getColor(android.R.color.black));
            mFrontLineView.setVisibility(View.VISIBLE);
            mBackLineView.setVisibility(View.GONE);
            final Fragment detailFragment = new FrontSideFragment();
            switchFragment(detailFragment);
        }
    }

    /**
     * Uses replace so the container holds one fragment at a time. commitAllowingStateLoss lets the
     * switch run even after state has been saved, where commit would throw; the cost is that such
     * a change can be lost if the activity is recreated.
     */
    private void switchFragment(final Fragment fragment) {
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layout_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(final View v) {
        if (R.id.confirm_btn == v.getId()) {
            Intent intent=this.getIntent();
            // getStringExtra returns null for any key the caller did not put, so the matching
            // IdCard fields stay null.
            IdCard idCard=IdCard.builder()
                    .name(intent.getStringExtra("extra_name"))
                    .sex(intent.getStringExtra("extra_sex"))
                    .nation(intent.getStringExtra("extra_nation"))
                    .number(intent.getStringExtra("extra_number"))
                    .frontImageFilePath(intent.getStringExtra("extra_front_result_image"))
                    .address(intent.getStringExtra("extra_address")).build();
            // A fresh Intent is returned so the incoming extras are not echoed back, and the
            // caller gets only the "idcard" bundle.
            intent=new Intent();
            Bundle b=new Bundle();
            //传递一个对象数据给请求对象
            b.putParcelable("idcard",idCard);
            intent.putExtras(b);
            setResult(RESULT_OK,intent);
            finish();
        } else if (R.id.cancel_btn == v.getId()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
