/*
 * Base presenter lifecycle: initialize, plus pause and resume hooks.
 */
package com.zy.wenzhen.presentation;

/**
 * 定义Presenter的基本功能
 */
public interface Presenter {
    /**
     * 用于Presenter初始化自身逻辑
     */
    public void initialize();
    public void onPause();
    public void onResume();
}
