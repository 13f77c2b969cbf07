/*
 * Keeps IM profiles in a thread-safe map keyed by account. buildCache runs on a background thread
 * after login and replaces the map with the profiles the IM service holds locally. getUserInfo
 * reads only the map. getUserInfoFromRemote fetches one profile, stores it, notifies
 * UserInfoHelper when the account is new or its name changed, and then reports to the optional
 * callback.
 */
package com.zy.im.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.zy.im.uinfo.UserInfoHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM profiles known to this client, by account. A profile that changes is announced through UserInfoHelper.
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    /**
     * ConcurrentHashMap, because buildCache fills it on a background thread while other threads
     * read it.
     */
    private final Map<String, NimUserInfo> cache = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** Refills the cache from the profiles the IM service holds locally. */
    public void buildCache() {
        // Clearing first drops accounts no longer held locally; between the clear and the refill,
        // readers can briefly find an account missing.
        cache.clear();
        for (NimUserInfo info : NIMClient.getService(UserService.class).getAllUserInfo()) {
            cache.put(info.getAccount(), info);
        }
    }

    public NimUserInfo getUserInfo(String account) {
        // A null account returns null instead of reaching ConcurrentHashMap.get, which throws on a
        // null key.
        return account == null ? null : cache.get(account);
    }

    /**
     * Asks the IM server for the profile; callback may be null. An account the server holds no profile for fails with
     * code 404.
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        // Only a success with a non-empty list yields a profile; the first element
                        // is taken because a single account was requested.
                        NimUserInfo info = code == CODE_SUCCESS && result != null && !result.isEmpty() ? result.get(0) : null;
                        if (info != null) {
                            put(info);
                        }
                        if (callback == null) {
                            return;
                        }
                        // Order matters: an exception wins, then a found profile; a successful
                        // call that returned nothing reaches onFailed as 404, not onSuccess.
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (info != null) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailed(code == CODE_SUCCESS ? 404 : code);
                        }
                    }
                });
    }

    private void put(NimUserInfo info) {
        NimUserInfo old = cache.put(info.getAccount(), info);
        // Listeners hear only of a new account or a changed name; other profile changes are stored
        // without notice.
        if (old == null || !TextUtils.equals(old.getName(), info.getName())) {
            UserInfoHelper.notifyChanged(Collections.singletonList(info.getAccount()));
        }
    }
}
