/*
 * Drives the prescription details screen. It fetches a prescription by id, fills the RecyclerView
 * that lists its entries, and looks up the user's default address before payment. initData
 * remembers the id, so onRefresh, the SwipeRefreshLayout callback, can reload the same
 * prescription. initRecyclerView creates the adapter that onRefresh later notifies, so it must run
 * before any refresh. Network calls run on an IO thread and report to the PrescriptionDetailsView
 * on the main thread.
 */
package com.zy.wenzhen.presentation.impl;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.wenzhen.adapters.PrescriptionDetailsAdapter;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.PrescriptionDetail;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PrescriptionDetailsPresenter;
import com.zy.wenzhen.presentation.PrescriptionDetailsView;
import com.zy.wenzhen.repository.PrescriptionRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrescriptionDetailsImpl implements PrescriptionDetailsPresenter, SwipeRefreshLayout.OnRefreshListener {
    private PrescriptionDetailsView view;
    private PrescriptionDetailsAdapter mAdapter;
    private Context mContext;
    /**
     * Holds the id from the latest initData call. It stays 0, the int default, until initData
     * first runs.
     */
    private int receivedDetailId;

    public PrescriptionDetailsImpl(PrescriptionDetailsView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void initData(int detailId) {
        this.receivedDetailId = detailId;
        LogUtil.d("position**: ", "" + detailId);
        view.showNormalProgressDialog("Loading");
        RetrofitManager
                .create(PrescriptionRepository.class)
                .getPrescriptionDetail(detailId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PrescriptionDetail>() {
                    // On either kind of failure the dialog is dismissed, the view is told there is
                    // no data, and only then is it given the error.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.noData();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.noData();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(PrescriptionDetail o) {
                        view.dismissNormalProgressDialog();
                        view.loadSuccess(o);
                    }
                });
    }

    /**
     * Counts groups of five entries, rounded up, with a minimum of 1. For example, 0 entries give
     * 0/5 = 0, which becomes 1. 7 entries give 1 with remainder 2, which becomes 2. 10 entries
     * give exactly 2, and 11 entries give 3.
     */
    @Override
    public int getPrescriptionNum(PrescriptionDetail rxBean) {
        int dataCount = rxBean.getRxs().size();
        int num = dataCount / 5;
        if (num == 0) {
            num = 1;
        } else if (dataCount % 5 != 0) {
            num++;
        }
        return num;
    }

    @Override
    public void initRecyclerView(Context context, RecyclerView recyclerView, PrescriptionDetail rxBean) {
        // The layout manager refuses both scroll directions and nested scrolling is disabled, so
        // the RecyclerView itself never scrolls; scrolling is left to whatever contains it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically(){
                return false;
            }

            @Override
            public boolean canScrollHorizontally(){
                return false;
            }
        };
        // Each call replaces mAdapter with a new adapter built from the given rxBean. onRefresh
        // then notifies whichever adapter was created last.
        mAdapter = new PrescriptionDetailsAdapter(rxBean);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the user's default address and hands it to addressConfirmed. Failures dismiss the
     * dialog and pass the error on.
     */
    @Override
    public void onPayCheck() {
        view.showNormalProgressDialog("Loading");
        RetrofitManager
                .create(UserRepository.class)
                .getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AddressManage>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(AddressManage o) {
                        view.dismissNormalProgressDialog();
                        view.addressConfirmed(o);
                    }
                });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Restarts the request with the remembered id. notifyDataSetChanged then runs at once on the
     * current adapter, before the asynchronous response arrives. mAdapter is null until
     * initRecyclerView has run.
     */
    @Override
    public void onRefresh() {
        initData(receivedDetailId);
        mAdapter.notifyDataSetChanged();
    }
}
