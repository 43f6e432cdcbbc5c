/*
 * Same as WordWrapView in every respect: its two constructors only hand their arguments to the
 * parent's constructors.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garsalia.ydw.f_mall.activity.WordWrapView;

/**
 * 支付方式标签自动换行布局
 */
public class TagWordWrapWidthView extends WordWrapView {

	public TagWordWrapWidthView(Context context) {
		super(context);
	}

	public TagWordWrapWidthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
