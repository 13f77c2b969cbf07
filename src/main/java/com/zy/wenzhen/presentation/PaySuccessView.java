/*
 * View callbacks for the treatment-id lookup: one receives the Integer id and the other handles
 * the case with no id.
 */
package com.zy.wenzhen.presentation;

public interface PaySuccessView extends BaseView {
    void getTreatmentId(Integer treatmentId);
    void getTreatmentIdDefault();

}
