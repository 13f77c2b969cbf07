/*
 * Personal-center presenter contract: fetch the user info, and upload a profile photo sent as an
 * OkHttp RequestBody.
 */
package com.zy.wenzhen.presentation;

import okhttp3.RequestBody;

/**
 * 个人中心presenter
 * 
 */

public interface PersonalFragmentPresenter extends Presenter {
    void getUserInfo();

    void uploadPhoto(RequestBody photo);
}
