/*
 * Shows completed orders as a paged list, asking OrderStatusPresenterImpl for consultations whose
 * status is in the list {2, -6}. onCreate builds the presenter. onCreateView wires the views
 * through findViews and then starts the first request or reattaches the kept adapter.
 * Pull-to-refresh restarts at page 1, scrolling near the end calls onMoreAsked for the next page,
 * and onDataLoaded replaces or appends items and advances page. Replies and error callbacks clear
 * every spinner through resetRecyclerView.
 */
package com.zy.wenzhen.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.OrderStatusCompletedFragmentAdapter;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.OrderStatusView;
import com.zy.wenzhen.presentation.impl.OrderStatusPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态-已完成
 */
public class OrderStatusCompletedFragment extends BaseFragment implements OrderStatusView, SwipeRefreshLayout.OnRefreshListener, OnMoreListener{
	/**
	 * Next page to ask for. onRefresh resets it to 1, and onDataLoaded raises it only when the
	 * reply is not the last page.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 10;
	/**
	 * Set together with hasMore on the last page and cleared with it by onRefresh; onMoreAsked
	 * stops on either flag.
	 */
	private boolean isLastPage;
	private boolean isLoadSuccess;
	private boolean hasMore = true;
	private List<Consultation> data = new ArrayList<Consultation>();
	private SuperRecyclerView recyclerView;
	private OrderStatusCompletedFragmentAdapter adapter;
	private OrderStatusPresenterImpl presenter;
	/**
	 * These status codes are sent with each request; the constructor adds 2 and -6.
	 */
	private ArrayList<Integer> status = new ArrayList<Integer>();//要加载的订单状态

	
	public OrderStatusCompletedFragment(){
		status.add(2);
		status.add(-6);
	}
	
	@Override
	public void cancelOrderSuccess() {
		
	}

	@Override
	public void findViews(View view) {
		recyclerView =  (SuperRecyclerView)view.findViewById(R.id.order_status_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, 
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
		recyclerView.hideProgress();
		recyclerView.setRefreshListener(this);
		
		// onMoreAsked is called once scrolling reaches a threshold of one remaining item.
		recyclerView.setupMoreListener(this, 1);
		
		// The adapter is built once per fragment, so its items outlive a recreated view.
		if (adapter == null) {
			adapter = new OrderStatusCompletedFragmentAdapter(data);
		}
	}

	@Override
	public void getTreatmentIdDefault() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLoadSuccess=false;
		presenter = new OrderStatusPresenterImpl(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_status, container, false);
		findViews(view);
		// isLoadSuccess is a fragment field, so a recreated view only loads again if no page-1
		// reply has arrived yet.
		if (!isLoadSuccess) {
			recyclerView.getSwipeToRefresh().setRefreshing(true);
			presenter.loadData(page, PAGE_SIZE, status);
		} else {
			recyclerView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onRefresh() {
		page = 1;
		presenter.loadData(page,PAGE_SIZE,status);
		hasMore = true;
		isLastPage = false;
	}
	
	@Override
	public void onMoreAsked(int arg0, int arg1, int arg2) {
		
		// The early returns hide the library's load-more spinner themselves. On the load path the
		// spinner stays until onDataLoaded or an error callback resets it.
		if(isLastPage){
			recyclerView.hideMoreProgress();
			return;
		}
		if (hasMore) {
			presenter.loadData(page, PAGE_SIZE,status);
		} else {
			recyclerView.hideMoreProgress();
			ToastUtil.showToast(getActivity(), "没有更多数据");
		}
	}

	@Override
	public void onDataLoaded(ConsultationList data) {

		// Runs before the null check, so even a null reply clears every spinner.
		resetRecyclerView();

		if (data == null) {
			return;
		}
		
		// A page-1 reply is a first load or a refresh and replaces the items; later pages are
		// appended.
		if (page == 1) {
			hasMore=true;
			isLoadSuccess = true;
			/*RecyclerView设置Adapter的最佳时机*/  
			if(recyclerView.getAdapter()==null){
				recyclerView.setAdapter(adapter);   
			}
			
			//第一次加载，更新数据，第二次加载详情之后返回数据为空
			if(data.getList() != null && data.getList().size() > 0){
				adapter.updateData(data.getList());
			}else if (adapter != null && adapter.getItemCount() > 0) {
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			if(data.getList() != null && !data.getList().isEmpty()){
				adapter.addItems(data.getList());
			}
		}
		
		// Example: a page-1 reply that is not last sets page to 2 for the next onMoreAsked. If
		// page 2 is last, page stays 2 and the flags block more requests until onRefresh.
		if(data.isLastPage()){
			//如果是最后一页，则设置为false
			hasMore=false;
			isLastPage=true;
		}else{
			page ++;
		}
		// With no items the empty view shows, so it gets the order picture and text.
		if (adapter != null && adapter.getItemCount() == 0) {
			TextView mTextView = (TextView)recyclerView.getEmptyView().findViewById(R.id.textView);
			ImageView empty_image = (ImageView)recyclerView.getEmptyView().findViewById(R.id.empty_view);
			empty_image.setImageResource(R.drawable.default_order);
			mTextView.setText("暂无订单记录~~");
		}

	}

	//重置recycleView状态
	private void resetRecyclerView(){
		recyclerView.setRefreshing(false);
		recyclerView.hideProgress();
		recyclerView.hideMoreProgress();
	}
	
	public void onNetError(Throwable t) {
		super.onNetError(t);
		resetRecyclerView();
	}
	
	public void onHttpError(HttpErrorInfo error) {
		super.onHttpError(error);
		resetRecyclerView();
	}

	@Override
	public void getTreatmentId(Integer status) {
		
	}
}
