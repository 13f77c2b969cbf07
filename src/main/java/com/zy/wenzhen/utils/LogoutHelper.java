package com.zy.wenzhen.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zy.im.NimUIKit;

/**
 * Ends the IM session after the app's own login was cleared (log out, 401, kicked out).
 */
public class LogoutHelper {

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.setAccount(null);
    }
}
