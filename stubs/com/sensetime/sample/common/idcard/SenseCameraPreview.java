/**
 * Stand-in for the SenseID sample's SenseCameraPreview (com.sensetime, not served here): the area
 * where the camera preview would show (a plain dark view here), and the mapping of a rectangle in
 * it to the camera's preview coordinates.
 */
package com.sensetime.sample.common.idcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SenseCameraPreview extends View {

    private SenseCamera camera;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#202020"));
    }

    public void start(SenseCamera camera) {
        this.camera = camera;
    }

    /** Scales a rectangle of this view to the preview size, kept inside the preview. */
    public Rect convertViewRectToCameraPreview(Rect viewRect) {
        SenseCamera.Size size = camera.getPreviewSize();
        Rect preview = new Rect(0, 0, size.getWidth(), size.getHeight());
        if (getWidth() == 0 || getHeight() == 0) {
            return preview;
        }
        float scaleX = size.getWidth() / (float) getWidth();
        float scaleY = size.getHeight() / (float) getHeight();
        Rect rect = new Rect(Math.round(viewRect.left * scaleX), Math.round(viewRect.top * scaleY),
                Math.round(viewRect.right * scaleX), Math.round(viewRect.bottom * scaleY));
        return rect.intersect(preview) ? rect : preview;
    }
}
