/**
 * Stand-in for the SenseID sample's OverlayView (com.sensetime, not served here): draws the frame
 * the ID card is to be held in, and gives that frame's rectangle.
 */
package com.sensetime.sample.common.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    /** Width over height of an ID card (85.6 mm x 54 mm). */
    private static final float CARD_RATIO = 85.6f / 54f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The card frame: 80% of the width (less if the height is short), centred. */
    public Rect getCardRect() {
        int width = Math.round(getWidth() * 0.8f);
        int height = Math.round(width / CARD_RATIO);
        if (height > getHeight() * 0.8f) {
            height = Math.round(getHeight() * 0.8f);
            width = Math.round(height * CARD_RATIO);
        }
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect card = getCardRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(card, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("请将身份证人像面放入框内", getWidth() / 2f, card.bottom + 60, paint);
    }
}
