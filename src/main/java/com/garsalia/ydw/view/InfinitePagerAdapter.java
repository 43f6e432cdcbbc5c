/*
 * Wraps another adapter and reports Integer.MAX_VALUE pages, mapping each position to its
 * remainder by the real count, so paging in practice never reaches an end.
 */
package com.garsalia.ydw.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环的适配器：第 n 页显示被包装适配器的第 n % getRealCount() 页
 */
public class InfinitePagerAdapter extends PagerAdapter {

	private final PagerAdapter adapter;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		// 0 for an empty wrapped adapter, which also keeps the modulo below from dividing by zero.
		// Example: real count 3, position 7 shows page 1.
		return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}
}
