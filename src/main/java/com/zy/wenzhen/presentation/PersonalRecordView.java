/*
 * Personal-record view callbacks: the loaded record and the submitted record both arrive as
 * UserInfo, and each picker list arrives through its own init method.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Area;
import com.zy.wenzhen.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料
 *
 */

public interface PersonalRecordView extends BaseView {
    void getRecordSuccess(UserInfo userInfo);

    void submitRecordSuccess(UserInfo userInfo);

    void initSexData(ArrayList<String> sexs);

    void initBloodData(ArrayList<String> bloods);

    void initAreaData(List<Area> areaList);

    void initNationData(ArrayList<String> nationList);

    /**
     * Each level nests one list deeper than the level before it.
     */
    void initNumberData(ArrayList<String> number, ArrayList<ArrayList<String>> secondnum, ArrayList<ArrayList<ArrayList<String>>> thirdnum);
}
