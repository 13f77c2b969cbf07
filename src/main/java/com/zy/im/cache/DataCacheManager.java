package com.zy.im.cache;

/**
 * Fills the chat kit's caches after an IM login, off the main thread.
 */
public class DataCacheManager {

    public static void buildDataCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NimUserInfoCache.getInstance().buildCache();
            }
        }, "DataCacheManager").start();
    }
}
