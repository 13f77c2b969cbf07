/*
 * Converts dp to whole pixels using the kit's context, or the system resources before init; 10 dp
 * at density 1.5 gives 10 × 1.5 + 0.5 = 15.5, truncated to 15.
 */
package com.zy.im;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dipValue) {
        Resources resources = NimUIKit.getContext() != null ? NimUIKit.getContext().getResources() : Resources.getSystem();
        return (int) (dipValue * resources.getDisplayMetrics().density + 0.5f);
    }
}
