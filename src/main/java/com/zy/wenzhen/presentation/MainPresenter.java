/*
 * Main page presenter with one call, getAvd, which takes a position.
 */
package com.zy.wenzhen.presentation;

/**
 * 主页Presenter
 */

public interface MainPresenter extends Presenter {
    void getAvd(int position);
}
