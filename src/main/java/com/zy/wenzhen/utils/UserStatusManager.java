/*
 * Keeps one process-wide observer list and passes login, logout and doctor-signing events to every
 * observer in the order they registered. getInstance creates the single instance on first use
 * under a class lock.
 */
package com.zy.wenzhen.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者模式处理用户登录、登出时的工作
 */
public class UserStatusManager {
    private static UserStatusManager instance;
    private List<UserStatusChangeObserver> observers = new ArrayList<>();

    private UserStatusManager(){}

    public static UserStatusManager getInstance(){
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (instance == null) {
            synchronized (UserStatusManager.class){
                if (instance == null) {
                    instance = new UserStatusManager();
                }
            }
        }

        return instance;
    }

    public void registerObservers(UserStatusChangeObserver observer){
        // contains compares with equals, so registering the same observer twice keeps one entry
        // and one callback per event.
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
    }

    public void unRegisterObservers(UserStatusChangeObserver observer){
        // Removing an observer that was never registered leaves the list unchanged.
        observers.remove(observer);
    }

    public void notifyUserLogin(){
        for (UserStatusChangeObserver o:observers) {
            o.onUserLogin();
        }
    }

    public void notifyDoctorSignedSuccess(int doctorId){
        for (UserStatusChangeObserver o:observers) {
            o.onSignedSuccess(doctorId);
        }
    }

    public void notifyUserLogOut(){
        for (UserStatusChangeObserver o:observers) {
            o.onUserLogout();
        }
    }

    /**
     * Observers must implement all three callbacks; onSignedSuccess receives the id passed to
     * notifyDoctorSignedSuccess.
     */
    public interface UserStatusChangeObserver {
        /**
         * 当用户进行登录操作时，回调函数
         */
        void onUserLogin();

        void onSignedSuccess(int doctorId);

        /**
         * 当用户执行登出操作时的回调函数
         */
        void onUserLogout();
    }
}
