/*
 * Collects a ticket order for one performance: it reads a performance and its non-empty schedule
 * list from the launching intent and shows the schedules and the current schedule's price tiers in
 * two grids. It also keeps a ticket counter and a styled order total, then hands everything to
 * ConfirmationOfOrderActivity. The selected schedule, price, ticketCount, expressFee and
 * addressBean are shared state. Every selection or count change runs initCount (or adjusts the
 * count) and then showSumOrder. For delivered tickets the freight is fetched asynchronously from
 * the server, and the total is redrawn when the reply arrives. A broadcast with the finish action
 * closes the screen.
 */
package com.garsalia.ydw.f_pay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.bean.ShowSchedule;
import com.garsalia.ydw.bean.ShowSchedule.priceBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.VerifyUtil;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PerformacePayActivity extends JYActivity {

	private PerformanceBean mBean; // 演出的bean
	/**
	 * Comes from the "scheduleList" intent extra; onCreate only calls init when it holds at least
	 * one entry.
	 */
	private ArrayList<ShowSchedule> scheduleList;

	/**
	 * Selected schedule. The adapters compare list entries with it by reference, so it must be an
	 * element of scheduleList.
	 */
	private ShowSchedule schedule;
	/**
	 * Selected price tier; it always belongs to the current schedule's price list.
	 */
	private priceBean price;

	@InjectView(id = R.id.et_phone)
	private EditText et_phone;

	@InjectView(id = R.id.et_person)
	private EditText et_person;

	@InjectMultiViews(fields = { "gv_time", "gv_price" }, ids = { R.id.gv_time, R.id.gv_price }, index = 1)
	private GridView gv_time;
	@InjectMultiViews(fields = { "gv_time", "gv_price" }, ids = { R.id.gv_time, R.id.gv_price }, index = 1)
	private GridView gv_price;
	private TimeAdapter timeAdapter;
	private PriceAdapter priceAdapter;

	@InjectView(id = R.id.rl_express)
	private RelativeLayout rl_express;
	@InjectMultiViews(fields = { "tv_count", "tv_sum_order", "tv_select_address", "tv_consignee", "tv_phone",
			"tv_consignee_address", "tv_tag" }, ids = { R.id.tv_count, R.id.tv_sum_order, R.id.tv_select_address,
					R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_tag }, index = 2)
	private TextView tv_count, tv_sum_order, tv_select_address, tv_consignee, tv_phone, tv_consignee_address, tv_tag;
	@InjectMultiViews(fields = { "btn_reduce", "btn_add", "btn_enSure" }, ids = { R.id.btn_reduce, R.id.btn_add,
			R.id.btn_enSure }, index = 3)
	private Button btn_reduce, btn_add, btn_enSure;

	/**
	 * Stays 0 when the tier cannot be bought. The add button caps it at the smaller of the tier's
	 * purchase limit and stock.
	 */
	private int ticketCount = 0;
	/**
	 * Freight added to the total in showSumOrder; it is replaced by the server value after a
	 * successful express-fee request.
	 */
	private BigDecimal expressFee = new BigDecimal("0");
	/**
	 * Assigned only inside a successful express-fee response, so a failed lookup keeps the
	 * previous address.
	 */
	private AddressBean addressBean;

	@InjectView(id = R.id.v_select_type_line)
	private View v_select_type_line;

	@InjectView(id = R.id.ll_select_express_address)
	private LinearLayout ll_select_express_address;

	@InjectView(id = R.id.ll_person_info)
	private LinearLayout ll_person_info;

	public static final String ACTION_PERFORMACEPAYACTIVITY_FINISH = "ACTION_PERFORMACEPAYACTIVITY_FINISH";

	/**
	 * The returned filter lists only the finish action, so onBroadcastReceiver below closes the
	 * screen for that action alone.
	 */
	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PERFORMACEPAYACTIVITY_FINISH);
		return filter;
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		// The action is matched case-insensitively against the constant.
		if (ACTION_PERFORMACEPAYACTIVITY_FINISH.equalsIgnoreCase(intent.getAction())) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_performace);

		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.titleFragment);
		titleFragment.setTitleText("填写订单");

		// If either extra is missing or the list is empty, the user gets a toast and the activity
		// finishes without calling init.
		mBean = (PerformanceBean) getIntent().getSerializableExtra("performanceBean");
		scheduleList = (ArrayList<ShowSchedule>) getIntent().getSerializableExtra("scheduleList");
		if (mBean == null || scheduleList == null || scheduleList.size() == 0) {
			JYTools.showToastAtTop(getActivity(), "数据错误，请您重试！");
			finish();
		} else {
			// 显示第一个时间
			schedule = scheduleList.get(0);
			// 显示第一个时间的第一个价格
			price = schedule.getPriceList().get(0);
			init();
		}
	}

	/**
	 * Requires schedule and price to be set already. It builds the grids, creates the text spans
	 * before the first showSumOrder call, and then picks the e-ticket or delivery layout.
	 */
	private void init() {
		timeAdapter = new TimeAdapter(scheduleList);
		gv_time.setAdapter(timeAdapter);
		gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JYLog.println("----------- gv_time: position = " + position);
				// 已选中的场次不重复处理
				if (scheduleList.get(position) == schedule) {
					return;
				}
				if (position < scheduleList.size()) {
					// Switching schedule resets price to that schedule's first tier. initCount
					// runs before showSumOrder so the total uses the new count, and refresh swaps
					// the price grid's data.
					schedule = scheduleList.get(position);
					if (schedule != null) {
						price = schedule.getPriceList().get(0);
						initCount();
						showSumOrder();
						timeAdapter.notifyDataSetChanged();
						priceAdapter.refresh(schedule.getPriceList());
					} else {
						// 场次为空时清空价格区域
						loadPriceStr(position);
					}
				}
			}
		});

		// The price grid starts with the first schedule's tiers, matching the price chosen in
		// onCreate.
		priceAdapter = new PriceAdapter(schedule.getPriceList());
		gv_price.setAdapter(priceAdapter);
		gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JYLog.println("----------- gv_price: position = " + position);
				// 已选中的价格不重复处理
				if (schedule.getPriceList().get(position) == price) {
					// Tapping the already selected tier again only warns when it has no stock or
					// no purchase allowance left.
					if (price.getGoodsCount() <= 0 || price.getPurchase() <= 0) {
						JYTools.showAppMsg("此价格的票已售磬！");
					}
					return;
				}
				if (position < schedule.getPriceList().size()) {
					priceBean selected = schedule.getPriceList().get(position);
					if (selected == null) {
						return;
					}
					// A tier with no stock cannot be selected. A tier with stock but a purchase
					// limit of 0 can be selected, but initCount then sets the count to 0.
					if (selected.getGoodsCount() > 0) {
						price = selected;
						initCount();
						priceAdapter.notifyDataSetChanged();
						showSumOrder();
					} else {
						JYTools.showAppMsg("此价格的票已售磬！");
					}
				}
			}
		});

		btn_reduce.setOnClickListener(listener);
		btn_add.setOnClickListener(listener);
		btn_enSure.setOnClickListener(listener);
		tv_select_address.setOnClickListener(listener);
		rl_express.setOnClickListener(listener);
		// These span objects are created once and reused by every showSumOrder call; they must
		// exist before the call just below.
		sizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textSize_2_15sp));
		smallSizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textSize_7_10sp));
		colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pricePrimaryColor));
		initCount();
		showSumOrder();

		// 根据取票方式显示订票人信息或收货地址
		if (mBean.getTicketType() == 1) {
			// Ticket type 1 shows the orderer's name and phone fields with an e-ticket tag, and
			// prefills the phone from the logged-in user when one is stored. Every other type
			// shows the delivery address section.
			ll_person_info.setVisibility(View.VISIBLE);
			ll_select_express_address.setVisibility(View.GONE);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(DisplayUtil.dip2px(getActivity(), 4));
			gradientDrawable.setStroke(DisplayUtil.dip2px(getActivity(), 1), Color.parseColor("#fbbc94"));
			gradientDrawable.setColor(Color.parseColor("#ffece0"));
			tv_tag.setText("电子票");
			tv_tag.setTextColor(Color.parseColor("#df8851"));
			tv_tag.setBackground(gradientDrawable);
			if (!TextUtils.isEmpty(SPUtils.getLoginUser().getMobile())) {
				et_phone.setText(SPUtils.getLoginUser().getMobile());
				et_phone.setSelection(et_phone.getText().length());
			}
		} else {
			ll_person_info.setVisibility(View.GONE);
			ll_select_express_address.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Zeroes the count and redraws the total. Passing null to refresh makes the price grid's
	 * getCount return 0, so it shows no cells. The price field itself is left unchanged.
	 */
	private void loadPriceStr(int position) {
		ticketCount = 0;
		showSumOrder();
		priceAdapter.refresh(null);
		timeAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets the count to 1 when the selected tier has both a purchase allowance and stock,
	 * otherwise to 0. If a delivery address is already shown, the freight is zeroed and fetched
	 * again for the new selection.
	 */
	private void initCount() {
		if (price != null && price.getPurchase() > 0 && price.getGoodsCount() > 0) {
			int minCount = 1;
			ticketCount = minCount;
			if (addressBean != null && rl_express.getVisibility() == View.VISIBLE) {
				expressFee = BigDecimal.ZERO;
				obtainExpressFee(addressBean);
			} else {
				expressFee = new BigDecimal("0");
			}
		} else {
			ticketCount = 0;
			expressFee = new BigDecimal("0");
		}
	}

	/**
	 * Posts the address id, performance id, tier price and current count to the express-fee URL.
	 * On result 1 it stores the address, shows the address row, hides the select prompt, and
	 * parses "expressFee" (defaulting to "0"). The total is redrawn in every callback branch,
	 * including failures.
	 */
	private void obtainExpressFee(final AddressBean addressBean) {
		if (addressBean == null)
			return;
		// With no selected tier the price is sent as "0".
		String priceStr = "0";
		if (price != null) {
			priceStr = price.getGoodsPric() + "";
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("addreId", addressBean.getId()));
		list.add(new BasicNameValuePair("performId", mBean.getShowId() + ""));
		list.add(new BasicNameValuePair("price", priceStr));
		list.add(new BasicNameValuePair("count", ticketCount + ""));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_SHOWEXPRESS, list, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				JSONObject jsonObject = netEntity.jsonObject;
				if (1 != jsonObject.optInt("result")) {
					JYTools.showAppMsg("运费获取失败，请重新选择地址");
					showSumOrder();
				} else {
					PerformacePayActivity.this.addressBean = addressBean;
					rl_express.setVisibility(View.VISIBLE);
					tv_consignee.setText(PerformacePayActivity.this.addressBean.getConsignee());
					tv_phone.setText(PerformacePayActivity.this.addressBean.getPhone());
					tv_consignee_address.setText(PerformacePayActivity.this.addressBean.getAddress());
					tv_select_address.setVisibility(View.GONE);
					expressFee = new BigDecimal(jsonObject.optString("expressFee", "0"));
					showSumOrder();
				}
			}

			@Override
			public void netException(JSONObject jsonObject, String errorInfo) {
				super.netException(jsonObject, errorInfo);
				showSumOrder();
			}
		});
	}

	private SpannableString sp;
	private AbsoluteSizeSpan sizeSpan, smallSizeSpan;
	private ForegroundColorSpan colorSpan;

	/**
	 * Builds the total line from the string resource plus the formatted amount. The spans start at
	 * index 5, so the first five characters stay unstyled. With no tickets the whole amount after
	 * index 5 is large and coloured.
	 */
	private void showSumOrder() {
		BigDecimal ticketTotal = BigDecimal.ZERO;
		String text = getString(R.string.str_sum_order);
		if (ticketCount == 0) {
			text += MoneyUtils.format(ticketTotal);
			sp = new SpannableString(text);
			sp.setSpan(sizeSpan, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(colorSpan, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Worked example: a price of 80 and a count of 2 give 160. A freight of 10 makes the
			// total 170, and the freight note is appended after the amount.
			ticketTotal = MoneyUtils.mul(this.price.getGoodsPric(), ticketCount);
			int len = 5 ;
			// compareTo(ZERO) > -1 holds for any freight that is zero or more, so the freight note
			// is added unless the fee is negative.
			if (expressFee.compareTo(BigDecimal.ZERO) > -1) {
				ticketTotal = ticketTotal.add(expressFee);
				text += MoneyUtils.format(ticketTotal);
				// len marks where the amount ends; the large span covers index 5 up to len, and
				// the small span covers the freight note after it.
				len = text.length();
				text += "（含运费" + MoneyUtils.format(expressFee) + "元）";
			} else {
				text += MoneyUtils.format(ticketTotal);
				len = text.length();
			}
			sp = new SpannableString(text);
			sp.setSpan(sizeSpan, 5, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(smallSizeSpan, len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(colorSpan, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_sum_order.setText(sp);
		tv_count.setText(ticketCount + "");
	}

	/**
	 * Feeds the schedule grid with one centred TextView per schedule and highlights the selected
	 * one.
	 */
	class TimeAdapter extends BaseAdapter {

		private List<ShowSchedule> list;

		private int height;

		public TimeAdapter(List<ShowSchedule> list) {
			this.list = list;
			// Converts 45 dp to pixels with the screen density for the fixed cell height.
			height = (int) (45 * PerformacePayActivity.this.getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			// Pads the count up to a multiple of three; for example 4 schedules give (4+2)/3*3 = 6
			// cells, two of them blank.
			return list == null ? 0 : (list.size() + 2) / 3 * 3;
		}

		@Override
		public Object getItem(int position) {
			if (list == null)
				return null;
			if (position < list.size())
				return list.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(getActivity());
				convertView = tv;
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
			}
			// Visibility is set on every call because recycled views may come from blank padding
			// cells that were hidden.
			if (position < list.size()) {
				convertView.setVisibility(View.VISIBLE);
				int bgId;
				int textColorId;
				if (list.get(position) == schedule) {
					bgId = R.drawable.btn_bg_red;
					textColorId = R.color.white;
				} else {
					bgId = R.drawable.btn_broder_light_gray;
					textColorId = R.color.color_3;
				}
				convertView.setBackgroundResource(bgId);
				((TextView) convertView).setTextColor(getResources().getColor(textColorId));
				((TextView) convertView).setText(scheduleList.get(position).getShowDate());
			} else {
				convertView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Feeds the price grid; its list can be swapped or cleared through refresh.
	 */
	class PriceAdapter extends BaseAdapter {

		private List<priceBean> pList;

		private int height;

		public PriceAdapter(List<priceBean> pList) {
			this.pList = pList;
			height = (int) (45 * PerformacePayActivity.this.getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			// Uses the same padding to a multiple of three as the schedule grid; a null list
			// yields no cells.
			return pList == null ? 0 : (pList.size() + 2) / 3 * 3;
		}

		@Override
		public Object getItem(int position) {
			if (pList == null)
				return null;
			if (position < pList.size())
				return pList.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(getActivity());
				convertView = tv;
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
			}
			if (position < pList.size()) {
				convertView.setVisibility(View.VISIBLE);
				priceBean pb = pList.get(position);
				int bgId;
				int textColorId;
				// There are three looks: the selected tier with stock and purchase allowance is
				// red, other tiers with stock get a gray border, and sold-out tiers are filled
				// gray.
				if (pList.get(position) == price && pList.get(position).getGoodsCount() > 0
						&& pList.get(position).getPurchase() > 0) {
					bgId = R.drawable.btn_bg_red;
					textColorId = R.color.white;
				} else if (pb.getGoodsCount() > 0) {
					bgId = R.drawable.btn_broder_light_gray;
					textColorId = R.color.color_3;
				} else {
					bgId = R.drawable.btn_bg_gray;
					textColorId = R.color.color_4;
				}
				convertView.setBackgroundResource(bgId);
				((TextView) convertView).setTextColor(getResources().getColor(textColorId));
				((TextView) convertView).setText(pb.getName());
			} else {
				convertView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Replaces the backing list (null empties the grid) and redraws it.
		 */
		public void refresh(List<priceBean> pList) {
			this.pList = pList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Handles the counter buttons, the confirm button and both address views.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reduce:
				// The count never goes below 0; a press at 0 shows a message and changes nothing.
				if (ticketCount > 0) {
					ticketCount--;
				} else {
					JYTools.showAppMsg("当前票数已为0！");
					return;
				}
				// Freight depends on the count, so when a delivery address is shown the fee is
				// requested again and the total is redrawn from the response.
				if (rl_express.getVisibility() == View.VISIBLE) {
					obtainExpressFee(addressBean);
				} else {
					showSumOrder();
				}
				break;
			case R.id.btn_add:
				if (price == null) {
					return;
				}
				// The purchase limit is checked before stock. For example, with a limit of 4 and
				// stock of 2, a third press at count 2 shows the stock message.
				if (ticketCount < price.getPurchase()) {
					if (ticketCount < price.getGoodsCount()) {
						ticketCount++;
					} else {
						JYTools.showAppMsg("库存不足！");
						return;
					}
				} else {
					JYTools.showAppMsg("一次只能购买" + price.getPurchase() + "张票！");
					return;
				}
				if (rl_express.getVisibility() == View.VISIBLE) {
					obtainExpressFee(addressBean);
				} else {
					showSumOrder();
				}
				break;
			case R.id.btn_enSure:
				doNext();
				break;
			// Both the select prompt and the filled address row open the address list with request
			// code 9, which onActivityResult checks.
			case R.id.tv_select_address:
			case R.id.rl_express:
				Intent intent = new Intent(getActivity(), AddressListActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 9);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 9 with a non-null address is used. That address becomes
		// current only once its freight request succeeds.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			if (data != null) {
				AddressBean addressBean = (AddressBean) data.getSerializableExtra("addressBean");
				if (addressBean != null) {
					obtainExpressFee(addressBean);
				}
			}
		}
	}

	/**
	 * Requires at least one ticket. The count, freight, performance, schedule and price go into
	 * the intent before the type-specific checks run. A failed check returns before startActivity,
	 * but the freight has already been written to mBean.
	 */
	private void doNext() {
		if (ticketCount <= 0) {
			JYTools.showAppMsg("演出票数不能为0！");
			return;
		}
		Intent intent = new Intent(getActivity(), ConfirmationOfOrderActivity.class);
		intent.putExtra("ticketCount", ticketCount); // 票数
		mBean.setFreight(expressFee.doubleValue()); // 运费
		intent.putExtra("performanceBean", mBean); // 演出详情
		intent.putExtra("schedule", schedule); // 场次信息
		intent.putExtra("priceBean", price); // 已选票价
		if (mBean.getTicketType() == 1) { // 电子票
			// E-tickets need a non-empty name and a phone number that passes VerifyUtil.isPhone;
			// an empty phone and a wrong phone produce different messages.
			if (TextUtils.isEmpty(et_person.getText())) {
				JYTools.showAppMsg("请填写订票人姓名！");
				return;
			} else {
				String phone = et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					JYTools.showAppMsg("请填写手机号！");
					return;
				} else if (!VerifyUtil.isPhone(phone)) {
					JYTools.showToast(getActivity(), "请输入正确的手机号");
					return;
				}
				intent.putExtra("ticketPerName", et_person.getText().toString());
				intent.putExtra("ticketPerPhone", et_phone.getText().toString());
			}
		} else { // 快递取票
			// Other ticket types require an address. One is only set after a successful
			// express-fee response.
			if (addressBean == null) {
				JYTools.showAppMsg("请选择收货地址！");
				return;
			}
			intent.putExtra("addressBean", addressBean); // 选择的地址
		}
		intent.putExtra("useType", 1);
		startActivity(intent);
	}
}
