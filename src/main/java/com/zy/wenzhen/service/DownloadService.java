/*
 * Downloads an APK through the system DownloadManager and opens the installer only if the finished
 * file's SHA-1 matches an expected value. A start intent carrying download_uri, download_name and
 * download_file_sha1 makes onStartCommand register a completion receiver and enqueue the request.
 * The enqueue id and sha1 fields are the state the receiver later reads. When that download
 * completes, validAndOpen checks the status, builds a view intent, hashes the file and starts the
 * installer on a match, after which the service stops itself.
 */
package com.zy.wenzhen.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zy.common.Configuration;
import com.zy.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadService extends Service {
    private long enqueue;
    private DownloadManager dm;
    private String sha1 = "";
    private BroadcastReceiver receiver;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("DownloadService", "=================onStartCommand==================");
        // A start without a download_uri extra, including a sticky restart that delivers a null
        // intent, just stops the service.
        if (intent!=null&&!TextUtils.isEmpty(intent.getStringExtra("download_uri"))) {
            // A repeated start drops the previous receiver and overwrites enqueue, so only the
            // newest download's completion is acted on.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            receiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent!=null) {
                        // The broadcast covers every download on the device. A missing id reads as
                        // 0, and any id other than enqueue is ignored.
                        long mid=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                        if(enqueue!=mid){
                            return;
                        }
                        if (dm == null) {
                            dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        }
                        validAndOpen(enqueue);
                        stopSelf();
                    }
                }
            };
            // sha1 must be set before the receiver can fire, because validSHA1 compares the file
            // hash against it.
            sha1=intent.getStringExtra("download_file_sha1");
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            startDownload(intent.getStringExtra("download_uri"),intent.getStringExtra("download_name"));
        } else {
            stopSelf();
        }

        // START_STICKY lets the system restart the service with a null intent, which the else
        // branch above turns into stopSelf.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        // Unregistering here keeps the receiver from outliving the service; nulling it makes a
        // second call skip the unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    private void startDownload(String url,String saveName){
        dm =  (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setMimeType("application/vnd.android.package-archive");
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saveName);
        // The id returned by enqueue is what the receiver compares against EXTRA_DOWNLOAD_ID.
        enqueue= dm.enqueue(req);
    }

    private void validAndOpen(long id){
        LogUtil.d("","Checking download status for id: " + id);
        //Check if the download was successful.
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            String uriString2 = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Any finished state other than success is logged with its reason code, and nothing is
            // opened.
            if(status!=DownloadManager.STATUS_SUCCESSFUL){
                LogUtil.d("DownloadService", "Download not correct, status ["+status+"] " +
                        "reason ["+c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON))+"]");
                c.close();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(Build.VERSION.SDK_INT>=24){//判读版本是否在7.0以上
                File file = new File(getRealFilePath(this,dm.getUriForDownloadedFile(id)));
                Uri uri = FileProvider.getUriForFile(this, Configuration.INSTANCE.getFileProvider(), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri,"application/vnd.android.package-archive");
            }
            else {
                intent.setDataAndType(Uri.parse(uriString2),"application/vnd.android.package-archive");
            }

            // The hash is taken from the file path resolved out of the download URI, and the
            // installer is started only when it matches sha1.
            File file = new File(getRealFilePath(this,dm.getUriForDownloadedFile(id)));
            boolean r = validSHA1(file);
            if(r) {
                startActivity(intent);
            }
        }
        c.close();
    }

    /**
     * A null file, or a null hash from a failed read, gives false, since equalsIgnoreCase(null) is
     * false.
     */
    private boolean validSHA1(File file){
        if(file==null){
            return false;
        }
        String t = fileToSHA1(file);

        if(sha1.equalsIgnoreCase(t)){
            return true;

        }
        return false;
    }

    public String fileToSHA1(File file) {
        String value = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            // The loop starts with offset 0 and skips the update for it. Each read then feeds
            // exactly the bytes returned, and the loop ends when read returns -1.
            for (int offset = 0; offset != -1; offset = in.read(buffer)) {
                if (offset > 0)
                    digester.update(buffer, 0, offset);
            }
            byte[] hash = digester.digest();
            value = convertHashToString(hash);
        } catch (Exception e) {
            // Any failure while opening, reading or hashing yields null rather than throwing.
            value = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking gives 0..255, and adding 0x100 forces three hex digits whose leading 1 is
            // dropped, giving zero-padded pairs. For example 0x0a becomes 266 ("10a") and then
            // "0a", and -1 becomes 511 ("1ff") and then "ff", so a 20-byte SHA-1 gives 40
            // characters.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toLowerCase();
    }

    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A missing or file scheme gives the URI path directly.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A content URI is resolved by reading the DATA column. The result stays null if the
            // cursor is null, empty or lacks that column, and null is also returned for any other
            // scheme.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}
