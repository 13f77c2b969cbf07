/*
 * Main page view; drawAvd receives the whole HomeInfo.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.HomeInfo;

/**
 * 主页View
 */

public interface MainView extends BaseView {
    void drawAvd(HomeInfo homeInfo);
}
