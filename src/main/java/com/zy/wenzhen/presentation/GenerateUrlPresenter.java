/*
 * Report preview presenter that builds a child health manual URL or a family plan URL, each with
 * an access token.
 */
package com.zy.wenzhen.presentation;

/**
 * 预览报告页Presenter
 */

public interface GenerateUrlPresenter extends Presenter {
    void generateChildHealthManualUrl(String type, String userId, String accessToken);
    void generateFamilyPlanUrl(String id, String type, String accessToken);
}
