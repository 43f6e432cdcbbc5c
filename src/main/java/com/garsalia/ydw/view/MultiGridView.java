/*
 * Makes a GridView measure to its full content height so every row is shown instead of scrolling
 * internally.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 动态显示GridView的高度
 *
 */
public class MultiGridView extends GridView {
	
	public MultiGridView(Context context) {
        super(context);
    }

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以AT_MOST模式和极大高度测量，使全部内容展开显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
