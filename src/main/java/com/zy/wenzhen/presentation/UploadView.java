/*
 * Image upload view with a single success callback.
 */
package com.zy.wenzhen.presentation;

public interface UploadView extends BaseView {
    void uploadImagesSuccess();
}
