/**
 * Stand-in for the SenseTime motion-liveness SDK's MotionLivenessActivity (com.sensetime, not
 * served here): a camera device. The face picture comes from the image file that a test or the
 * start example set with setTestImage(path): it is copied to RESULT_PATH + "motionLivenessResult"
 * and the activity ends with RESULT_OK. Without one it ends as a cancelled check does
 * (RESULT_CANCELED).
 */
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MotionLivenessActivity extends Activity {

    /** The folder of the result file, ending with "/"; set when the activity starts. */
    public static String RESULT_PATH = "";

    private static String testImage;

    /** The picture file the camera "takes"; null = no picture. */
    public static void setTestImage(String path) {
        testImage = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getFilesDir(), "sensetime/liveness");
        folder.mkdirs();
        RESULT_PATH = folder.getPath() + "/";
        File result = new File(folder, "motionLivenessResult");
        result.delete();
        if (testImage != null && new File(testImage).isFile()) {
            try (InputStream in = new FileInputStream(testImage); OutputStream out = new FileOutputStream(result)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                setResult(RESULT_OK);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
