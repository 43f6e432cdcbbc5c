/*
 * A WordWrapView subclass with no behaviour of its own: each constructor passes its arguments
 * straight to the matching parent constructor.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garsalia.ydw.f_mall.activity.WordWrapView;

/**
 * 已选座位自动换行布局
 */
public class TagWordWrapLinearLayout extends WordWrapView {

	public TagWordWrapLinearLayout(Context context) {
		super(context);
	}

	public TagWordWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
