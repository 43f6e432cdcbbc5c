/*
 * Adds a white counter text centred near the top of a FrameLayout and rewrites it for each page;
 * attach must run before onShow, which writes to the view attach creates.
 */
package com.garsalia.frame.review.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 顶部的 “当前/总数” 页码
 */
public class NumberIndexIndicator {

	private TextView tvIndex;

	public void attach(FrameLayout parent) {
		tvIndex = new TextView(parent.getContext());
		tvIndex.setTextColor(Color.WHITE);
		tvIndex.setTextSize(16);
		int top = (int) (24 * parent.getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		lp.topMargin = top;
		parent.addView(tvIndex, lp);
	}

	public void onShow(int position, int count) {
		// position is zero-based: 0 of 5 shows 1/5.
		tvIndex.setText((position + 1) + "/" + count);
	}
}
