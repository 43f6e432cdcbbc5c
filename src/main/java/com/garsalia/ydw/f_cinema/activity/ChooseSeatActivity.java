/*
 * Drives the seat-selection screen for one screening, from loading the seat map to handing the
 * chosen seats on for order confirmation. onCreate reads the movie, cinema and ticket beans from
 * the Intent. It requests the seat map and, separately, asks whether the user already has an
 * unfinished film order. SeatView2 reports selection changes through OnChooseSeatListener, and the
 * activity mirrors them as removable chips and a running total. The confirm button posts the
 * selection and then opens the confirmation screen. A broadcast carrying
 * ACTION_CHOOSESEATACTIVITY_FINISH closes this screen from elsewhere.
 */
package com.garsalia.ydw.f_cinema.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.f_pay.ExchangePayActivity;
import com.garsalia.ydw.f_pay.PayActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.ydw.view.TagWordWrapLinearLayout;
import com.garsalia.ydw.view.seatView.OnChooseSeatListener;
import com.garsalia.ydw.view.seatView.SeatData;
import com.garsalia.ydw.view.seatView.SeatThumbnailView;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选座
 */
public class ChooseSeatActivity extends JYActivity implements
		OnChooseSeatListener {
	/**
	 * Action string matched in onBroadcastReceiver; any broadcast with this action, compared
	 * case-insensitively, finishes the activity.
	 */
	public static final String ACTION_CHOOSESEATACTIVITY_FINISH = "ACTION_CHOOSESEATACTIVITY_FINISH";

	/**
	 * INPUT 电影实体
	 */
	public static final String INPUT_BEAN = "movieBean";
	/**
	 * 影院实体
	 */
	public static final String INPUT_CINEMABEAN = "cinemaBean";
	/**
	 * 场次票
	 */
	public static final String INPUT_TICKET = "ticket";

	// 最大行列数
	private int MAX_ROW_NUM = 0;
	/**
	 * Both limits are filled from Max_Row_Num and Max_Col_Num in the seat response and stay 0
	 * until it arrives.
	 */
	private int MAX_COL_NUMS = 0;

	/**
	 * All three beans come from the launching Intent and are read without null checks in onCreate,
	 * so the caller must supply them.
	 */
	private MovieBean movieBean;
	private CinemaBean cinemaBean;
	private TicketBean ticketBean;

	// 总金额
	private BigDecimal totalMoney = new BigDecimal("0");

	@InjectView(id = R.id.tv_filmName)
	private TextView tv_filmName;// 电影名
	@InjectView(id = R.id.tv_filmsNum)
	private TextView tv_filmsNum;// 影厅名
	@InjectView(id = R.id.tv_date)
	private TextView tv_date;// 电影具体时间
	@InjectView(id = R.id.wv_seat)
	private TagWordWrapLinearLayout wv_seat;// 选择的座位
	@InjectView(id = R.id.tv_money)
	private TextView tv_money;// 选择的座位总金额
	@InjectView(id = R.id.scroll_schdule) // 分区显示
	private HorizontalScrollView scroll_schdule;
	@InjectView(id = R.id.ll_schdule)
	private LinearLayout llSchdule;

	@InjectView(id = R.id.tv_tips)
	private TextView tvTips;

	/**
	 * Chip views kept parallel to selectSeatDatas: index i in both lists refers to the same seat,
	 * and ClickSelectClickListener relies on that pairing.
	 */
	private List<TextView> hasSelect = new ArrayList<TextView>();

	/**
	 * Index of the chip most recently clicked for removal; only ClickSelectClickListener writes
	 * it.
	 */
	private int position = 0;

	// 优质影院通票标记
	private boolean isExcellentCinemas = false;

	/**
	 * Seats currently chosen, in the order SeatView2 reported them; this list is what is sent to
	 * the confirm request and passed on to the next screen.
	 */
	private ArrayList<SeatData> selectSeatDatas = new ArrayList<>();

	// 混合卡支付类型
	private int mixedCardType;

	// 是否限制移动支付
	private int isLimitMobile = 0;

	/**
	 * Binds the header texts from the Intent beans and wires SeatView2 to its thumbnail and to
	 * this listener. It then starts two independent requests: the seat map, whose parameters come
	 * from the "params" map extra, and a background check for an unfinished film order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_activity_chooseseat);

		TitleFragment fragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.titleFragment);

		movieBean = (MovieBean) getIntent().getSerializableExtra(INPUT_BEAN);
		cinemaBean = (CinemaBean) getIntent().getSerializableExtra(
				INPUT_CINEMABEAN);
		ticketBean = (TicketBean) getIntent().getSerializableExtra(INPUT_TICKET);

		// For the premium-cinema pass flow the title is a fixed string resource; otherwise the
		// cinema name is shown.
		isExcellentCinemas = getIntent().getBooleanExtra("isExcellentCinemas",
				false);
		if (isExcellentCinemas) {
			fragment.setTitleText(R.string.acitivty_details);
		} else {
			fragment.setTitleText(cinemaBean.getCinemaName());
		}

		tv_filmName.setText(movieBean.getTitle());
		tv_date.setText(ticketBean.getShowDate() + " "
				+ ticketBean.getShowTime());

		seat_view2.attachThumbnailView(thumbnail_view);
		seat_view2.setOnChooseSeatListener(this);
		seat_view2.setSeatState(1);
		// 眼镜票提醒
		if (getIntent().getIntExtra("is3dGlass", 0) == 1) {
			JYTools.showDialog(this, "温馨提示",
					getIntent().getStringExtra("glassContent"));
		}

		// Each entry of the caller-supplied map becomes one POST pair; with no map the seat
		// request is sent without parameters.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("params");
		List<NameValuePair> heightParams = new ArrayList<>();

		tv_filmsNum.setText(ticketBean.getHallName());

		if (map != null) {
			for (String key : map.keySet()) {
				String value = map.get(key);
				heightParams.add(new BasicNameValuePair(key, value));
			}
		}

		String ulr = JYUrls.URL_SHOWSEATS;
		setRequest(ulr, heightParams);

		// 查询是否有未完成订单
		JYNetUtils.postByAsyncBackgroundWithJson(JYUrls.URL_UNFINISHEDORDERBYFILM, null, new JYNetListener() {
			// Only isHasOrder == 1 triggers the dialog, which receives the order id and order
			// number from the same response.
			@Override
			public void netSuccess(JYNetEntity jyne) {
				JSONObject json = jyne.jsonObject;
				if (json.optInt("isHasOrder") == 1) {
					int orderId = json.optInt("id");
					String orderNum = json.optString("orderNum");
					showUnfinishedOrderDialog(orderId, orderNum);
				}
			}
		});
	}

	/**
	 * Rebuilds every chip and the total from scratch on each change instead of patching them. Each
	 * seat's own price overrides the ticket's last price, both for the label and for the sum.
	 * Afterwards it warns when the seats are not adjacent.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSelectedSeatChanged(List<SeatData> seatDatas) {
		if (seatDatas == null && seatDatas.size() <= 0)
			return;

		wv_seat.removeAllViews();
		hasSelect.clear();

		selectSeatDatas.clear();
		// The total is reset here so that repeated callbacks do not accumulate earlier selections.
		totalMoney = new BigDecimal("0");
		int[] data = new int[seatDatas.size()];

		for (int i = 0; i < seatDatas.size(); i++) {
			SeatData seat = seatDatas.get(i);
			final TextView tv_seat = new TextView(this);
			tv_seat.setBackground(ContextCompat.getDrawable(getActivity(),
					R.drawable.bg_seat_number));

			tv_seat.setTextColor(getResources().getColor(R.color.white));
			tv_seat.setTextSize(10);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv_seat.setPadding(10, 10, 10, 10);// 设置textview的padding值
			tv_seat.setLayoutParams(llp);
			wv_seat.setPadding(0, 10, 0, 10);// 设置linearlayout上下的padding值
			wv_seat.addView(tv_seat);

			tv_seat.setTag(seat);
			tv_seat.setOnClickListener(new ClickSelectClickListener());
			// The label shows the formatted ticket price, while the sum below adds the raw string;
			// both give way to a non-empty per-seat price.
			String price = MoneyUtils.format(ticketBean.getLastPrice());
			if (!TextUtils.isEmpty(seat.getPrice())) {
				price = seat.getPrice();
			}
			tv_seat.setText(seat.getSeatRow() + "排" + seat.getSeatCol() + "座\n"
					+ price + "元");
			hasSelect.add(tv_seat);

			selectSeatDatas.add(seat);
			String money = ticketBean.getLastPrice();
			if (!TextUtils.isEmpty(seat.getPrice())) {
				money = seat.getPrice();
			}
			totalMoney = MoneyUtils.add(totalMoney.toString(), money);
			// Row check: each seat's point.x is compared with the previous seat's, so any row
			// change along the list triggers the toast.
			if (i != 0) {
				// 验证是否在同一排
				SeatData tempSeatData = seatDatas.get(i - 1);
				if (seat.point.x != tempSeatData.point.x) {
					JYTools.showToastAtTop(getActivity(), "您选的不是连续座位，建议选择连续座位");
				}
			}
			// Column positions are collected here and checked for gaps after sorting.
			data[i] = seat.point.y;
		}

		// Sorting makes the order of selection irrelevant. For example, columns 7, 5, 6 sort to 5,
		// 6, 7, which are consecutive and give no toast. Columns 3 and 5 differ by 2, which gives
		// the toast once before the loop breaks.
		Arrays.sort(data);
		for (int i = 0; i < data.length; i++) {
			if (i != data.length - 1) {
				int position = data[i];
				if ((position + 1) != data[i + 1]) {
					JYTools.showToastAtTop(getActivity(), "您选的不是连续座位，建议选择连续座位");
					break;
				}
			}
		}
		tv_money.setText("￥" + MoneyUtils.format(totalMoney));
	}

	@Override
	public void onSelectedSeatOverMaxCount(int maxCount) {
		JYTools.showToastAtTop(getActivity(), "最多允许选择" + maxCount + "个座位");
	}

	@Override
	public void onSelectedSeatSold() {
		JYTools.showToastAtTop(getActivity(), "选择的座位已被售出");
	}

	@Override
	public void onSelectSeatNotMatchRegular() {
		JYTools.showToastAtTop(getActivity(), "不能留空座");
	}

	@Override
	public void onPickLoverSeatOverMaxCount(int maxLoverSeatCount) {
		JYTools.showToastAtTop(getActivity(), "情侣座超出座位数量限制");
	}

	/**
	 * Loads the seat map for the screening and feeds it to SeatView2, the area legend and the tip
	 * text. Any exception, including missing Max_Row_Num or Max_Col_Num keys, is caught and
	 * printed, which leaves whatever was already applied in place.
	 */
	@SuppressWarnings("unchecked")
	public void setRequest(String url, final List<NameValuePair> heightParams) {
		JYNetUtils.postByAsyncWithJson(url, heightParams, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity jyne) {
				try {

					JSONObject json = jyne.jsonObject;
					// A response without seatList means the screening has no seat data; the user
					// gets a toast and the view stays empty.
					if (!json.has("seatList")) {
						JYTools.showToastAtTop(ChooseSeatActivity.this, "暂无该场次信息");
						return;
					}
					// The legend is built before the seats so that area colours are shown even if
					// seat parsing later throws.
					JSONArray areaParam = json.optJSONArray("areaParam");
					initAreaSeatType(areaParam);

					JSONArray areaSchdule = json.optJSONArray("areaSchdule");
					MAX_ROW_NUM = json.getInt("Max_Row_Num");
					MAX_COL_NUMS = json.getInt("Max_Col_Num");
					JSONArray seatLists = json.getJSONArray("seatList");
					List<SeatData> seatDatas = new ArrayList<>();
					for (int i = 0; i < seatLists.length(); i++) {

						JSONObject seat = seatLists.optJSONObject(i);
						seatDatas.add(SeatData.JsonToBean(seat, areaSchdule));

					}
					// Each seat object is parsed together with the areaSchdule array, so area data
					// can be attached to every SeatData.
					seat_view2.setSeatData(seatDatas);

					// The zoom target is the centre of the grid, using integer division. For 11
					// rows and 20 columns this is 11/2 = 5 and 20/2 = 10, so the Math.round call
					// does not change the value.
					seat_view2.autoScale(
							Math.round(MAX_ROW_NUM / 2),
							Math.round(MAX_COL_NUMS / 2));

					 tvTips.setText(json.optString("bottomMsg"));

					// Stored for later and forwarded to the confirmation screen; it defaults to 0
					// when the key is absent.
					isLimitMobile = json.optInt("isLimitMobile", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 初始化显示分区信息
	private void initAreaSeatType(JSONArray areaParam) {
		// Fills the horizontal legend with one icon-and-title row per area entry. With a null or
		// empty array the strip is made INVISIBLE, so it keeps its layout space, and its padding
		// is cleared.
		if (areaParam != null && areaParam.length() > 0) {
			scroll_schdule.setVisibility(View.VISIBLE);
			llSchdule.removeAllViews();
			for (int i = 0; i < areaParam.length(); i++) {
				JSONObject area = areaParam.optJSONObject(i);
				String title = area.optString("title");
				// A missing color falls back to -1, which is still passed to
				// SeatData.parseSeatDrawable; a null drawable just leaves the label without an
				// icon.
				int color = area.optInt("color", -1);

				View view = View.inflate(getActivity(),
						R.layout.view_seat_type, null);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				Drawable type = ContextCompat.getDrawable(getActivity(),
						SeatData.parseSeatDrawable(color));
				if (type != null) {
					type.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 16),
							DisplayUtil.dip2px(getActivity(), 16));
					tv.setCompoundDrawables(type, null, null, null);
				}
				tv.setText(title);
				// Only the first legend item has no left inset; each later one gets 20dp so the
				// items stay apart inside the scroll strip.
				if (i > 0)
					tv.setPadding(DisplayUtil.dip2px(getActivity(), 20), 0, 0,
							0);
				else
					tv.setPadding(0, 0, 0, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				llSchdule.addView(view, lp);
			}
		} else {
			scroll_schdule.setPadding(0, 0, 0, 0);
			scroll_schdule.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public IntentFilter createReceiverFilter() {
		return new IntentFilter(ACTION_CHOOSESEATACTIVITY_FINISH);
	}

	/**
	 * Calls the superclass handler first, then finishes only for this activity's own finish
	 * action.
	 */
	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		if (ACTION_CHOOSESEATACTIVITY_FINISH.equalsIgnoreCase(intent
				.getAction())) {
			finish();
		}
	}

	/**
	 * 被选座选号事件监听器
	 */
	class ClickSelectClickListener implements View.OnClickListener {
		/**
		 * Removes the clicked chip, its seat and its price from the total. For a lover seat, the
		 * partner chip is removed as well, which takes the pair out together.
		 */
		@Override
		public void onClick(View v) {
			// 已选视图与已选座位数量不一致时，点击无效
			if (hasSelect.size() != selectSeatDatas.size()) {
				// A click is ignored when the two lists are out of step, because the index-based
				// removal below assumes they are paired.
				return;
			}

			TextView tv_follow = null;
			TextView tv = null;
			// The search runs from the end and stops at the first chip whose view is the clicked
			// one.
			for (int i = hasSelect.size() - 1; i >= 0; i--) {
				tv_follow = hasSelect.get(i);
				if (tv_follow == v) {
					position = i;
					// 该座位有情侣座 则删掉一组
					SeatData follow = selectSeatDatas.get(position);
					// The partner's index is worked out from the pre-removal list: position+1 for
					// a left seat and position-1 for a right seat.
					if (follow.isLoverSeat()) {
						int index = 0;
						if (follow.isLoverLeftSeat()) {
							index = position + 1;
						} else {
							index = position - 1;
						}
						// The partner is held by reference, so removing it by object later still
						// works after the clicked entry has shifted the indices.
						if (index < hasSelect.size())
							tv = hasSelect.get(index);
					}
					// Only the clicked seat is passed to seat_view2.removeSelectedSeat; the
					// partner is removed from the chip list and selectSeatDatas below.
					wv_seat.removeView(tv_follow);
					hasSelect.remove(position);

					selectSeatDatas.remove(position);
					seat_view2.removeSelectedSeat(follow);
					String removedPrice = ticketBean.getLastPrice();
					if (!TextUtils.isEmpty(follow.getPrice())) {
						removedPrice = follow.getPrice();
					}
					totalMoney = MoneyUtils.sub(totalMoney.toString(),
							removedPrice);

					break;
				}
			}

			// The partner's SeatData is read back from the chip tag set in onSelectedSeatChanged,
			// and its price is subtracted the same way, with the ticket price as the fallback.
			if (tv != null) {
				wv_seat.removeView(tv);
				hasSelect.remove(tv);

				SeatData follow = (SeatData) tv.getTag();
				selectSeatDatas.remove(follow);
				String removedPrice = ticketBean.getLastPrice();
				if (follow != null && !TextUtils.isEmpty(follow.getPrice())) {
					removedPrice = follow.getPrice();
				}
				totalMoney = MoneyUtils.sub(totalMoney.toString(),
						removedPrice);
			}

			// The total is redrawn once, after both removals.
			tv_money.setText("￥" + MoneyUtils.format(totalMoney));
		}
	}

	/**
	 * Asks SeatView2 for recommended seats with argument 1 and applies whatever comes back; an
	 * empty result also shows a toast.
	 */
	private View.OnClickListener mRecommendClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			List<SeatData> seatDatas = seat_view2.selectRecommendSeats(1);
			if (seatDatas == null || seatDatas.size() == 0) {
				JYTools.showToast(getActivity(), "未获取到推荐座位");
			}
			seat_view2.setSelectedData(seatDatas);
		}
	};

	@InjectView(id = R.id.seat_view2)
	private SeatView2 seat_view2;

	@InjectView(id = R.id.thumbnail_view)
	private SeatThumbnailView thumbnail_view;

	/**
	 * 确定按钮点击
	 */
	public void ensureClick(View v) {
		// Confirming with no seats selected only shows a toast; no request is sent.
		if (selectSeatDatas.size() == 0) {
			JYTools.showToastAtTop(ChooseSeatActivity.this, "请先选择座位");
			return;
		}
		qrySeatCodePrice();
	}

	/**
	 * Builds the seat-confirm request from the logged-in user, the cinema, the screening and the
	 * selected seats. Once the request succeeds it opens ConfirmationOfOrderActivity with the
	 * beans and the seat list.
	 */
	private void qrySeatCodePrice() {
		List<NameValuePair> heightParams = new ArrayList<>();
		heightParams.add(new BasicNameValuePair("userId", SPUtils
				.getLoginUser().getUserId()));

		heightParams.add(new BasicNameValuePair("ticketCount", ""
				+ selectSeatDatas.size()));

		heightParams.add(new BasicNameValuePair("filmId", movieBean.getFilmId()));
		heightParams.add(new BasicNameValuePair("userPhone", SPUtils
				.getLoginUser().getMobile()));
		heightParams.add(new BasicNameValuePair("spCode", cinemaBean
				.getSpCode()));
		heightParams.add(new BasicNameValuePair("cinemaCode", cinemaBean
				.getCinemaCode()));
		heightParams.add(new BasicNameValuePair("cinemaLinkId", cinemaBean
				.getCinemaLinkId()));
		heightParams.add(new BasicNameValuePair("citycode", SPUtils
				.getLocationCityCode()));
		heightParams.add(new BasicNameValuePair("cinemaId", cinemaBean
				.getCinemaId()));
		// Seat ids, "row:col" pairs, order prices and prices are each joined with "|" in selection
		// order. Two seats at 5:7 and 5:8 give seatCross "5:7|5:8".
		StringBuffer seatIds = new StringBuffer();
		StringBuffer seatCross = new StringBuffer();
		StringBuffer bufferOrderPrice = new StringBuffer();
		StringBuffer bufferPrice = new StringBuffer();
		String price = null;
		String orderPrice = null;
		for (int i = 0; i < selectSeatDatas.size(); i++) {

			SeatData data = selectSeatDatas.get(i);
			seatIds.append(data.getSeatId());
			seatCross.append(data.getSeatRow() + ":" + data.getSeatCol());

			// Each seat's own order price and price win over the ticket's values, and price and
			// orderPrice keep the value from the last seat in the loop.
			if (!TextUtils.isEmpty(data.getOrderPrice())) {
				bufferOrderPrice.append(data.getOrderPrice());
				orderPrice = data.getOrderPrice();
			} else {
				bufferOrderPrice.append(ticketBean.getOrderPrice());
				orderPrice = ticketBean.getOrderPrice();
			}

			if (!TextUtils.isEmpty(data.getPrice())) {
				bufferPrice.append(data.getPrice());
				price = data.getPrice();
			} else {
				bufferPrice.append(ticketBean.getLastPrice());
				price = ticketBean.getLastPrice();
			}

			if (i != selectSeatDatas.size() - 1) {
				seatIds.append("|");
				seatCross.append("|");
				bufferOrderPrice.append("|");
				bufferPrice.append("|");
			}
		}
		// 订单总金额 和总订单价
		BigDecimal totalPrice = MoneyUtils.mul(price,
				"" + selectSeatDatas.size());
		// Both totals multiply that last value by the seat count; for example, three seats at
		// 35.00 give 105.00.
		BigDecimal totalOrderPrice = MoneyUtils.mul(orderPrice,
				"" + selectSeatDatas.size());

		// sectionId is taken from the first selected seat only.
		heightParams.add(new BasicNameValuePair("sectionId", selectSeatDatas
				.get(0).getSectionId()));
		heightParams
				.add(new BasicNameValuePair("hallCode", ticketBean.getHallCode()));
		heightParams
				.add(new BasicNameValuePair("showDate", ticketBean.getShowDate()));
		// Colons are stripped from the show time, so "19:30" is sent as "1930".
		heightParams.add(new BasicNameValuePair("showTime", ticketBean
				.getShowTime().replace(":", "")));

		heightParams.add(new BasicNameValuePair("filmName", movieBean.getTitle()));
		heightParams.add(new BasicNameValuePair("cinemaName", cinemaBean
				.getCinemaName()));
		heightParams
				.add(new BasicNameValuePair("showCode", ticketBean.getShowCode()));
		heightParams.add(new BasicNameValuePair("totalPrice", totalPrice
				.toString()));

		heightParams
				.add(new BasicNameValuePair("hallName", ticketBean.getHallName()));

		heightParams.add(new BasicNameValuePair("seatIds", seatIds.toString()));
		heightParams
				.add(new BasicNameValuePair("seatCross", seatCross.toString()));

		heightParams.add(new BasicNameValuePair("prices", bufferPrice.toString()));

		heightParams.add(new BasicNameValuePair("activityId", ticketBean
				.getActivityId()));

		heightParams.add(new BasicNameValuePair("orderPrices", bufferOrderPrice
				.toString()));
		heightParams.add(new BasicNameValuePair("totalOrderPrice",
				totalOrderPrice.toString()));

		// 渠道Snid
		String snid = "";
		// snid is an optional Intent extra and is sent as an empty string when absent.
		if (getIntent().getStringExtra("snid") != null) {
			snid = getIntent().getStringExtra("snid");
		}
		heightParams.add(new BasicNameValuePair("snid", snid));

		String ulr = JYUrls.URL_SEATS_CONFIRM;

		// 标记是否优质电影通票
		heightParams.add(new BasicNameValuePair("isVoucher",
				isExcellentCinemas ? "1" : "0"));

		// Success only opens the next screen; the response body is not read, and the selection
		// list itself is passed on as an extra.
		JYNetUtils.postByAsyncWithJson(ulr, heightParams, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity jyne) {
				try {
					Intent intent = new Intent(ChooseSeatActivity.this,
							ConfirmationOfOrderActivity.class);
					intent.putExtra("BEAN_SEAT", selectSeatDatas);
					intent.putExtra("BEAN_MOVIE", movieBean);
					intent.putExtra("BEAN_CINEMA", cinemaBean);
					intent.putExtra("BEAN_TICKET", ticketBean);
					intent.putExtra("isLimitMobile", isLimitMobile);
					intent.putExtra("isExcellentCinemas", isExcellentCinemas);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Offers two choices for a pending order. "去看看" loads the order details and moves to the
	 * matching payment screen, finishing this activity. "放弃之前的座位" closes the old order by its
	 * order number and keeps the user here.
	 */
	private void showUnfinishedOrderDialog(final int orderId,
										   final String orderNum) {
		JYTools.showAlertDialog(getActivity(), "你当前有未支付的订单，去处理一下吧",
				"去看看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						List<NameValuePair> list = new ArrayList<>();
						list.add(new BasicNameValuePair("id", orderId + ""));
						JYNetUtils.postByAsyncWithJson(
								JYUrls.URL_ORDERDETAIL, list,
								new JYNetListener() {

									@Override
									public void netSuccess(JYNetEntity jyne) {
										try {
											JSONObject jsonobj = jyne.jsonObject
													.getJSONObject("detail");
											OrderBean orderBean = OrderBean
													.getOrderBeanAllInfoFromJson(jsonobj);
											String cinemaId = "";
											// getInt throws when orderType is missing; that
											// JSONException is caught below and no screen is
											// opened.
											int orderType = jyne.jsonObject
													.getInt("orderType");
											JSONObject data = jyne.jsonObject
													.optJSONObject("filmOrder");
											// filmOrder supplies the cinema id and, depending on
											// isPay, either the ticket list plus payment count or
											// the voucher value.
											if (data != null && data.length() > 0) {
												cinemaId = data.optString("cinemaId");
												// cardType is stored in the mixedCardType field
												// because the PayActivity branch below reads it from
												// there.
												if (orderBean.getIsPay() == 0) {
													mixedCardType = data
															.optInt("cardType");
													ArrayList<TicketBean> ticketBeans = new ArrayList<>();
													JSONArray ticketArray = data
															.getJSONArray("tickets");
													for (int i = 0; i < ticketArray
															.length(); i++) {
														TicketBean bean = TicketBean
																.getBean(ticketArray
																		.getJSONObject(i));
														ticketBeans.add(bean);
													}
													orderBean
															.setTicketBeans(ticketBeans);
													orderBean
															.setPayCount(data
																	.optString("payCount"));
												}

												else if (orderBean.getIsPay() == 1) {
													orderBean
															.setVoucherValue(data
																	.optString("voucherValue"));
												}
											}
											Intent intent = null;
											// 优质影院通票
											int isVoucher = jsonobj.optInt(
													"isVoucher", 0);
											// isVoucher is read from the detail object: 1 goes to
											// ExchangePayActivity with only the order bean, and
											// any other value goes to PayActivity with the type,
											// hall name, cinema id and card type.
											if (isVoucher == 1) {
												intent = new Intent(
														getActivity(),
														ExchangePayActivity.class);
												intent.putExtra("orderBean",
														orderBean);

											}

											else {
												intent = new Intent(
														getActivity(),
														PayActivity.class);
												intent.putExtra("orderBean",
														orderBean);
												intent.putExtra("type", 0);
												intent.putExtra("orderInfo",
														orderBean.getHallName());
												intent.putExtra("CINEMA_ID",
														cinemaId);
												intent.putExtra("cardType",
														mixedCardType);
											}

											startActivity(intent);
											// This screen is finished once the payment screen has
											// been started, so back does not return to seat
											// selection.
											finish();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}, "放弃之前的座位", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the order number is sent; the success message is shown once the
						// close request returns.
						List<NameValuePair> nvps = new ArrayList<>();
						nvps.add(new BasicNameValuePair("orderNum", orderNum));
						JYNetUtils.postByAsyncWithJson(
								JYUrls.URL_CLOSEORDERBYFILM, nvps,
								new JYNetListener() {
									@Override
									public void netSuccess(JYNetEntity jyne) {
										JYTools.showAppMsg("取消之前订单成功");
									}
								});
					}
				}, false, R.color.color_1, R.color.text_color_black_d);
	}

}
