/*
 * About screen showing the app logo and version, two rows that open web pages, and a manual update
 * check. Tapping the check-update row sends the installed versionCode to the update presenter,
 * which answers through needUpdate, noUpdate or onLoadFail. needUpdate shows a dialog that cannot
 * be cancelled: its confirm button opens the download URL through a browser chooser, and its
 * cancel button closes this screen when the update is forced. The download manager is resumed in
 * onResume and released in onDestroy, together with any open dialog and the presenter.
 */
package com.zy.wenzhen.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zy.common.utils.AppUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.InitCache;
import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.domain.UpdateInfo;
import com.zy.wenzhen.presentation.UpdateContract;
import com.zy.wenzhen.presentation.impl.UpdatePresenterImpl;
import com.zy.wenzhen.utils.AppDownloadManager;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, UpdateContract.View {
    private AppDownloadManager mDownloadManager;
    private ImageView logoImg;
    private TextView versionText;// 版本号
    private RelativeLayout introduceLayout;// 功能介绍
    private RelativeLayout serviceProvisionLayout;// 服务条款
    private RelativeLayout checkUpdateLayout;// 检查更新
    /**
     * Holds the update dialog most recently built by showUpdateDialog, so onDestroy can dismiss it
     * if it is still showing.
     */
    private Dialog dialog;
    /**
     * Loaded from InitCache in onCreate. onClick reads page URLs from it, so it and its
     * getInitUrlX() must be non-null before either link row is tapped.
     */
    private InitPatientInfo initPatientInfo;
    private UpdatePresenterImpl aboutPresenter;// 检查最新版本接口

    @Override
    public void findViews() {
        logoImg = (ImageView)findViewById(R.id.logo_img);
        versionText = (TextView) findViewById(R.id.version_text);
        introduceLayout = (RelativeLayout) findViewById(R.id.introduce_layout);
        serviceProvisionLayout = (RelativeLayout) findViewById(R.id.service_provision_layout);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        introduceLayout.setOnClickListener(this);
        serviceProvisionLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViews();
        mDownloadManager = new AppDownloadManager(this);
        // getFavorite returns -1 when the preference is absent, so only a stored value of 1
        // selects logo_xj; every other value shows the default logo.
        if(getFavorite()!=1){
           logoImg.setImageResource(R.drawable.logo);
        }else{
           logoImg.setImageResource(R.drawable.logo_xj);
        }
        String versionName = AppUtil.getAppVersionName(this);
        // For example, a version name of "2.3.1" is shown as "V2.3.1".
        versionText.setText(String.format("V%s" , versionName));
        aboutPresenter = new UpdatePresenterImpl(this);
        initPatientInfo=InitCache.getInitInfo(getApplicationContext());
    }

    /**
     * Reads the int "FAVORITE_VERSION" from the private "APP_PREF" preferences, with -1 as the
     * default when the key is missing.
     */
    private int getFavorite() {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("FAVORITE_VERSION",-1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mDownloadManager!=null) {
            mDownloadManager.resume();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.introduce_layout) {// 功能介绍
            Intent introduce=new Intent(this,WebViewActivity.class);
            String aboutus=initPatientInfo.getInitUrlX().getAboutus();
            // A URL supplied by the server takes priority; when it is empty, the page address is
            // built by joining the base_url string with the function_introduce_url string.
            if (StringUtil.isEmpty(aboutus)){
                introduce.putExtra("WEB_URL",getString(R.string.base_url)+
                        getString(R.string.function_introduce_url));
            }else {
                introduce.putExtra("WEB_URL",aboutus);
            }
            introduce.putExtra("ACTIVITY_TITLE",getString(R.string.function_introduce));
            startActivity(introduce);
        } else if (viewId == R.id.service_provision_layout) {// 服务条款
            Intent introduce=new Intent(this,WebViewActivity.class);
            String reg=initPatientInfo.getInitUrlX().getReg();
            // Uses the same fallback as the introduction row, but with the register_url string.
            if (StringUtil.isEmpty(reg)){
                introduce.putExtra("WEB_URL",getString(R.string.base_url)+
                        getString(R.string.register_url));
            }else {
                introduce.putExtra("WEB_URL",reg);
            }
            introduce.putExtra("ACTIVITY_TITLE",getString(R.string.service_provision));
            startActivity(introduce);
        } else if (viewId == R.id.check_update_layout) {// 检查更新
            // The value sent is 0 when the package info cannot be read; see getVersionCode.
            aboutPresenter.checkUpdate(getVersionCode(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The update dialog is dismissed before the activity goes away, so its window is not left
        // attached to a destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (mDialog!=null&&mDialog.isShowing()&&!isFinishing()) {
            mDialog.dismiss();
        }

        if (mDownloadManager!=null) {
            mDownloadManager.onDestroy();
        }
        aboutPresenter.unsubscribe();
        super.onDestroy();
    }

    private Dialog mDialog;

    @Override
    public void needUpdate(UpdateInfo info) {
        showUpdateDialog(info);
    }

    @Override
    public void noUpdate() {
        ToastUtil.showToast(this, R.string.is_the_latest_version);
    }

    @Override
    public void onLoadFail() {
        ToastUtil.showToast(this, R.string.net_broken);
    }

    /**
     * 显示更新提示框
     */
    private void showUpdateDialog(final UpdateInfo update) {
        // Nothing is shown when info is null or isNeedUpdate() is false, even though needUpdate
        // was called.
        if (null != update && update.isNeedUpdate()) {
            View contentView = getLayoutInflater().inflate(R.layout.update_layout, null);

            final Dialog updateDialog = new AlertDialog.Builder(this,R.style.CustomDialog)
                    .setView(contentView)
                    .create();
            dialog = updateDialog;

            // Neither the back key nor a tap outside closes the dialog, so the user has to press
            // one of its two buttons.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);

            TextView textTitle = (TextView) contentView.findViewById(R.id.title);
            TextView textContent = (TextView) contentView.findViewById(R.id.content);
            Button confirmBtn = (Button) contentView.findViewById(R.id.btn_update);
            Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);

            textTitle.setText(update.getTitle());
            textContent.setText(update.getUpdateexplain());

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm leaves the dialog open while the browser chooser starts.
                    startUpdate(update);
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    // A constraint value of "1" marks a forced update: cancelling then finishes
                    // this screen too. Any other value only dismisses the dialog.
                    if (update.getConstraintupdate().equals("1")) {//强制更新
                        finish();
                    }
                }
            });

            updateDialog.show();
        }
    }

    private void startUpdate(final UpdateInfo update) {
        openBrowser(this, update.getAndroidUpdateUrl());

    }

    /**
     * 打开系统浏览器
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI. In
        // that case a toast is shown, because starting the intent would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            // The chooser lets the user pick which browser downloads the new version.
            context.startActivity(Intent.createChooser(intent, "请选择浏览器下载新版本"));
        } else {
            Toast.makeText(context.getApplicationContext(), "系统没有安装浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 whenever getPackageInfo returns null.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return 0;
        }
    }

    /**
     * 获得PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any exception is printed and swallowed, and null is returned, which getVersionCode
            // turns into version code 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if(null != mDialog && mDialog.isShowing()){
                return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While mDialog is showing, the back key is ignored.
        if(null != mDialog && mDialog.isShowing()){
            return;
        }
        super.onBackPressed();
    }
}
