/*
 * Password change presenter; the whole request goes in one string map.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

/**
 * 修改密码单位线程，presenter
 */

public interface ModifyPasswordPresenter extends Presenter {
    void modifyPassword(Map<String, String> request);
}
