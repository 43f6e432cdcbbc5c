/*
 * A TextSwitcher whose child TextViews are single-line, ellipsized at the end, vertically centred
 * and in the color set before init. Once next() installs the slide animations, each setText moves
 * the old line up out of view while the new one rises from below over 500 ms. The SayBean list is
 * only held here for callers.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garsalia.ydw.bean.SayBean;

import java.util.ArrayList;

/**
 * 竖直滚动切换的文字
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * Read in makeView, and setFactory builds the child views at once, so setTextColor must come
	 * before init to take effect.
	 */
	private int textColor = Color.BLACK;
	private ArrayList<SayBean> columnList;

	public AutoVerticalScrollTextView(Context context) {
		super(context);
	}

	public void setTextColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			textColor = Color.parseColor(color);
		}
	}

	public void init() {
		setFactory(this);
	}

	private static Animation slide(float fromY, float toY) {
		// Offsets are fractions of the view's own height: 1 is one height below, -1 one height
		// above.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(textColor);
		return tv;
	}

	/**
	 * 开启滚动动画：之后 setText 的文字自下而上滚入
	 */
	public void next() {
		// The animations are set only once; later calls change nothing.
		if (getInAnimation() == null) {
			setInAnimation(slide(1f, 0f));
			setOutAnimation(slide(0f, -1f));
		}
	}

	public ArrayList<SayBean> getColumnList() {
		return columnList;
	}

	public void setColumnList(ArrayList<SayBean> columnList) {
		this.columnList = columnList;
	}
}
