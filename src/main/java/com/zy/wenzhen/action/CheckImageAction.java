/*
 * Chat-panel action that, when tapped, opens UploadActivity for check images. It passes type "1",
 * the treatment id converted to an int, and the session id. The upload screen is started for a
 * result under ConsultationActivity.CHECK_IMAGE_ACTION, so the host activity can tell this
 * action's result from others. Both setters must have been called before a click.
 */
package com.zy.wenzhen.action;

import android.app.Activity;
import android.content.Intent;

import com.zy.im.session.actions.BaseAction;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.activities.UploadActivity;

/**
 * 图片检查
 */
public class CheckImageAction extends BaseAction {
    private String treatmentId;// 就诊人主键
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CheckImageAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    @Override
    public void onClick() {
        Activity activity = getActivity();
        // treatmentId must be a decimal integer string; null or non-numeric text makes parseInt
        // throw NumberFormatException.
        int id = Integer.parseInt(getTreatmentId());
        Intent intent = new Intent(activity, UploadActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("treatmentId", id);
        intent.putExtra("sessionId",sessionId);
        activity.startActivityForResult(intent, ConsultationActivity.CHECK_IMAGE_ACTION);
    }

    public String getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(String treatmentId) {
        this.treatmentId = treatmentId;
    }
}
