/*
 * Shows the cinemas for one film, passed in as the "movieBean" intent extra, inside a
 * CinemaListFragment placed under a row of tabs. Callers supply the tabs through setScrollTitles,
 * which builds one TextView per title and records each in tagsView. Tapping a tab recolours it,
 * moves the indicator line under it and asks the fragment to reload for that tab's scrollTitles
 * value. The fragment's search callback opens SearchCinemaActivity in date mode for this film.
 * selectedIndex is shared by the tab listener and the search callback, so both use the same tab.
 */
package com.garsalia.ydw.f_cinema.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.f_cinema.fragment.CinemaListFragment;
import com.garsalia.yxt.R;

/**
 * 影城列表
 */
public class CinemaListActivity extends JYActivity {
	@InjectView(id = R.id.rl_top)
	private RelativeLayout rl_top;
	@InjectView(id = R.id.iv_back)
	private ImageView iv_back;
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	
	@InjectView(id = R.id.v_scroll_line)//选中标题下的指示线
	private View v_scroll_line;	
	@InjectView(id = R.id.tv_sc_title) //滚动的title
	private TextView tv_sc_title;	
	@InjectView(id = R.id.ll_scroll_top_titles)//标题容器
	private LinearLayout ll_scroll_top_titles;	
	
	@InjectView(id = R.id.v_divider)
	private View v_divider;
	 
	@InjectView(id = R.id.tv_chooseLocation)//选定地点
	private TextView tv_chooseLocation;
	
	/**
	 * scrollTitles holds the values sent to the fragment and to the search screen, and showTitles
	 * holds the labels shown; the two run parallel by index and are stored once.
	 */
	private String[] scrollTitles;
	private String[] showTitles;
	/**
	 * Index into scrollTitles and tagsView of the highlighted tab; starts at the first tab.
	 */
	private int selectedIndex = 0;
	/**
	 * tagsView[i] shows showTitles[i]; slot 0 reuses tv_sc_title from the layout rather than a new
	 * view.
	 */
	private TextView[] tagsView = null;
	
	private CinemaListFragment cinemaFragment;
	private MovieBean movieBean = null;
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views carrying an Integer tag react; setScrollTitles tags each tab with its
			// index only when there are two or more titles.
			Object object  =  v.getTag();
			if ( object != null)
			{
				int tagIndex  =  (Integer)v.getTag();
				// Tapping the current tab again returns here, so the fragment does not reload.
				if ( tagIndex  ==  selectedIndex )
					return;
				// The colours are swapped before selectedIndex changes, because the old index is
				// still needed to reset the previous tab.
				tagsView[tagIndex].setTextColor(getResources().getColor(R.color.color_1));
				tagsView[selectedIndex].setTextColor(getResources().getColor(R.color.color_2));
				// The tapped tab's measured width stands for every tab's width, since each added
				// tab copies tv_sc_title's layout params.
				RelativeLayout.LayoutParams lp  =  (android.widget.RelativeLayout.LayoutParams) v_scroll_line.getLayoutParams();
				
				// The indicator offset is the index times the sum of the tab width and one divider
				// width. For example, tab width 120, divider 1 and index 2
				// give 242.
				if ( tagIndex == 0)
				{
					lp.leftMargin = tagIndex * v.getMeasuredWidth();
				}
				else 
					lp.leftMargin = tagIndex * (v.getMeasuredWidth() + v_divider.getMeasuredWidth());
				v_scroll_line.setLayoutParams(lp);
				
				selectedIndex = tagIndex;
				// The fragment gets the scroll value, not the label shown on the tab.
				String scrollTitle  = scrollTitles[selectedIndex];
				cinemaFragment.loadDataByScrollTitle(scrollTitle );
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cinema_list);
		movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
		// Without the film nothing can load: a toast appears after 500 ms, the screen closes, and
		// the early return skips all fragment setup.
		if(movieBean == null){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					JYTools.showToastAtTop(CinemaListActivity.this,"数据错误，请您重试！");
					finish();
				}
			},500);
			return;
		}
		
		FragmentManager fms = getSupportFragmentManager();
		tv_title.setText(movieBean.getTitle() );
		cinemaFragment = (CinemaListFragment) fms.findFragmentById(R.id.fm_cinema);
		// Reads scrollTitles[selectedIndex] when tapped, so it relies on setScrollTitles having
		// stored titles first.
		cinemaFragment.setSearchCinemaListener(v -> {
			Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
			String scrollTitle  = scrollTitles[selectedIndex];
			JYLog.println("搜索影院日期=" + scrollTitle + " 影片id=" + movieBean.getFilmId());
			// Date mode makes the search screen pass filmId and showDate along with every query.
			intent.putExtra("type", 2);
			intent.putExtra("searchType", SearchCinemaActivity.TYPE_SEARCH_CINEMA_BY_DATE);
			intent.putExtra("showDate", scrollTitle);
			intent.putExtra("filmId", movieBean.getFilmId());
			startActivity(intent);
		});
		cinemaFragment.setCinemaListType(3);
		cinemaFragment.setRegionType(false);
		cinemaFragment.setCinemaShowDate();
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initTitle(rl_top);
	}
	
	/**
	 * Only the first valid call takes effect: null arrays, arrays of different lengths, or any
	 * call after titles are stored are ignored, leaving the existing tabs in place.
	 */
	public void setScrollTitles(String[] scrollTitles, String[] showTitles) {
		//动态添加view实现滚动条
		if ( scrollTitles == null || showTitles == null)
			return;
		if ( this.scrollTitles != null)
			return;
		if ( scrollTitles.length != showTitles.length)
			return;
		this.scrollTitles = scrollTitles;
		this.showTitles = showTitles;
		
		tagsView = new TextView[showTitles.length];
		if ( showTitles.length == 1 )// 只有一项时隐藏分隔线，只显示第一项
		{
			// The lone view gets no tag in this branch, so the listener's null-tag check makes it
			// ignore taps.
			tv_sc_title.setText( showTitles[0] );
			v_divider.setVisibility(View.GONE);
			tv_sc_title.setOnClickListener(listener);
			tagsView[0] = tv_sc_title;
		}
		else 
		{
			// Every title after the first gets a new tab, then a new divider, so three titles add
			// two tab-divider pairs after tv_sc_title.
			for (int i = 0; i < showTitles.length; i++) {
				if ( i == 0 )
				{
					tv_sc_title.setText( showTitles[i] );
					tv_sc_title.setTag(i); // 存标签，方便用tag进行区分
					tv_sc_title.setOnClickListener(listener);
					tagsView[i] = tv_sc_title;
				}
				else 
				{
					TextView tv  =  new TextView(getActivity());
					tv.setText(showTitles[i]);
					tv.setLayoutParams(tv_sc_title.getLayoutParams());
					// New tabs start in color_2, the same colour the listener gives a tab that
					// loses selection.
					tv.setTextColor(getResources().getColor(R.color.color_2));
					tv.setGravity(Gravity.CENTER);
					tv.setTag(i); // 存标签，方便用tag进行区分
					tv.setOnClickListener(listener);
					ll_scroll_top_titles.addView(tv);
					
					View v = new View(getActivity());
					v.setBackgroundColor(getResources().getColor(R.color.color_6));
					v.setLayoutParams(v_divider.getLayoutParams());
					ll_scroll_top_titles.addView(v);
					tagsView[i] = tv;
				}
			}
		}
	}
}
