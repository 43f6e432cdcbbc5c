/*
 * Base fragment: setContentView inflates the layout and injects the annotated fields in one step,
 * and returns the root view for onCreateView. The title helpers forward to the host activity when
 * it is a JYActivity.
 */
package com.garsalia.frame;

import android.support.v4.app.Fragment;
import android.view.View;

import com.garsalia.frame.annotation.AnnotaionHelper;

/**
 * 所有 Fragment 的基类: setContentView 填充布局并注入 @InjectView/@InjectMultiViews 字段,
 * 返回的根 View 由 onCreateView 返回。
 */
public class JYFragment extends Fragment {

	public View setContentView(int layoutResID) {
		return AnnotaionHelper.getInstance().injectAll(this, layoutResID);
	}

	/** 见 JYActivity.initTitle */
	public void initTitle(View title) {
		// instanceof is false for a null or non-JYActivity host, so the call does nothing then.
		if (getActivity() instanceof JYActivity) {
			((JYActivity) getActivity()).initTitle(title);
		}
	}

	public void initTitleWithOutGradient(View title) {
		if (getActivity() instanceof JYActivity) {
			((JYActivity) getActivity()).initTitleWithOutGradient(title);
		}
	}

	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void hideView(View view) {
		view.setVisibility(View.GONE);
	}
}
