/*
 * Qualification-review image upload contract, taking a map of named multipart bodies plus an
 * isAudit flag.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 上传资格审核图片
 *
 */

public interface SubmitApplyPresenter extends Presenter {
    void submit(Map<String, RequestBody> filesMap, boolean isAudit);
}
