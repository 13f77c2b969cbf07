/*
 * Presenter for a medical record's details screen: it loads one record by id and hands the result
 * or the failure to the view, and it sets up the prescription list. The request runs on the IO
 * scheduler and its callbacks run on the Android main thread, so each view call happens on the UI
 * thread. The progress dialog opened when loading starts is closed in each of the three callbacks
 * before anything else is shown. The lifecycle hooks are empty, and the presenter holds no state
 * beyond its view.
 */
package com.zy.wenzhen.presentation.impl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.adapters.MedicalRecordDetailsAdapter;
import com.zy.wenzhen.domain.MedicalRecordDetails;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MedicalRecordDetailsPresenter;
import com.zy.wenzhen.presentation.MedicalRecordDetailsView;
import com.zy.wenzhen.repository.MedicalRecordRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedicalRecordDetailsImpl implements MedicalRecordDetailsPresenter {

    private MedicalRecordDetailsView view;

    /**
     * Rejects a null view at once, since every request callback calls it without a check.
     */
    public MedicalRecordDetailsImpl(MedicalRecordDetailsView view) {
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
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Both failure hooks call noData before passing the error on, so a failed load ends in the
     * no-data state rather than with an unchanged screen.
     */
    @Override
    public void initData(int id) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(MedicalRecordRepository.class)
                .getMedicalRecordDetails(id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<MedicalRecordDetails>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.noData();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.dismissNormalProgressDialog();
                        view.noData();
                        view.onHttpError(info);
                    }

                    @Override
                    public void onNext(MedicalRecordDetails medicalRecordDetails) {
                        view.dismissNormalProgressDialog();
                        view.loadSuccess(medicalRecordDetails);
                    }
                });
    }

    @Override
    public void initPrescriptionRecyclerView(Context context, RecyclerView recyclerView, MedicalRecordDetails details) {
        // Both scroll directions report false, so the RecyclerView never scrolls its rows itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        MedicalRecordDetailsAdapter adapter = new MedicalRecordDetailsAdapter(details);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the rows built from details are drawn.
        adapter.notifyDataSetChanged();
    }
}
