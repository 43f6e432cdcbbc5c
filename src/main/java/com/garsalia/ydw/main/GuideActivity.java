/*
 * First-run guide: a ViewPager of intro pages with a row of dot indicators, ending in an enter
 * button that opens ChooseCityActivity. onCreate calls initYXT, which inflates four page layouts
 * and then calls init; init finds the pager and dot container, builds one dot per page and creates
 * the adapter. onCreate can configure viewPager only after that has run. onPageSelected keeps
 * currentPageNumber and the highlighted dot in step with the pager, and tapping a page advances to
 * the next one.
 */
package com.garsalia.ydw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garsalia.frame.JYActivity;
import com.garsalia.ydw.f_movie.activity.ChooseCityActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;

public class GuideActivity extends JYActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Page views shared by init, the adapter and the dot array, which is sized from this list.
	 */
	ArrayList<View> welcomeList = null;
	ImageView[] pointImg = null;
	ViewPager viewPager = null;
	ViewGroup pointViewGroup = null;
	ViewPagerAdapter vpAdapter = null;

	/**
	 * Starts at 0, matching the pager's first page, and is updated only in onPageSelected.
	 */
	private int currentPageNumber;

	/**
	 * Converts dp to pixels, and adding 0.5 before truncating rounds positive values: at density
	 * 2.0, 10 dp gives 20.5, which becomes 20; at 1.5, 3 dp gives 4.5 + 0.5, which becomes 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_guide);

		initYXT();


		// Keeps up to two pages on each side of the current one attached; with four pages, viewing
		// page 1 or 2 keeps all four alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// The start flag is recorded as soon as the guide is created, before the user reaches the
		// last page.
		SPUtils.setStartApp(true);

	}

	/**
	 * Must run after welcomeList is filled, since the dot array is sized from it; with seperate
	 * false the dot row is hidden but the dots are still built.
	 */
	private void init(boolean seperate) {
		this.pointImg = new ImageView[welcomeList.size()];
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pointViewGroup = (ViewGroup) findViewById(R.id.pointLayout);
		
		if(!seperate)
			pointViewGroup.setVisibility(View.GONE);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		for (int i = 0; i < pointImg.length; ++i) {
			pointImg[i] = new ImageView(this);
			pointImg[i].setLayoutParams(params);
			pointImg[i].setPadding(5, 1, 5, 1);
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				pointImg[i].setImageDrawable(ContextCompat
						.getDrawable(getActivity(), R.drawable.icon_bit_dot_s));
			} else {
				pointImg[i].setImageDrawable(getResources().getDrawable(
						R.drawable.icon_dot_n));
			}
			pointViewGroup.addView(pointImg[i]);
		}

		vpAdapter = new ViewPagerAdapter(welcomeList);
	}

	/**
	 * Builds five image pages from the drawable array, with the inner image of each page advancing
	 * the pager on tap, then calls init.
	 */
	private void initYDW() {
		
		int[] imgIdArray = { 
				R.drawable.icon_guide_01,
				R.drawable.icon_guide_02, 
				R.drawable.icon_guide_03,
				R.drawable.icon_guide_04, 
				R.drawable.icon_guide_05 };

		LayoutInflater mLi = getLayoutInflater();
		welcomeList = new ArrayList<View>();
		for (int i = 0; i < imgIdArray.length; ++i) {
			int id = imgIdArray[i];
			
			View view = mLi.inflate(R.layout.item_guide_layout, null);
			view.findViewById(R.id.iv_content).setOnClickListener(clickListener);
			
			((ImageView)view.findViewById(R.id.iv_content)).setImageResource(id);
			welcomeList.add(view);

		}
		
		init(true);
	}
	
	/**
	 * Builds the four pages that onCreate uses; here the whole page view, not an inner image,
	 * takes the click.
	 */
	private void initYXT() {
		LayoutInflater mLi = getLayoutInflater();
		welcomeList = new ArrayList<View>();

		View view1 = mLi.inflate(R.layout.item_guide_layout_yxt1, null);
		view1.setOnClickListener(clickListener);
		View view2 = mLi.inflate(R.layout.item_guide_layout_yxt2, null);
		view2.setOnClickListener(clickListener);
		View view3 = mLi.inflate(R.layout.item_guide_layout_yxt3, null);
		view3.setOnClickListener(clickListener);
		View view4 = mLi.inflate(R.layout.item_guide_layout_yxt4, null);
		view4.setOnClickListener(clickListener);
		welcomeList.add(view1);
		welcomeList.add(view2);
		welcomeList.add(view3);
		welcomeList.add(view4);
		
		init(true);
	}

	/**
	 * Advances one page per tap and stops at the last index: with four pages, taps move 0→1→2→3
	 * and further taps do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(currentPageNumber < pointImg.length-1){
				viewPager.setCurrentItem(currentPageNumber+1);
			}
		}
	};
	
	/**
	 * Each view in welcomeList serves as its own page key: instantiateItem adds and returns the
	 * view, isViewFromObject compares by identity, and destroyItem removes the view at that
	 * position.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		ArrayList<View> welcomeList = null;

		public ViewPagerAdapter(ArrayList<View> welcomeList) {
			this.welcomeList = welcomeList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(welcomeList.get(position));
		}

		@Override
		public int getCount() {
			return welcomeList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(welcomeList.get(position));
			return welcomeList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * A clickable span that draws its text in R.color.blue and does nothing when clicked.
	 */
	class txtSelector extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.blue));
		}

		@Override
		public void onClick(View widget) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Highlights only the dot at position. On the last page the enter button from the activity
	 * layout is shown and given a listener that opens ChooseCityActivity with fromApp set to true
	 * and closes the guide; on any other page the button is hidden.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPageNumber = position;
		for (int i = 0; i < pointImg.length; ++i) {
			if (position == i) {
				pointImg[i].setImageDrawable(ContextCompat
						.getDrawable(getActivity(), R.drawable.icon_bit_dot_s));
			} else {
				pointImg[i].setImageDrawable(getResources().getDrawable(
						R.drawable.icon_dot_n));
			}
		}
		if (position == pointImg.length - 1) {
			Button btn = (Button) findViewById(R.id.enter);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GuideActivity.this, ChooseCityActivity.class);
					intent.putExtra("fromApp", true);
					startActivity(intent);
					finish();
				}
			});
			btn.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.enter).setVisibility(View.GONE);
		}
	}

}
