/*
 * Custom-URL page presenter contract that identifies a QR code from a URL.
 */
package com.zy.wenzhen.presentation;

/**
 * 自定义url
 *
 */

public interface WebPagePresenter extends Presenter {
    void identifyQR(String url);
}
