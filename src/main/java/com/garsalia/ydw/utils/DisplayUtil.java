package com.garsalia.ydw.utils;

import android.content.Context;

import com.garsalia.frame.common.JYTools;

/**
 * dp / sp to px and back, at the screen's density.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return JYTools.dip2px(context, dpValue);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
