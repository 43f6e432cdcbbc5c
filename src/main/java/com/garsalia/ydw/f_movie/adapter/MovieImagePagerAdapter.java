/*
 * Serves a fixed list of ready-made views as ViewPager pages, adding a view to the container when
 * its page is created and removing it when the page is destroyed. Each page's key object is the
 * view itself, which is why isViewFromObject compares by identity.
 */
package com.garsalia.ydw.f_movie.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MovieImagePagerAdapter extends PagerAdapter {
	private List<View> movieList;
	public MovieImagePagerAdapter(List<View> movieList) {
		this.movieList = movieList;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only removes the view when the position still exists in the list, so destroying a page
		// past the end of a shortened list does not throw.
		if((movieList.size() - 1) >= position){container.removeView(movieList.get(position));}
	}

	@Override
	public int getCount() {
		return movieList.size();
	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(movieList.get(position));
		return movieList.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	

	public interface ImageViewClickListener {
		void clickListener(int position);	
	}

}
