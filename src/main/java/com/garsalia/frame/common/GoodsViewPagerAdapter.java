/*
 * Pager adapter with one GoodsFragment per subcategory, titled with the subcategory name. Each
 * fragment gets its SubFilterBean as an argument. instantiateItem records each page's fragment by
 * position, so getCurrGoodsFragment can return the fragment under the pager's current item.
 */
package com.garsalia.frame.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garsalia.ydw.bean.SubFilterBean;
import com.garsalia.ydw.f_mall.fragment.GoodsFragment;

import java.util.ArrayList;

/**
 * 商城一级分类下每个二级分类一页 GoodsFragment, 页标题为分类名。
 */
public class GoodsViewPagerAdapter extends FragmentPagerAdapter {

	private final ViewPager viewPager;
	private final ArrayList<SubFilterBean> subFilterList;
	/**
	 * Filled in instantiateItem, not getItem, because the FragmentManager may return an existing
	 * fragment without calling getItem. Entries are never removed.
	 */
	private final SparseArray<GoodsFragment> fragments = new SparseArray<GoodsFragment>();

	public GoodsViewPagerAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<SubFilterBean> subFilterList) {
		super(fm);
		this.viewPager = viewPager;
		this.subFilterList = subFilterList;
	}

	@Override
	public Fragment getItem(int position) {
		GoodsFragment fragment = new GoodsFragment();
		Bundle args = new Bundle();
		// The fragment reads its subcategory back from the "subFilterBean" argument.
		args.putSerializable("subFilterBean", subFilterList.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// The cast holds because getItem only ever creates GoodsFragment instances.
		fragments.put(position, (GoodsFragment) item);
		return item;
	}

	@Override
	public int getCount() {
		return subFilterList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return subFilterList.get(position).getName();
	}

	/** 当前显示的页, 尚未创建时为 null */
	public GoodsFragment getCurrGoodsFragment() {
		// Null until the current position has been instantiated.
		return fragments.get(viewPager.getCurrentItem());
	}
}
