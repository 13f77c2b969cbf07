/*
 * Order list view with only a page result and a failure.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.MedicineOrdersList;

/**
 * 取药订单页面View
 */

public interface MedicineOrdersView extends BaseView {
    void loadSuccess(MedicineOrdersList medicineOrdersList);
    void loadFail();
}
