/*
 * Runs a temporary real-name check from an ID card photo. Once camera and storage permissions are
 * in place, it opens the scanner for the front side. The returned image goes to the presenter for
 * OCR, and the recognized fields are shown in TempResultActivity for confirmation. A confirmed
 * card is sent for verification; on success the activity fetches the user's profile, copies it
 * into AccountCache and finishes. Cancelling the scanner, or any network or HTTP error reported by
 * the presenter, finishes the activity, while a missing photo or a cancelled confirmation restarts
 * the scan. One ProgressDialog instance is reused across the OCR, verification and profile steps.
 */
package com.zy.hospital.patient.authentication.temp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sensetime.sample.common.idcard.TempIdCardActivity;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.UserInfoNoToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TempAuthenticationActivity extends BaseActivity implements TempRealnameAuthView{

    /**
     * Request code for TempResultActivity; REQUEST_CODE_SCAN is for the scanner. The two must
     * differ because onActivityResult dispatches on them.
     */
    private static final int REQUEST_CODE_RESULT=1;
    private static final int REQUEST_CODE_SCAN = 0x02;
    /**
     * Also serves as the permission request code. checkPermissionToDetect is always called with 0,
     * and onRequestPermissionsResult acts only on this value.
     */
    private static final int SCAN_TYPE_SINGLE_FRONT = 0;
    private ProgressDialog dialog;
    private TempRealNameAuthPresenter mTempRealNameAuthPresenter;

    @Override
    public void findViews() {
        setContentView(R.layout.activity_authentication);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();

        // The presenter reports back into this activity through TempRealnameAuthView.
        mTempRealNameAuthPresenter=new TempRealNameAuthPresenterImpl(this);

        //检查权限
        checkPermissionToDetect(0);
    }

    /**
     * Below Android M, permissions are granted at install, so the scanner starts directly.
     * Otherwise only the missing permissions are collected: for example, camera granted but
     * storage not gives a one-element request for WRITE_EXTERNAL_STORAGE. The list stays null when
     * nothing is missing, and that null is what selects the direct start.
     */
    private void checkPermissionToDetect(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasWritePermission;
            boolean hasCameraPermission;
            List<String> permissions = null;
            hasCameraPermission = (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            if (!hasCameraPermission) {
                permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
            }

            //读写权限处理
            hasWritePermission = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!hasWritePermission) {
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions != null) {
                String[] strings = new String[permissions.size()];
                permissions.toArray(strings);
                requestPermissions(strings, requestCode);
            } else {
                startDetectActivity(requestCode);
            }
        } else {
            startDetectActivity(requestCode);
        }
    }

    /**
     * The requestCode argument is not used for the launch. The scanner result always comes back
     * under REQUEST_CODE_SCAN.
     */
    private void startDetectActivity(int requestCode) {
        Intent intent = new Intent(this, TempIdCardActivity.class);
        intent.putExtra("extra_scan_mode", 1); //扫描模式
        intent.putExtra("extra_scan_side", 1); //扫描正面
        intent.putExtra("extra_key_require", 63);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == SCAN_TYPE_SINGLE_FRONT) {
            dealPermissionsResult(requestCode, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the scanner only when every entry is granted; any denial leaves the activity open
     * with no scan. An empty grantResults array leaves allGranted true, so the scan starts.
     */
    private void dealPermissionsResult(final int requestCode, final int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            startDetectActivity(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from TempResultActivity. A confirmed card must arrive as a TempIdCard under
        // "tempIdCard"; if it is absent, the scan restarts.
        if(requestCode==REQUEST_CODE_RESULT) {
            if (resultCode == RESULT_OK) {
                TempIdCard idCard = (TempIdCard) data.getParcelableExtra("tempIdCard");

                if(idCard != null){
                    // The image path must still point to an existing file because verify uploads
                    // it. Otherwise the user is told and the scan restarts.
                    File verifyFile = new File(idCard.getImage());
                    if (verifyFile.exists()){
                        // The dialog stays up through verify. verifySucceed reuses it, and the
                        // profile request dismisses it when that request ends.
                        showNormalProgressDialog("正在实名认证，请稍后...");
                        //验证
                        mTempRealNameAuthPresenter.verify(idCard);
                    }else{
                        ToastUtil.showToast(this,"身份证照片没有找到，请重新拍照");
                        checkPermissionToDetect(0);
                    }
                }else{
                    checkPermissionToDetect(0);
                }
            }else if(resultCode == RESULT_CANCELED){
                checkPermissionToDetect(0);
            }
        }else if (requestCode == REQUEST_CODE_SCAN){
            if (resultCode == RESULT_OK) {
                // The dialog is shown before the file check, so the missing-file branch must
                // dismiss it again.
                showNormalProgressDialog("正在识别，请稍后...");
                String imagePath = data.getStringExtra("extra_front_result_image");
                File file = new File(imagePath);
                if(file.exists()){
                    //调用身份证正面识别接口
                    mTempRealNameAuthPresenter.getIdCardOCR(file,imagePath);
                }else{
                    dismissNormalProgressDialog();
                    ToastUtil.showToast(this,"身份证照片没有找到，请重新拍照");
                    checkPermissionToDetect(0);
                }
            }else if(resultCode == RESULT_CANCELED){
                // Backing out of the scanner leaves the whole flow.
                finish();
            }
        }
    }

    /**
     * ProgressDialog 显示
     *
     * @param msg ProgressDialog的消息体，为null的话，显示默认值 “正在加载......”
     */
    @Override
    public void showNormalProgressDialog(String msg) {
        // The dialog is created once and reused, so repeated calls only change its message. The
        // isFinishing check keeps it from being shown on an activity that is closing. A null or
        // empty msg shows the default text.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
        }

        if (!isFinishing()) {
            dialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载......" : msg);
            dialog.show();
        }
    }

    /**
     * 关闭ProgressDialog
     */
    @Override
    public void dismissNormalProgressDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from outliving its window when any finish path,
        // including the error handlers, ends the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void verifySucceed(String message) {
        ToastUtil.showToast(this,"认证成功");

        //显示进度条
        showNormalProgressDialog(null);
        mTempRealNameAuthPresenter.getUserInfo();
    }

    @Override
    public void ocrIdCardSuccess(TempIdCard temp,String imgPath) {

        // The recognized fields and the local image path travel to the confirmation screen as
        // string extras.
        Intent intent1 = new Intent();
        intent1.putExtra("extra_name", temp.getName());
        intent1.putExtra("extra_sex", temp.getSex());
        intent1.putExtra("extra_nation", temp.getNation());
        intent1.putExtra("extra_number", temp.getIdCard());
        intent1.putExtra("extra_front_result_image", imgPath);
        intent1.putExtra("extra_address", temp.getAddress());
        intent1.setClass(this, TempResultActivity.class);
        startActivityForResult(intent1, REQUEST_CODE_RESULT);
    }

    @Override
    public void getUserInfoSuccess(UserInfoNoToken userInfo) {
        // The cached UserInfo is updated in place, so any field not copied here keeps its cached
        // value; it is then written back before finishing.
        UserInfo userInfoCache = AccountCache.getUserPreferences(getApplicationContext());
        userInfoCache.setPatientName(userInfo.getPatientName());
        userInfoCache.setSex(userInfo.getSex());
        userInfoCache.setBirthday(userInfo.getBirthday());
        userInfoCache.setIdCard(userInfo.getIdCard());
        userInfoCache.setMobileImei(userInfo.getMobileImei());
        userInfoCache.setAreaId(userInfo.getAreaId());
        userInfoCache.setArea(userInfo.getArea());
        userInfoCache.setAddress(userInfo.getAddress());
        userInfoCache.setJzCard(userInfo.getJzCard());
        userInfoCache.setZyNo(userInfo.getZyNo());
        userInfoCache.setNation(userInfo.getNation());
        userInfoCache.setBloodType(userInfo.getBloodType());
        userInfoCache.setWeight(userInfo.getWeight());
        userInfoCache.setHeight(userInfo.getHeight());
        userInfoCache.setBmi(userInfo.getBmi());
        userInfoCache.setBodyType(userInfo.getBodyType());
        userInfoCache.setNativePlace(userInfo.getNativePlace());
        userInfoCache.setImAccId(userInfo.getImAccId());
        userInfoCache.setYbCard(userInfo.getYbCard());
        userInfoCache.setAuthenticationState(userInfo.getAuthenticationState());
        userInfoCache.setHlzh(userInfo.getHlzh());

        AccountCache.setUserPreferences(getApplicationContext(),userInfoCache);
        finish();
    }

    @Override
    public void onHttpError(HttpErrorInfo error) {
        // After the base handling, the activity closes, which ends the flow at any step.
        super.onHttpError(error);
        finish();
    }

    @Override
    public void onNetError(Throwable e) {
        super.onNetError(e);
        finish();
    }
}
