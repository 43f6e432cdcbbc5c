/*
 * Adds nothing to WordWrapView; both constructors forward the context, and the attributes where
 * given, to the parent.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garsalia.ydw.f_mall.activity.WordWrapView;

/**
 * 标签自动换行布局
 */
public class TagWordWrapView extends WordWrapView {

	public TagWordWrapView(Context context) {
		super(context);
	}

	public TagWordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
