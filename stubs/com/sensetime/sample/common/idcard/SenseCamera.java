/**
 * Stand-in for the SenseID sample's SenseCamera (com.sensetime, not served here): a camera device.
 * The picture it takes is the image file that a test or the start example set with
 * setTestImage(path), handed to the JPEG callback with the opened android.hardware.Camera; the
 * preview size is that image's size and the rotation 0. Without a picture (or a camera) the
 * capture ends as a cancelled one does: the activity finishes with RESULT_CANCELED.
 */
package com.sensetime.sample.common.idcard;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SenseCamera {

    public static class Size {
        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private static String testImage;

    private final Activity activity;
    private Camera device;

    public SenseCamera(Activity activity) {
        this.activity = activity;
    }

    /** The picture file the camera "takes"; null = no picture. */
    public static void setTestImage(String path) {
        testImage = path;
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] data = readTestImage();
        try {
            if (data != null && device == null) {
                device = Camera.open();
            }
        } catch (RuntimeException e) {
            Log.w("SenseCamera", "no camera", e);
        }
        if (data == null || device == null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, device);
        }
        jpeg.onPictureTaken(data, device);
    }

    public int getRotationDegrees() {
        return 0;
    }

    public Size getPreviewSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (testImage != null) {
            BitmapFactory.decodeFile(testImage, options);
        }
        return options.outWidth > 0 ? new Size(options.outWidth, options.outHeight) : new Size(1280, 720);
    }

    public void release() {
        if (device != null) {
            device.release();
            device = null;
        }
    }

    private static byte[] readTestImage() {
        if (testImage == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(testImage)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
