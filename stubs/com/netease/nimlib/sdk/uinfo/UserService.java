/**
 * Stand-in for the NetEase IM SDK's UserService (not served here): the IM server's profiles, those the hospital's server
 * registered ({@link #saveProfile(String, String)}, which the back-end replacement calls for each doctor).
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    public static final UserService INSTANCE = new UserService();

    private final Map<String, NimUserInfo> profiles = new HashMap<>();

    private UserService() {
    }

    /** The profiles this client holds: here every profile of the server. */
    public synchronized List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<>(profiles.values());
    }

    /** The profiles the server holds for these accounts; accounts without one are left out. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        synchronized (this) {
            for (String account : accounts) {
                if (profiles.containsKey(account)) {
                    found.add(profiles.get(account));
                }
            }
        }
        InvocationFuture<List<NimUserInfo>> future = new InvocationFuture<>();
        future.complete(RequestCallbackWrapper.CODE_SUCCESS, found);
        return future;
    }

    public synchronized void saveProfile(String account, String name) {
        profiles.put(account, new NimUserInfo(account, name));
    }
}
