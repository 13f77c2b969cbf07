/*
 * Receives each generated URL through its own success callback.
 */
package com.zy.wenzhen.presentation;

/**
 * 预览报告页View
 */

public interface GenerateUrlView extends BaseView {
    void generateChildHealthManualUrlSuccess(String url);
    void generateFamilyPlanUrlSuccess(String url);
}
