/*
 * Saves part of the start-up data to a private preferences file and rebuilds it later. That part
 * is five URL strings from the init URL bean, plus the doctor count and help URL from the
 * consultation index bean. setInitInfo flattens the two nested beans into seven keys. getInitInfo
 * creates fresh beans, fills them from those keys and attaches them, so any other fields come back
 * at their defaults.
 */
package com.zy.wenzhen.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zy.wenzhen.domain.InitPatientInfo;

public class InitCache {
    private static final String APP_INIT_PREF = "APP_INIT_PREF";
    private static final String REG = "reg";
    private static final String ORDERALLOWED = "orderallowed";
    private static final String ABOUTUS = "aboutus";
    private static final String ABOUT = "about";
    private static final String FLOW = "flow";

    private static final String DOCTOR_COUNT = "doctorCount";
    private static final String HELP_URL = "helpUrl";

    public static void setInitInfo(Context context, InitPatientInfo initPatientInfo) {
        SharedPreferences preferences = context.getSharedPreferences(APP_INIT_PREF, 0);

        SharedPreferences.Editor editor = preferences.edit();
        // Both nested beans must be non-null, because getInitUrlX and getConsultationIndexDataX
        // are dereferenced without checks.
        editor.putString(REG, initPatientInfo.getInitUrlX().getReg());
        editor.putString(ORDERALLOWED, initPatientInfo.getInitUrlX().getOrderallowed());
        editor.putString(ABOUTUS, initPatientInfo.getInitUrlX().getAboutus());
        editor.putString(ABOUT, initPatientInfo.getInitUrlX().getAbout());
        editor.putString(FLOW, initPatientInfo.getInitUrlX().getFlow());
        editor.putInt(DOCTOR_COUNT, initPatientInfo.getConsultationIndexDataX().getDoctorCount());
        editor.putString(HELP_URL, initPatientInfo.getConsultationIndexDataX().getHelpUrl());
        editor.apply();
    }

    public static InitPatientInfo getInitInfo(Context context) {
        InitPatientInfo initPatientInfo = new InitPatientInfo();
        InitPatientInfo.InitUrlBean initUrlBean = new InitPatientInfo.InitUrlBean();
        InitPatientInfo.ConsultationIndexDataBean consultationIndexDataBean = new InitPatientInfo.ConsultationIndexDataBean();

        // Before any setInitInfo call, every string reads as empty and the doctor count as 0. The
        // nested beans are still attached, so callers can dereference them safely.
        SharedPreferences preferences = context.getSharedPreferences(APP_INIT_PREF, 0);

        initUrlBean.setReg(preferences.getString(REG, ""));
        initUrlBean.setOrderallowed(preferences.getString(ORDERALLOWED, ""));
        initUrlBean.setAboutus(preferences.getString(ABOUTUS, ""));
        initUrlBean.setAbout(preferences.getString(ABOUT, ""));
        initUrlBean.setFlow(preferences.getString(FLOW, ""));

        consultationIndexDataBean.setDoctorCount(preferences.getInt(DOCTOR_COUNT, 0));
        consultationIndexDataBean.setHelpUrl(preferences.getString(HELP_URL, ""));
        initPatientInfo.setInitUrlX(initUrlBean);
        initPatientInfo.setConsultationIndexDataX(consultationIndexDataBean);
        return initPatientInfo;
    }
}
