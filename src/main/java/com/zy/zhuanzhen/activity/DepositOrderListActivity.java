/*
 * Lists deposit orders in five tabs, one per pay status. A FragmentPagerAdapter builds one
 * DepositOrdersFragment for each STATUSES entry and takes tab titles from TITLES at the same
 * index. TabLayout takes its tabs from the pager's adapter.
 */
package com.zy.zhuanzhen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.zhuanzhen.fragment.DepositOrdersFragment;

/**
 * Description:担保金订单，按支付状态分页签，每个页签一个 DepositOrdersFragment
 */
public class DepositOrderListActivity extends BaseActivity {

    /**
     * payStatus of each tab: -1 all, 0 unpaid, 1 paid, 2 expired, 3 refund; TITLES in the same order.
     */
    private static final int[] STATUSES = {-1, 0, 1, 2, 3};
    /**
     * Index-aligned with STATUSES; getPageTitle reads it with the same position, so the two arrays
     * must keep the same length and order.
     */
    private static final String[] TITLES = {"全部", "待支付", "已支付", "已过期", "退款"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DepositOrderListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up the tab layout and pager in it.
        setContentView(R.layout.activity_deposit_order_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("担保金订单");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        // Keeps every tab alive, so a payment refreshes the tabs that listen for it.
        viewPager.setOffscreenPageLimit(STATUSES.length);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from getCount and getPageTitle, so it runs after the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.deposit_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.deposit_view_pager);
    }

    private static class FragmentAdapter extends FragmentPagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for this position; the pay
            // status travels in the fragment's arguments.
            return DepositOrdersFragment.newInstance(STATUSES[position]);
        }

        @Override
        public int getCount() {
            // The tab count comes from STATUSES alone; a status without a TITLES entry would fail
            // in getPageTitle.
            return STATUSES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
