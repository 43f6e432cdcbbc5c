/*
 * A LinearLayout that centres a single grey TextView with a fixed no-data message and holds no
 * other state.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 暂无数据提示页
 */
public class CommonLoadingDataPage extends LinearLayout {

	public CommonLoadingDataPage(Context context) {
		this(context, null);
	}

	public CommonLoadingDataPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		TextView tv = new TextView(context);
		tv.setTextColor(0xFF999999);
		tv.setText("暂无数据");
		addView(tv);
	}
}
