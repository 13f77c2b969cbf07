/*
 * Shows a patient's medical reports in three swipeable tabs, each backed by a
 * MedicalReportFragment. The screen either just displays the reports or lets the user pick reports
 * and return them to the caller. The MODE intent extra picks the mode, and that mode is passed
 * into each fragment and decides whether the confirm bar shows. In choose mode, the confirm button
 * reads the checked ids from the current tab fragment's arguments and asks for confirmation. It
 * then hands the list back through setResult with RESULT_OK and finishes.
 */
package com.zy.wenzhen.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.APSTSViewPager;
import com.zy.wenzhen.fragments.MedicalReportFragment;

import java.util.ArrayList;

public class MedicalReportActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Tab positions used by the adapter. VIEW_SIZE is the tab count, so positions run from 0 to 2.
     */
    public static final int VIEW_MEDICAL_IMAGE = 0;
    public static final int VIEW_PATHOLOGY = 1;
    public static final int VIEW_CARDIOGRAM = 2;
    public static final int VIEW_SIZE = 3;

    /**
     * Values expected in the MODE extra. Any other value, or a missing extra (read as -1), leads
     * parseIntent to call finish().
     */
    public static final int MODE_CHOOSE = 1001;
    public static final int MODE_VIEW = 1002;
    /**
     * Set by parseIntent and read by initView and by the adapter when it creates fragments, so it
     * must be set before the pager is built.
     */
    private int mCurrentMode;

    private MedicalReportFragment mMedicalImages, mPathology, mCardiogram;
    private APSTSViewPager mVp;
    private FragmentAdapter mAdapter;
    private TabLayout mTabs;

    private Button btnConfirm;
    private View confirmLayout;


    @Override
    public void findViews() {
        mTabs = (TabLayout) findViewById(R.id.medical_report_layout);
        mVp = (APSTSViewPager) findViewById(R.id.medical_report_vp);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        confirmLayout = findViewById(R.id.layout_confirm);
    }

    private void parseIntent() {
        // A missing extra gives -1, which matches neither mode. finish() only schedules the close,
        // so onCreate still goes on to build the views with mCurrentMode left at 0.
        int index = getIntent().getIntExtra("MODE", -1);
        if (index == MODE_CHOOSE) {
            mCurrentMode = MODE_CHOOSE;
        } else if (index == MODE_VIEW) {
            mCurrentMode = MODE_VIEW;
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_report);
        // parseIntent runs first because initView and the adapter both branch on mCurrentMode.
        parseIntent();
        findViews();
        initView();
    }



    private void initView() {
        // A mode of 0 matches neither branch, so the confirm layout keeps the visibility set in
        // the layout file.
        if (mCurrentMode == MODE_CHOOSE) {
            confirmLayout.setVisibility(View.VISIBLE);
        } else if (mCurrentMode == MODE_VIEW) {
            confirmLayout.setVisibility(View.GONE);
        }

        if (mCurrentMode == MODE_CHOOSE) {
            // Only choose mode gets a click handler. In view mode the confirm layout is hidden and
            // the button has no listener.
            btnConfirm.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the checked ids from the arguments of the fragment on the
                            // visible tab. instantiateItem returns the pager's existing instance,
                            // so this is the same fragment the pager shows. Nothing happens while
                            // the list is null or empty.
                            MedicalReportFragment fragment = (MedicalReportFragment) mAdapter.instantiateItem(mVp, mVp.getCurrentItem());
                            ArrayList<String> ids = fragment.getArguments().getStringArrayList("CHECKED_REPORTS");
                            if (ids != null && !ids.isEmpty()) {
                                submitDialog();
                            }
                        }
                    }
            );
        }

        initViewPager();
    }


    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must pick one of its
     * two buttons.
     */
    private void submitDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.medical_report_confirm_statement)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The current tab is looked up again at confirm time. The list sent back
                        // is the one stored under CHECKED_REPORTS in that fragment's arguments,
                        // packed into a Bundle under the extra key "bundle".
                        MedicalReportFragment fragment = (MedicalReportFragment) mAdapter.instantiateItem(mVp, mVp.getCurrentItem());
                        bundle.putStringArrayList("CHECKED_REPORTS", fragment.getArguments().getStringArrayList("CHECKED_REPORTS"));
                        intent.putExtra("bundle", bundle);
                        // The caller receives RESULT_OK with this Intent. The negative button only
                        // dismisses the dialog and sets no result.
                        MedicalReportActivity.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                })
                .create().show();
    }



    private void initViewPager() {
        // A limit of 3 with only 3 tabs keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        mVp.setOffscreenPageLimit(VIEW_SIZE);
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
         mVp.setAdapter(mAdapter);
        mVp.addOnPageChangeListener(this);
        // setupWithViewPager takes the tab labels from getPageTitle, so the adapter must be set
        // before this call.
        mTabs.setupWithViewPager(mVp);
        mVp.setCurrentItem(VIEW_MEDICAL_IMAGE);
    }

    /**
     * All three page-change callbacks are empty, so registering the activity as a listener changes
     * nothing yet.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates the three tab fragments on demand and supplies the tab labels.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions return null. With getCount fixed at 3, the pager only asks
            // for positions 0 to 2.
            if (position < VIEW_MEDICAL_IMAGE || position >= VIEW_SIZE) {
                return null;
            }
            // Each tab fragment is created once and kept in a field. The confirm handlers use
            // instantiateItem, so they see the instance the pager holds.
            if (position == 0) {
                if (mMedicalImages == null) {
                    mMedicalImages = MedicalReportFragment.getInstance(VIEW_MEDICAL_IMAGE, mCurrentMode);
                }
                return mMedicalImages;
            } else if (position == 1) {
                if (mPathology == null) {
                    mPathology = MedicalReportFragment.getInstance(VIEW_PATHOLOGY, mCurrentMode);
                }
                return mPathology;
            } else if (position == 2) {
                if (mCardiogram == null) {
                    mCardiogram = MedicalReportFragment.getInstance(VIEW_CARDIOGRAM, mCurrentMode);
                }
                return mCardiogram;
            }

            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem, so each label sits over the
            // fragment created for VIEW_MEDICAL_IMAGE, VIEW_PATHOLOGY and VIEW_CARDIOGRAM in turn.
            if (position < VIEW_MEDICAL_IMAGE || position >= VIEW_SIZE) {
                return null;
            }
            if (position == 0) {
                return "影像";
            } else if (position == 1) {
                return "病理";
            } else if (position == 2) {
                return "心电";
            }
            return null;
        }
    }
}
