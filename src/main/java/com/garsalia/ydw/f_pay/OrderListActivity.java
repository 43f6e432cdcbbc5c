/*
 * Shows the user's orders as a paged, pull-to-refresh list in one of two modes, picked by the
 * IS_HISTORY_ORDER intent extra: the normal list filtered by order type, or the history list
 * filtered by year. onCreate reads the mode and sets up the title, then the list, then asks for
 * page 1. loadRecord builds the request from the shared paging and filter fields, and setRequest's
 * response handler writes those fields back and replaces or extends orderBeans before refreshing
 * the adapter. Tapping a row opens a detail screen chosen by order type, and a long press deletes
 * the order on the server and reloads.
 */
package com.garsalia.ydw.f_pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_mall.activity.MallOrderDetailActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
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

public class OrderListActivity extends JYActivity {

	/**
	 * Codes sent to the handler: 101 when a bottom load finds no page left, 102 when a response
	 * cannot be parsed as expected.
	 */
	public static final int TYPE_LAST_PAGE = 101;
	public static final int TYPE_LOAD_EXCEPTION = 102;
	/**
	 * Intent extra keys: clicking tv_history_order starts this activity again with
	 * IS_HISTORY_ORDER true and the year list, and the detail screens receive
	 * HISTORY_ORDER_FILTER_YEAR.
	 */
	public static final String IS_HISTORY_ORDER = "IS_HISTORY_ORDER";
	public static final String HISTORY_ORDER_FILTER_YEAR = "HISTORY_ORDER_FILTER_YEAR";
	public static final String HISTORY_ORDER_FILTER_DATE_ARR = "HISTORY_ORDER_FILTER_DATE_ARR";
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	private JYBaseAdapter<OrderBean> orderBeanAdapter;
	private boolean isHistoryOrderList = false;
	/** 订单集合 */
	private ArrayList<OrderBean> orderBeans = new ArrayList<OrderBean>();
	/**
	 * Sent as a string and overwritten by the server's pageSize after every successful response.
	 */
	private String pageSize = "50";// 请求个数
	/**
	 * The next page to request: reset to 1 on a head refresh and set to the response's pageNum
	 * plus one after success.
	 */
	private int pageNum = 1;// 请求页数
	/**
	 * Starts above 1 so bottom loads are not refused before the first response replaces it.
	 */
	private int pageCount = 2;// 总共页数
	private TitleFragment titleFragment = null;
	private AlertDialog.Builder mDialog = null;
	/**
	 * Year labels ending in "年". The normal list fills it from the response's yearList and the
	 * history list takes it from the intent.
	 */
	private String[] filterDateArr;
	@InjectView(id = R.id.tv_history_order)
	private  TextView tv_history_order;
	/**
	 * Kept in step with orderTypeArr: orderTypeArr[i] is the name of filterTypeJSONArray[i - 1],
	 * and orderTypeArr[0] is the "全部" entry.
	 */
	private JSONArray filterTypeJSONArray;
	private String[] orderTypeArr;
	/**
	 * The year without its "年" suffix, sent as the year parameter only in history mode.
	 */
	private String filterYear = "";
	/**
	 * "-1" is the value sent when no type filter is chosen.
	 */
	private String filterType = "-1";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 没数据了
			case TYPE_LAST_PAGE:
				// The list is marked as on its last page and bottom refresh is turned off, so
				// reaching the end stops loading. loadDataWithRefreshListView turns bottom refresh
				// back on.
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				break;

			// 数据加载异常
			case TYPE_LOAD_EXCEPTION:
				// Stops the loading indicator and leaves the rows and the paging fields as they
				// are.
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				break;

			default:
				@SuppressWarnings("unchecked")
				ArrayList<OrderBean> mLoadRecordBeans = (ArrayList<OrderBean>) msg.obj;
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				break;
			}
		}
	};

	/** 初始化列表 */
	private void initListView() {
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new IListviewListener() {
			@Override
			public void bottomViewUpdateContent(AbsListView view,
					int firstItem, int visibleItem, int totalItem) {
				// Asks for the next page once the last row is visible, unless totalItem is 2. Fast
				// scrolling is turned on after the list passes 100 rows, and a head refresh turns
				// it off again.
				if (((firstItem + visibleItem) == (totalItem))
						&& (totalItem != 2)) {
					if (totalItem > 100) {
						lv_record.setFastScrollEnabled(true);
					}
					// The loading state 1 set here is ended by setLoading(2) on each outcome of
					// the request.
					lv_record.setLoading(1);
					loadRecord(false);
				}
			}

			@Override
			public void headViewUpdateContent() {
				loadDataWithRefreshListView();
			}
		});
		// Each row gets a type label and icon, its name, its amount and its date, plus a status
		// whose text and colour come from isPay and orderStatus.
		orderBeanAdapter = new JYBaseAdapter<OrderBean>(this, orderBeans,R.layout.pay_adapter_order_list_item) {
			@Override
			public void convert(JYViewHolder viewHolder, OrderBean orderBean,
					int position) {
				int orderType = orderBean.getOrderTypeIntValue();
				String typeName = "";
				int typeImage = -1;
				TextView tvType = viewHolder.getView(R.id.tv_type);
				TextView tvOrderNum = viewHolder.getView(R.id.tv_order_number);
				TextView tvMoney = viewHolder.getView(R.id.tv_money);
				TextView tvDate = viewHolder.getView(R.id.tv_date);
				TextView tvStatus = viewHolder.getView(R.id.tv_pay);
				TextView tvName = viewHolder.getView(R.id.tv_name);
				ImageView ivType = viewHolder.getView(R.id.iv_type);
				// The label and icon from this switch are overridden for mall product orders, and
				// both are overridden again when the server sends iconName or iconImg.
				switch (orderType) {
				case JYOrderType.ORDER_TYPE_MOVIE:
					typeName = "电影";
					typeImage = R.drawable.icon_cat_film;
					break;
				case JYOrderType.ORDER_TYPE_SHOW:
					typeName = "演出";
					typeImage = R.drawable.icon_cat_yc;
					break;
				case JYOrderType.ORDER_TYPE_GOODS_MOVIE:
					typeName = "卖品";
					typeImage = R.drawable.icon_goods_order;
					break;
				case JYOrderType.ORDER_TYPE_CARD_TONGDUI:
				case JYOrderType.ORDER_TYPE_CARD_DUIHUAN:
					typeName = "券";
					typeImage = R.drawable.icon_cat_card;
					break;
				}
				if (JYOrderType.isMallProductOrder(orderType)) {
					typeName = "商品";// 类型,手机客户端显示到名称
					typeImage = R.drawable.icon_shop_good;
				}
				if (!TextUtils.isEmpty(orderBean.getIconName())) {
					typeName = orderBean.getIconName();
				}
				tvType.setText(typeName);
				// Cleared first so that a row with no icon URL and no known type (typeImage -1)
				// shows no image at all.
				ivType.setImageDrawable(null);
				if (!TextUtils.isEmpty(orderBean.getIconImg())) {
					JYImageLoaderConfig.displayImage(orderBean.getIconImg(),
							ivType);
				} else {
					if (typeImage != -1) {
						ivType.setImageResource(typeImage);
					}
				}
				tvOrderNum.setVisibility(View.INVISIBLE);
				tvName.setText(orderBean.getOrderName());

				// Status "6" takes precedence over isPay. With isPay 1 the wording depends on
				// orderStatus: a movie order with status "2" reads "出票成功", while a show or mall
				// order with status "2" reads "购买成功".
				if ("6".equalsIgnoreCase(orderBean.getOrderStatus())) {
					tvStatus.setTextColor(getResources().getColor(R.color.color_4));
					viewHolder.setText(R.id.tv_pay,"订单已失效");
				} else {
					// 支付状态
					if (orderBean.getIsPay() == 0) {
						tvStatus.setTextColor(Color.parseColor("#f29600"));
						viewHolder.setText(R.id.tv_pay,"待支付");
					} else if (orderBean.getIsPay() == 2) {
						tvStatus.setTextColor(Color.parseColor("#f29600"));
						viewHolder.setText(R.id.tv_pay,"支付中");
					} else if (orderBean.getIsPay() == 3) {
						tvStatus.setTextColor(getResources().getColor(R.color.color_4));
						viewHolder.setText(R.id.tv_pay,"已退款");
					} else if (orderBean.getIsPay() == 4) {
						tvStatus.setTextColor(Color.parseColor("#f29600"));
						viewHolder.setText(R.id.tv_pay,"退款中");
					} else if (orderBean.getIsPay() == 1) {
						String orderStatusStr = "";
						if (JYOrderType.isMallProductOrder(orderType)|| orderType == JYOrderType.ORDER_TYPE_SHOW) {
							orderStatusStr = "购买";
						} else {
							orderStatusStr = "出票";
						}
						if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
							tvStatus.setTextColor(getResources().getColor(R.color.color_1));
							viewHolder.setText(R.id.tv_pay,orderStatusStr+ "成功");
						} else if ("4".equalsIgnoreCase(orderBean.getOrderStatus())) {
							tvStatus.setTextColor(Color.parseColor("#9e9e9f"));
							viewHolder.setText(R.id.tv_pay,orderStatusStr + "失败");
						} else if ("5".equalsIgnoreCase(orderBean.getOrderStatus())) {
							tvStatus.setTextColor(Color.parseColor("#f29600"));
							viewHolder.setText(R.id.tv_pay,"充值中");
						} else if ("3".equalsIgnoreCase(orderBean.getOrderStatus())) {
							tvStatus.setTextColor(Color.parseColor("#9e9e9f"));
							viewHolder.setText(R.id.tv_pay,"支付失败");
						} else if ("1".equalsIgnoreCase(orderBean.getOrderStatus())) {
							tvStatus.setTextColor(Color.parseColor("#e63556"));
							viewHolder.setText(R.id.tv_pay,"支付成功");
						} else if ("0".equalsIgnoreCase(orderBean.getOrderStatus())) {

							tvStatus.setTextColor(getResources().getColor(R.color.color_1));
							viewHolder.setText(R.id.tv_pay,"下单成功");
						} else if ("7".equalsIgnoreCase(orderBean
								.getOrderStatus())) {
							tvStatus.setTextColor(getResources().getColor(R.color.yellow_color));
							viewHolder.setText(R.id.tv_pay,"出票中");
						} else {
							tvStatus.setTextColor(Color.parseColor("#e63556"));
							viewHolder.setText(R.id.tv_pay,"已支付");
						}
					}
				}
				tvMoney.setText("￥" + orderBean.getTotalMoney());
				// This replaces whatever tv_pay text the branches above set with the server's
				// status name, so only the colour chosen above remains.
				viewHolder.setText(R.id.tv_pay,orderBean.getOrderStatusName());
				viewHolder.setText(R.id.tv_date, orderBean.getOrderTime());
			}
		};
		lv_record.setDefalutHeadRefresh();
		lv_record.setAdapter(orderBeanAdapter);
		lv_record.setOnItemClickListener(new OderItemClick());
		lv_record.setOnItemLongClickListener(new OderItemLongClick());
	}

	/** listview的点击事件 */
	class OderItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int index, long id) {
			Intent intent = null;
			// The list's index counts its header views, so the header count is subtracted to get
			// the position in orderBeans.
			OrderBean orderBean =  orderBeans.get(index - lv_record.getHeaderViewsCount());
			// Orders with a positive activeId open in the in-app browser at URL_HOST plus
			// activeUrl, and no result is awaited.
			if (orderBean.getActiveId() > 0) {
				intent = new Intent(getActivity(), JYBrowserActivity.class);
				intent.putExtra("url", JYUrls.URL_HOST + orderBean.getActiveUrl());
				startActivity(intent);
			} else {

				switch (orderBean.getOrderTypeIntValue()) {
				// 商品订单
				case JYOrderType.ORDER_TYPE_GOODS_MOVIE:
					intent = new Intent(OrderListActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderBean",
							orderBeans.get(index - lv_record
									.getHeaderViewsCount()));
					break;
				case JYOrderType.ORDER_TYPE_MALL_PRODUCT:
					intent = new Intent(OrderListActivity.this,
							MallOrderDetailActivity.class);
					intent.putExtra("orderBean", orderBeans.get(index
							- lv_record.getHeaderViewsCount()));
					break;
				case JYOrderType.ORDER_TYPE_CARD_TONGDUI:
				case JYOrderType.ORDER_TYPE_CARD_DUIHUAN:
					if (orderBean.getIsCardBin() == 1) {// 卡包订单
						intent = new Intent(OrderListActivity.this,
								CardBinOrderDetailActivity.class);
						intent.putExtra("orderBean", orderBeans.get(index
								- lv_record.getHeaderViewsCount()));
					} else {
						intent = new Intent(OrderListActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("orderBean", orderBean);
					}
					break;
				default:
					// 普通订单
					intent = new Intent(OrderListActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderBean", orderBean);
					break;
				}
				// Only history orders with a chosen year pass that year on to the detail screen.
				if(isHistoryOrderList && !TextUtils.isEmpty(filterYear)){
					intent.putExtra(HISTORY_ORDER_FILTER_YEAR, filterYear);
				}
				// Request code 1 is matched in onActivityResult, which reloads the list when the
				// detail screen returns RESULT_OK.
				startActivityForResult(intent, 1);
			}

		}
	}

	/** listview的长按事件 */
	class OderItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				final int index, long arg3) {
			// Asks for confirmation first. On "确定" it posts the order number to the delete URL,
			// adding the year in history mode, and on success shows a toast and reloads from page
			// 1. Returning true marks the long press as handled.
			String orderName = orderBeans.get(
					index - lv_record.getHeaderViewsCount()).getOrderName();
			String content = "是否删除《" + orderName + "》此订单？";
			JYTools.showAlertDialog(OrderListActivity.this.getActivity(),
					content, "确定", (dialog, which) -> {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The order is looked up again by the captured index when the user confirms.
				params.add(new BasicNameValuePair("orderNum",orderBeans.get(index - lv_record.getHeaderViewsCount()).getOrderNo()));
				if(isHistoryOrderList){
					params.add(new BasicNameValuePair("year",filterYear));
				}

				JYNetUtils.postByAsyncWithJson(JYUrls.URL_DEL_ORDER, params,new JYNetListener() {
							@Override
							public void netSuccess(JYNetEntity entity) {
								JYTools.showToastAtTop(getActivity(),"订单删除成功");
								loadDataWithRefreshListView();
							}
						});
			}, "取消", null);
			return true;
		}
	}

	/** 初始化标题 */
	private void initTitle() {
		String btnText = "筛选";
		 // In history mode the button shows the first year from the intent, and filterYear holds
		 // that label without "年". Without a year list the button keeps "筛选" and filterYear stays
		 // empty.
		 isHistoryOrderList = getIntent().getBooleanExtra(IS_HISTORY_ORDER, false);
		 if(isHistoryOrderList){
			 String [] dateStrs = getIntent().getStringArrayExtra(HISTORY_ORDER_FILTER_DATE_ARR);
			 filterDateArr = dateStrs;
			 if(dateStrs != null && dateStrs.length > 0){
				 btnText = dateStrs[0];
				 filterYear = btnText.replace("年", "");
			 }
		 }
		titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		titleFragment.showLocationBtn(btnText, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String [] btnTexts = null;
				String showTitle = "";
				// Nothing opens until the response has supplied the options for the current mode.
				// The dialog builder is created on the first click, and later clicks only swap its
				// items.
				if(!isHistoryOrderList){
					if(orderTypeArr == null || orderTypeArr.length <= 0) return;
					btnTexts = orderTypeArr;
					showTitle = "按类型筛选";
				}else{
					if(filterDateArr == null || filterDateArr.length <= 0) return;
					btnTexts = filterDateArr;
					showTitle = "按年份筛选";
				}
				if (mDialog == null) {
					mDialog = JYTools.setAlertDialog(getActivity(),
							showTitle, btnTexts, new DialogItemListener());
				} else {
					mDialog.setItems(btnTexts, new DialogItemListener());
				}
				mDialog.show();
			}
		});
		if(!isHistoryOrderList){
			titleFragment.setTitleText("订单列表");
		}else{
			// The history screen hides its own link to the history list.
			tv_history_order.setVisibility(View.GONE);
			titleFragment.setTitleText("历史订单");
		}
		tv_history_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a new history-mode instance of this activity and passes the year list the
				// last response supplied.
				Intent intent = new Intent(getActivity(), OrderListActivity.class);
				intent.putExtra(IS_HISTORY_ORDER,true);
				intent.putExtra(HISTORY_ORDER_FILTER_DATE_ARR, filterDateArr);
				startActivity(intent);
			}
		});
	}

	/** 初始化话布局 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_list);
		initTitle();
		initListView();
		loadRecord(true);
	}

	/** listview的刷新方法 */
	private void loadDataWithRefreshListView() {
		if (!lv_record.isBottomRefresh()) {
			lv_record.setBottomRefresh(true);
		}
		lv_record.setFastScrollEnabled(false);
		loadRecord(true);
	}

	/** 加载订单info */
	private void loadRecord(final boolean isHeadRefreh) {
		// A head refresh starts again at page 1 and clears the last-page flag. A bottom load is
		// refused once pageNum passes pageCount: after a response with pageNum 3 and pageCount 3,
		// pageNum becomes 4 and the next scroll sends TYPE_LAST_PAGE.
		if (isHeadRefreh) {
			pageNum = 1;
			lv_record.setLastLoading(false); // 也有可能是刷新的操作
		} else {
			if (pageNum > pageCount) {
				handler.sendEmptyMessage(TYPE_LAST_PAGE);
				return;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageSize", "" + pageSize));
		params.add(new BasicNameValuePair("pageNum", "" + pageNum));
		params.add(new BasicNameValuePair("orderType", filterType));
		if(isHistoryOrderList){
			params.add(new BasicNameValuePair("year", filterYear));
		}
		setRequest(JYUrls.URL_ORDERLIST, params,isHeadRefreh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 when a detail screen opened with request code 1 returns RESULT_OK.
		if(requestCode == 1 && resultCode == RESULT_OK){
			loadDataWithRefreshListView();
		}
	}
	
	/**获取订单的request请求*/
	public void setRequest(String url,List<NameValuePair> params,final boolean isHeadRefreh){
		JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
			@Override
			public void netException(Throwable e, String errorCode) {
				super.netException(e, errorCode);
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
			}
			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					JSONObject json = entity.jsonObject;
					// The paging fields are written before dataList is read. If parsing fails
					// later, these changes remain in effect.
					pageSize = json.getInt("pageSize") + "";
					pageCount = json.getInt("pageCount");
					pageNum = json.getInt("pageNum") + 1;
					JSONArray jsonArray = null;
					// Only the normal list refreshes the filter options, so the history list keeps
					// the years it got from the intent.
					if(!isHistoryOrderList){
						jsonArray = json.optJSONArray("yearList");
						if (jsonArray != null) {
							filterDateArr = new String[jsonArray.length()];
							for(int i=0;i<jsonArray.length();i++){
								// The "年" suffix is only for display. initTitle and DialogItemListener strip it off
								// again before the value is sent as the year parameter.
								filterDateArr[i] = jsonArray.optString(i) + "年";
							}
						}
						//类型
						JSONArray typeArray = json.optJSONArray("orderTypeList");
						if (typeArray != null) {
							filterTypeJSONArray = typeArray;
							// One slot longer than the server's list to hold "全部" at index 0:
							// three server types give four entries.
							orderTypeArr = new String[filterTypeJSONArray.length() +1];
							orderTypeArr[0] = "全部";
							for(int i=0;i<filterTypeJSONArray.length();i++){
								orderTypeArr[i+1] = filterTypeJSONArray.optJSONObject(i).optString("name");
							}
						}
					}
					JSONArray infoArray = json.getJSONArray("dataList");
					ArrayList<OrderBean> infos = new ArrayList<OrderBean>();
					// A head refresh replaces the rows, and a bottom load appends the new page to
					// a copy of the current rows. In both cases orderBeans is then pointed at the
					// new list.
					if (!isHeadRefreh) {
						infos.addAll(orderBeans);
					}
					for (int i = 0; i < infoArray.length(); i++) {
						JSONObject infoJson = infoArray.getJSONObject(i);
						OrderBean orderBean = OrderBean.getOrderBeanAllInfoFromJson(infoJson);
						infos.add(orderBean);
					}
					orderBeans = infos;
					lv_record.setUpdateTime();
					lv_record.setLoading(2);

					if (infos.size() <= 0) {
						lv_record.setLastLoading(false);
					}
					orderBeanAdapter.refreshList(orderBeans);
					// After a head refresh that returned rows, the list is moved to position 1.
					if(isHeadRefreh && orderBeans.size()>0){
						lv_record.setSelection(1);
					}

				} catch (JSONException e) {
					// Parse failures go through the handler so the loading indicator stops the
					// same way it does for a network error.
					handler.sendEmptyMessage(TYPE_LOAD_EXCEPTION);
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * 不同颜色的文本
	 */
	public Spanned setHtmlColorRight(String leftStr, String rightStr, int rightStrColor) {
		// Only rightStr is wrapped in a font tag, whose colour attribute is the resolved colour
		// resource as an int, and the markup is parsed into a Spanned. leftStr is left unstyled.
		return Html.fromHtml(leftStr + "<font color='"
				+ getResources().getColor(rightStrColor) + "'>" + rightStr
				+ "</font>");
	}
	/**
	 * Clears tv, appends beforeTxt unstyled, then appends afertxt at 15 dip in the given colour
	 * resource.
	 */
	public void setcolorFroTextView(TextView tv,String beforeTxt,String afertxt,int textColor){
		tv.setText("");
		tv.append(beforeTxt);//未做设置之前的文字
		SpannableString actionString = new SpannableString(afertxt);// 所要设置的文字

		int actionStringlength = actionString.length();

		// 字号15，单位为dip

		actionString.setSpan(new AbsoluteSizeSpan(15, true), 0, actionStringlength,

				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字的大小

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(textColor));

		actionString.setSpan(foregroundColorSpan, 0, actionString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		tv.append(actionString);//设置后面添加的文字和样式
	}

	/**
	 * In the normal list, item 0 clears the type filter and item n uses the orderType of
	 * filterTypeJSONArray[n - 1], matching orderTypeArr's offset. In the history list, the chosen
	 * label without "年" becomes filterYear. Either way the list reloads from page 1.
	 */
	class DialogItemListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int item) {
			if(!isHistoryOrderList){
				if (item == 0) {
					filterType = "-1";
					titleFragment.setLocationBtnText("筛选");
				} else {
					titleFragment.setLocationBtnText(orderTypeArr[item]);
					JSONObject obj = filterTypeJSONArray.optJSONObject(item -1);
					filterType = obj.optString("orderType");
				}
			}else{
				titleFragment.setLocationBtnText(filterDateArr[item]);
				filterYear = filterDateArr[item].replace("年", "");
			}
			loadDataWithRefreshListView();
		}};
}
