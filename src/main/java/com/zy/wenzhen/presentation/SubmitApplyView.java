/*
 * Qualification-review upload view with a single success callback.
 */
package com.zy.wenzhen.presentation;

/**
 * 上传资格审核图片
 *
 */

public interface SubmitApplyView extends BaseView {
    public void submitSuccess();
}
