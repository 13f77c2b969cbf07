/*
 * Shows consultation orders in five tabs (all, awaiting payment, paid, completed and refund), each
 * backed by its own fragment. onCreate creates the fragments once and hands them to a
 * FragmentPagerAdapter. It then links the TabLayout to the pager and only after that picks the
 * opening tab from the intent extras. The VIEW_* constants are the shared positions used by
 * getItem, getPageTitle and the opening-tab choice. VIEW_SIZE is both the page count and the
 * offscreen limit.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.APSTSViewPager;
import com.zy.wenzhen.fragments.OrderStatusAlreadyPayFragment;
import com.zy.wenzhen.fragments.OrderStatusCompletedFragment;
import com.zy.wenzhen.fragments.OrderStatusFragment;
import com.zy.wenzhen.fragments.OrderStatusRefundFragment;
import com.zy.wenzhen.fragments.OrderStatusWaitPayFragment;

public class ConsultationOrderActivity extends BaseActivity {
    private OrderStatusFragment orderStatusFragmentAll;
    private OrderStatusWaitPayFragment orderStatusFragmentWaitPay;
    private OrderStatusAlreadyPayFragment orderStatusFragmentAlreadyPay;
    private OrderStatusCompletedFragment orderStatusFragmentCompleted;
    private OrderStatusRefundFragment orderStatusFragmentRefund;

    private TabLayout tabLayout;
    private APSTSViewPager viewPager;

    /**
     * Page count, with positions running from VIEW_ALL (0) to VIEW_REFUND (4); adding a tab means
     * raising this and adding a branch in both getItem and getPageTitle.
     */
    static private final int VIEW_SIZE = 5;
    static private final int VIEW_ALL = 0;
    static private final int VIEW_WAIT_PAY = 1;
    static private final int VIEW_ALREADY_PAY = 2;
    static private final int VIEW_COMPLETED = 3;
    static private final int VIEW_REFUND = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consultation_order);
        findViews();

        // A limit of 5 keeps every created page attached, so distant tabs are not torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(VIEW_SIZE);
        initFragment();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs are built from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Called last because setCurrentItem needs the adapter already in place.
        getMyIntent();
    }

    private void getMyIntent() {
        Intent intent = getIntent();

        // Each extra counts only when it holds its own tab's index: waitPayConsultations must be
        // 1, alreadyPayConsultation 2 and refundPayConsultations 4. They are checked in that order
        // and the first match wins. For example, alreadyPayConsultation = 2 with no
        // waitPayConsultations opens the paid tab; any other input opens the all tab.
        final int index = intent.getIntExtra("waitPayConsultations", -1);
        if (index == VIEW_WAIT_PAY) {
            viewPager.setCurrentItem(VIEW_WAIT_PAY);
            return;
        }

        final int viewId = intent.getIntExtra("alreadyPayConsultation", -1);
        if (viewId == VIEW_ALREADY_PAY) {
            viewPager.setCurrentItem(VIEW_ALREADY_PAY);
            return;
        }

        final int viewIdRefund = intent.getIntExtra("refundPayConsultations", -1);
        if (viewIdRefund == VIEW_REFUND) {
            viewPager.setCurrentItem(VIEW_REFUND);
            return;
        }

        viewPager.setCurrentItem(VIEW_ALL);
    }

    @Override
    public void findViews() {
        tabLayout = (TabLayout)findViewById(R.id.consultation_order_tablayout);
        viewPager = (APSTSViewPager) findViewById(R.id.consultation_order_vp);
    }

    private void initFragment() {
        // Each fragment is created only while its field is still null, so a second call reuses the
        // existing instances.
        if (orderStatusFragmentAll == null) {
            orderStatusFragmentAll = new OrderStatusFragment();
        }

        if (orderStatusFragmentWaitPay == null) {
            orderStatusFragmentWaitPay = new OrderStatusWaitPayFragment();
        }

        if (orderStatusFragmentAlreadyPay == null) {
            orderStatusFragmentAlreadyPay = new OrderStatusAlreadyPayFragment();
        }

        if (orderStatusFragmentCompleted == null) {
            orderStatusFragmentCompleted = new OrderStatusCompletedFragment();
        }

        if (orderStatusFragmentRefund == null) {
            orderStatusFragmentRefund = new OrderStatusRefundFragment();
        }
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Positions outside 0..4 return null.
            if (position < VIEW_ALL || position >= VIEW_SIZE) {
                return null;
            }
            if (position == VIEW_ALL) {
                return orderStatusFragmentAll;
            }

            if (position == VIEW_WAIT_PAY) {
                return orderStatusFragmentWaitPay;
            }

            if (position == VIEW_ALREADY_PAY) {
                return orderStatusFragmentAlreadyPay;
            }

            if (position == VIEW_COMPLETED) {
                return orderStatusFragmentCompleted;
            }

            if (position == VIEW_REFUND) {
                return orderStatusFragmentRefund;
            }

            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            if (position < VIEW_ALL || position >= VIEW_SIZE) {
                return null;
            }

            // Titles are the labels for all, awaiting payment, paid, completed and refund, in
            // position order.
            if (position == VIEW_ALL) {
                return "全部";
            }

            if (position == VIEW_WAIT_PAY) {
                return "待支付";
            }

            if (position == VIEW_ALREADY_PAY) {
                return "已支付";
            }

            if (position == VIEW_COMPLETED) {
                return "已完成";
            }

            if (position == VIEW_REFUND) {
                return "退款";
            }

            return null;
        }
    }
}
