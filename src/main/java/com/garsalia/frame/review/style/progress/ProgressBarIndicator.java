/*
 * Adds a default ProgressBar centred in a page FrameLayout and returns it, so the caller can hide
 * it once that page's image loads or fails.
 */
package com.garsalia.frame.review.style.progress;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 图片加载时在页面中央显示的进度圈
 */
public class ProgressBarIndicator {

	public View attach(FrameLayout page) {
		ProgressBar progressBar = new ProgressBar(page.getContext());
		page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return progressBar;
	}
}
