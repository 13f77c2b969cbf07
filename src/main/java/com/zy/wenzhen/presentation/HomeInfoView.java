/*
 * Home page callbacks: home info, health tabs, headlines and the service menu list.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AppServiceMenu;
import com.zy.wenzhen.domain.HealthTab;
import com.zy.wenzhen.domain.HomeInfo;

import java.util.List;

/**
 * 首页view
 */

public interface HomeInfoView extends BaseView {
    void getInfoSuccess(HomeInfo homeInfo);

    void drawHealthTabs(List<HealthTab> healthTabs);

    /**
     * Headlines arrive as a bare string array, not as domain objects.
     */
    void drawHealthHeadlines(String[] headlines);

    void drawAppServiceMenus(List<AppServiceMenu> menus);
}
