/*
 * Forwards dp-to-pixel conversion unchanged to DisplayUtil.dip2px.
 */
package com.garsalia.ydw.view.seatView;

import android.content.Context;

import com.garsalia.ydw.utils.DisplayUtil;

public class Utils {

	public static int dp2px(Context context, int dp) {
		return DisplayUtil.dip2px(context, dp);
	}
}
