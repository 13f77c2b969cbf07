/*
 * Presenter contract for the address form: it loads area data, then submits an address as new or
 * edited.
 */
package com.zy.wenzhen.presentation;

import android.content.Context;

import com.zy.wenzhen.domain.AddressManage;

/**
 * 地址管理页面Presenter
 */

public interface AddAddressPresenter extends Presenter {
    void initAreaData(Context context);

    void submit(AddressManage addressManage, boolean isAdd);
}
