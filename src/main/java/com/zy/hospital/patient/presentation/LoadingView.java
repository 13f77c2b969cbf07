package com.zy.hospital.patient.presentation;

import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.domain.UpdateInfo;
import com.zy.wenzhen.presentation.BaseView;

/**
 * Launch screen as the LoadingPresenter sees it.
 */
public interface LoadingView extends BaseView {

    void needUpdate(UpdateInfo info);

    /**
     * Also called when the update check fails, so start-up goes on.
     */
    void noUpdate();

    void init(InitPatientInfo info);
}
