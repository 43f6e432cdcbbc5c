/*
 * A Scroller whose scrolls all run for scrollDuration milliseconds; it is put into a pager by
 * reflection so that the pager's page-change animation uses that fixed length.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制ViewPager翻页动画时长的Scroller
 */
public class ViewPagerScroller extends Scroller {

	private int scrollDuration = 250;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		scrollDuration = duration;
	}

	/**
	 * The duration the caller asks for is dropped. scrollDuration is read at each call, so
	 * setScrollDuration changes the next scroll.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	/**
	 * 替换ViewPager内部的Scroller
	 */
	public void initMultiViewPagerScroll(MultiViewPager viewPager) {
		try {
			// If the field lookup or the assignment throws, the pager keeps its own scroller and
			// only a stack trace is printed.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
