package com.zy.wenzhen.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.BaseView;
import com.zy.wenzhen.utils.LogoutHelper;
import com.zy.wenzhen.utils.UserStatusManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public abstract class BaseFragment extends Fragment implements BaseView {

    private AlertDialog alertDialog;
    private ProgressDialog dialog;
    private PermissionsCallback permissionsCallback;


    public abstract void findViews(View container);


    public void setTitle(CharSequence title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setTitle(int titleId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }
    }


    public void requestPermissions(String[] permissions, PermissionsCallback permissionsCallback) {
        this.permissionsCallback = permissionsCallback;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1001);
        } else {
            this.permissionsCallback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() > 0 || grantResults.length == 0) {
                permissionsCallback.onDenied(deniedPermissions);
            } else {
                permissionsCallback.onGranted();
            }
        }
    }


    @Override
    public void onHttpError(HttpErrorInfo error) {
        if (error == null) {
            ToastUtil.showToast(getActivity(), "系统异常");
            return;
        }
        if (error.getStatus().equals("401")) {
            cleanCache();
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.token_invalid)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                alertDialog.show();
            }
        } else if (!TextUtils.isEmpty(error.getMessage())) {
            ToastUtil.showToast(getActivity(), error.getMessage());
        }
    }

    private void cleanCache() {
        UserInfo userPreferences = new UserInfo();
        AccountCache.setUserPreferences(getActivity().getApplicationContext(), userPreferences);
        LogoutHelper.logout();
        UserStatusManager.getInstance().notifyUserLogOut();
    }

    @Override
    public void onNetError(java.lang.Throwable error) {
        if (error instanceof SocketTimeoutException || error instanceof ConnectException) {
            ToastUtil.showToast(getActivity(), "网络连接失败,请检查网络状态是否可用并重试");
        } else {
            LogUtil.e("onNetError", error.getCause() + error.getMessage());
        }
    }

    @Override
    public void showNormalProgressDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
        }
        dialog.setMessage(TextUtils.isEmpty(message) ? "loading" : message);
        dialog.show();
    }

    @Override
    public void dismissNormalProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
