/*
 * Sets up a five-page pager with a tab strip. onCreate binds the views, keeps all pages alive,
 * links the TabLayout to the pager and opens the tab named by the mode extra. FragmentAdapter
 * builds the pages from the same VIEW_ constants that tabOf and onActivityResult use, so a tab
 * index means the same page everywhere. Fragments reach the pager through getmVP to change tabs
 * themselves.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.APSTSViewPager;
import com.zy.wenzhen.fragments.MedicineOrdersAllFragment;
import com.zy.wenzhen.fragments.MedicineOrdersNotShippedFragment;
import com.zy.wenzhen.fragments.MedicineOrdersRefundsFragment;
import com.zy.wenzhen.fragments.MedicineOrdersUndeliveredFragment;
import com.zy.wenzhen.fragments.MedicineOrdersUnpaidFragment;

/**
 * 药品订单: five status tabs, one fragment each. The tab index is the mode the fragments hand to
 * MedicineOrderDetailsActivity as "from"; its result 2001 brings it back as "returnTo".
 */
public class MedicineOrdersActivity extends BaseActivity {

    /**
     * Page indexes, in the order of TITLES; VIEW_SIZE is the page count and the upper bound
     * checked in onActivityResult.
     */
    private static final int VIEW_ALL = 0;
    private static final int VIEW_UNPAID = 1;
    private static final int VIEW_NOT_SHIPPED = 2;
    private static final int VIEW_UNDELIVERED = 3;
    private static final int VIEW_REFUNDS = 4;
    private static final int VIEW_SIZE = 5;
    private static final String[] TITLES = {"全部", "待支付", "待发货", "待收货", "退款"};

    /**
     * Result code of MedicineOrderDetailsActivity after a payment, with the caller's tab as "returnTo".
     */
    private static final int RESULT_PAID = 2001;

    private TabLayout tabLayout;
    private APSTSViewPager mVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_orders);
        findViews();

        // A limit of 5 keeps every other page alive, so switching tabs does not rebuild the
        // fragments.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(mVP);
        // Example: mode "refunds" opens page 4; a missing or unrecognised mode opens page 0.
        mVP.setCurrentItem(tabOf(getIntent().getStringExtra("mode")));
    }

    @Override
    public void findViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("药品订单");
        }
        tabLayout = (TabLayout) findViewById(R.id.medicine_orders_tablayout);
        mVP = (APSTSViewPager) findViewById(R.id.medicine_orders_vp);
    }

    /**
     * The pager, for the fragments that switch tabs after a payment.
     */
    public ViewPager getmVP() {
        return mVP;
    }

    /**
     * Only three mode strings are recognised; every other value, null included, gives VIEW_ALL,
     * since equals is called on the literal.
     */
    private static int tabOf(String mode) {
        if ("unpaid".equals(mode)) {
            return VIEW_UNPAID;
        } else if ("notShipped".equals(mode)) {
            return VIEW_NOT_SHIPPED;
        } else if ("refunds".equals(mode)) {
            return VIEW_REFUNDS;
        }
        return VIEW_ALL;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without the paid code or without data leave the current tab unchanged.
        if (resultCode == RESULT_PAID && data != null) {
            int returnTo = data.getIntExtra("returnTo", VIEW_ALL);
            // Out-of-range values are ignored; for example, returnTo 5 or -1 keeps the current
            // tab, and a missing extra opens page 0.
            if (returnTo >= VIEW_ALL && returnTo < VIEW_SIZE) {
                mVP.setCurrentItem(returnTo);
            }
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 map to one fragment each; default covers VIEW_ALL at 0.
            switch (position) {
                case VIEW_UNPAID:
                    return MedicineOrdersUnpaidFragment.instance();
                case VIEW_NOT_SHIPPED:
                    return MedicineOrdersNotShippedFragment.instance();
                case VIEW_UNDELIVERED:
                    return MedicineOrdersUndeliveredFragment.instance();
                case VIEW_REFUNDS:
                    return MedicineOrdersRefundsFragment.instance();
                default:
                    return MedicineOrdersAllFragment.instance();
            }
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is always below getCount, which equals the length of TITLES, so every page
            // has a title.
            return TITLES[position];
        }
    }
}
