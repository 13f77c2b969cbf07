/*
 * Custom-URL page view: QR identification yields an ElectronicHealthCardQR on success, and failure
 * has a separate callback.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.ElectronicHealthCardQR;

/**
 * 自定义url
 *
 */

public interface WebPageView extends BaseView {
    void identifyQRSuccess(ElectronicHealthCardQR qrInfo);

    void identifyQRFailed();
}
