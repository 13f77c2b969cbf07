/*
 * Keeps this item square by forcing its height to equal its measured width. onMeasure first takes
 * the width from the parent's spec, then measures the layout again with an exact square spec of
 * that size.
 */
package com.zy.wenzhen.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {

        // With a minimum of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED, so an unconstrained width gives a 0x0 item.
        setMeasuredDimension(getDefaultSize(0, paramInt1),getDefaultSize(0, paramInt2));
        int Widthlen = getMeasuredWidth();

        // Use the measured width for both dimensions to keep the item square
        int Heightlen = MeasureSpec.makeMeasureSpec(Widthlen,MeasureSpec.EXACTLY);

        super.onMeasure(Heightlen, Heightlen);
    }
}
