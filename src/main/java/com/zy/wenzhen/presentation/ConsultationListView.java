/*
 * Consultation list callbacks: a loaded ConsultationList, and onConsultationActive with the
 * consultation that passed the active check.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;

/**
 * 问诊列表页面View
 */

public interface ConsultationListView extends BaseView {
    void onDataLoaded(ConsultationList consultationList);
    void onConsultationActive(Consultation consultation);
}
