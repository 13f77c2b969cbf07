/*
 * Lets a chat send a picture from the phone. onClick first makes sure the storage read permission
 * is granted, asking for it on Android 6 and later when it is missing, and otherwise opens the
 * system picker for images. The pick comes back through onActivityResult. The picked content is
 * copied into the cache folder and sent as an image message to the session's account and session
 * type. The screen must forward both the permission outcome and the activity result for the flow
 * to finish.
 */
package com.zy.im.session.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.zy.common.utils.ToastUtil;
import com.zy.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends a picture chosen from the phone. Reading it needs the storage permission, asked with request code
 * {@link #PERMISSION_REQUEST_CODE}; the screen hands the grant back through onRequestPermissionsResult.
 */
public class ImageAction extends BaseAction {

    public static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Tells this action's pick apart from other results, since the input panel hands every
     * activity result to every action.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 7001;

    public ImageAction() {
        super(android.R.drawable.ic_menu_gallery, R.string.module_nim_input_panel_photo);
    }

    @Override
    public void onClick() {
        Activity activity = getActivity();
        // Before Android 6 the permission is granted at install, so the runtime check only runs on
        // 6 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later at the activity; the picker opens only if the screen then
            // calls onRequestPermissionsResult with granted true.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            pickImage(activity);
        }
    }

    /**
     * A denial ends the flow silently; the user must tap the action again.
     */
    public void onRequestPermissionsResult(Activity activity, boolean granted) {
        if (granted) {
            pickImage(activity);
        }
    }

    private void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results meant for other actions, cancelled picks and picks without a content URI all
        // stop here.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // createImageMessage takes a File, so the content behind the URI is first copied into a
        // real file.
        File file = copyToCache(data.getData());
        if (file == null) {
            ToastUtil.showToast(getActivity(), R.string.module_nim_image_read_failed);
            return;
        }
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file));
    }

    /** The chosen picture, copied into the app's cache folder; null when it can't be read. */
    private File copyToCache(Uri uri) {
        // The millisecond timestamp keeps successive picks in separate files; the name always ends
        // in .jpg whatever the picture's format.
        File file = new File(getActivity().getCacheDir(), "im_image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream from the resolver is handled like a read failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
