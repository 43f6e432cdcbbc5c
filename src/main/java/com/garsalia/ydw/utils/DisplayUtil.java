package com.garsalia.ydw.utils;

import android.content.Context;

/**
 * dp / sp to px and back, at the screen's density.
 */
public class DisplayUtil {

    /**
     * Adding 0.5 rounds positive values to the nearest pixel: 15dp at density 1.5 is 22.5, which
     * becomes 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
