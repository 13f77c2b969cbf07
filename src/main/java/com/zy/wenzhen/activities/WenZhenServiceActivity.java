/*
 * Shows two swipeable tabs, each backed by a fragment. onCreate inflates the layout and then calls
 * findViews, which gives the ViewPager a FragmentAdapter and then links the TabLayout to that
 * pager, so the tab titles come from the adapter. The adapter creates each fragment on first
 * request and keeps it in the activity's fields, so later requests for the same page return the
 * same instance.
 */
package com.zy.wenzhen.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zy.wenzhen.R;
import com.zy.wenzhen.fragments.ConsultationFragment;
import com.zy.wenzhen.fragments.HistoryConsultationFragment;

public class WenZhenServiceActivity extends BaseActivity
{

	private static final String TAG = WenZhenServiceActivity.class.getSimpleName();
	private static final int VIEW_FIRST = 0;
	private static final int VIEW_SECOND = 1;
	private static final int VIEW_SIZE = 2;

	private TabLayout tabLayout;
	private ViewPager pager;

	private ConsultationFragment consultationFragment;
	private HistoryConsultationFragment historyConsultationFragment;

	/**
	 * Static launcher that builds an explicit Intent for this activity from the caller's context;
	 * it passes no extras.
	 */
	public static void startActivity(Context context)
	{
		context.startActivity(new Intent(context, WenZhenServiceActivity.class));
	}

	@Override
	public void findViews()
	{

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter has to be set before setupWithViewPager, because TabLayout builds its tabs
		// from the pager's adapter, using its count and page titles.
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(pager);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // findViews looks up views in the inflated layout, so setContentView must run first;
        // otherwise findViewById returns null and the pager setup fails.
        setContentView(R.layout.fragment_service);
        findViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	private void init()
	{
	}



	/**
	 * Non-static inner class, so getItem can read and fill the activity's two fragment fields.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter
	{
		/**
		 * Tab labels indexed by page position; the two entries line up with VIEW_FIRST and
		 * VIEW_SECOND.
		 */
		private String[] titles = {"当前咨询"," 历史咨询"};

		FragmentAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Positions outside 0 to VIEW_SIZE-1 return null. Position 0 gives the
			// ConsultationFragment and 1 the HistoryConsultationFragment, each built on its first
			// request and reused afterwards.
			if (position<0||position>=VIEW_SIZE)
				return null;
			if (position==VIEW_FIRST){
				if (null==consultationFragment){
					consultationFragment = new ConsultationFragment();
				}
				return consultationFragment;
			}else if (position==VIEW_SECOND){
				if (null==historyConsultationFragment){
					historyConsultationFragment = new HistoryConsultationFragment();
				}
				return historyConsultationFragment;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Indexes titles directly, relying on the pager asking only for positions below
			// getCount, which means 0 or 1.
			return titles[position];
		}

		@Override
		public int getCount()
		{
			return VIEW_SIZE;
		}
	}
}
