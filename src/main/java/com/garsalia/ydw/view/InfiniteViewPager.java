/*
 * A ViewPager that, given an InfinitePagerAdapter, shifts every page index far into the adapter's
 * range, so the user can swipe left from the first page.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context) {
		super(context);
		
	}
	
	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private int getOffsetAmount(){
		if(getAdapter() instanceof InfinitePagerAdapter){
			InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) this.getAdapter(); 
			//offset first element so that we can scroll to the left
			return infiniteAdapter.getRealCount() * 100000; 
		}else{
			return 0;
		}
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null && adapter.getCount() > 0) setCurrentItem(0);
	}
	
	@Override
	public void setCurrentItem(int item) {
		// This needs a non-null adapter with a nonzero count, because of the modulo. setAdapter
		// checks this before its own call.
		super.setCurrentItem(getOffsetAmount() + item % getAdapter().getCount());
	}

}
