/*
 * A TextView for unread-count badges: when no background comes from XML or a style, it draws a
 * filled red oval, and its text is white and centered.
 */
package com.zy.im.common.drop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The round red badge that shows an unread count.
 */
public class DropFake extends TextView {

    public DropFake(Context context) {
        this(context, null);
    }

    public DropFake(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropFake(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background set by layout attributes or style takes precedence, so the oval can be
        // replaced where needed.
        if (getBackground() == null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(GradientDrawable.OVAL);
            badge.setColor(Color.parseColor("#F44336"));
            setBackground(badge);
        }
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
