/*
 * Presenter for adding or editing an address and for loading the area list used by its pickers.
 * submit shows a progress dialog, builds a UserRepository against the WenZhen base URL, and sends
 * either an add call or a modify call, chosen by isAdd. The request runs on the IO scheduler and
 * its result is delivered on the Android main thread, where each outcome dismisses the dialog
 * before it tells the view. initAreaData reads area.json from assets on the calling thread and
 * hands the parsed list to the view.
 */
package com.zy.wenzhen.presentation.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.Area;
import com.zy.wenzhen.presentation.AddAddressPresenter;
import com.zy.wenzhen.presentation.AddAddressView;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddAddressImpl implements AddAddressPresenter {

    /**
     * Set only in the constructor, which rejects null, so every callback can use it without a
     * check.
     */
    private final AddAddressView view;
    /**
     * Rebuilt at the start of each submit call rather than in the constructor.
     */
    private UserRepository userRepository;

    public AddAddressImpl(AddAddressView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        // initialize is empty here, so construction only stores the view.
        this.initialize();
    }

    @Override
    public void submit(AddressManage addressInfo, boolean isAdd) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        // When true, addAddress is sent and the result goes to addSuccess; when false,
        // modifyAddress is sent with the same object and the result goes to modifySuccess.
        if (isAdd) {//新增
            userRepository.addAddress(addressInfo).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<AddressManage>() {
                @Override
                protected void onNetError(Throwable e) {
                    // Dismissing first keeps the dialog opened in submit from staying up after a
                    // network error; each other outcome below follows the same order.
                    view.dismissNormalProgressDialog();
                    view.onNetError(e);
                }

                @Override
                protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                    view.dismissNormalProgressDialog();
                    view.onHttpError(httpErrorInfo);
                }

                @Override
                public void onNext(AddressManage addressManage) {
                    view.dismissNormalProgressDialog();
                    view.addSuccess(addressManage);
                }
            });
        } else {//编辑
            userRepository.modifyAddress(addressInfo).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<AddressManage>() {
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
                public void onNext(AddressManage addressManage) {
                    view.dismissNormalProgressDialog();
                    view.modifySuccess(addressManage);
                }
            });
        }
    }

    //初始化地区信息
    @Override
    public void initAreaData(Context mContext) {
        Gson gson = new Gson();
        List<Area> options1Items = null;
        try {
            //获取assets目录下的json文件数据
            InputStream is = mContext.getAssets().open("area.json");

            // available() gives the byte count used to size the buffer, and the file is then read
            // into that buffer with one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            //获取json数据
            String stringArray = new String(buffer, "utf-8");

            // The anonymous TypeToken subclass keeps the generic List<Area> type, so Gson builds
            // Area objects rather than plain maps.
            Type listType = new TypeToken<List<Area>>() {
            }.getType();
            options1Items = gson.fromJson(stringArray, listType);
        } catch (IOException e) {
        }
        // Reached after success and also after an IOException; if opening or reading failed,
        // options1Items is still null and the view receives null.
        view.initAreaData(options1Items);

    }

    /**
     * Left empty, although the constructor calls it.
     */
    @Override
    public void initialize() {

    }

    /**
     * No lifecycle work; the subscriptions from submit are not kept, so there is nothing here to
     * stop.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
