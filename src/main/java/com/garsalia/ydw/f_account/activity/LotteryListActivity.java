/*
 * Shows a paged list of lottery records fetched from the server: pulling down reloads page one,
 * and scrolling to the bottom appends the next page. init builds the row adapter and list
 * listeners, then calls loadData. loadData posts pageSize and pageNum, and its callback updates
 * the page counters from the response, replaces or extends lotteryList, and refreshes the adapter.
 * pageNum and pageCount are shared between loadData's guard and that callback. Tapping a row opens
 * LotteryActivity with the record's id.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.LotteryBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryListActivity extends JYActivity {

	@InjectView(id = R.id.listView)
	private RecordListview listView;

	/**
	 * Backs both the adapter and the click handler, so it must be the same list the adapter was
	 * last refreshed with.
	 */
	private ArrayList<LotteryBean> lotteryList = new ArrayList<LotteryBean>();
	private JYBaseAdapter<LotteryBean> mAdapter;

	/** 下一页页码、页码总数、每页条数 */
	private int pageNum = 1, pageCount = 2, pageSize = 50;

	private void init() {
		mAdapter = new JYBaseAdapter<LotteryBean>(getActivity(), lotteryList,
				R.layout.lottery_item) {
			@Override
			public void convert(JYViewHolder holder, LotteryBean item,
					int position) {
				ImageView ivIcon = holder.getView(R.id.iv_icon);
				TextView tvName = holder.getView(R.id.tv_name);
				TextView tvTime = holder.getView(R.id.tv_time);

				JYImageLoaderConfig.displayIcon(item.getLogImage(), ivIcon);
				tvName.setText(item.getLotteryName());
				tvTime.setText("中奖时间" + item.getLotteryTime());
			}
		};

		listView.setHeadRefresh(true);
		listView.setBottomRefresh(true);
		listView.setAdapter(mAdapter);
		listView.setListviewListener(new IListviewListener() {
			@Override
			public void headViewUpdateContent() {
				// A head refresh turns bottom refresh back on, since loadData switches it off once
				// the last page has been passed.
				if (!listView.isBottomRefresh()) {
					listView.setBottomRefresh(true);
				}
				listView.setFastScrollEnabled(false);
				loadData(true);
			}

			@Override
			public void bottomViewUpdateContent(AbsListView view,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (totalItemCount != 2) {
						// Fast scrolling is enabled only once more than 100 rows are loaded, and a
						// head refresh turns it off again.
						if (totalItemCount > 100) {
							listView.setFastScrollEnabled(true);
						}
						listView.setLoading(1);
						loadData(false);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one because position 0 belongs to the row above the data; position 1
				// maps to lotteryList index 0.
				LotteryBean lotteryBean = lotteryList.get(position - 1);
				Intent intent = new Intent(getActivity(), LotteryActivity.class);
				intent.putExtra("lotteryId", lotteryBean.getId());
				startActivity(intent);
			}
		});

		loadData(true);
	}

	private void loadData(boolean headFresh) {
		if (headFresh) {
			// A head refresh always restarts from page one, whatever was loaded before.
			pageNum = 1;
		} else {
			// For example, after a reply with currentPage 3 and totalPage 3, pageNum is 4, so the
			// next bottom load stops here and disables further loading.
			if (pageNum > pageCount) {
				listView.setLastLoading(true);
				listView.setLoading(2);
				listView.setBottomRefresh(false);
				return;
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("pageNum", pageNum + ""));

		JYNetUtils.postByAsyncWithJson(
				JYUrls.URL_LOTTERYRECORD, params,
				new JYNetListener() {

					@Override
					public void netSuccess(JYNetEntity entity) {
						try {

							JSONObject json = entity.jsonObject;
							// The next page comes from the server's reply, not from a local
							// increment.
							pageNum = json.getInt("currentPage") + 1;
							pageCount = json.getInt("totalPage");

							JSONArray array = json
									.getJSONArray("lotteryRecordList");
							int length = array.length();
							ArrayList<LotteryBean> tempList = new ArrayList<LotteryBean>();
							for (int i = 0; i < length; i++) {
								LotteryBean bean = LotteryBean.getBean(array
										.getJSONObject(i));
								if (bean != null)
									tempList.add(bean);
							}

							if (headFresh) {
								// A head refresh swaps in a new list rather than clearing the old
								// one, and the adapter is pointed at it just below.
								lotteryList = tempList;
							} else {
								lotteryList.addAll(tempList);
							}

							mAdapter.refreshList(lotteryList);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after parse errors too, so the list always leaves its loading
						// state.
						listView.setUpdateTime();
						listView.setLoading(2);
					}

					@Override
					public void netException(Throwable e, String jsonString) {
						super.netException(e, jsonString);
						// pageNum is left unchanged on failure, so the next bottom load requests
						// the same page again.
						listView.setUpdateTime();
						listView.setLoading(2);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_list);

		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_title);
		titleFragment.setTitleText(R.string.str_lottery_title);

		// Runs after setContentView and the title setup; it starts the first page load.
		init();
	}
}
