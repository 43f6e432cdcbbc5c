/*
 * Shows a movie list with three selectable tabs and an optional banner header, feeding request
 * parameters to MovieAdapter and reacting to its results through mHandler. initView reads the
 * launching intent's "type" extra to decide whether tabs, search bar and banner appear, and
 * otherwise starts the first load with dataStyle "1". Tab taps go through click and changeTitles,
 * which move the underline, recolor the titles and call loadData with dataStyle set to the tab
 * index plus one. The adapter posts messages to mHandler: what 1 carries a JSON response whose
 * "bannerList" rebuilds the banner, and what -1 only ends the refresh. searchMovie swaps in a name
 * filter and marks the fragment as searching, so item taps record search history.
 */
package com.garsalia.ydw.f_movie.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.TransitionActivityUtil;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_movie.activity.MovieDetailActivity;
import com.garsalia.ydw.f_movie.adapter.MovieAdapter;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MovieListFragment extends JYFragment {

	/**
	 * The search bar passes this value as "type" to SearchCinemaActivity; when this fragment's own
	 * activity was started with it, or with 2 or 4, the tabs, search bar and banner are hidden.
	 */
	public static final int TYPE_SEARCH_ACTIVITY_MOVIE_LIST = 3;

	@InjectView(id = R.id.rl_line)
	private RelativeLayout rl_line;

	@InjectView(id = R.id.v_line)
	private View v_line;

	@InjectView(id = R.id.listView)
	private RecordListview listView;

	@InjectView(id = R.id.search_layout)
	private LinearLayout search_layout;

	@InjectView(id = R.id.tv_tips)
	private TextView tv_tips;

	@InjectMultiViews(ids = { R.id.ll_first, R.id.ll_second, R.id.ll_third }, click = "click", fields = {
			"ll_first", "ll_second", "ll_third" }, index = 2)
	private View ll_first, ll_second, ll_third;

	@InjectMultiViews(ids = { R.id.tv_first, R.id.tv_second, R.id.tv_third }, fields = { "tv_first", "tv_second",
			"tv_third" }, index = 1)
	private TextView tv_first, tv_second, tv_third;

	private MovieAdapter mAdapter;
	/**
	 * Shared request list: the first load, pull-to-refresh, loadData and searchMovie all pass
	 * whatever it currently holds to the adapter.
	 */
	private List<NameValuePair> params;

	/**
	 * selectedIndex is the current tab, 0 to 2; type is the launching intent's "type" extra.
	 */
	private int selectedIndex = 0, type;
	private int lineWidth;
	private View headView;
	private FrameLayout frame_cinema_banner;
	private List<BannerBean> bannerList = new ArrayList<>();
	/**
	 * isBannerShow turns false when the user closes the banner or the list is one of the
	 * hidden-header types, so later responses keep the banner hidden; isSearching and searchName
	 * decide whether an item tap saves search history.
	 */
	private boolean isBannerShow = true, isSearching = false;
	private String searchName;

	@InjectView(id = R.id.ll_top_titles)
	private LinearLayout ll_top_titles;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message -1 only stops the refresh indicator and leaves the list and banner as they
			// are.
			case -1:
				listView.setUpdateTime();
				listView.setLoading(2);
				break;

			case 1:
				listView.setUpdateTime();
				listView.setLoading(2);

				// For types 2 and 4 there is no header and frame_cinema_banner is null, but
				// isBannerShow is false, so only the null-checked hide branch runs.
				if (type != TYPE_SEARCH_ACTIVITY_MOVIE_LIST) {
					JSONObject response = (JSONObject) msg.obj;
					bannerList.clear();
					try {
						JSONArray carouselList = response.getJSONArray("bannerList");
						for (int i = 0; i < carouselList.length(); i++) {
							bannerList.add(BannerBean.getBeanFromJson(carouselList.getJSONObject(i)));
						}
						// An empty banner array or a banner the user has closed hides the frame
						// instead of building a fragment.
						if (bannerList.size() == 0 || !isBannerShow) {
							if (frame_cinema_banner != null)
								frame_cinema_banner.setVisibility(View.GONE);
						} else {
							if (frame_cinema_banner.getVisibility() == View.GONE)
								frame_cinema_banner.setVisibility(View.VISIBLE);

							// Each response replaces the BannerFragment in cinema_banner with a
							// new one; commitAllowingStateLoss lets the commit go through even
							// after the activity has saved its state.
							FragmentTransaction bannerTransaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							BannerFragment banner = new BannerFragment();
							// 轮播图高度为屏幕宽度的0.416倍
							banner.setHeight((int) Math.floor(GlobalUtil.SCREEN_WIDTH * 0.416));
							banner.setbannerList(bannerList);
							bannerTransaction.replace(R.id.cinema_banner, banner, "banner");
							bannerTransaction.commitAllowingStateLoss();

							// The close listener is attached again on each response; it hides the
							// frame and clears isBannerShow so later responses do not show the
							// banner again.
							ImageView iv_close_banner = (ImageView) headView.findViewById(R.id.iv_close_banner);
							iv_close_banner.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									frame_cinema_banner.setVisibility(View.GONE);
									isBannerShow = false;
								}
							});
						}
					} catch (Exception e) {
						if (frame_cinema_banner != null)
							frame_cinema_banner.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
				// Runs after every successful response, so the third tab label follows the value
				// currently stored in SPUtils.
				setTitleZb();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	private View initView() {
		View view = setContentView(R.layout.fragment_movie_list);

		type = getActivity().getIntent().getIntExtra("type", 0);

		// Underline width is one third of the screen, one tab wide; for example 1080 px gives 360
		// px.
		lineWidth = getResources().getDisplayMetrics().widthPixels / 3;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_line.getLayoutParams();
		layoutParams.width = lineWidth;
		v_line.setLayoutParams(layoutParams);

		setTitles(getResources().getStringArray(R.array.movie_title_array));
		listView.setHeadRefresh(true);
		listView.setBottomRefresh(false);
		mAdapter = new MovieAdapter(getActivity(), mHandler);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClick);
		// Pulling down re-enables bottom refresh, turns off fast scroll and reloads with the
		// current params, keeping the active tab or search; bottom loading does nothing.
		listView.setListviewListener(new IListviewListener() {

			@Override
			public void headViewUpdateContent() {
				if (!listView.isBottomRefresh())
					listView.setBottomRefresh(true);
				listView.setFastScrollEnabled(false);
				mAdapter.loadData(params);

			}

			@Override
			public void bottomViewUpdateContent(AbsListView view, int fristVisiableItem, int visiableItem,
					int totalItem) {

			}
		});

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dataStyle", "1"));

		// These types add no banner header and start no load here; data arrives only when the host
		// calls searchMovie or loadData.
		if (type == TYPE_SEARCH_ACTIVITY_MOVIE_LIST || type == 2 || type == 4) {
			ll_top_titles.setVisibility(View.GONE);
			rl_line.setVisibility(View.GONE);
			search_layout.setVisibility(View.GONE);
			isBannerShow = false;
		} else {
			// The header is added before the first load so frame_cinema_banner exists when the
			// handler receives the response.
			headView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_layout, null);
			frame_cinema_banner = (FrameLayout) headView.findViewById(R.id.frame_cinema_banner);
			listView.addHeaderView(headView);
			mAdapter.loadData(params);
		}

		// 设置搜索点击事件
		search_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
				intent.putExtra("type", MovieListFragment.TYPE_SEARCH_ACTIVITY_MOVIE_LIST);
				intent.putExtra("searchType", 2);
				// Passes the current tab as dataStyle, for example tab 2 gives "3".
				intent.putExtra("dataStyle", "" + (selectedIndex + 1));
				startActivity(intent);
			}
		});

		tv_tips.setText("请输入电影名称");
		return view;
	}

	/**
	 * 设置标题
	 */
	private void setTitles(String[] titles) {
		// Fewer than three titles leaves every label unchanged.
		if (titles == null || titles.length < 3)
			return;
		tv_first.setText(titles[0]);
		tv_second.setText(titles[1]);
		setTitleZb();
	}

	/**
	 * 设置第三个标题
	 */
	private void setTitleZb() {
		// A stored title takes priority; otherwise the third entry of movie_title_array is used,
		// if that array has three entries.
		String movieZbTitle = SPUtils.getMovieZbTitle();
		if (!TextUtils.isEmpty(movieZbTitle)) {
			tv_third.setText(movieZbTitle);
		} else {
			String[] titles = getResources().getStringArray(R.array.movie_title_array);
			if (titles != null && titles.length >= 3) {
				tv_third.setText(titles[2]);
			}
		}
	}

	public void clearSearchData() {
		if (mAdapter != null)
			mAdapter.clearData();
	}

	/**
	 * Maps each tab container to tab index 0, 1 or 2.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ll_first:
			changeTitles(0);
			break;
		case R.id.ll_second:
			changeTitles(1);
			break;
		case R.id.ll_third:
			changeTitles(2);
			break;
		}
	}

	private void changeTitles(int selectIndex) {
		// Tapping the already selected tab does nothing and starts no reload.
		if (this.selectedIndex == selectIndex)
			return;
		mAdapter.setType(selectIndex);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_line.getLayoutParams();
		layoutParams.width = lineWidth;
		// The underline moves by whole tab widths, for example tab 2 with 360 px tabs gives a 720
		// px left margin.
		layoutParams.leftMargin = layoutParams.width * selectIndex;
		v_line.setLayoutParams(layoutParams);
		// The old tab is recolored before selectedIndex is overwritten, because that call still
		// needs the previous index.
		setTitleColor(selectIndex, getResources().getColor(R.color.color_1));
		setTitleColor(this.selectedIndex, getResources().getColor(R.color.color_2));
		this.selectedIndex = selectIndex;
		loadData();
	}

	/**
	 * 设置标题的颜色
	 */
	private void setTitleColor(int selectIndex, int color) {
		if (selectIndex == 0)
			tv_first.setTextColor(color);
		else if (selectIndex == 1)
			tv_second.setTextColor(color);
		else
			tv_third.setTextColor(color);
	}

	/**
	 * 重新加载数据
	 */
	public void loadData() {
		// Clearing the shared list drops any filmName from an earlier search, so this always
		// reloads the plain list of the current tab.
		if (params == null)
			params = new ArrayList<NameValuePair>();
		else
			params.clear();

		params.add(new BasicNameValuePair("dataStyle", "" + (selectedIndex + 1)));
		mAdapter.loadData(params);

	}

	/**
	 * 设置电影列表的类型
	 */
	public void setMovieType(int type) {
		// Goes through performClick so it follows the same path as a user tap, including the no-op
		// when that tab is already selected; values other than 0 to 2 are ignored.
		switch (type) {
		case 0:
			ll_first.performClick();
			break;
		case 1:
			ll_second.performClick();
			break;
		case 2:
			ll_third.performClick();
			break;
		}
	}

	/**
	 * 搜素电影
	 * 
	 * @param keyWord
	 *            电影名称
	 */
	public void searchMovie(String keyWord) {
		searchMovie(keyWord, "1");
	}

	/**
	 * 搜素电影
	 * 
	 * @param keyWord
	 *            电影名称
	 * @param filmType
	 *            电影类型,为空时为"1"
	 */
	public void searchMovie(String keyWord, String filmType) {
		// An empty or null filmType falls back to "1".
		if (TextUtils.isEmpty(filmType))
			filmType = "1";
		isSearching = true;
		searchName = keyWord;
		// A fresh list replaces params, so a later pull-to-refresh repeats this search until
		// loadData clears it.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("filmName", keyWord));
		params.add(new BasicNameValuePair("dataStyle", filmType));

		mAdapter.loadData(params, false);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is ignored; when the banner header is present that row is the header.
			if (position <= 0)
				return;

			try {
				// Subtracting the header count turns a list position into an adapter index, for
				// example position 3 with one header gives item 2.
				MovieBean movieBean = (MovieBean) mAdapter.getItem(position - listView.getHeaderViewsCount());
				if (movieBean != null) {
					// History is saved only for a search with a non-empty name, and only when a
					// result is actually opened.
					if (isSearching && !TextUtils.isEmpty(searchName)) {
						SPUtils.setSearchHistory(searchName, 2);
					}
					
					Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
					intent.putExtra("filmName", movieBean.getTitle());
					ImageView iv_movie = (ImageView) view.findViewById(R.id.iv_movie);
					TextView tv_movie_name = (TextView) view.findViewById(R.id.tv_movie_name);
					TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
					Button bt_book = (Button) view.findViewById(R.id.bt_book);

					ArrayMap<String, String> map = new ArrayMap<String, String>();
					map.put("picTrans", ViewCompat.getTransitionName(iv_movie));
					map.put("nameTrans", ViewCompat.getTransitionName(tv_movie_name));
					map.put("scoreTrans", ViewCompat.getTransitionName(tv_mark));

					Pair[] pairs;
					// On tab 1 the book button takes no part in the shared-element transition; on
					// other tabs it is added to both the name map and the view pairs.
					if (selectedIndex != 1) {
						map.put("btnTrans", ViewCompat.getTransitionName(bt_book));
						pairs = new Pair[] { Pair.create(iv_movie, ViewCompat.getTransitionName(iv_movie)),
								Pair.create(tv_movie_name, ViewCompat.getTransitionName(tv_movie_name)),
								Pair.create(tv_mark, ViewCompat.getTransitionName(tv_mark)),
								Pair.create(bt_book, ViewCompat.getTransitionName(bt_book)) };
					} else {
						pairs = new Pair[] { Pair.create(iv_movie, ViewCompat.getTransitionName(iv_movie)),
								Pair.create(tv_movie_name, ViewCompat.getTransitionName(tv_movie_name)),
								Pair.create(tv_mark, ViewCompat.getTransitionName(tv_mark)) };
					}

					TransitionActivityUtil.staticActivity(getActivity(), intent, map, pairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
