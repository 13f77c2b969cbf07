/*
 * Shows one transfer document image that the server returns as base64 text, and lets the user zoom
 * it, long-press to save it as a JPEG, or fling down to close. start() packs the transfer id and a
 * URL into the intent, onCreate reads them back and starts the fetch, and a successful response
 * stores the base64 text in pdf and decodes it into the zoomable view. The stored text is decoded
 * again later by save(), reached through the long-press dialog and, on API 23 and above, a storage
 * permission request. Both error paths show a fallback drawable.
 */
package com.zy.zhuanzhen.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.im.common.dialog.CustomAlertDialog;
import com.zy.im.common.imageview.BaseZoomableImageView;
import com.zy.im.common.imageview.ImageGestureListener;
import com.zy.im.common.util.ImageUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;
import com.zy.zhuanzhen.domain.TransferPic;
import com.zy.zhuanzhen.repository.TransferOrderRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WatchTransferPictureActivity extends BaseActivity {

    private ProgressBar loadingLayout;
    protected CustomAlertDialog alertDialog;

    private BaseZoomableImageView image;

    private String pdf;
    private Handler handler;

    private int transferId;
    private String printPDFUrl;
    private String[] mPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The extra keys "id" and "printPDFUrl" must match the ones onCreate reads.
     */
    public static void start(Context context, int id, String printPDFUrl) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("printPDFUrl", printPDFUrl);
        intent.setClass(context, WatchTransferPictureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transfer_watch_picture_activity);

        // Defaults to -1 when the extra is absent, which save() would turn into the file name
        // "-1.jpg".
        transferId = getIntent().getIntExtra("id", -1);
        printPDFUrl = getIntent().getStringExtra("printPDFUrl");

        findViews();

        initData();

        // Assigned after initData() starts the request, yet set before onLoadSuccess uses it,
        // because the result is observed on the main thread and cannot be delivered until onCreate
        // returns.
        handler = new Handler();

    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void initData() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The URL from the intent is the request argument; the response is delivered on the main
        // thread so the callbacks can touch views directly.
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getZhuanZhenBaseUrl()).getTransferPic(printPDFUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<TransferPic>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        loadingLayout.setVisibility(View.GONE);
                        onDownloadFailed();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        loadingLayout.setVisibility(View.GONE);
                        onDownloadFailed();
                    }

                    @Override
                    public void onNext(TransferPic transferPic) {
                        if (transferPic != null) {
                            // Kept in a field because showWatchPictureAction and save() decode it
                            // again instead of reusing the shown bitmap.
                            pdf = transferPic.getPdf();
                            onLoadSuccess(transferPic.getPdf());
                        }
                    }
                });
    }

    @Override
    public void findViews() {
        alertDialog = new CustomAlertDialog(this);
        loadingLayout = (ProgressBar) findViewById(R.id.loading_layout); // 正在下载遮罩条
        image = findViewById(R.id.watch_image_view);
    }

    /**
     * Empty text returns without changing the view; a null decode shows a toast and the fallback
     * drawable instead.
     */
    private void setImageView(String pdf) {
        if (TextUtils.isEmpty(pdf)) {
            return;
        }
        Bitmap bitmap = base64ToBitmap(pdf);
        if (bitmap != null) {
            loadingLayout.setVisibility(View.GONE);
            image.setImageBitmap(bitmap);
        } else {
            Toast.makeText(WatchTransferPictureActivity.this, "获取图片出错", Toast.LENGTH_SHORT).show();
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnFailed()));
        }
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private void onLoadSuccess(String pdf) {
        final String dataPath = pdf;
        loadingLayout.setVisibility(View.GONE);
        // Posting defers attaching the gesture listener and decoding to a later pass of the main
        // loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 设置查看图
                onImageViewFound(image);
                setImageView(dataPath);
            }
        });
    }

    /**
     * 图片下载失败
     */
    private void onDownloadFailed() {
        loadingLayout.setVisibility(View.GONE);

        image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnFailed()));
        Toast.makeText(WatchTransferPictureActivity.this, "图片加载失败", Toast.LENGTH_LONG).show();
    }

    /**
     * 查看大图交互事件
     */
    protected void onImageViewTouched() {

    }

    /**
     * 查看大图交互事件
     */
    protected void onImageViewFound(BaseZoomableImageView imageView) {
        // Single tap goes to the empty onImageViewTouched hook, long press opens the save dialog,
        // and a downward fling closes the activity.
        imageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onImageGestureSingleTapConfirmed() {
                onImageViewTouched();
            }

            @Override
            public void onImageGestureLongPress() {
                showWatchPictureAction();
            }

            @Override
            public void onImageGestureFlingDown() {
                finish();
            }
        });
    }

    /**
     * Works as a toggle: a long press while the dialog is open only dismisses it.
     */
    protected void showWatchPictureAction() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
            return;
        }
        // Cleared before adding the item so repeated long presses do not stack duplicate "save"
        // entries.
        alertDialog.clearData();
        // With no image data loaded, no dialog is shown at all.
        if (TextUtils.isEmpty(pdf)) {
            return;
        }

        if (!TextUtils.isEmpty(this.pdf)) {
            alertDialog.addItem("保存到手机", new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    savePicture();
                }
            });
        }

        alertDialog.show();
    }

    private void savePicture() {

        // Runtime permission requests exist from API 23; older versions grant storage access at
        // install, so saving proceeds directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(mPermission, callback);
        } else {
            save();
        }
    }

    /**
     * On denial an explanation dialog offers to ask again with this same callback, or cancel,
     * which closes the whole activity.
     */
    private PermissionsCallback callback = new PermissionsCallback() {
        @Override
        public void onGranted() {
            save();
        }

        @Override
        public void onDenied(List<String> permissions) {
            new AlertDialog.Builder(WatchTransferPictureActivity.this)
                    .setTitle("获取存储空间")
                    .setMessage("我们需要获取存储空间，为您存储图片信息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(mPermission, callback);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    })
                    .create().show();
        }

    };

    /**
     * 保存到本地
     */
    private void save() {
        //检查外部存储是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(WatchTransferPictureActivity.this, "存储设备不可用");
            return;
        }
        //此处存储路径为packageName下的“transfer”
        File appDir = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName(), "transfer");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Named after the transfer id, so saving the same transfer again overwrites the file, e.g.
        // id 42 always writes 42.jpg.
        String fileName = transferId + ".jpg";
        File file = new File(appDir, fileName);
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(this.pdf)) {
            return;
        } else {
            bitmap = base64ToBitmap(this.pdf);
        }

        FileOutputStream fos = null;
        try {
            // Quality 100 is the highest JPEG setting.
            fos = new FileOutputStream(file);
            //立即把内存中的Bitmap保存成图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Only when the stream was opened is it closed and the partly written file deleted, so
            // no truncated image is left behind.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                file.delete();
            }
            ToastUtil.showToast(WatchTransferPictureActivity.this, "图片保存失败");
            return;
        }
        //把这张图片加入系统图库中
        try {
            // Copies the file into the system image store; a FileNotFoundException is only logged,
            // and the success toast below is still shown.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String uri = file.getAbsolutePath();
        //通知媒体库刷新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + uri)));
        ToastUtil.showToast(WatchTransferPictureActivity.this, "图片保存成功");
    }
}
