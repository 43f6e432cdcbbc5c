/*
 * Lets the user pick movie vouchers to offset a movie order's total, and then either pays the
 * order with them or hands the selection back to the calling screen. onCreate reads the OrderBean
 * extra and posts a voucher query. The success handler in setRequest fills the list and stores the
 * sale price and the per-order voucher limit, so these are set before any item can be tapped. Each
 * tap in ItemClickListener updates mselectList, the running exchangeTotalMoney and isEnoughPay,
 * then redraws the summary through initPayMsgMoney. ensureClick either posts a payment with the
 * selected card numbers or returns them with RESULT_OK.
 */
package com.garsalia.ydw.f_pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_account.activity.AddCouponsActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.XTextUtils;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MovieExchangeActivity extends JYActivity {

	public static final String INPUT_EXCHANGEBEAN = "exchangeBeans";
	public static final String INPUT_ORDERBEAN = "orderBean";
	/**
	 * setRequest routes a response by these codes; any other value, such as the 0 used for the
	 * voucher query, is treated as a voucher-list response.
	 */
	private static final int MODE_PAY = 9; // 立即支付
	private static final int MODE_ADDTICKET = 10; // 添加优选券
	/**
	 * Holds the vouchers shown in the list; it is replaced by a new list on every voucher-list
	 * response, and the click listener reads this field, so it always indexes the current list.
	 */
	private List<ExchangeBean> mlisList = new ArrayList<ExchangeBean>();
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	@InjectView(id = R.id.btn_ensure)
	private Button btn_ensure;
	@InjectMultiViews(fields = {"tv_payMoney", "tv_filmCount", "tv_goldRoll", "tv_needPayFor"}, ids = {
			R.id.tv_payMoney, R.id.tv_filmCount, R.id.tv_goldRoll, R.id.tv_needPayFor}, index = 1)
	private TextView tv_filmCount;
	@InjectMultiViews(fields = {"tv_payMoney", "tv_filmCount", "tv_goldRoll", "tv_needPayFor"}, ids = {
			R.id.tv_payMoney, R.id.tv_filmCount, R.id.tv_goldRoll, R.id.tv_needPayFor}, index = 1)
	private TextView tv_payMoney;
	@InjectMultiViews(fields = {"tv_payMoney", "tv_filmCount", "tv_goldRoll", "tv_needPayFor"}, ids = {
			R.id.tv_payMoney, R.id.tv_filmCount, R.id.tv_goldRoll, R.id.tv_needPayFor}, index = 1)
	private TextView tv_goldRoll;
	@InjectMultiViews(fields = {"tv_payMoney", "tv_filmCount", "tv_goldRoll", "tv_needPayFor"}, ids = {
			R.id.tv_payMoney, R.id.tv_filmCount, R.id.tv_goldRoll, R.id.tv_needPayFor}, index = 1)
	private TextView tv_needPayFor;
	private TitleFragment titleFragment;
	private JYBaseAdapter<ExchangeBean> basicAdapter;
	/**
	 * Holds the vouchers the user has checked; it survives list refreshes, and rows are matched
	 * against it by card number.
	 */
	private ArrayList<ExchangeBean> mselectList = new ArrayList<ExchangeBean>();
	/**
	 * Holds the running deduction: the sum of the selected vouchers' values, where each stackable
	 * voucher counts at most ticketSalePrice.
	 */
	private double exchangeTotalMoney = 0;
	/**
	 * Becomes true once the deduction reaches the order total; it turns the confirm button into
	 * "pay now" and blocks further selections.
	 */
	private boolean isEnoughPay = false;
	private String ticketSalePrice;// 优惠券的售价
	private int orderTicketCount;//最多能使用的卡券数量
	private EditText ed_exchangeCode;
	private EditText ed_pwd;
	private Button btn_addexChange;
	private OrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_exchange);
		titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		titleFragment.setTitleText("使用优选电影券");
		btn_ensure.setText("确认");
		// initView must run first because it loads orderBean, which the request parameters below
		// read.
		String httpUrl = initView();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		params.add(new BasicNameValuePair("cardType", "6"));
		params.add(new BasicNameValuePair("isHideSnCard", "1"));
		// The post is asynchronous; its success handler calls basicAdapter.refreshList, and the
		// adapter is built on the next line.
		setRequest(httpUrl, params, 0);
		initListView();
	}

	private String initView() {
		orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_ORDERBEAN);
		tv_payMoney.setText("￥" + orderBean.getTotalMoney());
		tv_filmCount.setText(getSelectCountStr());
		initPayMsgMoney();
		return JYUrls.URL_QRYUSERTICKET;
	}

	/**
	 * Sends a code and password to add a voucher, but only when both fields are non-blank after
	 * trimming; on success, setRequest clears the inputs and queries the vouchers again.
	 */
	class AddticketListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(ed_exchangeCode.getText().toString().trim())
					&& !TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("code", ed_exchangeCode.getText().toString().trim()));
				params.add(new BasicNameValuePair("password", ed_pwd.getText().toString().trim()));
				setRequest(JYUrls.URL_ADDFILMVOUCHER, params, MODE_ADDTICKET);
			} else {
				JYTools.showToastAtTop(getActivity(), getResources().getString(R.string.add_exchange_null_tips));
			}
		}
	}


	private void initListView() {
		TextView footView = new TextView(getActivity());
		footView.setText(getResources().getString(R.string.dianyingquan_tips));
		footView.setPadding(JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10),
				JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10));
		footView.setTextColor(getResources().getColor(R.color.color_4));
		footView.setTextSize(11);
		footView.setLineSpacing(0, 1.2F);
		// Adds a footer row, so the click listener sees one extra position after the last voucher.
		lv_record.addFooterView(footView);
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		basicAdapter = new JYBaseAdapter<ExchangeBean>(this, mlisList, R.layout.pay_userexchange_item) {

			@SuppressLint("NewApi")
			@Override
			public void convert(JYViewHolder viewHolder, ExchangeBean exchangeBean, int position) {
				RelativeLayout rl_icon = viewHolder.getView(R.id.rl_icon);
				// mutate() gives this row its own drawable state, so the tint below does not leak
				// into other rows that use the same resource.
				Drawable backDrawable = ContextCompat.getDrawable(MovieExchangeActivity.this.getActivity(), R.drawable.coupon_left_bg).mutate();
				if (!TextUtils.isEmpty(exchangeBean.getItemBgColor())) {
					backDrawable.setTint(Color.parseColor(exchangeBean.getItemBgColor()));
				}
				rl_icon.setBackground(backDrawable);
				ImageView iv_comicon = viewHolder.getView(R.id.iv_icon);
				JYImageLoaderConfig.displayCouponImage(exchangeBean.getCardIconUrl(), iv_comicon);
				CheckBox checkBox = viewHolder.getView(R.id.cb_check);
				// Rows are recycled, so the box is first cleared and then checked only if this
				// card number is already in the selection.
				if (mselectList != null) {
					checkBox.setChecked(false);
					for (int i = 0; i < mselectList.size(); i++) {
						if (mselectList.get(i).getCradNo().equals(exchangeBean.getCradNo())) {
							checkBox.setChecked(true);
							break;
						}
					}
				}
				viewHolder.setText(R.id.tv_coupons_id, Html.fromHtml("券号: " + "<font color='"
						+ MovieExchangeActivity.this.getResources().getColor(R.color.coupons_text_color) + "'>"
						+ exchangeBean.getCradNo() + "</font>"));
				TextView tv_upper = viewHolder.getView(R.id.tv_coupons_upper);
				// Each optional line is hidden when its value is empty, so a recycled row never
				// keeps text from another voucher.
				if (!TextUtils.isEmpty(exchangeBean.getPrice())) {
					tv_upper.setVisibility(View.VISIBLE);
					tv_upper.setText(XTextUtils.getString("使用上限: ",
							XTextUtils.getColorSpan("￥" + exchangeBean.getPrice(), MovieExchangeActivity.this.getResources().getColor(R.color.grey_color2))));
				} else {
					tv_upper.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(exchangeBean.getScope())) {
					viewHolder.getView(R.id.tv_coupons_range).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.tv_coupons_range, XTextUtils.getString("使用范围: ",
							XTextUtils.getColorSpan(exchangeBean.getScope(), MovieExchangeActivity.this.getResources().getColor(R.color.grey_color2))));
				} else {
					viewHolder.getView(R.id.tv_coupons_range).setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(exchangeBean.getValidDate())) {
					viewHolder.getView(R.id.tv_coupons_valiedate).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.tv_coupons_valiedate, XTextUtils.getString("有效期至: ",
							XTextUtils.getColorSpan(DateUtils.toDateTime(exchangeBean.getValidDate()), MovieExchangeActivity.this.getResources().getColor(R.color.grey_color2))));
				} else {
					viewHolder.getView(R.id.tv_coupons_valiedate).setVisibility(View.GONE);
				}
			}
		};
		basicAdapter.setNeedListEmptyHint(false);
		lv_record.setAdapter(basicAdapter);
		lv_record.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Toggles one voucher. Selecting it is refused when it would mix stackable and non-stackable
	 * vouchers, add a second non-stackable voucher, pass orderTicketCount, or add to a deduction
	 * that already covers the order. Example: with order 80, sale price 30 and card faces of 50,
	 * stackable picks give 30, 60 and then 90, and the third pick sets isEnoughPay; a fourth pick
	 * is refused.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
			if (cb_check == null)
				return;
			// 点击的是底部提示
			if (position == mlisList.size()) {
				return;
			}
			ExchangeBean exbean = mlisList.get(position - lv_record.getHeaderViewsCount());
			if (mselectList == null)
				mselectList = new ArrayList<ExchangeBean>();
			// A voucher counts as stackable only when both flags equal 1; the first selected
			// voucher decides the mode for the whole selection.
			boolean isSuperposition = (exbean.getIsSuperposition() == 1 && exbean.getSpType() == 1);//true是可以相叠加的优选券
			double salePrice = Double.parseDouble(ticketSalePrice);// 售价
			double cardPrice = Double.parseDouble(exbean.getPrice());// 券面价格
			// The box still shows its old state here, so "checked" means the user is deselecting;
			// the box is flipped near the end of this method.
			if (cb_check.isChecked()) {
				for (int j = 0; j < mselectList.size(); j++) {
					if (mselectList.get(j).getCradNo().equals(exbean.getCradNo())) {
						mselectList.remove(j);
						// Subtracts the same capped value that was added on selection, so the
						// running total stays consistent.
						double countMoney = Double.parseDouble(exbean.getPrice());
						if (isSuperposition) {// true是可以相叠加的优选券
							if (cardPrice > salePrice) {
								countMoney = salePrice;// 使用售价计算抵扣
							}
						}
						exchangeTotalMoney = MoneyUtils.sub(exchangeTotalMoney, countMoney).doubleValue();
						break;
					}
				}
				// After a removal, the pay-now state is recomputed against the order total.
				if (exchangeTotalMoney < Double.parseDouble(orderBean.getTotalMoney())) {
					btn_ensure.setText("确定");
					isEnoughPay = false;
				} else {
					btn_ensure.setText("立即支付");
					isEnoughPay = true;
				}
			} else {
				// A non-stackable voucher may not join a selection that already holds a
				// non-stackable one, unless the order is already covered.
				if (exbean.getIsSuperposition() == 0 && mselectList.size() > 0 && !isEnoughPay) {
					for (int i = 0; i < mselectList.size(); i++) {
						if (mselectList.get(i).getIsSuperposition() == 0) {
							JYTools.showToastAtTop(getActivity(), "此券为活动券,每个订单只限使用1张,不可多张叠加使用");
							return;
						}
					}
				}
				if (mselectList != null && mselectList.size() > 0) {
					ExchangeBean selectBean = mselectList.get(0);
					boolean shouldAdd = (selectBean.getIsSuperposition() == 1 && selectBean.getSpType() == 1);
					if (shouldAdd != isSuperposition) {
						JYTools.showToastAtTop(getActivity(), "本券不支持与其它券叠加使用");
						return;
					}
				}
				double addTotal = 0.0;
				if (isSuperposition) {//true 表示满足条件可以相叠加的优选券
					// The count limit is checked before the coverage check, so a full selection is
					// refused even if the order is not yet covered.
					if (mselectList.size() >= orderTicketCount) {
						if(isEnoughPay){
							JYTools.showToastAtTop(getActivity(), "本订单所选券已足够兑换");
						} else {
							JYTools.showToastAtTop(getActivity(), String.format("本券最多可使用%s张，剩余票款请选择其它在线支付方式完成支付", orderTicketCount));
						}
						return;
					}
					// A stackable voucher contributes at most the sale price: a 50 card with a
					// sale price of 30 adds 30.
					if (cardPrice > salePrice) {// 如果券面价格大于售价，以售价来计算.
						addTotal = MoneyUtils.add(exchangeTotalMoney, salePrice).doubleValue();
					} else {
						addTotal = MoneyUtils.add(exchangeTotalMoney, cardPrice).doubleValue();
					}
				} else {
					addTotal = MoneyUtils.add(exchangeTotalMoney, Double.parseDouble(exbean.getPrice())).doubleValue();
				}
				// The voucher that first reaches the total is still accepted, so the last voucher
				// may overshoot; later picks are refused.
				if (addTotal >= Double.parseDouble(orderBean.getTotalMoney())) {
					if (isEnoughPay) {
						JYTools.showToastAtTop(getActivity(), "本订单所选券已足够兑换");
						return;
					} else {
						btn_ensure.setText("立即支付");
						isEnoughPay = true;
					}
				}
				// For non-stackable vouchers this adds the full face price, the same value
				// addTotal already holds.
				if (isSuperposition == false) {//false 表示不可以相叠加的优选券
					exchangeTotalMoney = MoneyUtils.add(exchangeTotalMoney, Double.parseDouble(exbean.getPrice())).doubleValue();
				} else {
					exchangeTotalMoney = addTotal;
				}
				mselectList.add(exbean);
			}
			tv_filmCount.setText(getSelectCountStr());
			// Flipping the box here, after all the early returns, means refused picks leave the
			// box unchanged.
			cb_check.setChecked(!cb_check.isChecked());
			initPayMsgMoney();
		}
	}

	/**
	 * Builds "  (已选N张)" and colours only the digits: for 12 selected, the digits span from index 5
	 * to 7.
	 */
	private SpannableString getSelectCountStr() {
		StringBuffer buffer = new StringBuffer("  ");
		buffer.append("(已选");
		int textStart = buffer.length();
		int textEnd = textStart + String.valueOf(mselectList.size()).length();
		buffer.append(mselectList.size());
		buffer.append("张)");
		SpannableString spannableString = new SpannableString(buffer);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pricePrimaryColor)),
				textStart, textEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Draws the deduction and the amount still due. The deduction shown is exchangeTotalMoney
	 * capped at the order total. The amount due is the total minus the summed face prices, each
	 * capped at ticketSalePrice in stackable mode, and clamped at 0. Example: order 80 with three
	 * stackable 50 cards and a sale price of 30 gives 90, so it shows 80 deducted and 0 due.
	 */
	private void initPayMsgMoney() {
		if (mselectList.size() > 0) {
			String addTotal = "";
			if (this.exchangeTotalMoney < Double.parseDouble(orderBean.getTotalMoney())) {
				addTotal = MoneyUtils.format(this.exchangeTotalMoney);
			} else {
				addTotal = MoneyUtils.format(orderBean.getTotalMoney());
			}

			BigDecimal diffmoney = new BigDecimal("0");
			// 判断是否需要使用售价计算优选电影券的抵扣金额（判定规则：当前使用的优选券中是否有支持叠加并且叠加类型为活动券）
			boolean isUseSalePrice = (mselectList.get(0).getIsSuperposition() == 1 && mselectList.get(0).getSpType() == 1);// true 表示使用活动售价进行抵扣
			double salePrice = Double.parseDouble(ticketSalePrice);// 售价
			for (int i = 0; i < mselectList.size(); i++) {
				// 使用上限
				double useLimit = Double.parseDouble(this.mselectList.get(i).getPrice());
				String limitPrice = this.mselectList.get(i).getPrice();
				if (isUseSalePrice && useLimit > salePrice) {
					limitPrice = ticketSalePrice;
				}
				diffmoney = diffmoney.add(new BigDecimal(limitPrice));
			}
			BigDecimal needPayMoney = MoneyUtils.sub(orderBean.getTotalMoney(), diffmoney.toString());
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.pricePrimaryColor), tv_goldRoll,
					getResources().getString(R.string.excellent_exchange) + "抵扣: ", "￥" + MoneyUtils.format(diffmoney));
			if (needPayMoney.doubleValue() < 0) {
				needPayMoney = new BigDecimal("0");
			}
			// This second write to tv_goldRoll replaces the first, so the summary shows addTotal.
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.pricePrimaryColor), tv_goldRoll,
					getResources().getString(R.string.excellent_exchange) + "抵扣: ", "￥" + addTotal);
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.pricePrimaryColor), tv_needPayFor, "还需要支付: ",
					"￥" + MoneyUtils.format(needPayMoney));
		} else {
			String addTotal = "0";
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.pricePrimaryColor), tv_goldRoll,
					getResources().getString(R.string.excellent_exchange) + "抵扣: ", "￥" + addTotal);
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.pricePrimaryColor), tv_needPayFor, "还需要支付: ",
					"￥" + MoneyUtils.format(orderBean.getTotalMoney()));
		}
	}

	/**
	 * Opens the add-voucher screen with request code 105, which onActivityResult matches to decide
	 * whether to reload.
	 */
	public void addTicker(View V) {
		startActivityForResult((new Intent(this, AddCouponsActivity.class)), 105);
	}

	// 点确定
	public void ensureClick(View v) {
		if (mselectList.size() <= 0) {
			JYTools.showToastAtTop(MovieExchangeActivity.this,
					"请选择至少选择一张" + getResources().getString(R.string.excellent_exchange));
			return;
		}
		// A covered order is paid directly after confirmation; otherwise the partial selection
		// goes back to the caller, which handles the rest of the payment.
		if (isEnoughPay) {
			JYTools.showAlertDialog(getActivity(), getResources().getString(R.string.tip_order_confirm), "立即支付",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("orderType", orderBean.getOrderType()));
							params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
							StringBuffer buffer = new StringBuffer();
							// Joins the card numbers with commas and no trailing comma, e.g.
							// "A1,B2".
							for (int i = 0; i < mselectList.size(); i++) {
								buffer.append(mselectList.get(i).getCradNo());
								if (i != mselectList.size() - 1) {
									buffer.append(",");
								}
							}
							params.add(new BasicNameValuePair("vouchers", buffer.toString()));
							setRequest(JYUrls.URL_FILMVOUCHERPAY, params, MODE_PAY);
						}
					}, "取消", null);
		} else {
			Intent intent = new Intent();
			// The selection is put on the intent as a Serializable ArrayList, and the total is
			// sent as a string.
			intent.putExtra("ExchangeBean", mselectList);
			intent.putExtra("exchangeTotalMoney", String.valueOf(exchangeTotalMoney));
			setResult(RESULT_OK, intent);
			getActivity().finish();
		}
	}

	/**
	 * Sends the same parameters as the first query in onCreate, and is used to reload after a
	 * voucher is added.
	 */
	private void queryCardsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		params.add(new BasicNameValuePair("cardType", "6"));
		params.add(new BasicNameValuePair("isHideSnCard", "1"));
		setRequest(JYUrls.URL_QRYUSERTICKET, params, 0);
	}

	/**
	 * Handles every server call in this screen; type picks the success branch, and any exception
	 * while parsing is only printed, leaving the screen state unchanged.
	 */
	public void setRequest(String httpURL, List<NameValuePair> params, final int type) {
		JYNetUtils.postByAsyncWithJson(httpURL, params, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					if (type == MODE_PAY) { // 支付
						Intent intent = new Intent(MovieExchangeActivity.this, SuccessPayActivity.class);
						intent.putExtra("orderType", orderBean.getOrderType());
						startActivity(intent);
						MovieExchangeActivity.this.finish();
						// The broadcast is sent after this screen finishes, so other listeners for
						// that action can close the payment flow.
						sendLocalBroadcast(new Intent("ACTION_PAYACTIVITY_FINISH"));
					} else if (type == MODE_ADDTICKET) {
						JYTools.showToastAtTop(MovieExchangeActivity.this, "添加成功");
						cleanInput();
						queryCardsData();
					} else {
						JSONObject result = netEntity.jsonObject;
						JSONArray array = result.optJSONArray("ticketList");
						// optString and optInt return an empty string and 0 when the keys are
						// absent; the click handler later parses salePrice as a double.
						ticketSalePrice = result.optString("salePrice");
						orderTicketCount = result.optInt("orderCount");
						mlisList = new ArrayList<ExchangeBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject ticketResult = array.getJSONObject(i);
							ExchangeBean exchangeBean = ExchangeBean.getBeanFromJson(ticketResult);
							mlisList.add(exchangeBean);
						}
						basicAdapter.refreshList(mlisList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable e, String errorMsg) {
				super.netException(e, errorMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 105) {
			if (resultCode == RESULT_OK) {
				// The reload happens only when the add screen reports a change through
				// NEED_TO_REFRESH.
				if (data.getBooleanExtra("NEED_TO_REFRESH", false)) {
					queryCardsData();
				}
			}
		}
	}

	/**
	 * Shows the clear icon while the field has text and makes it clear the field chosen by type (1
	 * for the code, 2 for the password).
	 */
	private void initEditTextClean(int type, EditText content, final ImageView iv_del) {
		content.addTextChangedListener(new InputTextWatcher(iv_del)); // 监听输入框，控制删除按钮的显示隐藏
		iv_del.setOnClickListener(new InputDelOnclickListener(type));
	}

	private void cleanInput() {
		ed_exchangeCode.setText("");
		ed_pwd.setText("");
	}

	/**
	 * 输入框删除按钮
	 */
	private class InputTextWatcher implements TextWatcher {

		private ImageView iv_del;

		public InputTextWatcher(ImageView iv_del) {
			this.iv_del = iv_del;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The visibility is changed only when it differs, so a hidden icon goes straight to
			// VISIBLE and never via INVISIBLE.
			if (!TextUtils.isEmpty(s)) {
				if (iv_del.getVisibility() == View.GONE) {
					iv_del.setVisibility(View.VISIBLE);
				}
			} else {
				if (iv_del.getVisibility() == View.VISIBLE) {
					iv_del.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

	}

	/**
	 * 清除输入框
	 */
	private class InputDelOnclickListener implements View.OnClickListener {

		private int type;

		public InputDelOnclickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Any type other than 1 or 2 does nothing.
			if (type == 1) {
				ed_exchangeCode.setText("");
			} else if (type == 2) {
				ed_pwd.setText("");
			}
		}
	}
}
