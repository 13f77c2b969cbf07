/*
 * Shows the user's past consultations as a list with pull-to-refresh and load-more, and reloads or
 * clears the list when UserStatusManager reports a login or logout. The first load waits until the
 * fragment becomes visible, and repeats on later visibility only until a first-page load has
 * succeeded. The fields page, hasMore and isLoadSuccess carry paging state between callbacks.
 * onDataLoaded moves page forward after each non-last page and clears hasMore on the last one,
 * while refresh and login reset page to 1. Data, network-error and HTTP-error callbacks all stop
 * the refresh and more spinners.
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
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationHistoryActivity;
import com.zy.wenzhen.adapters.ConsultationListAdapter;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.ConsultationListView;
import com.zy.wenzhen.presentation.impl.ConsultationListPresenterImpl;
import com.zy.wenzhen.utils.UserStatusManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryConsultationFragment extends BaseFragment implements ConsultationListView,
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener, ConsultationListAdapter.OnItemClickListener , UserStatusManager.UserStatusChangeObserver {

    private static final String TAG = HistoryConsultationFragment.class.getSimpleName();
    private SuperRecyclerView recyclerView;
    private ConsultationListAdapter adapter;
    /**
     * Set once a page-1 response arrives. It stops setUserVisibleHint from reloading on every
     * later visibility change.
     */
    private boolean isLoadSuccess;
    /**
     * Next page to request, counting from 1. onDataLoaded advances it and refresh or login resets
     * it.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Cleared when a last page arrives. onMoreAsked then only hides the spinner.
     */
    private boolean hasMore = true;

    private ConsultationListPresenterImpl consultationListPresenter;

    public HistoryConsultationFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoadSuccess = false;
        // Created in onCreate, so the presenter lives for the whole fragment rather than for one
        // view.
        consultationListPresenter = new ConsultationListPresenterImpl(this);
    }@Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is registered here and removed in onDestroy, so it stays registered while
        // the view is destroyed and recreated.
        UserStatusManager.getInstance().registerObservers(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserStatusManager.getInstance().unRegisterObservers(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_consultation, container, false);
        findViews(v);
        return v;
    }

    @Override
    public void findViews(View v) {
        recyclerView = (SuperRecyclerView) v.findViewById(R.id.recyclerView);
        // Sets up the empty view that the list shows when it has no items.
        ImageView imageView = (ImageView) recyclerView.getEmptyView()
                .findViewById(R.id.empty_view);
        TextView textView = (TextView) recyclerView.getEmptyView().findViewById(R.id.textView);
        imageView.setImageResource(R.drawable.consultation_empty);
        textView.setText(R.string.consultation_history_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An adapter left over from an earlier view is attached to the new recycler view, so items
        // already loaded show again.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getActivity check guards against the hint arriving before the fragment is attached.
        if (!isLoadSuccess && isVisibleToUser) {
            if (getActivity() == null) {
                return;
            }
            if (AccountCache.isLogin(getActivity().getApplicationContext())) {
                recyclerView.getSwipeToRefresh().setRefreshing(true);
                consultationListPresenter.getHistoryConsultations(page, PAGE_SIZE);
            } else {
                // When logged out, an empty list is shown so the empty view appears instead of a
                // spinner.
                setAdapter(new ArrayList<Consultation>());
            }
        }
    }

    @Override
    public void onDataLoaded(ConsultationList data) {
        // Spinners are stopped before the null check, so a null response still ends the loading
        // state.
        resetRecyclerView();
        if (data == null) {
            return;
        }
        // Page 1 replaces the whole list, and later pages append only non-empty lists. For
        // example, if page 1 is not last, page becomes 2 and the next onMoreAsked requests page 2.
        // If page 2 is last, hasMore becomes false and page stays at 2.
        if (page == 1) {
            // A fresh first page restarts paging, so hasMore is set again even after an earlier
            // last page.
            hasMore = true;
            isLoadSuccess = true;
            List<Consultation> items = data.getList();
            setAdapter(items == null ? new ArrayList<Consultation>() : items);
        } else if (data.getList() != null && !data.getList().isEmpty()) {
            adapter.addItems(data.getList());
        }
        if (data.isLastPage()) {
            hasMore = false;
        } else {
            page++;
        }
    }

    /**
     * The adapter is created once, with mode value 2 and this fragment as click listener. Later
     * calls update its data in place.
     */
    private void setAdapter(List<Consultation> items) {
        if (adapter == null) {
            adapter = new ConsultationListAdapter(items, 2);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(items);
        }
    }

    private void resetRecyclerView() {
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onSignedSuccess(int consultationId) {}

    @Override
    public void onConsultationActive(Consultation consultation) {

    }

    @Override
    public void onRefresh() {
        // Refresh runs only when logged in. It restarts from page 1, so onDataLoaded replaces the
        // list.
        if (AccountCache.isLogin(getActivity().getApplicationContext())) {
            page = 1;
            consultationListPresenter.getHistoryConsultations(page, PAGE_SIZE);
        } else {
            recyclerView.setRefreshing(false);
            // Toast text: not logged in, please log in to view.
            ToastUtil.showToast(getActivity().getApplicationContext(), "未登录，请登录后查看");
        }
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        if (hasMore) {
            // Requests the page number onDataLoaded stored after the previous response.
            consultationListPresenter.getHistoryConsultations(page, PAGE_SIZE);
        } else {
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void onNetError(Throwable e) {
        super.onNetError(e);
        resetRecyclerView();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        resetRecyclerView();
    }

    @Override
    public void onItemClick(Consultation item) {
        // Opens the history screen for the clicked item's treatment id and doctor name.
        ConsultationHistoryActivity.startActivity(getActivity(), item.getTreatmentId(), item.getDoctorName());
    }

    @Override
    public void onUserLogin() {
        // After login the list reloads from page 1, whether or not the fragment is visible.
        page = 1;
        consultationListPresenter.getHistoryConsultations(page, PAGE_SIZE);
    }

    @Override
    public void onUserLogout() {
        // Logout clears the adapter's items in place and redraws. page, hasMore and isLoadSuccess
        // keep their values.
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

}
