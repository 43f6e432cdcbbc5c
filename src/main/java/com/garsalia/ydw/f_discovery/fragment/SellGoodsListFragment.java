/*
 * Shows a paged list of goods for sale, loaded from the server by the stored location city code
 * and an optional county filter, plus a grid of county choices that each successful response
 * refills. init builds both adapters and all listeners and starts the first load. loadData posts
 * the request and either replaces or appends to sellGoodsList. Pull-down, picking a county,
 * cancelling the filter, showing the fragment again and a change of stored city each reload from
 * page one, while scrolling to the bottom appends. filiterNames and filiterCode are parallel lists
 * indexed by grid position, and selectedIndex points into both.
 */
package com.garsalia.ydw.f_discovery.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.utils.MoneyUtils;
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

public class SellGoodsListFragment extends JYFragment
{
	@InjectView(id = R.id.listView)
	private RecordListview								lv_list;
	@InjectView(id = R.id.ll_show_filiter)
	private LinearLayout								ll_show_filiter;
	@InjectView(id = R.id.gv_showChoose)
	private GridView									gv_showChoose;
	@InjectView(id = R.id.tv_user_choose_location)
	private TextView									tv_user_choose_location;
	@InjectView(id = R.id.tv_cancle_choose)
	private TextView									tv_cancle_choose;
	private JYBaseAdapter<SellGoodsBean>				mAdapter;																	// 卖品列表适配器
	private ArrayList<SellGoodsBean>					sellGoodsList	= new ArrayList<SellGoodsBean>();							// 卖品列表
	private int											pageNum			= 1;														// 当前页
	private int											pageCount		= 1;														// 总页数
	private int											pageSize		= 50;														// 页面大小
	/**
	 * Read from the host activity's intent, so it is null when no "filmId" extra was passed.
	 */
	private String										filmId			= null;
	private JYBaseAdapter<String>						filiterAdapter;																// 筛选适配器
	/**
	 * Position 0 is always the "全部" entry that loadData inserts, so 0 means no county filter.
	 */
	private int											selectedIndex	= 0;														// 选中索引
	private List<String>								filiterNames	= new ArrayList<String>();									// 筛选行政区域名
	private List<String>								filiterCode		= new ArrayList<String>();									// 筛选行政区域code
	/**
	 * City code seen at the last successful load; it stays empty until then, so onResume skips its
	 * check before any data has arrived.
	 */
	private String										cityCode		= "";
	/**
	 * Null, empty or "0" all mean the county parameter is left out of the request.
	 */
	private String										mCountyCode;

	/**
	 * Every view and listener is set up after setContentView, and loadData(true) runs last so the
	 * callbacks find both adapters ready.
	 */
	private View init()
	{
		View view = setContentView(R.layout.fragment_activity_list_sellgoods_layout);
		filmId = getActivity().getIntent().getStringExtra("filmId");

		mAdapter = new JYBaseAdapter<SellGoodsBean>(getActivity(), sellGoodsList, R.layout.item_lv_sellgoods_layout)
		{

			@Override
			public void convert(JYViewHolder holder, final SellGoodsBean item, int position)
			{
				ImageView iv_goodsImage = (ImageView) holder.getView(R.id.iv_goodsImage);
				TextView goodsTitle = (TextView) holder.getView(R.id.goodsTitle);
				TextView goodsDescription = (TextView) holder.getView(R.id.goodsDescription);
				TextView tv_goodsPrice = (TextView) holder.getView(R.id.tv_goodsPrice);
				TextView tv_goodsCinemaName = (TextView) holder.getView(R.id.tv_goodsCinemaName);
				goodsTitle.setText(item.getGoodsTitle());
				tv_goodsCinemaName.setText(item.getGoodsCinemaName());
				Button btn_buy = (Button) holder.getView(R.id.btn_buy);
				goodsDescription.setText(item.getGoodsDescription());
				tv_goodsPrice.setText("￥" + MoneyUtils.format(item.getGoodsPrice()));

				btn_buy.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// item is final, so each row's button opens the order screen for the bean
						// bound to that row.
						SellGoodsOrderActivity.intentToThisActivity(getActivity(), item);
					}
				});
				JYImageLoaderConfig.displayIcon(item.getGoodsImageUrl(), iv_goodsImage);
			}
		};
		// 设置点击区域外，筛选布局消失
		ll_show_filiter.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A tap that ends below the grid's bottom hides the overlay. For example, with a
				// bottom of 300, ACTION_UP at y 450 hides it and y 200 does not. Returning true
				// consumes every touch so none reaches the list underneath.
				int h = gv_showChoose.getBottom();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(y > h)
					{
						ll_show_filiter.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});
		filiterAdapter = new JYBaseAdapter<String>(getActivity(), filiterNames, R.layout.popup_simple_layout_item)
		{
			@Override
			public void convert(JYViewHolder holder, String item, int position)
			{
				TextView tv_groupName = (TextView) holder.getView(R.id.tv_groupName);
				LinearLayout ll_linear = (LinearLayout) holder.getView(R.id.ll_linear);

				// The highlight is matched by name, so two counties with the same name would both
				// be highlighted.
				if(filiterNames.get(selectedIndex).equals(item))
				{
					// 选中后的样式
					ll_linear.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius));
				}else
				{
					ll_linear.setBackgroundColor(getResources().getColor(R.color.white));
				}
				tv_groupName.setText(item);
			}
		};
		tv_cancle_choose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 隐藏筛选显示，更改用户选择区域
				((LinearLayout)tv_user_choose_location.getParent()).setVisibility(View.GONE);
				// 将已选中下标更改到0，且countyCode=0
				selectedIndex = 0;
				// "0" matches the code stored for "全部", so the next request drops the county
				// parameter.
				mCountyCode = "0";
				loadData(true);
			}
		});
		gv_showChoose.setAdapter(filiterAdapter);
		gv_showChoose.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				{
					// position indexes both parallel lists, giving the code and name of the same
					// county.
					mCountyCode = filiterCode.get(position);
					String region_name = filiterNames.get(position); // 筛选区域名
					selectedIndex = position;
					filiterAdapter.notifyDataSetChanged();
					((LinearLayout)gv_showChoose.getParent()).setVisibility(View.GONE);
					// 隐藏用户选中
					if(position == 0)
					{
						((LinearLayout)tv_user_choose_location.getParent()).setVisibility(View.GONE);
					}else
					{
						((LinearLayout)tv_user_choose_location.getParent()).setVisibility(View.VISIBLE);
						tv_user_choose_location.setText(String.format("已筛选\"%s\"的观影小吃", region_name));
					}
					loadData(true);
				}

			}
		});

		lv_list.setHeadRefresh(true);
		lv_list.clearDefaultSelector();
		lv_list.setAdapter(mAdapter);
		lv_list.setListviewListener(new IListviewListener()
		{

			@Override
			public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Runs when the last row becomes visible and the total is not 2. It shows loading
				// state 1 and requests more.
				if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2)
				{
					// Fast scroll is only turned on once more than 100 rows are loaded.
					if(totalItemCount > 100)
						lv_list.setFastScrollEnabled(true);
					lv_list.setLoading(1);
					loadData(false);
				}
			}

			@Override
			public void headViewUpdateContent()
			{
				lv_list.isBottomRefresh();
				lv_list.setFastScrollEnabled(false);
				loadData(true);
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Header rows count in position, so they are subtracted to index sellGoodsList.
				// With one header, a tap on row 3 opens item 2.
				position = position - lv_list.getHeaderViewsCount();
				SellGoodsOrderActivity.intentToThisActivity(getActivity(), sellGoodsList.get(position));
			}
		});
		loadData(true);

		return view;
	}

	/**
	 * is_reload true restarts at page 1 and replaces the list. false appends only while pageNum <=
	 * pageCount. pageCount stays 1 here, so after one success pageNum is 2 and the next append
	 * attempt stops at the last-page state instead of requesting.
	 */
	public void loadData(final boolean is_reload)
	{
		if(is_reload)
		{
			pageNum = 1;
		}else
		{
			if(pageNum > pageCount)
			{
				lv_list.setLastLoading(true);
				lv_list.setLoading(2);
				lv_list.setBottomRefresh(false);
				return;
			}
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The city code is read from storage on every call, so a location change takes effect on
		// the next load.
		nameValuePairs.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
		if(!TextUtils.isEmpty(mCountyCode) && !"0".equals(mCountyCode))
		{
			nameValuePairs.add(new BasicNameValuePair("countryCode", mCountyCode));
		}
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_QUERYPRODUCTS, nameValuePairs, new JYNetListener()
		{

			@Override
			public void netException(Throwable t, String result)
			{
				// pageNum is not advanced on failure, so the next attempt asks for the same page.
				super.netException(t, result);
				lv_list.setUpdateTime();
				lv_list.setLoading(2);
			}

			@Override
			public void netSuccess(JYNetEntity entity)
			{
				try
				{
					JSONObject obj = entity.jsonObject;
					// Recorded so onResume can tell when the stored city has changed since this
					// load.
					cityCode = SPUtils.getLocationCityCode();
					JSONArray array = obj.optJSONArray("list");
					ArrayList<SellGoodsBean> listBeans = new ArrayList<SellGoodsBean>();
					if(array != null)
					{
						int len = array.length();
						for(int i = 0; i < len; i++)
						{
							// Entries that parse to null are skipped rather than added.
							SellGoodsBean bean = SellGoodsBean.getBeanFromJson(array.getJSONObject(i));
							if(bean != null)
							{
								listBeans.add(bean);
							}
						}
					}
					array = obj.optJSONArray("countyList");
					//清空再填充选择框的集合数据
					filiterNames.clear();
					filiterCode.clear();
					filiterCode.add("0");
					filiterNames.add("全部");
					if(array != null)
					{
						for(int i = 0; i < array.length(); i++)
						{
							filiterNames.add(array.getJSONObject(i).optString("countyName"));
							filiterCode.add(array.getJSONObject(i).optString("countyCode"));
						}
						filiterAdapter.refreshList(filiterNames);

					}
					if(is_reload)
					{
						// A reload swaps in a new list object. refreshList is called with
						// sellGoodsList afterwards, so the adapter and the item-click lookup both
						// use the current list.
						sellGoodsList = listBeans;
					}else
					{
						sellGoodsList.addAll(listBeans);
					}
					mAdapter.refreshList(sellGoodsList);
					// The page advances only after a parse that completes; an exception skips this
					// and leaves pageNum as it was.
					pageNum++;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// The loading state is ended whether parsing completed or threw.
				lv_list.setUpdateTime();
				lv_list.setLoading(2);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return init();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Hiding closes the filter grid. Showing again reloads from page 1 with the current
		// filter.
		if(hidden)
		{
			((LinearLayout)gv_showChoose.getParent()).setVisibility(View.GONE);

		}else
		{
			System.out.println("------------------SellGoodsListFragment-------执行显示后刷新---");
			loadData(true);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Only after a successful load, and only if the stored city differs from the recorded one,
		// the filter is reset the same way the cancel button does it and the list reloads.
		if(!TextUtils.isEmpty(cityCode))
		{
			if(!cityCode.equals(SPUtils.getLocationCityCode()))
			{
				//重置条件
				((LinearLayout)tv_user_choose_location.getParent()).setVisibility(View.GONE);
				selectedIndex = 0;
				mCountyCode = "0";
				cityCode = SPUtils.getLocationCityCode();
				loadData(true);
			}
		}
	}
	public void setChooseLocationClick(TextView mText)
	{
		// A null view is ignored, so no toggle is attached.
		if(mText == null)
			return;
		mText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle does nothing until a load has filled the county options.
				if(filiterNames.size() == 0)
					return;
				if(((LinearLayout)gv_showChoose.getParent()).getVisibility() == View.VISIBLE)
				{
					((LinearLayout)gv_showChoose.getParent()).setVisibility(View.GONE);
				}else
					((LinearLayout)gv_showChoose.getParent()).setVisibility(View.VISIBLE);
			}
		});
	}
}
