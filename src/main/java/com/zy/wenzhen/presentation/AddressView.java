/*
 * Address list callbacks: the fetched list, plus the address id handed back after a delete or a
 * set-default succeeds.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AddressManage;

import java.util.List;

/**
 * 地址管理页面View
 */

public interface AddressView extends BaseView {
    void getAddressListSuccess(List<AddressManage> addresses);
    void deleteAddressSuccess(int userAddressId);
    void setDefaultAddressSuccess(int userAddressId);
}
