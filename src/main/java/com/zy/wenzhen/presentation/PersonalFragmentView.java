/*
 * Personal-center view callbacks: fetched info arrives as UserInfoNoToken, a photo upload returns
 * a full UserInfo, and a failed fetch has its own callback.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.UserInfoNoToken;

/**
 * 个人中心view
 * 
 *  */

public interface PersonalFragmentView extends BaseView {

    void getUserInfoSuccess(UserInfoNoToken userInfo);

    void uploadSuccess(UserInfo userInfo);

    void getUserInfoFailed();
}
