/*
 * Shows a two-tab screen whose tab strip and pager are built lazily. The layout is inflated and
 * its views are found in onCreateView, but the pager adapter is attached only when the fragment
 * first becomes visible to the user. An initialized flag is shared between the visibility
 * callback, state saving and onActivityCreated. It keeps the adapter from being set up twice and
 * lets it be rebuilt after recreation. The inner adapter serves the two child pages from fields of
 * the outer fragment, creating each one on first request.
 */
package com.zy.wenzhen.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zy.common.utils.LogUtil;
import com.zy.wenzhen.R;

/**
 * 咨询服务页：当前咨询与历史咨询两个标签页
 *
 */

public class ServiceFragment extends BaseFragment {
    private static final String TAG = ServiceFragment.class.getSimpleName();
    private static final int VIEW_SIZE = 2;
    private static final String KEY_INITIALIZED = "initialized";
    private static final int VIEW_FIRST = 0;
    private static final int VIEW_SECOND = 1;
    private TabLayout tabLayout;
    private ViewPager pager;
    private ConsultationFragment consultationFragment;
    private HistoryConsultationFragment historyConsultationFragment;
    /**
     * True once the adapter has been attached. It is saved in the instance state so that a
     * recreated fragment knows to rebuild its pager without waiting for another visibility change.
     */
    private boolean initialized;

    public static ServiceFragment instance() {
        return new ServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_INITIALIZED, initialized);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Starts false on every creation, and onActivityCreated overwrites it from saved state
        // when one exists.
        initialized = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean(KEY_INITIALIZED);
            // After recreation the flag is already true, so setUserVisibleHint would not call init
            // again. Rebuilding here restores the tabs, and the null-adapter check avoids
            // attaching a second adapter.
            if (initialized && pager.getAdapter() == null)
                init();
        }
    }


    private void init() {
        // Uses the child fragment manager so the pages belong to this fragment rather than the
        // activity. setupWithViewPager then takes the tab labels from getPageTitle.
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(pager);

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.i(TAG, "isVisibleToUser" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        /**
         * 首次对用户可见且尚未初始化时，初始化 viewpager
         */
        if (isVisibleToUser && !initialized) {
            init();
            initialized = true;
        }
    }

    @Override
    public void findViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        pager = (ViewPager) view.findViewById(R.id.pager);
    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        private String[] titles = {"当前咨询", " 历史咨询"};

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the two cached pages, and any other position yields null.
            if (position >= VIEW_FIRST && position < VIEW_SIZE) {
                if (position == VIEW_FIRST) {
                    if (null == consultationFragment) {
                        consultationFragment = new ConsultationFragment();
                    }
                    return consultationFragment;
                } else if (position == VIEW_SECOND) {
                    if (null == historyConsultationFragment) {
                        historyConsultationFragment = new HistoryConsultationFragment();
                    }
                    return historyConsultationFragment;
                }
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so position must be 0 or 1.
            return titles[position];
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }
    }
}
