/*
 * Gives subclasses shared handling for presenter callbacks. showNormalProgressDialog and
 * dismissNormalProgressDialog share one lazily built dialog, and onHttpError and onNetError close
 * it before reporting. A 401 status logs the user out and offers at most one log-in-again dialog
 * at a time. requestPermissions asks only for permissions not yet granted and keeps the callback
 * in a field until onRequestPermissionsResult reports either all granted or the denied names.
 */
package com.zy.wenzhen.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.utils.LogoutHelper;
import com.zy.wenzhen.utils.UserStatusManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the BaseView progress dialog and error handling, permission requests
 * with a callback, and the action bar's Up. Subclasses call findViews() themselves after
 * setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One code for every request made here; results with another code are left to the superclass
     * call alone.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1001;

    private ProgressDialog dialog;
    private AlertDialog reLoginDialog;
    /**
     * Only the latest callback is kept; a second request before the first result replaces it.
     */
    private PermissionsCallback permissionsCallback;

    public abstract void findViews();

    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        permissionsCallback = callback;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Example: asking for camera and storage with camera already granted sends a request
            // for storage alone.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PERMISSIONS_REQUEST_CODE);
        } else if (permissionsCallback != null) {
            permissionsCallback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, which Android reports when the request is interrupted, reaches
        // neither callback.
        if (requestCode != PERMISSIONS_REQUEST_CODE || permissionsCallback == null || grantResults.length == 0) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // grantResults and permissions are parallel arrays, so index i names the
                // permission of each result.
                deniedList.add(permissions[i]);
            }
        }
        // A single denial is enough for onDenied, which receives only the denied names.
        if (deniedList.size() > 0) {
            permissionsCallback.onDenied(deniedList);
        } else {
            permissionsCallback.onGranted();
        }
    }

    public void showNormalProgressDialog(String msg) {
        // Built once and reused, so repeated calls change the message of the same dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载......" : msg);
        dialog.show();
    }

    public void dismissNormalProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onHttpError(HttpErrorInfo httpErrorInfo) {
        dismissNormalProgressDialog();
        if (httpErrorInfo == null) {
            ToastUtil.showToast(this, "系统异常");
            return;
        }
        // The status is compared as the string "401"; the logout runs before any dialog, so the
        // session is dropped even when no dialog is shown.
        if ("401".equals(httpErrorInfo.getStatus())) {
            cleanCache();
            // Several failing requests may each report 401; the showing check keeps it to one
            // dialog, and a finishing screen gets none.
            if (isFinishing() || (reLoginDialog != null && reLoginDialog.isShowing())) {
                return;
            }
            reLoginDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.token_invalid)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirm opens the login screen; this screen is not finished here.
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Subclasses that should stay open after a cancel override
                            // isFinishOnCancelReLogin to return false.
                            if (isFinishOnCancelReLogin()) {
                                finish();
                            }
                        }
                    })
                    .create();
            reLoginDialog.show();
        } else if (!TextUtils.isEmpty(httpErrorInfo.getMessage())) {
            ToastUtil.showToast(this, httpErrorInfo.getMessage());
        }
    }

    public void onNetError(Throwable t) {
        dismissNormalProgressDialog();
        if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
            ToastUtil.showToast(this, "网络连接失败,请检查网络状态是否可用并重试");
        } else {
            // Failures other than a timeout or a refused connection are only logged, and the user
            // sees no message.
            LogUtil.e("onNetError", t.getCause() + t.getMessage());
        }
    }

    /**
     * Whether declining the log-in-again dialog closes this screen.
     */
    protected boolean isFinishOnCancelReLogin() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow that subclasses enable closes the screen rather than navigating to a
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cleanCache() {
        // Logs out first, then tells listeners through UserStatusManager.
        LogoutHelper.logout();
        UserStatusManager.getInstance().notifyUserLogOut();
    }
}
