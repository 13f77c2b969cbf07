/*
 * Callbacks for the address form: the area list, and addSuccess or modifySuccess carrying the
 * saved address.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.Area;

import java.util.List;

/**
 * 地址管理页面View
 */

public interface AddAddressView extends BaseView {
    void initAreaData(List<Area> areas);

    void addSuccess(AddressManage address);

    void modifySuccess(AddressManage address);
}
