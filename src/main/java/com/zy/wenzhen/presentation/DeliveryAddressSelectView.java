/*
 * Address picker callbacks: loadFail, or getDefaultAddressSuccess with the address list.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AddressManage;

import java.util.List;

/**
 * 选择收货地址页面View
 */

public interface DeliveryAddressSelectView extends BaseView {
    void loadFail();
    void getDefaultAddressSuccess(List<AddressManage> addresses);
}
