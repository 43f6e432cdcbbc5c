/*
 * Shows a pull-to-refresh list of activities for the current city, loaded page by page, and opens
 * a tapped entry in JYBrowserActivity. A film id from the host activity's intent is sent with the
 * request when present. init builds the adapter, connects the list's head and bottom refresh
 * callbacks to loadData, adds a header view and starts the first reload. On success loadData
 * stores the server's page counters and replaces or appends the parsed beans. It also rebuilds the
 * static TabDiscoveryFragment.bannerList and, if that has entries, swaps a BannerFragment into the
 * banner container.
 */
package com.garsalia.ydw.f_discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.ActivityBean;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_movie.fragment.MovieCommentFragment;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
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

/**
 * 活动列表
 */
public class ActivityListFragment extends JYFragment {

	@InjectView(id = R.id.lv_list)
	private RecordListview lv_list;

	private JYBaseAdapter<ActivityBean> mAdapter;
	/**
	 * activityList becomes a new object on every reload, so the adapter has to be given the
	 * current list through refreshList after each change.
	 */
	private ArrayList<ActivityBean> activityList = new ArrayList<ActivityBean>();

	/**
	 * pageNum is the next page to request and pageCount the last page the server reported; a
	 * successful response overwrites both.
	 */
	private int pageNum = 1;
	private int pageCount = 2;
	private int pageSize = 50;

	/**
	 * Stays null unless the host intent carries a "filmId" extra; only then is it sent as a
	 * request parameter.
	 */
	private String filmId = null;

	/**
	 * Optional; when set, it is told to re-read the banner list after each banner update.
	 */
	private MovieCommentFragment fm_movieComment;

	private View init() {
		View layout = setContentView(R.layout.fragment_activity_list_layout);

		filmId = getActivity().getIntent().getStringExtra("filmId");

		mAdapter = new JYBaseAdapter<ActivityBean>(getActivity(),
				activityList, R.layout.item_find_activities_layout) {

			@Override
			public void convert(JYViewHolder getViewHolder, ActivityBean a,
					int pos) {
				ImageView iv_activityPicture = (ImageView) getViewHolder
						.getView(R.id.iv_activityPicture);
				TextView tv_activity_title = (TextView) getViewHolder
						.getView(R.id.tv_activity_title);
				TextView tv_activity_time = (TextView) getViewHolder
						.getView(R.id.tv_activity_content);

				tv_activity_time.setText(a.getBeginTime() + "-"
						+ a.getEndTime());
				tv_activity_title.setText(a.getTitle());

				// The default image goes in first, so a reused row shows the placeholder rather
				// than the previous item's picture until displayIcon sets the new one.
				iv_activityPicture.setImageResource(R.drawable.img_default);
				JYImageLoaderConfig.displayIcon(a.getMinImgUrl(),
						iv_activityPicture);
			}
		};

		// 刷新模式
		lv_list.setHeadRefresh(true);
		lv_list.setBottomRefresh(true);
		lv_list.clearDefaultSelector();
		lv_list.setAdapter(mAdapter);
		lv_list.setListviewListener(new IListviewListener() {

			@Override
			public void bottomViewUpdateContent(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// lastItem counts rows through the last visible one, headers and footers included;
				// e.g. first 10 plus 8 visible gives 18, which equals a total of 18 and requests
				// the next page.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount && totalItemCount != 2) {
					// Fast scroll turns on only once the list holds more than 100 rows; a head
					// refresh turns it off again.
					if (totalItemCount > 100) {
						lv_list.setFastScrollEnabled(true);
					}
					lv_list.setLoading(1);
					loadData(false);
				}
			}

			@Override
			public void headViewUpdateContent() {
				// Bottom refresh is re-enabled here because loadData disables it once the last
				// page has been passed.
				if (!lv_list.isBottomRefresh()) {
					lv_list.setBottomRefresh(true);
				}
				lv_list.setFastScrollEnabled(false);
				loadData(true);
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position includes the header views, so they are subtracted; a tap on the header
				// or beyond the data gives an out-of-range index and is ignored.
				int index = position - (lv_list.getHeaderViewsCount());
				if (index < 0 || index >= activityList.size()) {
					return;
				}
				ActivityBean mb = activityList.get(index);

				// Link type 0 passes linkUrl unchanged, while any other type gets URL_HOST
				// prefixed to it. Both branches attach the bean itself as "activityBean".
				if (mb.getLinkType() == 0) {
					Intent intent = new Intent(getActivity(),
							JYBrowserActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("url", mb.getLinkUrl());
					intent.putExtra("title", mb.getTitle());
					intent.putExtra("activityBean", mb);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							JYBrowserActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("url", JYUrls.URL_HOST
							+ mb.getLinkUrl());
					intent.putExtra("title", mb.getTitle());
					intent.putExtra("activityBean", mb);
					startActivity(intent);
				}
			}
		});

		View headview = View.inflate(getActivity(),
				R.layout.find_type_activity_banner, null);
		lv_list.addHeaderView(headview);

		// The first reload runs last, after the adapter its callback refreshes has been set up.
		loadData(true);

		return layout;
	}

	/**
	 * 加载数据
	 * 
	 * @param isReload
	 */
	public void loadData(final boolean isReload) {
		// A reload restarts at page 1. A load-more past pageCount marks the list as finished,
		// disables bottom refresh and sends nothing; e.g. after currentPage 3 with totalPage 3,
		// pageNum is 4, so the next load-more stops here.
		if (isReload) {
			pageNum = 1;
		} else {
			if (pageNum > pageCount) {
				lv_list.setLastLoading(true);
				lv_list.setLoading(2);
				lv_list.setBottomRefresh(false);
				return;
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(
				"cityCode", SPUtils
						.getLocationCityCode()));
		if (filmId != null) {
			params.add(new BasicNameValuePair(
					"filmId", filmId));
		}
		params.add(new BasicNameValuePair("pageSize",
				pageSize + ""));
		params.add(new BasicNameValuePair("pageNum",
				pageNum + ""));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_ACTIVELIST,
				params, new JYNetListener() {

					@Override
					public void netException(Throwable error, String msg) {
						super.netException(error, msg);
						lv_list.setUpdateTime();
						lv_list.setLoading(2);
					}

					@Override
					public void netSuccess(JYNetEntity entity) {
						try {
							JSONObject jsonObject = entity.jsonObject;
							JYLog.d("", "活动接口：" + jsonObject.toString());
							// The next page is the server's currentPage plus one, not the pageNum
							// that was sent.
							pageNum = jsonObject.getInt("currentPage") + 1;

							pageCount = jsonObject.getInt("totalPage");

							JSONArray array = jsonObject
									.getJSONArray("activeList");
							int count = array.length();

							ArrayList<ActivityBean> activityListTmp = new ArrayList<ActivityBean>();
							for (int i = 0; i < count; i++) {
								JSONObject infoObj = array.getJSONObject(i);
								ActivityBean ac = ActivityBean
										.getBeanFromJson(infoObj);
								// Beans the parser returns as null are dropped, so a page can add
								// fewer rows than the array holds.
								if (ac != null) {
									activityListTmp.add(ac);
								}
							}

							// A reload swaps in the new list object, while a load-more appends to
							// the existing one.
							if (isReload) {
								activityList = activityListTmp;
							} else {
								activityList.addAll(activityListTmp);
							}

							// bannerList is static, so every reader sees this rebuild. It is
							// cleared on each successful response and stays empty when the
							// response has no "bannerList".
							TabDiscoveryFragment.bannerList.clear();
							JSONArray mArray = jsonObject
									.optJSONArray("bannerList");
							for (int i = 0; mArray != null && i < mArray.length(); i++) {
								JSONObject inforObj2 = mArray.getJSONObject(i);
								BannerBean b = BannerBean
										.getBeanFromJson(inforObj2);
								TabDiscoveryFragment.bannerList.add(b);
							}

							if (TabDiscoveryFragment.bannerList.size() != 0) {
								FragmentTransaction ft = getFragmentManager().beginTransaction();
								BannerFragment btf = new BannerFragment();
								// The banner height is 0.416 of the screen width, rounded down; a
								// width of 1080 gives floor(449.28) = 449.
								int heightF = (int) Math
										.floor(GlobalUtil.SCREEN_WIDTH * 0.416);
								btf.setHeight(heightF);
								btf.setbannerList(TabDiscoveryFragment.bannerList);
								btf.setTime(3000);
								ft.replace(R.id.findfragment_activity_banner,
										btf, "find_acitivty_banner");
								// commitAllowingStateLoss lets the replace go through even if the
								// fragment's state was already saved when the response arrived.
								ft.commitAllowingStateLoss();

								if (fm_movieComment != null)
									fm_movieComment.initBannerList();
							}
							// 更新适配器
							mAdapter.refreshList(activityList);

						} catch (Exception e) {
							// A JSON error skips the remaining steps of this block; counters
							// already written keep their new values.
							e.printStackTrace();
						}
						// The indicator is reset after both success and parse failure;
						// netException does the same for network errors.
						lv_list.setUpdateTime();
						lv_list.setLoading(2);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return init();
	}

	public void setFm_movieComment(MovieCommentFragment fm_movieComment) {
		this.fm_movieComment = fm_movieComment;
	}
}
