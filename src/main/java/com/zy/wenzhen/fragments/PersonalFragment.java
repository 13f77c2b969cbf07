/*
 * Runs the patient's personal page: it shows the login state, avatar, masked phone number and
 * certification badge, and sends taps on the menu rows to other screens, routing users who are not
 * logged in to LoginActivity first. Each time the page becomes visible it asks
 * PersonalFragmentPresenter for fresh user info. The presenter answers through getUserInfoSuccess
 * or getUserInfoFailed, which merge the reply with the cached UserInfo and redraw through
 * layoutInit. An avatar change chains three activity results: an album pick or a camera capture,
 * then a system crop that writes to mAvatarPath, then CUT_IMAGE, which uploads that file through
 * the presenter. mAvatar and mCameraFile carry state between these steps, so the order of the
 * results matters.
 */
package com.zy.wenzhen.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.zy.common.Configuration;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.huizhen.activities.HuizhenConsultationListActivity;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.AddressManageActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.ModifyPhoneActivity;
import com.zy.wenzhen.activities.MyApplyActivity;
import com.zy.wenzhen.activities.MyOrderActivity;
import com.zy.wenzhen.activities.PersonalRecordActivity;
import com.zy.wenzhen.activities.SettingActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.InitCache;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.UserInfoNoToken;
import com.zy.wenzhen.presentation.PersonalFragmentPresenter;
import com.zy.wenzhen.presentation.PersonalFragmentView;
import com.zy.wenzhen.presentation.impl.PersonalFragmentImpl;
import com.zy.wenzhen.utils.UriUtil;
import com.zy.zhuanzhen.activity.TransferTreatmentActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PersonalFragment extends BaseFragment implements View.OnClickListener, PersonalFragmentView {

    /**
     * Request codes for a login screen started from a menu row; onActivityResult reopens the row's
     * target once the login comes back with RESULT_OK and AccountCache reports a login.
     */
    public static final int REQUEST_CODE_FROM_RECORD = 102;
    public static final int REQUEST_CODE_FROM_MY_APPLY = 105;
    public static final int REQUEST_CODE_FROM_ADDRESS = 202;
    public static final int REQUEST_CODE_FROM_RELATIVES = 203;

    /**
     * Request codes for the avatar flow (camera 100, album 201, crop 300); they must stay distinct
     * from the login codes above because onActivityResult dispatches on them all in one switch.
     */
    private static final int SELECT_FROM_CAMERA = 100;

    private static final int CUT_IMAGE = 300;

    /**
     * Permissions requested at runtime on Android M and above before the camera intent is sent,
     * since the capture is written to the public Pictures directory.
     */
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static String[] PERMISSIONS_CALL_PHONE = {
            Manifest.permission.CALL_PHONE};

    private static final int SELECT_FROM_ALBUM = 201;

    //头像
    private SimpleDraweeView userPhotoImg;
    private Button loginBtn;
    /**
     * Target file of the crop step, set in cutImage and read when CUT_IMAGE returns; uploadSuccess
     * sets it back to null.
     */
    private File mAvatar;
    /**
     * Temp file the camera app writes into; it must still be set when the SELECT_FROM_CAMERA
     * result arrives, so it is also saved in the instance state.
     */
    private File mCameraFile;
    /**
     * Fixed location of the cropped avatar, built in onCreateView; every crop overwrites the same
     * file.
     */
    private String mAvatarPath;

    private PersonalFragmentPresenter personalFragmentPresenter;

    private InitPatientInfo initPatientInfo;

    private TextView phoneText;
    private TextView userNameText;
    private Button certificateBtn;

    public static PersonalFragment instance() {
        return new PersonalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file path, so a capture result that arrives after the
        // fragment was recreated can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            mCameraFile = new File(savedInstanceState.getString("camera_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString("camera_file", mCameraFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        // Example: with external storage mounted at /sdcard and package p, the path is
        // /sdcard/p/cache/image/avatar.jpg; when storage is not mounted, getSDPath returns "" and
        // the path starts at /p.
        mAvatarPath = getSDPath() + "/" + getActivity().getPackageName() + "/cache/image/avatar.jpg";
        findViews(v);
        // The presenter is created here, so the refresh paths that call getUserInfo depend on
        // onCreateView having run.
        personalFragmentPresenter = new PersonalFragmentImpl(this);
        return v;
    }

    @Override
    public void findViews(View v) {
        userPhotoImg = (SimpleDraweeView) v.findViewById(R.id.user_photo_img);
        userNameText = (TextView) v.findViewById(R.id.user_name_text);
        loginBtn = (Button) v.findViewById(R.id.login_btn);
        certificateBtn = (Button) v.findViewById(R.id.certificate_btn);
        phoneText = (TextView) v.findViewById(R.id.phone_text);
        // Every menu row, the avatar and both buttons share this fragment as listener; onClick
        // tells them apart by view id.
        v.findViewById(R.id.certificate_layout).setOnClickListener(this);
        v.findViewById(R.id.electronic_health_card_layout).setOnClickListener(this);
        v.findViewById(R.id.feedback_layout).setOnClickListener(this);
        v.findViewById(R.id.record_layout).setOnClickListener(this);
        v.findViewById(R.id.my_apply_layout).setOnClickListener(this);
        v.findViewById(R.id.setting_layout).setOnClickListener(this);
        v.findViewById(R.id.call_layout).setOnClickListener(this);
        v.findViewById(R.id.relatives_layout).setOnClickListener(this);
        v.findViewById(R.id.my_order_layout).setOnClickListener(this);
        v.findViewById(R.id.my_huizhen_layout).setOnClickListener(this);
        v.findViewById(R.id.my_zhuanzhen_layout).setOnClickListener(this);
        v.findViewById(R.id.phone_num_layout).setOnClickListener(this);
        userPhotoImg.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        certificateBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("PersonalFragment onResume");
        // isVisible() is false for a fragment that is hidden or not attached, so a hidden tab does
        // not trigger a network request on resume.
        if (isVisible()) {
            // Cached init info is reloaded only on this path, not in onHiddenChanged or
            // setUserVisibleHint.
            initPatientInfo = InitCache.getInitInfo(getContext());
            if (AccountCache.isLogin(getContext())) {
                getUserInfo();
            } else {
                noLogin();
                LogUtil.d("PersonalFragment onResume 当前没有用户登录");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("PersonalFragment onHiddenChanged " + hidden);
        // With show/hide tab switching onResume does not fire again, so the page refreshes here
        // when it is shown.
        if (!hidden) {
            if (AccountCache.isLogin(getContext())) {
                getUserInfo();
            } else {
                noLogin();
                LogUtil.d("PersonalFragment onHiddenChanged 当前没有用户登录");
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("PersonalFragment setUserVisibleHint " + isVisibleToUser);
        // Covers pager-style hosts that report visibility through the user visible hint rather
        // than through hide/show.
        if (isVisibleToUser) {
            if (AccountCache.isLogin(getContext())) {
                getUserInfo();
            } else {
                noLogin();
                LogUtil.d("PersonalFragment onHiddenChanged 当前没有用户登录");
            }
        }
    }

    /**
     * An id of 0 means "no user": a null or id-0 argument falls back to the cached preferences,
     * and if those also have id 0 the logged-out layout is shown.
     */
    private void layoutInit(UserInfo userInfo) {
        if (userInfo == null || userInfo.getId() == 0) {
            userInfo = AccountCache.getUserPreferences(getContext());
        }
        if (userInfo.getId() == 0) {
            noLogin();
        } else {
            setUserInfo(userInfo);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        LogUtil.d("PersonalFragment getUserInfo");
        personalFragmentPresenter.getUserInfo();
    }

    /**
     * The logged-out layout hides the name and avatar, clears the phone text and shows the login
     * button; the certificate button becomes INVISIBLE, so it keeps its space in the layout.
     */
    private void noLogin() {
        userNameText.setVisibility(View.GONE);
        userPhotoImg.setVisibility(View.GONE);
        phoneText.setText("");
        loginBtn.setVisibility(View.VISIBLE);
        certificateBtn.setVisibility(View.INVISIBLE);
    }

    private void setUserInfo(UserInfo userInfo) {
        userNameText.setVisibility(View.VISIBLE);
        userPhotoImg.setVisibility(View.VISIBLE);
        loginBtn.setVisibility(View.GONE);
        // The avatar is loaded by Fresco from the stored photo URL, which uploadSuccess updates
        // after a new upload.
        Uri uri = Uri.parse(userInfo.getPhotoUrl());
        userPhotoImg.setImageURI(uri);
        userNameText.setText(userInfo.getPatientName());
        certificateBtn.setVisibility(View.VISIBLE);
        // An authentication state of 0 gives the grey "uncertificated" badge; any other value
        // gives the certified style.
        if (userInfo.getAuthenticationState() == 0) {
            certificateBtn.setText(R.string.uncertificated);
            certificateBtn.setTextColor(Color.parseColor("#FF999999"));
            certificateBtn.setBackgroundResource(R.drawable.uncertificated_text_view_border);
        } else {
            certificateBtn.setText(R.string.certified);
            certificateBtn.setTextColor(Color.parseColor("#e9aa45"));
            certificateBtn.setBackgroundResource(R.drawable.certified_text_view_border);
        }
        // The login name is shown with characters 3 to 6 masked, e.g. 13812345678 becomes
        // 138****5678; an empty login name gives an empty phone text.
        StringBuilder number = new StringBuilder(userInfo.getLoginName());
        String str = "";
        if (!StringUtil.isEmpty(userInfo.getLoginName())) {
            number.replace(3, 7, "****");
            str = number.toString();
        }

        phoneText.setText(str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows started with startActivityForResult and a REQUEST_CODE_FROM_* code continue to
        // their target after a successful login; rows that start LoginActivity with plain
        // startActivity need a second tap once the user is logged in.
        if (id == R.id.user_photo_img) {
            showPickAvatarDialog();
        } else if (id == R.id.login_btn) {
            // The login button only acts when nobody is logged in; the INTENT_LOGIN_IN extra goes
            // to LoginActivity, whose handling of it is not in this class.
            if (!AccountCache.isLogin(getContext())) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("INTENT_LOGIN_IN", "INTENT_LOGIN_IN");
                startActivity(intent);
            }
        } else if (id == R.id.record_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_CODE_FROM_RECORD);
            } else {
                startActivity(new Intent(getContext(), PersonalRecordActivity.class));
            }
        } else if (id == R.id.my_apply_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_CODE_FROM_MY_APPLY);
            } else {
                startActivity(new Intent(getContext(), MyApplyActivity.class));
            }
        } else if (id == R.id.setting_layout) {
            // Settings, the web page opened by call_layout and My Orders open without any login
            // check.
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (id == R.id.call_layout) {
            Intent intent = new Intent();
            intent.putExtra("startUrl", "file:///android_asset/widget/html/aboutAs/aboutList.html");
            WebPageActivity.startActivity(getContext(), intent);
        } else if (id == R.id.certificate_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                // Certified users get no reaction from this row; only state 0 opens the
                // authorization page.
                if (AccountCache.getUserPreferences(getContext()).getAuthenticationState() == 0) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
                    WebPageActivity.startActivity(getContext(), intent1);
                }
            }
        } else if (id == R.id.feedback_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                Intent intent2 = new Intent();
                intent2.putExtra("startUrl", "file:///android_asset/widget/html/suggestions.html");
                WebPageActivity.startActivity(getContext(), intent2);
            }
        } else if (id == R.id.relatives_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_FROM_RELATIVES);
            } else {
                Intent intent3 = new Intent();
                intent3.putExtra("startUrl", "file:///android_asset/widget/html/relatives/relatives.html");
                WebPageActivity.startActivity(getContext(), intent3);
            }
        } else if (id == R.id.electronic_health_card_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                Intent intent4 = new Intent();
                intent4.putExtra("startUrl", "file:///android_asset/widget/html/electronicHealthcardRegistration.html");
                WebPageActivity.startActivity(getContext(), intent4);
            }
        } else if (id == R.id.my_order_layout) {
            startActivity(new Intent(getContext(), MyOrderActivity.class));
        } else if (id == R.id.my_huizhen_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                // Consultation and transfer lists require both a login and certification;
                // uncertified users are sent to the same authorization page instead.
                if (AccountCache.getUserPreferences(getContext()).getAuthenticationState() == 0) {
                    Intent intent5 = new Intent();
                    intent5.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
                    WebPageActivity.startActivity(getContext(), intent5);
                } else {
                    startActivity(new Intent(getContext(), HuizhenConsultationListActivity.class));
                }
            }
        } else if (id == R.id.my_zhuanzhen_layout) {
            if (!AccountCache.isLogin(getContext())) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                if (AccountCache.getUserPreferences(getContext()).getAuthenticationState() == 0) {
                    Intent intent5 = new Intent();
                    intent5.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
                    WebPageActivity.startActivity(getContext(), intent5);
                } else {
                    TransferTreatmentActivity.startActivity(getContext());
                }
            }
        } else if (id == R.id.phone_num_layout) {
            if (!AccountCache.isLogin(getContext())) {
                Intent intent6 = new Intent(getContext(), LoginActivity.class);
                intent6.putExtra("INTENT_LOGIN_IN", "INTENT_LOGIN_IN");
                startActivity(intent6);
            } else {
                startActivity(new Intent(getContext(), ModifyPhoneActivity.class));
            }
        }
    }

    private void showPickAvatarDialog() {
        // Drops Fresco's memory and disk entries for the local avatar file, because each crop
        // rewrites the same path and a cached copy would otherwise show the old picture.
        File localAvatarFile = new File(mAvatarPath);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.fromFile(localAvatarFile);
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);

        String[] items = new String[]{"从手机相册选择", "拍摄"};
        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setTitle("选择头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 is the album entry, index 1 the camera entry; the camera entry
                        // goes through the permission check first.
                        switch (which) {
                            case 0:
                                pickFromAlbum();
                                break;
                            case 1:
                                verifyCameraPermission();
                                break;
                        }
                    }
                }).create();
        ad.show();
    }

    private void verifyCameraPermission() {
        // Below Android M permissions are granted at install time, so the camera opens directly;
        // on M and above the request goes through BaseFragment's callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS_CAMERA, new PermissionsCallback() {
                @Override
                public void onGranted() {
                    pickFromCamera();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    ToastUtil.showToast(getContext(), "您已拒绝拍照权限，无法使用拍照功能");
                }
            });
        } else {
            pickFromCamera();
        }
    }

    private void pickFromCamera() {
        // createTempFile adds random characters after the "JPEG_<timestamp>_" prefix and the .jpg
        // suffix, so two shots within the same second still get different files.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filePrefix = "JPEG_" + dateFormat.format(new Date()) + "_";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // If the file cannot be created the user is told to use the album and the camera is not
        // started, so mCameraFile keeps its previous value.
        try {
            mCameraFile = File.createTempFile(filePrefix, ".jpg", dir);
        } catch (IOException e) {
            ToastUtil.showToast(getContext(), "拍摄照片无法保存，请从相册选择头像");
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), Configuration.INSTANCE.getFileProvider(), mCameraFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mCameraFile);
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, SELECT_FROM_CAMERA);
    }

    private void pickFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // ACTION_PICK on the external images collection; the chosen item's URI comes back in
        // data.getData() under SELECT_FROM_ALBUM.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_FROM_ALBUM);
    }

    private void callPhone() {
        // Places the call directly with ACTION_CALL, which needs CALL_PHONE; on M and above a
        // denial only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS_CALL_PHONE, new PermissionsCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onGranted() {
                    Intent phoneIntent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:4000000000"));
                    startActivity(phoneIntent);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    ToastUtil.showToast(getContext(), getString(R.string.refusal_to_call));
                }
            });
        } else {
            startActivity(new Intent("android.intent.action.CALL",
                    Uri.parse("tel:4000000000")));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture, crop or login sends no RESULT_OK, so nothing happens and the
        // avatar chain stops at that step.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            Uri formatUri;
            switch (requestCode) {
                case SELECT_FROM_ALBUM:
                    if (data != null) {
                        uri = data.getData();
                        // The picked content URI is turned into a file path by UriUtil and wrapped
                        // again as a FileProvider URI, so the crop activity gets this app's
                        // provider URI.
                        String pathStr = UriUtil.formatUri(getActivity(), uri);
                        formatUri = FileProvider.getUriForFile(getActivity(), Configuration.INSTANCE.getFileProvider(), new File(pathStr));
                        cutImage(formatUri);
                    }
                    break;
                case SELECT_FROM_CAMERA:
                    // Rebuilds the URI of the same mCameraFile the capture wrote to, so this
                    // branch needs the value restored in onCreate after a recreation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getActivity(), Configuration.INSTANCE.getFileProvider(), mCameraFile);
                        getActivity().grantUriPermission(Configuration.INSTANCE.getFileProvider(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cutImage(uri);
                    } else {
                        cutImage(Uri.fromFile(mCameraFile));
                    }
                    break;
                case CUT_IMAGE:
                    // The crop wrote to mAvatar through EXTRA_OUTPUT; the file goes to the
                    // presenter as a multipart/form-data body, and a null mAvatar skips the
                    // upload.
                    if (mAvatar != null) {
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), mAvatar);
                        personalFragmentPresenter.uploadPhoto(requestFile);
                    }
                    break;
                // The login finished; the return after the login check leaves the page as it is
                // when the user is still logged out, otherwise the originally tapped screen opens.
                case REQUEST_CODE_FROM_RECORD:
                    if (!AccountCache.isLogin(getContext())) {
                        return;
                    }
                    startActivity(new Intent(getContext(), PersonalRecordActivity.class));
                    break;
                case REQUEST_CODE_FROM_MY_APPLY:
                    if (!AccountCache.isLogin(getContext())) {
                        return;
                    }
                    startActivity(new Intent(getContext(), MyApplyActivity.class));
                    break;
                case REQUEST_CODE_FROM_ADDRESS:
                    if (!AccountCache.isLogin(getContext())) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), AddressManageActivity.class));
                    break;
                case REQUEST_CODE_FROM_RELATIVES:
                    if (!AccountCache.isLogin(getContext())) {
                        return;
                    }
                    Intent intent3 = new Intent();
                    intent3.putExtra("startUrl", "file:///android_asset/widget/html/relatives/relatives.html");
                    WebPageActivity.startActivity(getContext(), intent3);
                    break;
            }
        }
    }

    /**
     * Asks a crop activity for a square 250x250 JPEG; return-data false makes it write to the
     * EXTRA_OUTPUT file instead of returning a bitmap in the result Intent.
     */
    public void cutImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", false);
        // mAvatar is set before the crop starts, so CUT_IMAGE knows which file to upload; the
        // parent folders are created so the crop app can write there.
        mAvatar = new File(mAvatarPath);
        if (!mAvatar.getParentFile().exists()) {
            mAvatar.getParentFile().mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mAvatar));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CUT_IMAGE);
    }

    /**
     * Returns the external storage root when its state is MEDIA_MOUNTED, and an empty string
     * otherwise.
     */
    public static String getSDPath() {
        String sdPath = Environment.getExternalStorageState();
        boolean sdCardExist = sdPath.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory().toString();
        } else {
            sdPath = "";
        }
        return sdPath;
    }

    @Override
    public void uploadSuccess(UserInfo userInfo) {
        ToastUtil.showToast(getContext(), "上传成功");
        AccountCache.setPhotoUrlToUserPreferences(getContext(), userInfo.getPhotoUrl());
        mAvatar = null;
        userInfo = AccountCache.getUserPreferences(getContext());
        layoutInit(userInfo);
    }

    @Override
    public void getUserInfoSuccess(UserInfoNoToken userInfo) {
        UserInfo oldUserInfo = AccountCache.getUserPreferences(getContext());
        oldUserInfo.setPatientName(userInfo.getPatientName());
        oldUserInfo.setSex(userInfo.getSex());
        oldUserInfo.setBirthday(userInfo.getBirthday());
        oldUserInfo.setIdCard(userInfo.getIdCard());
        oldUserInfo.setMobileImei(userInfo.getMobileImei());
        oldUserInfo.setAreaId(userInfo.getAreaId());
        oldUserInfo.setArea(userInfo.getArea());
        oldUserInfo.setAddress(userInfo.getAddress());
        oldUserInfo.setJzCard(userInfo.getJzCard());
        oldUserInfo.setZyNo(userInfo.getZyNo());
        oldUserInfo.setNation(userInfo.getNation());
        oldUserInfo.setBloodType(userInfo.getBloodType());
        oldUserInfo.setWeight(userInfo.getWeight());
        oldUserInfo.setHeight(userInfo.getHeight());
        oldUserInfo.setBmi(userInfo.getBmi());
        oldUserInfo.setBodyType(userInfo.getBodyType());
        oldUserInfo.setNativePlace(userInfo.getNativePlace());
        oldUserInfo.setImAccId(userInfo.getImAccId());
        oldUserInfo.setYbCard(userInfo.getYbCard());
        oldUserInfo.setAuthenticationState(userInfo.getAuthenticationState());
        oldUserInfo.setHlzh(userInfo.getHlzh());
        // Draws before saving; that makes no difference unless the cached id is 0, in which case
        // layoutInit reloads preferences that do not yet hold these fields.
        layoutInit(oldUserInfo);
        AccountCache.setUserPreferences(getContext(), oldUserInfo);
    }

    @Override
    public void getUserInfoFailed() {
        layoutInit(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
