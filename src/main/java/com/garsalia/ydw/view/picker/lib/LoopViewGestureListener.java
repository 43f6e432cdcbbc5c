/*
 * Forwards only the vertical fling velocity to the wheel's scrollBy and reports the fling as
 * consumed.
 */
package com.garsalia.ydw.view.picker.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView loopView;

	LoopViewGestureListener(WheelView loopview) {
		loopView = loopview;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		loopView.scrollBy(velocityY);
		return true;
	}
}
