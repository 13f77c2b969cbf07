/*
 * Turns a drawable resource into a bitmap, loading it through the chat kit's stored application
 * context, so NimUIKit.init must run first.
 */
package com.zy.im.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zy.im.NimUIKit;

public class ImageUtil {

    /**
     * The drawable as a bitmap; a drawable with no size of its own (a shape) is drawn at 100 x 100.
     */
    public static Bitmap getBitmapFromDrawableRes(int resId) {
        Drawable drawable = ContextCompat.getDrawable(NimUIKit.getContext(), resId);
        // A bitmap resource already holds its bitmap, so that one is returned and nothing is
        // drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A non-positive intrinsic size, e.g. -1, becomes 100; a 48 x 48 icon stays 48 x 48.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Without bounds matching the bitmap the drawable keeps its empty default bounds and draws
        // nothing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
