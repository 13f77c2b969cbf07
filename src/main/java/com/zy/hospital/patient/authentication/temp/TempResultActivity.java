/*
 * Shows ID-card details in a fragment and hands the card back to the activity that started this
 * one as its result. onCreate wires the tab views and the two buttons, hides the side switcher and
 * loads a front-side fragment into the container. Confirm copies the name, sex, nation, number,
 * front image and address extras from the launching intent into a TempIdCard and returns it with
 * RESULT_OK. Cancel returns RESULT_CANCELED, and both buttons finish the activity.
 */
package com.zy.hospital.patient.authentication.temp;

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
import com.zy.hospital.patient.authentication.FrontSideFragment;

public class TempResultActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row holding the front and back tabs. It is set to GONE in onCreate, and nothing here shows
     * it again.
     */
    private View mSideSwitcherView = null;
    /**
     * Underline views that mark the selected tab. changeSwitcherState shows the front one and
     * hides the back one.
     */
    private View mFrontLineView = null;
    private View mBackLineView = null;
    private TextView mFrontView = null;
    private TextView mBackView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_info);
        mSideSwitcherView = findViewById(R.id.layout_side_switcher);
        mFrontView = (TextView) findViewById(R.id.txt_show_front);
        mFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSwitcherState(true);
            }
        });
        mFrontLineView = findViewById(R.id.view_show_front);
        mBackView = (TextView) findViewById(R.id.txt_show_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSwitcherState(false);
            }
        });
        mBackLineView = findViewById(R.id.view_show_back);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // Hides the tab row, so the front-side fragment on the next line is loaded directly rather
        // than through a tab click.
        mSideSwitcherView.setVisibility(View.GONE);
        switchFragment(new FrontSideFragment());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // only enabled when one exists.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setting a result, so the caller receives the default
        // RESULT_CANCELED. The item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When isFront is true, marks the front tab as selected (blue text, visible underline) and
     * swaps a new front-side fragment into the container.
     */
    private void changeSwitcherState(boolean isFront) {
        if (isFront) {
            mFrontView.setTextColor(getResources().getColor(R.color.blue));
            mBackView.setTextColor(getResources().getColor(android.R.color.black));
            mFrontLineView.setVisibility(View.VISIBLE);
            mBackLineView.setVisibility(View.GONE);
            switchFragment(new FrontSideFragment());
        }
    }

    /**
     * replace removes whatever fragment layout_container holds, so repeated calls leave a single
     * fragment. commitAllowingStateLoss lets the commit run even after the activity state was
     * saved, but then the change can be lost when that state is restored.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_container, targetFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Each card field comes from a string extra of the launching intent. A missing extra
        // leaves that field null.
        if (R.id.confirm_btn == v.getId()) {
            Intent intent = getIntent();
            TempIdCard idCard = TempIdCard.builder().name(intent.getStringExtra("extra_name"))
                    .sex(intent.getStringExtra("extra_sex"))
                    .nation(intent.getStringExtra("extra_nation"))
                    .idCard(intent.getStringExtra("extra_number"))
                    .image(intent.getStringExtra("extra_front_result_image"))
                    .address(intent.getStringExtra("extra_address"))
                    .build();
            Intent intent1 = new Intent();
            Bundle bundle = new Bundle();
            // The caller must read the Parcelable card with the same key, tempIdCard.
            bundle.putParcelable("tempIdCard", idCard);
            intent1.putExtras(bundle);
            setResult(RESULT_OK, intent1);
            finish();
        } else if (R.id.cancel_btn == v.getId()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
