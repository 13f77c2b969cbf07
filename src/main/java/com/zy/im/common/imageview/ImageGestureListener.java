/*
 * Callbacks that the zoomable image view makes for a tap, a long press and a downward fling.
 */
package com.zy.im.common.imageview;

public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();

    void onImageGestureLongPress();

    void onImageGestureFlingDown();
}
