/*
 * Caches a list row's child views by id in a SparseArray, so findViewById runs once per id for
 * each row view. An instance stores itself on the row's tag when it is built, which is how
 * JYBaseAdapter gets it back for recycled rows.
 */
package com.garsalia.frame.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表行的子View缓存。静态 get 把缓存放在行View的tag上, 实例用于 JYBaseAdapter.convert。
 */
public class JYViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	JYViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// This path keeps its own SparseArray on the tag, so the row views read here must be ones
		// no holder instance was built for.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public void setText(int id, CharSequence text) {
		TextView tv = getView(id);
		tv.setText(text);
	}
}
