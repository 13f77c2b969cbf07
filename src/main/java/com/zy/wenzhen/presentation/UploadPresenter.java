/*
 * Image upload contract taking a multipart map plus an index and a type id string.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

import okhttp3.RequestBody;

public interface UploadPresenter extends Presenter {
    void uploadImages(Map<String, RequestBody> filesMap,int index,String typeId);
}
