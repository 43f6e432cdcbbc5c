/*
 * Resizes an activity's content view so it tracks the space left visible above the soft keyboard.
 * assistActivity builds an instance that its global layout listener, registered on the content
 * frame's first child, keeps alive. On each layout pass the listener measures the visible frame
 * and, when it changed, sets that child's layout height and requests a new layout. Call it after
 * the content view is set, because the content frame must already hold a child.
 */
package com.garsalia.ydw.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private int contentHeight;
	private boolean isfirst = true;

	private AndroidBug5497Workaround(final Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// This runs once, before any resize, so contentHeight keeps the child's
						// own height for restoring later.
						if (isfirst) {
							contentHeight = mChildOfContent.getHeight();
							isfirst = false;
						}
						possiblyResizeChildOfContent(activity);
					}
				});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private int computeUsableHeight(Activity act) {
		Rect r = new Rect();
		act.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(r);
		final int top = r.top;

		final Rect rect = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(rect);
		// On API 19 and up the visible height is raised by the decor view's top inset.
		if (Build.VERSION.SDK_INT >= 19) {
			return (rect.bottom - rect.top + top);
		} else {
			return (rect.bottom - rect.top);
		}
	}

	private void possiblyResizeChildOfContent(Activity act) {
		int usableHeightNow = computeUsableHeight(act);
		if (usableHeightNow != usableHeightPrevious) {
			int rootViewHeight = mChildOfContent.getRootView().getHeight();
			int heightDifference = rootViewHeight - usableHeightNow;
			// Example: a root of 1920 and usable 1100 give a difference of 820, above 480, so the
			// height becomes 1920 - 820 = 1100, the usable height; a difference of a quarter or
			// less restores contentHeight.
			if (heightDifference > (rootViewHeight / 4)) {

				int unUsableHeight = rootViewHeight - heightDifference;
				frameLayoutParams.height = unUsableHeight;
			} else {
				frameLayoutParams.height = contentHeight;
			}
			mChildOfContent.requestLayout();
			// usableHeightPrevious starts at 0, so the first pass with a nonzero usable height
			// always applies a height.
			usableHeightPrevious = usableHeightNow;
		}
	}
}
