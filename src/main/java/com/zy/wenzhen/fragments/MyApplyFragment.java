/*
 * Shows the user's applications in a paged SuperRecyclerView with pull-to-refresh and load-more.
 * MyApplyPresenterImpl is created in onCreate, findViews sets up the list and adapter during
 * onCreateView, and onActivityCreated starts the first request. Every request goes through
 * presenter.initData with the current page, and answers arrive in loadSuccess or the error
 * callbacks, which all stop the progress indicators. The adapter is attached to the list only once
 * a first page arrives.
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
import com.zy.wenzhen.adapters.MyApplicationsAdapter;
import com.zy.wenzhen.domain.Apply;
import com.zy.wenzhen.domain.ApplyList;
import com.zy.wenzhen.presentation.MyApplyView;
import com.zy.wenzhen.presentation.impl.MyApplyPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class MyApplyFragment extends BaseFragment implements MyApplyView, SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private static final String TAG = MyApplyFragment.class.getSimpleName();
    private static final int PAGE_SIZE = 10;
    private MyApplicationsAdapter adapter;
    private SuperRecyclerView superRecyclerView;
    private MyApplyPresenterImpl presenter;
    private int page = 1;
    /**
     * Cleared when a response is the last page; onMoreAsked then shows a toast instead of loading.
     */
    private boolean hasMore = true;
    /**
     * Set from the response's last-page flag; while true onMoreAsked makes no request.
     */
    private boolean isLastPage;
    private List<Apply> applies = new ArrayList<>();
    /**
     * Set once page 1 has loaded; initData skips its request while this is true.
     */
    private boolean isLoadSuccess;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyApplyPresenterImpl(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared just before initData, so each new view issues a request and shows the refresh
        // spinner.
        isLoadSuccess = false;
        initData();
    }

    private void initData() {
        if (!isLoadSuccess) {
            superRecyclerView.getSwipeToRefresh().setRefreshing(true);
            presenter.initData(page, PAGE_SIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_applications, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void findViews(View v) {
        superRecyclerView = (SuperRecyclerView) v.findViewById(R.id.my_applications_rv);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        superRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        superRecyclerView.hideProgress();
        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setupMoreListener(this, 1);
        adapter = new MyApplicationsAdapter(applies);
    }

    @Override
    public void loadSuccess(ApplyList list) {
        // Every response first stops the refresh, progress and footer indicators, even a null one.
        resetRecyclerView();
        if (list == null) {
            return;
        }
        // Page 1 attaches the adapter if not yet attached and replaces its items; an empty page
        // clears items left from before, so a refresh that returns nothing empties the list.
        if (page == 1) {
            hasMore = true;
            isLoadSuccess = true;
            if (superRecyclerView.getAdapter() == null)
                superRecyclerView.setAdapter(adapter);
            if (list.getList() != null && list.getList().size() > 0) {
                adapter.updateData(list.getList());
            } else if (adapter != null && adapter.getItemCount() > 0) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            if (list.getList() != null && !list.getList().isEmpty())
                adapter.addItems(list.getList());
        }
        // The last page stops further loads; otherwise the counter advances. Example: page 1
        // arrives not last, page becomes 2, and the next load-more requests page 2.
        if (list.isLastPage()) {
            hasMore = false;
            isLastPage = true;
        } else {
            page++;
        }

        // With nothing to show, the empty view gets its image and the "暂无申请~~" text.
        if (adapter != null && adapter.getItemCount() == 0) {
            TextView textView = (TextView) superRecyclerView.getEmptyView().findViewById(R.id.textView);
            ImageView imageView = (ImageView) superRecyclerView.getEmptyView().findViewById(R.id.empty_view);
            imageView.setImageResource(R.drawable.default_medical_record);
            textView.setText("暂无申请~~");
        }
    }

    private void resetRecyclerView() {
        superRecyclerView.setRefreshing(false);
        superRecyclerView.hideProgress();
        superRecyclerView.hideMoreProgress();
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and clears both end-of-list flags right after issuing the
        // request.
        page = 1;
        presenter.initData(page, PAGE_SIZE);
        hasMore = true;
        isLastPage = false;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Once the last page is reached only the footer spinner is hidden.
        if (isLastPage) {
            superRecyclerView.hideMoreProgress();
            return;
        }
        if (hasMore) {
            presenter.initData(page, PAGE_SIZE);
        } else {
            superRecyclerView.hideMoreProgress();
            ToastUtil.showToast(getActivity(), "没有更多数据");
        }
    }

    @Override
    public void onNetError(Throwable throwable) {
        // A network failure is handled by the base class, then all indicators are stopped.
        super.onNetError(throwable);
        resetRecyclerView();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        // Same for HTTP errors: base handling first, then the indicators are stopped.
        super.onHttpError(errorInfo);
        resetRecyclerView();
    }

}
