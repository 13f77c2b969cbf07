/*
 * Displays a bitmap through three matrices: a base matrix that fits the bitmap centered in the
 * view, a zoom matrix holding the user's scale and pan in view pixels, and their product, which is
 * set as the image matrix. Gestures change only the zoom matrix and then call applyMatrix. A new
 * bitmap resets the zoom, and a size change refits the base while keeping the zoom. The current
 * zoom is read from the zoom matrix's X scale alone, since only uniform scales and translations
 * are applied to it.
 */
package com.zy.im.common.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view; pinch or double tap zooms (1x to 4x), dragging moves a zoomed picture. Tap,
 * long press and a downward fling of the unzoomed picture go to the ImageGestureListener.
 */
public class BaseZoomableImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    /**
     * A double tap on an unzoomed picture doubles it around the tap point; on a zoomed one it
     * returns to fit.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer for reading matrix entries, reused so gestures do not allocate.
     */
    private final float[] values = new float[9];
    private Bitmap bitmap;
    private ImageGestureListener imageGestureListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public BaseZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture, so
                // scrolls, flings and double taps are reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageGestureListener != null) {
                    imageGestureListener.onImageGestureSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (imageGestureListener != null) {
                    imageGestureListener.onImageGestureLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 resets, so a picture pinched to 1.01x goes straight back to
                // fit rather than to 2x.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Scroll distances are previous minus current position, so negating them moves
                    // the picture with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only at fit scale, with positive Y velocity larger than the X
                // velocity, so mostly sideways flings or flings while zoomed do nothing.
                if (getScale() <= 1f && velocityY > 0 && Math.abs(velocityY) > Math.abs(velocityX)
                        && imageGestureListener != null) {
                    imageGestureListener.onImageGestureFlingDown();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The new total scale is clamped to 1–4 and turned back into a relative factor: at
                // 3.5x, a pinch factor of 1.5 asks for 5.25, is clamped to 4, and applies 4 / 3.5
                // ≈ 1.143.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        this.imageGestureListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // Zoom is reset before fitting so a new picture starts at fit scale.
        zoomMatrix.reset();
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting needs the view size, so a bitmap set before layout is fitted here; the user's
        // zoom is kept.
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the touch stream
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void fitToView() {
        // Width and height are 0 before layout, so fitting waits for onSizeChanged.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 2000×1000 bitmap in a 1000×1000 view scales by 0.5 to
        // 1000×500 and moves down 250 to sit centered.
        baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        // Post-concatenating applies the zoom after the base, so the zoom's focus points and pans
        // are in view pixels, not bitmap pixels.
        displayMatrix.postConcat(zoomMatrix);
        setImageMatrix(displayMatrix);
    }
}
