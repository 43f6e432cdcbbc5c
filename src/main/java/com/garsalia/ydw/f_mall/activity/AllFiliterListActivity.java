/*
 * Shows a two-level category menu: a column of first-level entries on the left and a three-column
 * grid of second-level entries on the right, with an optional banner above the grid. onCreate sets
 * up the title fragment and then posts the city code and productType to the category URL. The
 * success callback rebuilds filiterList and one tagged TextView per entry, selects index 0 and
 * fills the grid from that entry's raw child JSON. It then appends any banners and inserts a
 * BannerFragment. Clicks on first-level views look up filiterList by the view's tag and swap the
 * grid contents, so filiterList, firFilterViews and the tags must keep the same indexes.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SubFilterBean;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.MallTitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.CommonLoadingDataPage;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部商品分类
 * 
 */
public class AllFiliterListActivity extends JYActivity {
	/**
	 * initView overwrites this value with the fragment found under the same id through the support
	 * fragment manager.
	 */
	@InjectView(id = R.id.fm_title)
	private MallTitleFragment fm_title;

	// 二级菜单布局
	@InjectView(id = R.id.all_filiter_list_recyclerview)
	private RecyclerView all_filiter_list_recyclerview;

	// 没有数据
	@InjectView(id = R.id.no_data_llayout)
	private CommonLoadingDataPage no_data_llayout;

	// 一级菜单的容器
	@InjectView(id = R.id.ll_sc_container)
	private LinearLayout ll_sc_container;

	@InjectView(id = R.id.ll_right)
	private LinearLayout ll_right;

	// 一级菜单数据
	private List<FiliterBean> filiterList = new ArrayList<FiliterBean>();
	// 二级菜单
	private List<SubFilterBean> subFiliterList = new ArrayList<SubFilterBean>();

	// 一级菜单对象数组
	private TextView[] firFilterViews;
	// 当前选择的一级菜单对象的类型
	private String productType = "-1";
	// 当前一级菜单选择的索引
	private int selIndex = 0;

	/**
	 * Banners from the response, handed as a whole to the BannerFragment in initBanner.
	 */
	private List<BannerBean> bannerList = new ArrayList<BannerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initView looks up the title fragment by id.
		setContentView(R.layout.activity_all_filiter);
		initView();
		loadData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		fm_title = (MallTitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_title);
		fm_title.hideShopCart();
		fm_title.hideSearch();
		fm_title.setTitleText("商品分类");
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		// The city code comes from SPUtils, and productType from the field, which is "-1" at this
		// point.
		pairList.add(new BasicNameValuePair("regionCode", SPUtils
				.getLocationCityCode()));
		pairList.add(new BasicNameValuePair("productType", productType));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_ALLFILITER, pairList,
				new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity result) {
						try {
							JSONObject jsonObject = result.jsonObject;
							JYLog.d("AllFiliterActivity", "全部分类接口："
									+ jsonObject.toString());
							JSONArray array = jsonObject
									.optJSONArray("dataList");
							// The list and container are cleared before parsing, so a repeated
							// response replaces the rows instead of doubling them.
							filiterList.clear();
							ll_sc_container.removeAllViews();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									FiliterBean bean = new FiliterBean();
									String id = object.optString("id");
									// Entries whose id is the string "999" are left out entirely,
									// so they get no view and no index.
									if (!"999".equals(id)) {
										bean.setId(id);
										bean.setName(object.optString("name"));
										bean.setIconUrl(object
												.optString("imgUrl"));
										bean.setMemo(object.optString(""));
										bean.setOrderNum(object
												.optInt("orderNum"));
										bean.setType(object.optInt("type"));
										bean.setProType(object
												.optInt("proType"));
										bean.setStatus(object.optInt("status"));
										bean.setDayBuyMaxNum(object
												.optInt("dayBuyMaxNum"));
										// The children are kept as a raw JSON string.
										// initSubFilter parses them only when the entry is shown.
										bean.setSubFilterJson(object
												.optString("listChildren"));
										filiterList.add(bean);
									}

								}
								// The array is sized from the filtered list, not from the JSON
								// array, so that view indexes line up with filiterList.
								firFilterViews = new TextView[filiterList.size()];
								for (int i = 0; i < filiterList.size(); i++) {
									final FiliterBean orderBean = filiterList
											.get(i);
									View view = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.fir_filter_layout,
											ll_sc_container, false);
									TextView tv_filter_title = (TextView) view
											.findViewById(R.id.tv_filter_title);
									tv_filter_title.setText(orderBean.getName());
									// The click listener parses this tag back to an int and uses
									// it to index filiterList.
									tv_filter_title.setTag(i);
									tv_filter_title
											.setOnClickListener(firFilterOnclickListener);
									firFilterViews[i] = tv_filter_title;
									ll_sc_container.addView(view);
								}
								// The first entry is selected by default after every load, and its
								// children are shown straight away.
								selIndex = 0;
								firFilterViews[0].setTextColor(getResources()
										.getColor(R.color.color_1));
								firFilterViews[0]
										.setBackgroundColor(getResources()
												.getColor(
														R.color.backgroundcolor));

								// Both an empty string and the literal "[]" mean no children,
								// which shows the no-data page in place of the grid.
								if (!TextUtils.isEmpty(filiterList.get(0)
										.getSubFilterJson())
										&& !"[]".equals(filiterList.get(0)
												.getSubFilterJson())) {
									no_data_llayout.setVisibility(View.GONE);
									all_filiter_list_recyclerview
											.setVisibility(View.VISIBLE);
									initSubFilter(filiterList.get(0)
											.getSubFilterJson());
								} else {
									no_data_llayout
											.setVisibility(View.VISIBLE);
									all_filiter_list_recyclerview
											.setVisibility(View.GONE);
								}

							}

							// Banners are read whether or not dataList was present, and each one
							// is appended to bannerList.
							JSONArray jsonBannerArray = jsonObject
									.optJSONArray("bannerList");
							for (int i = 0; jsonBannerArray != null
									&& i < jsonBannerArray.length(); i++) {
								JSONObject object = jsonBannerArray
										.getJSONObject(i);
								BannerBean bean = BannerBean
										.getBeanFromJson(object);
								bannerList.add(bean);
							}
							initBanner();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initBanner() {
		// With no banners, no fragment is added and the banner container is left as it is.
		if (bannerList.size() == 0) {
			return;
		}
		// The banner height is derived from the right pane's measured width. For example, a width
		// of 400 gives floor(400 × 0.425) = 170.
		int width = ll_right.getMeasuredWidth();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		BannerFragment bannerFragmetn = new BannerFragment();
		bannerFragmetn.setHeight((int) Math.floor(width * 0.425));
		bannerFragmetn.setbannerList(bannerList);
		bannerFragmetn.setTime(3000);
		// replace swaps out any banner fragment already in that container instead of stacking a
		// second one.
		transaction.replace(R.id.fragment_filter_banner, bannerFragmetn,
				"filter_acitivty_banner");
		// Unlike commit, this does not throw when the activity's state has already been saved,
		// which a late network callback can run into.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 一级菜单点击响应
	 */
	View.OnClickListener firFilterOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only views tagged in loadData carry an index; anything else is ignored.
			Object objTag = v.getTag();
			if (objTag == null) {
				return;
			}
			// The tag is stored as an Integer, so it is read back through its string form.
			int position = Integer.parseInt(String.valueOf(objTag));
			FiliterBean filiterBean = filiterList.get(position);
			// Tapping the entry that is already selected does nothing, so the grid is not rebuilt.
			if (position == selIndex) {
				return;
			}

			// This must run before selIndex changes, because the method uses the old selIndex to
			// reset the previous entry's colors.
			initFirFitlerStyle(position);

			selIndex = position;
			productType = filiterBean.getId();

			String subFilterData = filiterBean.getSubFilterJson();
			if (!TextUtils.isEmpty(subFilterData)
					&& !"[]".equals(subFilterData)) {
				no_data_llayout.setVisibility(View.GONE);
				all_filiter_list_recyclerview.setVisibility(View.VISIBLE);
				initSubFilter(subFilterData);
			} else {
				no_data_llayout.setVisibility(View.VISIBLE);
				all_filiter_list_recyclerview.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 设置一级菜单点击的效果
	 */
	private void initFirFitlerStyle(int position) {
		// The tapped entry gets the selected text color and the color_7 background.
		firFilterViews[position].setTextColor(getResources().getColor(
				R.color.color_1));
		firFilterViews[position].setBackgroundColor(getResources().getColor(
				R.color.color_7));

		// The previous entry is reset to color_3 text on a white background.
		if (firFilterViews[selIndex] != null) {
			firFilterViews[selIndex].setTextColor(getResources().getColor(
					R.color.color_3));
			firFilterViews[selIndex].setBackgroundColor(getResources()
					.getColor(R.color.white));
		}
	}

	/**
	 * 加载所有二级菜单
	 */
	private void initSubFilter(String subFilterJsonData) {
		try {
			// The shared list is refilled in place, and a new adapter is built over it on every
			// call.
			subFiliterList.clear();
			JSONArray array = new JSONArray(subFilterJsonData);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SubFilterBean subBean = SubFilterBean
						.parseJsonToBean(object);
				subFiliterList.add(subBean);
			}

			// Each cell shows the name and icon, and tapping it opens FiliterGoodsListActivity
			// with extras that depend on the entry's id.
			CommonAdapter<SubFilterBean> adapter = new CommonAdapter<SubFilterBean>(
					getActivity(), R.layout.mall_filiter_item, subFiliterList) {
				@Override
				protected void convert(ViewHolder viewHolder,
						final SubFilterBean filiterBean, int index) {
					View llayout = viewHolder
							.getView(R.id.mallfiliter_tables_llayout);
					ImageView iv_icon = (ImageView) viewHolder
							.getView(R.id.filiter_iv_icon);
					TextView tv_name = (TextView) viewHolder
							.getView(R.id.filiter_tv_name);

					tv_name.setText(filiterBean.getName());
					llayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// For id 99999, the entry is converted with parseToFiliterBean and
							// passed as FILITER_BEAN. Any other id is passed as SUB_FILITER, with
							// IS_FIR_FILITER set to false.
							if (filiterBean.getId() == 99999) {
								Intent intentFilterGoodList = new Intent(
										getActivity(),
										FiliterGoodsListActivity.class);
								intentFilterGoodList.putExtra("FILITER_BEAN",
										SubFilterBean
												.parseToFiliterBean(filiterBean));
								startActivity(intentFilterGoodList);
							} else {
								Intent intentFilterGoodList = new Intent(
										getActivity(),
										FiliterGoodsListActivity.class);
								intentFilterGoodList.putExtra("SUB_FILITER",
										filiterBean);
								intentFilterGoodList.putExtra("IS_FIR_FILITER",
										false);
								startActivity(intentFilterGoodList);
							}
						}
					});

					// The default icon is set before the load starts, so a recycled cell does not
					// keep showing the previous item's image while the new one loads.
					iv_icon.setImageResource(R.drawable.filiter_default_icon);
					JYImageLoaderConfig.displayFiliterIcon(
							filiterBean.getImgUrl(), iv_icon);
				}
			};
			// The grid has three columns.
			all_filiter_list_recyclerview
					.setLayoutManager(new GridLayoutManager(getActivity(), 3));
			all_filiter_list_recyclerview.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
