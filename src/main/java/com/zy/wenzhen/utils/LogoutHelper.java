package com.zy.wenzhen.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zy.im.NimUIKit;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;

/**
 * Logs the patient out: clears the cached login (some callers already did) and ends the IM session
 * (log out, 401, kicked out).
 */
public class LogoutHelper {

    public static void logout() {
        AccountCache.setUserPreferences(NimUIKit.getContext(), new UserInfo());
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.setAccount(null);
    }
}
