/*
 * Prescription-list view callbacks for the loaded list, a failure, the sync result and reminder
 * switching; both reminder callbacks get the list index and the new flag.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.PrescriptionList;
import com.zy.wenzhen.domain.Sync;

/**
 * 处方列表页面
 */

public interface PrescriptionView extends BaseView {

    void loadSuccess(PrescriptionList prescriptionList);

    void loadFail();

    void reminderOpenSuccess(int index, boolean openRemind);
    void reminderCloseSuccess(int index, boolean openRemind);
    void syncSuccess(Sync sync);

}
