/*
 * Shows a paged list of movie comments in a pull-to-refresh list view with a banner header, and
 * opens a detail screen for a tapped comment. Building the view starts the first page load;
 * pulling from the top reloads page one, and reaching the bottom asks for the next page.
 * loadRecord decides the page and setRequest posts it, and the response then rewrites the shared
 * paging fields pageSize, pageNum and pageCount. The response either replaces or extends
 * commentBeans before the adapter is refreshed. Handler messages close the list's loading state
 * when the last page is reached or the JSON cannot be parsed.
 */
package com.garsalia.ydw.f_movie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_discovery.fragment.TabDiscoveryFragment;
import com.garsalia.ydw.f_movie.activity.MovieCommentDetailActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCommentFragment extends JYFragment {
	@InjectView(id = R.id.lv_list)
	private RecordListview lv_record;
	/**
	 * Bound to commentBeans at creation, but setRequest swaps in a new list object, so the adapter
	 * only sees new data through refreshList.
	 */
	private JYBaseAdapter<CommentBean> orderBeanAdapter;
	/**
	 * Replaced wholesale after each successful load rather than mutated in place; the click
	 * handler always reads the current reference.
	 */
	private ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();

	public static final int TYPE_LAST_PAGE = 101;
	public static final int TYPE_LOAD_EXCEPTION = 102;
	/**
	 * Kept as a string because it is sent as a form value; after each response it is overwritten
	 * with the server's pageSize.
	 */
	private String pageSize = "50";
	/**
	 * Next page to request: reset to 1 on a top refresh and set to the server's pageNum plus one
	 * after each successful response.
	 */
	private int pageNum = 1;
	/**
	 * Starts at 2 so a bottom load can pass the last-page check before any response has arrived;
	 * afterwards it holds the server's pageCount.
	 */
	private int pageCount = 2;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Every branch ends with setLoading(2), the same call made after a successful load.
			case TYPE_LOAD_EXCEPTION:
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				break;
			// Also turns off bottom refresh, so scrolling to the end stops requesting pages until
			// a top refresh turns it back on.
			case TYPE_LAST_PAGE:
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				break;
			default:
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView();
	}

	/** 初始化整体界面布局 */
	private View initView() {
		// The list is set up before loadRecord(true) because the request's success path writes to
		// lv_record and orderBeanAdapter.
		View view = setContentView(R.layout.fragment_activity_list_layout);
		initListView();
		loadRecord(true);
		return view;
	}

	/** 初始化界面View */
	private void initListView() {

		// 设置刷新属性
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new IListviewListener() {

			@Override
			public void bottomViewUpdateContent(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the last item, except when the total count is
				// exactly 2; fast scrolling is enabled once more than 100 rows exist.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 2) {
					if (totalItemCount > 100) {
						lv_record.setFastScrollEnabled(true);
					}
					lv_record.setLoading(1);// 设置状态-正在载入
					loadRecord(false);
				}
			}

			@Override
			public void headViewUpdateContent() {
				// 顶部刷新相关设置以及操作均可以在此函数中进行
				if (!lv_record.isBottomRefresh()) {
					lv_record.setBottomRefresh(true);
				}
				lv_record.setFastScrollEnabled(false);
				loadRecord(true);
			}
		});

		orderBeanAdapter = new JYBaseAdapter<CommentBean>(getActivity(),
				commentBeans, R.layout.item_find_activities_layout) {
			@Override
			public void convert(JYViewHolder helper,
					CommentBean item, int position) {
				LinearLayout ll_like_comment=helper.getView(R.id.ll_like_comment);
				ll_like_comment.setVisibility(View.VISIBLE);
				ImageView iv_activityPicture = helper
						.getView(R.id.iv_activityPicture);
				TextView tv_activity_title = helper
						.getView(R.id.tv_activity_title);
				TextView tv_activity_content = helper
						.getView(R.id.tv_activity_content);
				TextView tv_like_count = helper
						.getView(R.id.tv_like_count);
				TextView tv_commnet_count = helper
						.getView(R.id.tv_commnet_count);
				tv_like_count.setText(item.getLikeCount());
				tv_commnet_count.setText(item.getCommentCount());
				tv_activity_title.setText(item.getTitle());
				tv_activity_content.setText(item.getViceTitle());
				// An empty or null thumbnail URL shows the bundled default image instead of going
				// through the image loader.
				if (TextUtils.isEmpty(item.getMinImgUrl())) {
					iv_activityPicture.setImageResource(R.drawable.img_default);
				} else {
					JYImageLoaderConfig.displayIcon(item.getMinImgUrl(),
							iv_activityPicture);
				}
			}
		};
		lv_record.setDefalutHeadRefresh();
		lv_record.setAdapter(orderBeanAdapter);
		lv_record.setOnItemClickListener(new OderItemClick());
		// The header contains the container that initBannerList fills with a BannerFragment.
		View headView = View.inflate(getActivity(),
				R.layout.find_type_msg_banner, null);
		lv_record.addHeaderView(headView);
	}

	/**
	 * @Description: 初始化banner列表
	 */
	public void initBannerList() {
		// Uses the static banner list held by TabDiscoveryFragment and does nothing while that
		// list is empty.
		if (TabDiscoveryFragment.bannerList.size() == 0)
			return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		BannerFragment fragment = new BannerFragment();
		// Banner height is 41.6% of the screen width rounded down; for a width of 1080 that gives
		// 449.28, stored as 449.
		fragment.setHeight((int) Math.floor(GlobalUtil.SCREEN_WIDTH * 0.416));
		fragment.setbannerList(TabDiscoveryFragment.bannerList);
		fragment.setTime(3000);
		ft.replace(R.id.findfragment_msg_banner, fragment, "find_msg_banner");
		// Allowing state loss lets the commit go through even after the activity has saved its
		// state, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	class OderItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					MovieCommentDetailActivity.class);
			 // Row positions include the banner header added to the list, so the header count is
			 // subtracted to index into commentBeans; a click on the header itself gives a
			 // negative index and is ignored.
			 if (position - lv_record.getHeaderViewsCount() < 0) {
				 return;
			 }
			 // The detail screen gets the comment id, the whole bean, its like flag and a detail
			 // URL formed by appending the id to URL_COMMENT_DETAIL.
			 intent.putExtra(MovieCommentDetailActivity.INPUT_ID, commentBeans.get(position-lv_record.getHeaderViewsCount()).getId());
			 intent.putExtra("bean", (Serializable) commentBeans.get(position-lv_record.getHeaderViewsCount()));
			 intent.putExtra("isLike", commentBeans.get(position-lv_record.getHeaderViewsCount()).getIsLike());
			 intent.putExtra("url", JYUrls.URL_COMMENT_DETAIL+commentBeans.get(position-lv_record.getHeaderViewsCount()).getId());
			 startActivity(intent);
		}

	}

	/**
	 * 加载数据接口 头部刷新和下一页加载过程 headRefresh=true为头部刷新,false为自动添加下页
	 */
	public void loadRecord(boolean headRefresh) {
		if (headRefresh) {
			pageNum = 1;
		} else {
			// With pageNum 3 and pageCount 2, no request is made and TYPE_LAST_PAGE is posted
			// instead.
			if (pageNum > pageCount) {
				handler.sendEmptyMessage(TYPE_LAST_PAGE);
				return;
			}
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pageSize", "" + pageSize));
		nvps.add(new BasicNameValuePair("pageNum", "" + pageNum));
		String url = JYUrls.URL_COMMENTLIST;
		setRequest(url, nvps, headRefresh);
	}

	/**
	 * @Description:设置请求体，网络请求
	 */

	public void setRequest(String url, List<NameValuePair> nvps,
			final boolean headrefresh) {

		JYNetUtils.postByAsyncWithJson(url, nvps,
				new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity netMsg) {
						try {
							JSONObject obj = netMsg.jsonObject;
							JYLog.d("", "影讯接口：" + obj.toString());
							// Paging state comes from the response: if it reports pageNum 1 and
							// pageCount 2, the next bottom load asks for page 2.
							pageSize = obj.getInt("pageSize") + "";
							pageCount = obj.getInt("pageCount");
							pageNum = obj.getInt("pageNum") + 1;
							JSONArray jsa = obj.getJSONArray("dataList");
							CommentBean currentBean;
							ArrayList<CommentBean> tempCommentBeans = new ArrayList<CommentBean>();
							// A top refresh starts from an empty list; a next-page load copies the
							// current items first and appends the new page after them.
							if (!headrefresh) {
								tempCommentBeans.addAll(commentBeans);
							}
							for (int i = 0; i < jsa.length(); i++) {
								JSONObject jso = jsa.getJSONObject(i);
								currentBean=CommentBean.getBeanFromFilmsComment(jso);
								tempCommentBeans.add(currentBean);
							}
							// Only reached after every item parsed, so a JSONException leaves the
							// displayed list unchanged.
							commentBeans=tempCommentBeans;
							lv_record.setUpdateTime();
							lv_record.setLoading(2);
							orderBeanAdapter.refreshList(commentBeans);
						} catch (JSONException e) {
							// A malformed or incomplete response only posts TYPE_LOAD_EXCEPTION,
							// which ends the loading state.
							handler.sendEmptyMessage(TYPE_LOAD_EXCEPTION);
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Clears the view, appends string as plain text, then appends name at 15 dip in the price
	 * colour.
	 */
	public void setcolorFroTextView(TextView textview, String string,
			String name, int colorId) {

		textview.setText("");
		textview.append(string);
		SpannableString spanricetv = new SpannableString(name);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
		int start = 0;
		spanricetv.setSpan(ass, start, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.pricePrimaryColor));
		// The inclusive start flag only matters if text is later inserted at the span's first
		// character, which then takes the colour.
		spanricetv.setSpan(colorSpan, start, spanricetv.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textview.append(spanricetv);
	} 
}
