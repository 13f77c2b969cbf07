/*
 * Prescription-detail view callbacks: the loaded detail, a load failure, an empty result, and a
 * confirmed address given as AddressManage.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.PrescriptionDetail;

/**
 * 处方详情页面
 */

public interface PrescriptionDetailsView extends BaseView{
    void loadSuccess(PrescriptionDetail prescriptionDetail);
    void loadFail();
    void noData();
    void addressConfirmed(AddressManage myAddress);

}
