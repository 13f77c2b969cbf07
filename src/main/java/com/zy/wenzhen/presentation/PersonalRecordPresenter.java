/*
 * Personal-record presenter contract: load and submit the record, and prepare picker data for sex,
 * blood type, nation, numbers and areas, where only area loading takes a Context.
 */
package com.zy.wenzhen.presentation;

import android.content.Context;

import com.zy.wenzhen.domain.ModifyUserInfo;

/**
 * 个人资料
 * 
 * */

public interface PersonalRecordPresenter extends Presenter {

    void getPersonalRecord();

    void submitPersonalRecord(ModifyUserInfo modifyUserInfo);

    void initSexData();

    void initBloodData();

    void initAreaData(Context context);

    void initNationData();

    void initNumberData();

}
