/*
 * Backs a ListView with one row layout and passes each item with a cached view holder to the
 * subclass's convert. When the data list is empty and the hint is on, the adapter reports one
 * disabled row of a second view type and builds a fresh wait image for it. Because the two row
 * kinds have separate types, the wait image is never handed back as an item row and an item row
 * never becomes the wait image. refreshList and setNeedListEmptyHint both trigger a redraw.
 */
package com.garsalia.frame.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器: 每行用 layoutId 填充, 由 convert 绑定数据。
 * 列表为空时默认显示一行等待图(与列表同高), setNeedListEmptyHint(false) 则什么都不显示。
 */
public abstract class JYBaseAdapter<T> extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_EMPTY = 1;

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mLayoutId;
	private boolean needListEmptyHint = true;

	public JYBaseAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		// A null list becomes an empty one, so mDatas is never null and showEmptyHint can call
		// isEmpty on it.
		this.mDatas = datas == null ? new ArrayList<T>() : datas;
		this.mLayoutId = layoutId;
	}

	/** 换成(或再次显示)给定的列表; 传入的可以就是当前列表 */
	public void refreshList(List<T> datas) {
		mDatas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	public void setNeedListEmptyHint(boolean needListEmptyHint) {
		this.needListEmptyHint = needListEmptyHint;
		notifyDataSetChanged();
	}

	private boolean showEmptyHint() {
		return needListEmptyHint && mDatas.isEmpty();
	}

	@Override
	public int getCount() {
		return showEmptyHint() ? 1 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// During the hint the only position is 0 and there is no item behind it, so null is
		// returned instead of reading the empty list.
		return showEmptyHint() ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type for item rows and one for the wait image; the list recycles a view only into a
		// row of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return showEmptyHint() ? TYPE_EMPTY : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return !showEmptyHint();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (showEmptyHint()) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.icon_wait);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
			return iv;
		}
		JYViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			holder = new JYViewHolder(convertView);
		} else {
			// A recycled item row already carries, on its tag, the holder that the JYViewHolder
			// constructor stored there.
			holder = (JYViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position), position);
		return convertView;
	}

	public abstract void convert(JYViewHolder holder, T item, int position);
}
