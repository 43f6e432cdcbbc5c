/*
 * A ViewPager that turns off child clipping in both constructors, so pages placed beyond its
 * bounds are still drawn.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 一屏显示多页的ViewPager（负的页间距），两侧的页不被裁掉
 */
public class MultiViewPager extends ViewPager {

	public MultiViewPager(Context context) {
		super(context);
		setClipChildren(false);
	}

	public MultiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}
}
