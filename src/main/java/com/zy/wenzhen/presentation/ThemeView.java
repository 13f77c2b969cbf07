package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Icon;

import java.util.List;

/**
 * 换肤
 *  */

public interface ThemeView extends BaseView {

    /**
     * 应用新的主题
     */
    void changeTheme(List<Icon> iconList);
}
