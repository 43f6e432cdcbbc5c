/*
 * Hosts three child fragments (an activity list, a movie comment list and a cinema list) and
 * switches between them with three title tabs. Tab index 0 is activities, 1 is comments and 2 is
 * cinemas. A tap goes through click and changeTitle, which recolours the tab text and the
 * underline views in ll_lines and then hides every fragment and shows one. onCreateView looks up
 * the child fragments and must run before any switching, because showFragment uses them directly.
 */
package com.garsalia.ydw.f_discovery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_cinema.fragment.CinemaListFragment;
import com.garsalia.ydw.f_movie.fragment.MovieCommentFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

public class TabDiscoveryFragment extends JYFragment {

	@InjectView(id = R.id.ll_lines)
	private LinearLayout ll_lines;

	@InjectMultiViews(ids = { R.id.tv_shop, R.id.tv_activites, R.id.tv_cinemas }, fields = { "tv_shop", "tv_activites", "tv_cinemas" }, click = "click", index = 1)
	private TextView tv_shop, tv_activites, tv_cinemas;

	private CinemaListFragment fm_dis_cinema;
	private ActivityListFragment fm_activity;
	private MovieCommentFragment fm_movieComment;

	public static List<BannerBean> bannerList = new ArrayList<BannerBean>();

	/**
	 * The same index mapping is used by setTitleColor, showFragment and the child order in
	 * ll_lines.
	 */
	private int selectedIndex = 0; // 标记当前选中的Fragment
	
	private String tempCityCode = null; // 暂存城市编码
	/**
	 * The last chosen tab, used by onCreateView to show the same fragment when the view is created
	 * again.
	 */
	private int choosePostion = 0;
	
	private TitleFragment titleFragment = null;
	
	/**
	 * 切换标题
	 * 
	 * @param index
	 */
	private void changeTitle(final int index) {
		// Tapping the current tab does nothing, so no extra fragment transaction is run.
		if (selectedIndex == index)
			return;
		// 改变标题
		showChooseLines(index);
		setTitleColor(index, getResources().getColor(R.color.color_1));
		// selectedIndex still holds the old tab here, so that tab gets its normal colour back
		// before the field is updated.
		setTitleColor(selectedIndex, getResources().getColor(R.color.color_2));
		showFragment(index);
		selectedIndex = index;
	}

	private void setTitleColor(final int index, final int color) {
		if (index == 2) {
			tv_cinemas.setTextColor(color);
		} else if (index == 0) {
			tv_activites.setTextColor(color);
		} else if (index == 1) {
			tv_shop.setTextColor(color);
		}
	}

	private void showFragment(final int index) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// All three fragments are hidden first, so only one is visible afterwards; an index
		// outside 0–2 leaves all of them hidden.
		transaction.hide(fm_activity);
		transaction.hide(fm_dis_cinema);
		transaction.hide(fm_movieComment);
		titleFragment.hideLocationBtn();
		titleFragment.hideDisSearch();
		if (index == 2) {
			transaction.show(fm_dis_cinema);
		} else if (index == 0) {
			transaction.show(fm_activity);
		} else if (index == 1) {
			transaction.show(fm_movieComment);
		}
		// Allows the switch even after the host's state has been saved, at the cost of the switch
		// possibly being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/** 顶部标题按钮 */
	public void click(final View v) {
		switch (v.getId()) {
		case R.id.tv_shop:
			choosePostion = 1;
			changeTitle(1);
			break;
		case R.id.tv_activites:
			choosePostion = 0;
			changeTitle(0);
			break;
		case R.id.tv_cinemas:
			choosePostion = 2;
			changeTitle(2);
			break;
		default:
			break;
		}
	}

	public void loadData() {
		fm_dis_cinema.loadData(true);
		fm_activity.loadData(true);
		fm_movieComment.loadRecord(true);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 1 that ends with RESULT_OK reloads all three lists.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				loadData();
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = setContentView(R.layout.fragment_tab_discovery_layout);
		
		titleFragment = (TitleFragment) getFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("发现");
		titleFragment.hideBackBtn();
		tempCityCode = SPUtils.getLocationCityCode();
		// The first underline is highlighted at start to match selectedIndex 0.
		ll_lines.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.color_1));
		tv_cinemas.setText(R.string.str_youxuan);
		tv_activites.setText(R.string.str_tag_act);
		tv_shop.setText(R.string.str_news);

		// 影院列表
		fm_dis_cinema = (CinemaListFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fm_dis_cinema);
		fm_dis_cinema.setCinemaListType(2);
		// 影院搜索
		fm_dis_cinema.setSearchCinemaListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("isExcellentCinemas", true);
				// 选择影院
				startActivity(intent);
			}
		});
		fm_dis_cinema.setRegionType(false);
		// 活动
		fm_activity = (ActivityListFragment) getFragmentManager().findFragmentById(R.id.fm_activity);
		/** fragment间的交互 */
		fm_movieComment = (MovieCommentFragment) getFragmentManager().findFragmentById(R.id.fm_movieComment);
		// The activity fragment gets a direct reference to the comment fragment.
		fm_activity.setFm_movieComment(fm_movieComment);
		showFragment(choosePostion);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the tab becomes visible again, the status bar is made transparent,
		// fitsSystemWindows is turned off and the title layout is initialised again.
		if (!hidden) {
			((JYActivity) getActivity()).setBarColor(android.R.color.transparent);
			((JYActivity) getActivity()).setFitsSystemWindows(false);
			initTitle(titleFragment.getTitleLayout());
		}
	}

	public void setDiscoveryPageType(int discoveryPageType) {
		// Simulates a tap on the matching tab, so the tab colour, the fragment shown and
		// choosePostion all change together. Values 1 and 2 choose those tabs, and any other value
		// chooses activities.
		if (discoveryPageType == 1) {
			tv_shop.performClick();
		} else if (discoveryPageType == 2) {
			tv_cinemas.performClick();
		} else {
			tv_activites.performClick();
		}
	}

	public void showChooseLines(int index) {
		// Underline child i belongs to tab i: the selected one gets color_1 and all others get
		// color_6.
		for (int i = 0; i < ll_lines.getChildCount(); i++) {
			View child = ll_lines.getChildAt(i);
			if (index == i) {
				child.setBackgroundColor(getResources().getColor(R.color.color_1));
			} else {
				child.setBackgroundColor(getResources().getColor(R.color.color_6));
			}
		}
	}
}
