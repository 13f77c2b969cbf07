/*
 * Loads one page of the user's applications through DoctorRepository and passes the ApplyList, or
 * the error, to MyApplyView. No progress dialog is shown, so each callback forwards straight to
 * the view. The request runs on an IO thread and its callbacks are delivered on the main thread.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.ApplyList;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MyApplyPresenter;
import com.zy.wenzhen.presentation.MyApplyView;
import com.zy.wenzhen.repository.DoctorRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyApplyPresenterImpl implements MyApplyPresenter {

    private MyApplyView view;
    private UserRepository userRepository;

    /**
     * The null check matters because the callbacks in initData call the view without checking it.
     */
    public MyApplyPresenterImpl(MyApplyView view){
        if (view ==null) {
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

    @Override
    public void initData(int pageNo, int pageSize) {
        // A new repository proxy is created for each call. pageNo and pageSize are passed through
        // unchanged, so the caller and the server own the paging rules.
        DoctorRepository repository = RetrofitManager.create(DoctorRepository.class);
        repository.getMyApplicationsList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ApplyList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(ApplyList applyList) {
                        view.loadSuccess(applyList);
                    }
                });
    }
}
