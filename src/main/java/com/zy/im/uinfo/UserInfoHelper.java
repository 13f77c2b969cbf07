/*
 * Gives chat screens display names for accounts and fronts one static UserInfoObservable. Code
 * that learns of changed profiles calls notifyChanged, and every registered observer then hears of
 * those accounts on the main thread.
 */
package com.zy.im.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.zy.im.NimUIKit;
import com.zy.im.cache.NimUserInfoCache;

import java.util.List;

public class UserInfoHelper {

    /**
     * One instance for the whole process, so registering and notifying go through the same
     * observer list.
     */
    private static final UserInfoObservable observable = new UserInfoObservable();

    /**
     * The name shown for an account: "我" for the account logged in, else its profile name, else the account itself.
     */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        // account is checked for null before the comparison; sessionType is not used by the
        // lookup.
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "我";
        }
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        // With no cached profile or an empty name, the account id itself is returned; for example,
        // an uncached account "abc" shows as "abc".
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.registerObserver(observer);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static void notifyChanged(List<String> accounts) {
        observable.notifyObservers(accounts);
    }
}
