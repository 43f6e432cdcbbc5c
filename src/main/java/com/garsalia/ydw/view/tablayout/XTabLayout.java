/*
 * A horizontal scroll view holding one LinearLayout strip; each Tab owns a FrameLayout in that
 * strip that selects the tab when clicked. Selecting marks the old and new views, redraws the
 * strip's underline, scrolls the new tab to the centre and calls the listeners. Tab widths are
 * recomputed whenever the mode, the per-screen count or the tab list changes.
 */
package com.garsalia.ydw.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏：固定模式下各标签平分宽度，可滚动模式下一屏显示 xTabDisplayNum 个标签，选中标签下画指示线
 */
public class XTabLayout extends HorizontalScrollView {

	public static final int MODE_SCROLLABLE = 0;
	public static final int MODE_FIXED = 1;

	public interface OnTabSelectedListener {
		void onTabSelected(Tab tab);

		void onTabUnselected(Tab tab);

		void onTabReselected(Tab tab);
	}

	/**
	 * An inner class, so each tab can use the layout's context and selection methods.
	 */
	public class Tab {
		private Object tag;
		private final FrameLayout view;

		Tab() {
			view = new FrameLayout(getContext());
			view.setOnClickListener(v -> selectTab(this));
		}

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		public Tab setCustomView(View customView) {
			view.removeAllViews();
			view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return this;
		}

		/**
		 * 选中该标签；notify 为 false 时不回调监听
		 */
		public void select(boolean notify) {
			XTabLayout.this.select(this, notify);
		}
	}

	private final LinearLayout strip;
	private final List<Tab> tabs = new ArrayList<>();
	private final List<OnTabSelectedListener> listeners = new ArrayList<>();
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private Tab selectedTab;
	private int tabMode = MODE_FIXED;
	private int displayNum;

	public XTabLayout(Context context) {
		this(context, null);
	}

	public XTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least this view's width so weighted tabs fill it in fixed
		// mode.
		setFillViewport(true);
		strip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				// Drawn after the children so the underline sits on top; it spans the selected
				// tab's left to right edges along the strip's bottom.
				super.dispatchDraw(canvas);
				if (selectedTab != null) {
					View v = selectedTab.view;
					canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(), indicatorPaint);
				}
			}
		};
		addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(0xFFFF5722);
	}

	public void setTabMode(int mode) {
		tabMode = mode;
		updateTabWidths();
	}

	public void setxTabDisplayNum(int num) {
		displayNum = num;
		updateTabWidths();
	}

	public Tab newTab() {
		return new Tab();
	}

	public void addTab(Tab tab) {
		tabs.add(tab);
		strip.addView(tab.view);
		updateTabWidths();
		// The first tab added is selected with notification, so listeners added afterwards miss
		// that first callback.
		if (selectedTab == null) {
			select(tab, true);
		}
	}

	public Tab getTabAt(int index) {
		return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
	}

	public void selectTab(Tab tab) {
		select(tab, true);
	}

	public void addOnTabSelectedListener(OnTabSelectedListener listener) {
		listeners.add(listener);
	}

	private void select(Tab tab, boolean notify) {
		Tab old = selectedTab;
		if (old == tab) {
			if (notify) {
				// Iterates over a copy so a listener can add or remove listeners during the
				// callback.
				for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
					l.onTabReselected(tab);
				}
			}
			return;
		}
		if (old != null) {
			old.view.setSelected(false);
		}
		selectedTab = tab;
		tab.view.setSelected(true);
		strip.invalidate();
		final View v = tab.view;
		// Posted so it runs after layout has positioned the tab. The offset centres it: width
		// 1080, tab left 1200 and tab width 270 give 1200 - 405 = 795.
		post(() -> smoothScrollTo(v.getLeft() - (getWidth() - v.getWidth()) / 2, 0));
		if (notify) {
			for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
				if (old != null) {
					// Each listener hears onTabUnselected for the old tab before onTabSelected for
					// the new one.
					l.onTabUnselected(old);
				}
				l.onTabSelected(tab);
			}
		}
	}

	private void updateTabWidths() {
		int width = getResources().getDisplayMetrics().widthPixels;
		for (Tab tab : tabs) {
			LinearLayout.LayoutParams lp;
			// Widths use the screen width, not this view's: 1080 px and displayNum 4 give 270 px
			// per tab. A displayNum of 0 falls back to equal shares even in scrollable mode.
			if (tabMode == MODE_SCROLLABLE && displayNum > 0) {
				lp = new LinearLayout.LayoutParams(width / displayNum, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			tab.view.setLayoutParams(lp);
		}
	}
}
