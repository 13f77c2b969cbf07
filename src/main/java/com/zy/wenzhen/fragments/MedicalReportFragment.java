/*
 * Lists medical image reports for the account's ID card number, and in mode 1001 collects the
 * diagnosis ids the user checks. getInstance stores a tab index, kept as currentPage, and a mode.
 * Only tab 0 loads reports: on every onResume, and on becoming visible after a successful load. A
 * successful load replaces the adapter contents and keeps the list, so a click can find the report
 * by diagnosis id and hand it to the detail screen. After each check change, the checked ids are
 * written back into the fragment's arguments under "CHECKED_REPORTS".
 */
package com.zy.wenzhen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.MedicalReportDetailActivity;
import com.zy.wenzhen.adapters.MedicalReportListAdapter;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.MedicalImageReport;
import com.zy.wenzhen.presentation.MedicalReportContact;
import com.zy.wenzhen.presentation.impl.MedicalReportImpl;

import java.util.ArrayList;
import java.util.List;

public class MedicalReportFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MedicalReportListAdapter.OnActionListener, MedicalReportContact.View {

	private MedicalReportImpl mPresenter;

	private static final String TAB_INDEX = "TAB_INDEX";
	private SuperRecyclerView mSrv;
	private MedicalReportListAdapter mAdapter;
	private int currentPage;
	private List<MedicalImageReport> mMedicalImageReportList;
	private LinearLayoutManager mLayoutManager;
	private boolean isLoadSuccess;
	private int currentMode;
	private ArrayList<String> mCheckedReports;

	/**
	 * Puts the tab index and mode into the arguments that parseArguments reads when the view is
	 * created.
	 */
	public static MedicalReportFragment getInstance(int tabIndex, int mode) {
		MedicalReportFragment medicalReportFragment = new MedicalReportFragment();
		Bundle args = new Bundle();
		args.putInt(TAB_INDEX, tabIndex);
		args.putInt("MODE", mode);
		medicalReportFragment.setArguments(args);
		return medicalReportFragment;
	}

	@Override
	public void findViews(View view) {
		mSrv = (SuperRecyclerView) view.findViewById(R.id.srv);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_medical_report, container, false);
		// The report list, load flag and presenter are rebuilt each time the view is created.
		mMedicalImageReportList = new ArrayList<>();
		isLoadSuccess = false;
		mPresenter = new MedicalReportImpl(this);
		findViews(view);
		// Arguments are parsed before initView because initView passes currentMode to the adapter.
		parseArguments();
		initView();
		return view;
	}

	private void initView() {
		// The layout manager is created only on the first call and kept in the field afterwards.
		if (mLayoutManager == null) {
			mLayoutManager = new LinearLayoutManager(getContext());
		}
		mAdapter = new MedicalReportListAdapter(new ArrayList<MedicalImageReport>(), currentMode);
		mAdapter.setOnActionListener(this);
		mSrv.hideProgress();
		mSrv.hideMoreProgress();
		mSrv.setLayoutManager(mLayoutManager);
		mSrv.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
		mSrv.setRefreshListener(this);
		mSrv.setRefreshing(false);
		mSrv.setAdapter(mAdapter);
		mSrv.showRecycler();
	}

	private void parseArguments() {
		currentPage = getArguments().getInt(TAB_INDEX);
		currentMode = getArguments().getInt("MODE");
		// 1001: selection mode, checked reports are collected
		if (currentMode == 1001) {
			mCheckedReports = new ArrayList<>();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Visibility reloads only after one load has succeeded. The first load comes from
			// onResume.
			if (isLoadSuccess) {
				onRefresh();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Only tab index 0 fetches anything; other tabs keep their empty adapter.
		if (currentPage == 0) {
			mSrv.setRefreshing(true);
			String identityCardNo = AccountCache.getUserPreferences(getActivity()).getIdCard();
			mPresenter.getImageReport(identityCardNo);
		}
	}


	@Override
	public void onItemCheck(String diagnosisId, boolean isChecked) {
		Bundle bundle = getArguments();
		if (isChecked) {
			mCheckedReports.add(diagnosisId);
		} else {//移除
			mCheckedReports.remove(mCheckedReports.indexOf(diagnosisId));
		}
		// After each check or uncheck, the whole current list of checked ids is stored in the
		// arguments under "CHECKED_REPORTS".
		bundle.putStringArrayList("CHECKED_REPORTS", mCheckedReports);
	}

	@Override
	public void onLayoutClick(String id) {
		Intent intent = new Intent(getActivity(), MedicalReportDetailActivity.class);
		Bundle bundle = new Bundle();
		// For the image-report tab, the report whose diagnosis id matches is wrapped in a bundle
		// under "BUNDLE". If none matches, the activity starts without it.
		if (currentPage == 0) {//影像报告
			intent.putExtra("MODE", "影像报告详情");
			for (MedicalImageReport imageReport : mMedicalImageReportList) {
				if (imageReport.getDiagnosisId().equals(id)) {
					bundle.putParcelable("BUNDLE", imageReport);
					intent.putExtra("BUNDLE",bundle);
				}
			}
		}
		startActivity(intent);
	}

	@Override
	public void onLoadImageReportSuccess(List<MedicalImageReport> reportList) {
		// Kept so onLayoutClick can find the full report object by diagnosis id.
		this.mMedicalImageReportList = reportList;
		mAdapter.removeAll();
		mAdapter.add(mMedicalImageReportList);
		mSrv.setRefreshing(false);
		// Marks a successful load, which enables reloading when the fragment becomes visible
		// again.
		isLoadSuccess = true;
	}

	@Override
	public void onLoadFail() {
		// Only the spinner stops; the list and isLoadSuccess stay as they were.
		mSrv.setRefreshing(false);
	}
}
