/*
 * Hosts three child lists, cinema, movie and performance, looked up by id in the activity's
 * FragmentManager, and switches among them with show and hide in response to the TitleTabView
 * tabs. initView fills fm and the three fragment fields, so showFragment, loadData, setMovieType
 * and showPerformance rely on it having run. The city label comes from SPUtils; choosing a city
 * through ChooseCityActivity (request 1) refreshes the label and broadcasts ACTION_CITY_CHANGE.
 * setMovieType and showPerformance let outer code switch to a tab and pass the choice on to that
 * child.
 */
package com.garsalia.ydw.f_movie.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_cinema.fragment.CinemaListFragment;
import com.garsalia.ydw.f_movie.activity.ChooseCityActivity;
import com.garsalia.ydw.f_performance.fragment.PerformanceListFragment;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.TitleTabView;
import com.garsalia.yxt.R;

public class TabBookFragment extends JYFragment {

	@InjectView(id = R.id.iv_logo)
	private ImageView iv_logo;

	@InjectView(id = R.id.iv_search)
	private ImageView iv_search;

	@InjectView(id = R.id.rl_title)
	private RelativeLayout rl_title;

	@InjectView(id = R.id.tv_city)
	private TextView tv_city;

	private TitleTabView tv_time;

	private CinemaListFragment fm_cinema;
	private MovieListFragment fm_movie;
	private PerformanceListFragment fm_performance;
	private FragmentManager fm;
	private String tempCityCode = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	private View initView() {
		View view = setContentView(R.layout.fragment_tab_book);

		iv_logo.setVisibility(View.GONE);
		fm = getActivity().getSupportFragmentManager();
		tempCityCode = SPUtils.getLocationCityCode();
		String cityName = SPUtils.getLocationCityName();
		tv_city.setText(cityName);

		tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
				// Request code 1 is the one onActivityResult checks for a city change.
				startActivityForResult(intent, 1);
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		tv_time = (TitleTabView) view.findViewById(R.id.tv_time);
		tv_time.setOnTabClickListener(new TitleTabView.OnTabClickListener() {

			@Override
			public void OnTabClick(int position, String itemName) {
				// Tab position maps straight to showFragment: 0 cinema, 1 movie, 2 performance.
				switch (position) {
				case 0:
					showFragment(0);
					break;
				case 1:
					showFragment(1);
					break;
				case 2:
					showFragment(2);
					break;
				}
			}
		});

		fm_movie = (MovieListFragment) fm.findFragmentById(R.id.fm_movie);
		fm_cinema = (CinemaListFragment) fm.findFragmentById(R.id.fm_cinema);
		// The cinema list gets type 0 before it is shown for the first time.
		fm_cinema.setCinemaListType(0);
		fm_performance = (PerformanceListFragment) fm.findFragmentById(R.id.fm_performance);

		showFragment(0);
		return view;
	}

	private void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		// The search icon is hidden again on every tab switch.
		iv_search.setVisibility(View.GONE);

		// Each branch shows one child and hides the other two; any other index commits an empty
		// transaction.
		if (index == 0) {
			ft.show(fm_cinema);
			ft.hide(fm_movie);
			ft.hide(fm_performance);
		} else if (index == 1) {
			ft.show(fm_movie);
			ft.hide(fm_cinema);
			ft.hide(fm_performance);
		} else if (index == 2) {
			ft.show(fm_performance);
			ft.hide(fm_cinema);
			ft.hide(fm_movie);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Refreshes the city label and reloads all three children, whether visible or hidden.
	 */
	public void loadData() {
		tv_city.setText(SPUtils.getLocationCityName());
		fm_movie.loadData();
		fm_cinema.loadData(true);
		fm_performance.loadData();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible it reapplies a transparent status bar, turns off fitsSystemWindows
		// and sets up the title bar, since other tabs of the activity may have changed them.
		if (!hidden) {
			((JYActivity) getActivity()).setBarColor(android.R.color.transparent);
			((JYActivity) getActivity()).setFitsSystemWindows(false);
			initTitle(rl_title);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The new city is read back from SPUtils rather than from the returned intent.
			String cityName = SPUtils.getLocationCityName();
			tv_city.setText(cityName);
			getActivity().sendBroadcast(new Intent(MainActivity.ACTION_CITY_CHANGE));
		}
	}

	/**
	 * 设置电影列表的类型
	 */
	public void setMovieType(int movieType) {
		// Selects the movie tab in the title view, then has the movie list click the requested
		// inner tab.
		tv_time.selectPostion(1);
		fm_movie.setMovieType(movieType);
	}

	/**
	 * 显示演出
	 */
	public void showPerformance(String typeId) {
		// Selects the performance tab in the title view and passes typeId on to the performance
		// list.
		tv_time.selectPostion(2);
		fm_performance.showPerformanceType(typeId);
	}
}
