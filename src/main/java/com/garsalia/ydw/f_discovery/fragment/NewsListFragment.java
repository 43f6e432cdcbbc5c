/*
 * Shows a pull-to-refresh list of news articles for the current city, loaded page by page, and
 * opens a tapped article in JYBrowserActivity. onCreateView builds the adapter, connects the
 * list's head and bottom refresh callbacks to loadData and starts the first reload. loadData posts
 * the page request. On success it stores the server's page counters, replaces or appends the
 * parsed beans and then refreshes the adapter. pageNum and pageCount carry the paging state
 * between calls.
 */
package com.garsalia.ydw.f_discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.NewsBean;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.JYListView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯列表
 */
public class NewsListFragment extends JYFragment {

	@InjectView(id = R.id.lv_list)
	private JYListView lv_list;

	/**
	 * newsList becomes a new object on each reload, so refreshList must be given the current list
	 * after every change.
	 */
	private ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();
	private JYBaseAdapter<NewsBean> mAdapter = null;
	/**
	 * pageNum is the next page to request and pageCount the server's last page; both are
	 * overwritten by each successful response.
	 */
	private int pageNum = 1;
	private int pageCount = 2;
	private int pageSize = 50;

	/**
	 * 加载数据
	 * 
	 * @param isReload
	 */
	private void loadData(final boolean isReload) {
		// A reload restarts at page 1. A load-more past pageCount marks the list as finished and
		// disables bottom refresh without sending a request; e.g. currentPage 2 with totalPage 2
		// leaves pageNum at 3, so the next load-more stops here.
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

		params.add(new BasicNameValuePair("pageSize",
				pageSize + ""));
		params.add(new BasicNameValuePair("pageNum",
				pageNum + ""));
		JYNetUtils.postByAsyncWithJson(
				JYUrls.URL_ARTICLELIST, params,
				new JYNetListener() {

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

							// The next page is the server's currentPage plus one, not the value
							// that was sent.
							pageNum = jsonObject.getInt("currentPage") + 1;

							pageCount = jsonObject.getInt("totalPage");

							JSONArray array = jsonObject
									.getJSONArray("articleList");
							int count = array.length();

							ArrayList<NewsBean> tempList = new ArrayList<NewsBean>();
							for (int i = 0; i < count; i++) {
								JSONObject infoObj = array.getJSONObject(i);
								NewsBean nb = NewsBean.getBean(infoObj);
								// Null beans from NewsBean.getBean are skipped, so a page can add
								// fewer rows than the array holds.
								if (nb != null) {
									tempList.add(nb);
								}
							}

							if (isReload) {
								newsList = tempList;
							} else {
								newsList.addAll(tempList);
							}
							// 更新适配器
							mAdapter.refreshList(newsList);
						} catch (Exception e) {
							// A JSON error skips the list update; counters already written keep
							// their new values.
							e.printStackTrace();
						}
						// The indicator is reset after both success and parse failure, matching
						// netException for network errors.
						lv_list.setUpdateTime();
						lv_list.setLoading(2);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the same layout the activity list uses and relies on its lv_list view.
		View layout = setContentView(R.layout.fragment_activity_list_layout);

		mAdapter = new JYBaseAdapter<NewsBean>(getActivity(), newsList,
				R.layout.item_lv_activities_layout) {

			@Override
			public void convert(JYViewHolder getViewHolder, NewsBean a, int pos) {
				ImageView iv_activityPicture = (ImageView) getViewHolder
						.getView(R.id.iv_activityPicture);
				TextView tv_activity_title = (TextView) getViewHolder
						.getView(R.id.tv_activity_title);
				tv_activity_title.setText(a.getTitle());
				
				JYImageLoaderConfig.displayIcon(a.getPreviewImageUrl(),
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
				int lastItem = firstVisibleItem + visibleItemCount;
				// lastItem counts rows through the last visible one, headers and footers included;
				// e.g. first 40 plus 10 visible gives 50, which equals a total of 50 and requests
				// the next page.
				if (lastItem == totalItemCount && totalItemCount != 2) {
					if (totalItemCount > 100) {
						lv_list.setFastScrollEnabled(true);
					}
					lv_list.setLoading(1);
					loadData(false);
				}
			}

			@Override
			public void headViewUpdateContent() {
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
				// The tapped position is shifted back by one to index newsList.
				NewsBean nb = newsList.get(position-1);
				
				Intent intent = new Intent(getActivity(),
						JYBrowserActivity.class);
				// Articles open with type 0 and a URL made by prefixing URL_HOST to linkUrl.
				intent.putExtra("type", 0);
				intent.putExtra("title", nb.getTitle());
				intent.putExtra("url", JYUrls.URL_HOST+nb.getLinkUrl());
				startActivity(intent);
			}
		});

		// The first reload comes last, once mAdapter exists for the response callback to refresh.
		loadData(true);

		return layout;
	}
}
