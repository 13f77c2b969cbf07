/*
 * Shows the user's doctors as a paged list backed by MyDoctorPresenterImpl. onCreateView wires the
 * SuperRecyclerView through findViews. onActivityCreated then asks for the first page and
 * registers a local receiver for "DOCTOR_SIGN_SUCCESS" that reloads from page 1. Pull-to-refresh,
 * load-more and that broadcast all call presenter.loadData with the shared page counter, and
 * loadSuccess either replaces or appends the adapter items and advances the counter. Error
 * callbacks and loadSuccess stop every spinner through resetRecyclerView, and syncData leads to
 * syncSuccess, which shows a count and refreshes.
 */
package com.zy.wenzhen.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.FindDoctorActivity;
import com.zy.wenzhen.adapters.DoctorListAdapter;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.domain.Sync;
import com.zy.wenzhen.presentation.MyDoctorView;
import com.zy.wenzhen.presentation.impl.MyDoctorPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorFragment extends BaseFragment implements MyDoctorView, SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	private static final String TAG = MyDoctorFragment.class.getSimpleName();
	
	private MyDoctorPresenterImpl present;
	private SuperRecyclerView recyclerView;
	private DoctorListAdapter myAdapter;
	/**
	 * Next page to request. It starts at 1, onRefresh resets it to 1, and it only grows in
	 * loadSuccess when the reply is not the last page.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 10;
	/**
	 * Set true after a page-1 reply. onActivityCreated clears it right before initData, so the
	 * check in initData passes on that path.
	 */
	private boolean isLoadSuccess;
	/**
	 * hasMore and isLastPage are set together on the last page and cleared together by onRefresh;
	 * onMoreAsked checks both.
	 */
	private boolean hasMore = true;
	private boolean isLastPage;
	private List<Doctor> list=new ArrayList<Doctor>();
	private LocalBroadcastManager mLocalBroadcastManager;
	private boolean noDataFlag=false;//没有数据返回值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		present = new MyDoctorPresenterImpl(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		isLoadSuccess = false;
		// initData needs recyclerView from findViews. onCreateView runs before onActivityCreated
		// in the fragment lifecycle, so the field is already set here.
		initData();
		
		// 注册签约成功的本地广播
		   IntentFilter filter = new IntentFilter();
		    filter.addAction("DOCTOR_SIGN_SUCCESS");
	        mLocalBroadcastManager = LocalBroadcastManager
	                .getInstance(getActivity());
	        // Removing first keeps the receiver registered only once if this runs again for the
	        // same fragment. LocalBroadcastManager ignores removal of a receiver it does not hold.
	        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
	        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
		
	}

	private void initData() {
		if (!isLoadSuccess) {
			// The spinner stays on until loadSuccess or an error callback calls resetRecyclerView.
			recyclerView.getSwipeToRefresh().setRefreshing(true);
			present.loadData(page, PAGE_SIZE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated, so broadcasts stop reaching a
		// destroyed fragment.
		mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
	}
	
	private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
         if("DOCTOR_SIGN_SUCCESS".equals(intent.getAction())){
        	 // Reloads from page 1 so a newly signed doctor appears in the list.
        	 onRefresh();
         }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_my_doctor, container, false);
		findViews(view);
		return view;
	}

	@Override
	public void findViews(View view) {
		recyclerView = (SuperRecyclerView) view.findViewById(R.id.my_doctor_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, 
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
		recyclerView.hideProgress();
		recyclerView.setRefreshListener(this);
		
		recyclerView.setLoadingMore(false);
		// onMoreAsked fires once scrolling reaches a threshold of one remaining item.
		recyclerView.setupMoreListener(this, 1);
		
		// The adapter is built over the shared list but not attached yet; loadSuccess attaches it
		// on the first page-1 reply.
		myAdapter = new DoctorListAdapter(list);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void loadFail() {
		
	}

	@Override
	public void dataEmpty() {
		
	}
	
	@Override
	public void showProgress() {
		
	}
	

	@Override
	public void onRefresh() {
		
		page = 1;
		present.loadData(page, PAGE_SIZE);
		// Clears the end-of-list flags so onMoreAsked will request pages again after the refresh.
		hasMore = true;
		isLastPage = false;
	}

	@Override
	public void onMoreAsked(int arg0, int arg1, int arg2) {
		
		// The spinner is hidden first so the early returns leave none showing; it is shown again
		// only when a request is actually sent.
		recyclerView.hideMoreProgress();
		if(noDataFlag){
			return;
		}
		if(isLastPage){
			return;
		}
		if (hasMore) {
			present.loadData(page, PAGE_SIZE);
			recyclerView.showMoreProgress(); 
		} else {
			ToastUtil.showToast(getActivity(), "没有更多数据");
		}
	}
	
	//重置recycleView状态
	private void resetRecyclerView(){
		recyclerView.setRefreshing(false);
		recyclerView.hideProgress();
		recyclerView.hideMoreProgress();
	}
	
	//net error
	public void onNetError(Throwable t) {
		super.onNetError(t);
		resetRecyclerView();
	}
	
	//http error
	public void onHttpError(HttpErrorInfo error) {
		super.onHttpError(error);
		resetRecyclerView();
	}

	@Override
	public void loadSuccess(DoctorList data) {
		recyclerView.hideMoreProgress();
		resetRecyclerView();
		
		// A null reply changes neither page nor the flags.
		if(data==null){
			return;
		}
		// Page 1 means a first load or a refresh, so the items are replaced; any later page is
		// appended.
		if(page==1){
			hasMore=true;
			isLoadSuccess = true;
			/*RecyclerView设置Adapter的最佳时机*/  
			if(recyclerView.getAdapter()==null){
				recyclerView.setAdapter(myAdapter);   
			}
			//第一次加载，更新数据，第二次加载详情之后返回数据为空
			if(data.getList() != null && data.getList().size() > 0){
				myAdapter.updateData(data.getList());
			}else if (myAdapter != null && myAdapter.getItemCount() > 0) {
				myAdapter.getItems().clear();
				myAdapter.notifyDataSetChanged();
			}
			
		}else{
			if(data.getList() != null && !data.getList().isEmpty()){
				myAdapter.addItems(data.getList());
			}
		}
		// Example: a page-1 reply that is not last makes page 2, which onMoreAsked then requests.
		// If page 2 is last, page stays 2 and both flags stop further requests.
		if(data.isLastPage()){
			//如果是最后一页，则设置为false
			hasMore=false;
			isLastPage=true;
		}else{
			page ++;
		}
		// With no items the library's empty view is showing, and its button opens
		// FindDoctorActivity.
		if(myAdapter != null && myAdapter.getItemCount() == 0){
			Button button = (Button)recyclerView.getEmptyView().findViewById(R.id.find_export_btn);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),FindDoctorActivity.class));
				}
			});
		}
	}

	@Override
	public void syncSuccess(Sync data) {
		if(data!=null){
			int signDoctorCount=data.getSignDoctorCount();
			ToastUtil.showToast(getActivity(), "已同步"+signDoctorCount+"条就诊记录");
			// Reloads from page 1 so the synced records show up.
			onRefresh();
		}
		
	}
	public void syncData(){
		// The result comes back through syncSuccess.
		present.syncData();
	}

}
