/*
 * Holds one receiver for DownloadManager's completion broadcast, registered on the activity.
 * resume creates and registers it once, and a repeat call before onDestroy does nothing. onDestroy
 * unregisters it and clears the field, so a later resume registers again. Each broadcast's
 * download id is looked up in DownloadManager and turned into a success or failure toast.
 */
package com.zy.wenzhen.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;

import com.zy.common.utils.ToastUtil;

/**
 * Screen-bound watcher of the app's update downloads (the APKs DownloadService fetches through
 * DownloadManager): while the screen lives, it tells the user when one has finished or failed.
 * resume() starts watching, onDestroy() stops.
 */
public class AppDownloadManager {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;
    private BroadcastReceiver receiver;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a broadcast without an id, which onDownloadComplete ignores.
                onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // API 33 added the exported flag to runtime registration; here the receiver is marked
        // exported, and older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void onDestroy() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onDownloadComplete(long id) {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || id < 0) {
            return;
        }
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return;
        }
        // Downloads whose media type is not the APK type raise no toast; any status other than
        // successful shows the failure message.
        if (c.moveToFirst() && APK_MIME_TYPE.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)))) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            ToastUtil.showToast(activity, status == DownloadManager.STATUS_SUCCESSFUL ? "新版本下载完成" : "新版本下载失败");
        }
        c.close();
    }
}
