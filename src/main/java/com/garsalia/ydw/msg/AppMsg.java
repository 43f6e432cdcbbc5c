/*
 * Builds a styled TextView, and show() adds it to the activity's content frame and posts a hide
 * after the duration. A static field holds the message on screen, so showing a new one first
 * removes the old. hide() removes the view, cancels the pending hide, and clears that field only
 * if it still points to this message.
 */
package com.garsalia.ydw.msg;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 在当前 Activity 内容区顶部显示的一条提示, 到时自动消失; 新的提示替换正在显示的那条。
 */
public class AppMsg {

	/**
	 * 2000 ms on dark grey at alpha 230, pinned to the top of the content frame.
	 */
	public static final Style STYLE_TOP = new Style(2000, Color.argb(230, 51, 51, 51), Gravity.TOP);

	private static AppMsg showing;

	private final Activity activity;
	private final TextView view;
	private int duration;
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private AppMsg(Activity activity, TextView view, int duration) {
		this.activity = activity;
		this.view = view;
		this.duration = duration;
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		// 12 dp of padding in pixels, e.g. 24 px at density 2.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setBackgroundColor(style.background);
		tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, style.gravity));
		return new AppMsg(activity, tv, style.duration);
	}

	/** 内容区画到状态栏下面时, 文字让开状态栏 */
	private static int statusBarHeight(Activity activity) {
		// Looks up the platform's status_bar_height dimension by name; 0 when that resource isn't
		// found.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void show() {
		if (showing != null) {
			showing.hide();
		}
		if (activity.isFinishing()) {
			return;
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The gap is the part of the status bar the content's own top padding doesn't already
		// cover, e.g. a 72 px bar and 0 padding give 72. Top padding is rebuilt from the bottom
		// padding, so showing the same message again doesn't stack the gap.
		int statusGap = Math.max(0, statusBarHeight(activity) - content.getPaddingTop());
		view.setPadding(view.getPaddingLeft(), view.getPaddingBottom() + statusGap, view.getPaddingRight(),
				view.getPaddingBottom());
		content.addView(view);
		showing = this;
		view.postDelayed(hideRunnable, duration);
	}

	private void hide() {
		view.removeCallbacks(hideRunnable);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (showing == this) {
			showing = null;
		}
	}

	public static class Style {
		private final int duration;
		private final int background;
		private final int gravity;

		private Style(int duration, int background, int gravity) {
			this.duration = duration;
			this.background = background;
			this.gravity = gravity;
		}
	}
}
