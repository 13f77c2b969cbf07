package com.zy.wenzhen.domain;

import lombok.Data;

@Data
public class WxLoginUserInfo {

    private String openid;
    private UserInfo patientInfo;

    public WxLoginUserInfo() {
    }

    public WxLoginUserInfo(String openid, UserInfo patientInfo) {
        this.openid = openid;
        this.patientInfo = patientInfo;
    }
}
