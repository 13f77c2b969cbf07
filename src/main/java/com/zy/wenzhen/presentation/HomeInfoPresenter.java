/*
 * Home page presenter: home info, tabs, headlines and a banner by position, service menus by type,
 * and menu click handling.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AppMenu;

/**
 * 首页Presenter
 */

public interface HomeInfoPresenter extends Presenter {
    void getHomeInfo();

    void onAppMenuClicked(AppMenu appMenu);

    void getTabs();

    void getHealthHeadlines(int position);

    void getBanner(Integer position);

    void getAppServiceMenus(int type);
}
