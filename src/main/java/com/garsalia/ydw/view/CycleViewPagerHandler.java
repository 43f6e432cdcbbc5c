/*
 * Handler bound to its creating thread's Looper that stores a Context and adds no message
 * handling.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.os.Handler;

/**
 * 轮播控件的自定义Handler
 * 
 */
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
