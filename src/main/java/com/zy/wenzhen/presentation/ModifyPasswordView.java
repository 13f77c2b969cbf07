/*
 * Password change view; success carries a UserInfo.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.UserInfo;

/**
 * 修改密码单位线程，view
 */

public interface ModifyPasswordView extends BaseView {
    void modifySuccess(UserInfo userInfo);
}
