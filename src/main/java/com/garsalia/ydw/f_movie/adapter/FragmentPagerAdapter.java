/*
 * A FragmentStatePagerAdapter with no pages: getCount returns 0, so a pager using it shows nothing
 * and has no position to ask getItem for.
 */
package com.garsalia.ydw.f_movie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		 
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

}
