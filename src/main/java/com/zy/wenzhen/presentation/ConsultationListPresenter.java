/*
 * Consultation list presenter: it loads the current ones, pages through history, and checks
 * whether one consultation is still active.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Consultation;

/**
 * 问诊列表页面Presenter
 */

public interface ConsultationListPresenter extends Presenter {
    void getCurrentConsultations();
    void getHistoryConsultations(int pageNo, int pageSize);
    void isConsultationActive(Consultation consultation);
}
