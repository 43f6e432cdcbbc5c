/*
 * Registers a global-layout listener in the constructor that recomputes keyboardActive on each
 * layout pass; callers poll isKeyboardActive, and releaseObserver removes that listener.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘是否弹出的布局：可见区域比根视图矮四分之一以上即认为软键盘弹出
 */
public class KeyboardLayout extends FrameLayout {

	private boolean keyboardActive;

	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect visible = new Rect();
			getWindowVisibleDisplayFrame(visible);
			int rootHeight = getRootView().getHeight();
			// Example: root 2000 px tall, visible bottom 1200: 800 hidden exceeds 500, so active;
			// visible bottom 1900 leaves 100 hidden, not active.
			keyboardActive = rootHeight - visible.bottom > rootHeight / 4;
		}
	};

	public KeyboardLayout(Context context) {
		this(context, null);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public boolean isKeyboardActive() {
		return keyboardActive;
	}

	public void releaseObserver() {
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
	}
}
