/*
 * Keeps a list of profile-change observers and hands each notifyObservers call to all of them
 * through a main-looper Handler, so callers may notify from any thread.
 */
package com.zy.im.uinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of profile changes; they are told on the main thread.
 */
public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    /**
     * Copy-on-write lets the loop in notifyObservers walk a snapshot, so an observer that
     * registers or unregisters during a callback does not break the iteration.
     */
    private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void registerObserver(UserInfoObserver observer) {
        // Null and already registered observers are ignored, so each observer is called once per
        // notification.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(final List<String> accounts) {
        // Delivery is posted, not immediate: observers run later on the main thread, after
        // notifyObservers has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UserInfoObserver observer : observers) {
                    observer.onUserInfoChanged(accounts);
                }
            }
        });
    }
}
