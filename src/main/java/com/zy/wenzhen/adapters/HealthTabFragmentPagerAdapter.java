/*
 * Feeds a tabbed pager with one news fragment per health tab. setData stores the tab list and
 * builds a fragment for each tab, putting the tab's uid in its "uid" argument. Both lists keep the
 * same order, so a page index addresses both. getItem hands back the prebuilt fragment, and
 * getPageTitle reads the tab's column name.
 */
package com.zy.wenzhen.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zy.wenzhen.domain.HealthTab;
import com.zy.wenzhen.fragments.HealthNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class HealthTabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<HealthTab> healthTabs = new ArrayList<>();
    private List<HealthNewsFragment> mFagments = new ArrayList<>();

    public HealthTabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public int getCount() {
        return healthTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (healthTabs.get(position) != null){
            return healthTabs.get(position).getColumnname();
        }
        // A null tab entry gets a fixed fallback title.
        return "全部";
    }


    @Override public Fragment getItem(int position) {
        HealthTab healthTab = healthTabs.get(position);
        if(mFagments.get(position) == null){
            HealthNewsFragment blankFragment = new HealthNewsFragment();
            mFagments.set(position, blankFragment);
            Bundle bundle = new Bundle();
            bundle.putInt("uid",healthTab.getUid());
            blankFragment.setArguments(bundle);
        }
        return mFagments.get(position);
    }

    public void setData(List<HealthTab> healthTabs1){
        // The caller's list is kept as the same object rather than copied, so getCount follows it.
        healthTabs = healthTabs1;
        mFagments.clear();
        for (HealthTab healthTab:healthTabs){
            HealthNewsFragment blankFragment = new HealthNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("uid",healthTab.getUid());
            blankFragment.setArguments(bundle);
            mFagments.add(blankFragment);
        }
        notifyDataSetChanged();
    }

}
