/*
 * Loads the saved delivery addresses for an address selection screen. initData shows a progress
 * dialog and fetches the list through a UserRepository built with the default base URL on the
 * RxJava IO scheduler. On the Android main thread it then dismisses the dialog before passing the
 * list or the error to the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.adapters.DeliveryAddressSelectAdapter;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.DeliveryAddressSelectPresenter;
import com.zy.wenzhen.presentation.DeliveryAddressSelectView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeliveryAddressSelectImpl implements DeliveryAddressSelectPresenter {
    private DeliveryAddressSelectView view;

    private DeliveryAddressSelectAdapter mAdapter;

    /**
     * Fails fast on a null view, since every handler dereferences it.
     */
    public DeliveryAddressSelectImpl(DeliveryAddressSelectView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }

        this.view = view;
        initialize();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void initData() {
        view.showNormalProgressDialog("Loading");

        UserRepository ur = RetrofitManager.create(UserRepository.class);
        Observable<List<AddressManage>> data = ur.getAddressList();
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<AddressManage>>() {
                    // Each of the three handlers dismisses the dialog before anything else, so it
                    // closes whether the request succeeds or fails.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(e);
                    }

                    // The full address list goes to getDefaultAddressSuccess as received; no entry
                    // is singled out here.
                    @Override
                    public void onNext(List<AddressManage> addressManages) {
                        view.dismissNormalProgressDialog();
                        view.getDefaultAddressSuccess(addressManages);
                    }
                });
    }
}
