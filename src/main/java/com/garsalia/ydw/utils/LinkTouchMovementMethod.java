/*
 * Gives a TextView touch handling that passes taps on TouchableSpan ranges to the span, and turns
 * a press held past the system long-press timeout into a long click on the TextView's parent. On
 * DOWN it schedules mLongClickCallBack and marks the parent pressed. On UP it removes the pending
 * callback unless it has already run, then clears the pressed state. The touched character offset
 * is worked out from the event position. If that offset lies in a TouchableSpan and no long click
 * has fired, the span gets the event and the touch is consumed; otherwise the selection is cleared
 * and LinkMovementMethod handles it.
 */
package com.garsalia.ydw.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

	/**
	 * This is the widget from the latest DOWN; the long-press callback uses its parent.
	 */
	private TextView mTmp;
	/***
	 * 长按事件是否执行
	 */
	private boolean mHasLongClicked = false;
	// 长按点击事件回调
	private Runnable mLongClickCallBack = new Runnable() {

		@Override
		public void run() {
			// The flag is set before performLongClick, so the UP that follows skips the span and
			// leaves the callback alone.
			mHasLongClicked = true;
			View parentView = (View) mTmp.getParent();
			parentView.performLongClick();
		}
	};

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_DOWN) {
				mHasLongClicked = false;
				mTmp = widget;
				widget.postDelayed(mLongClickCallBack, ViewConfiguration.getLongPressTimeout());
				((View) widget.getParent()).setPressed(true);
			} else {
				// Once the long press has fired, the callback has already run and there is nothing
				// to remove.
				if (mHasLongClicked == true) {
				} else {
					widget.getHandler().removeCallbacks(mLongClickCallBack);

				}
				((View) widget.getParent()).setPressed(false);
			}

			int x = (int) event.getX();
			int y = (int) event.getY();

			// Removing padding and adding scroll turns view coordinates into text-layout
			// coordinates, which getLineForVertical and getOffsetForHorizontal expect.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// The zero-length range off..off returns the spans that cover that one character; only
			// the first one returned is used.
			TouchableSpan[] link = buffer.getSpans(off, off, TouchableSpan.class);

			if (link.length != 0 && !mHasLongClicked) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onTouch(widget, event);
				} else if (action == MotionEvent.ACTION_DOWN) {
					link[0].onTouch(widget, event);
					// Selecting the span's range highlights the link while it is held down.
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}
				return true;
			} else {
				Selection.removeSelection(buffer);
				return super.onTouchEvent(widget, buffer, event);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture also drops the pending long press and the pressed state.
			widget.removeCallbacks(mLongClickCallBack);
			((View) widget.getParent()).setPressed(false);
		}
		return super.onTouchEvent(widget, buffer, event);
	}

}
