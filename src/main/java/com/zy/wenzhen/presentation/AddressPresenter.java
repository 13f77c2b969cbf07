/*
 * Address list presenter contract: it fetches the list, or deletes or marks as default one address
 * by id.
 */
package com.zy.wenzhen.presentation;

/**
 * 地址管理页面Presenter
 */

public interface AddressPresenter extends Presenter {
    void getAddressList();

    void deleteAddress(int addressId);

    void setDefaultAddress(int addressId);
}
