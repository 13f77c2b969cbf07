/*
 * Presenter for the address list screen: it fetches all addresses, marks one as default and
 * deletes one. Each action shows a progress dialog, builds a fresh UserRepository against the
 * WenZhen base URL, runs the request on the IO scheduler and observes it on the Android main
 * thread. All three subscribers close the dialog before they pass a network error, an HTTP error
 * or the result to the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.presentation.AddressPresenter;
import com.zy.wenzhen.presentation.AddressView;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressImpl implements AddressPresenter {
    /**
     * Checked non-null in the constructor and assigned only there, though the field is not final.
     */
    private AddressView view;
    /**
     * Replaced by a new repository at the start of every request method.
     */
    private UserRepository userRepository;

    public AddressImpl(AddressView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        this.initialize();
    }

    /**
     * Lifecycle hooks are empty, so nothing is set up or released here.
     */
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
    public void getAddressList() {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        userRepository.getAddressList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<List<AddressManage>>() {
            @Override
            protected void onNetError(Throwable e) {
                view.dismissNormalProgressDialog();
                view.onNetError(e);
            }

            @Override
            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                view.dismissNormalProgressDialog();
                view.onHttpError(httpErrorInfo);
            }

            @Override
            public void onNext(List<AddressManage> addressManages) {
                view.dismissNormalProgressDialog();
                // The list is passed through unchanged, including when it is empty.
                view.getAddressListSuccess(addressManages);
            }
        });

    }

    @Override
    public void setDefaultAddress(final int addressId) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        userRepository.setDefaultAddress(addressId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Void>() {
            @Override
            protected void onNetError(Throwable e) {
                view.dismissNormalProgressDialog();
                view.onNetError(e);
            }

            @Override
            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                view.dismissNormalProgressDialog();
                view.onHttpError(httpErrorInfo);
            }

            @Override
            public void onNext(Void aVoid) {
                view.dismissNormalProgressDialog();
                // Success is signalled only by reaching onNext; the captured id tells the view
                // which entry became the default.
                view.setDefaultAddressSuccess(addressId);
            }
        });

    }

    @Override
    public void deleteAddress(final int addressId) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        userRepository.deleteAddress(addressId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Void>() {
            @Override
            protected void onNetError(Throwable e) {
                view.dismissNormalProgressDialog();
                view.onNetError(e);
            }

            @Override
            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                view.dismissNormalProgressDialog();
                view.onHttpError(httpErrorInfo);
            }

            @Override
            public void onNext(Void aVoid) {
                view.dismissNormalProgressDialog();
                view.deleteAddressSuccess(addressId);
            }
        });
    }
}
