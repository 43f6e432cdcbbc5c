/*
 * Runs the payment screen for an order passed in through the intent. It shows the amounts, lets
 * the user pick vouchers, cards, film coins or a third-party method, and submits the choice.
 * onCreate reads the OrderBean and type, then builds the list through initPayView, which also
 * fetches the methods and counts, and fills the amounts in initView. Every choice ends in
 * choosePayForMode, and setRequest hands the updated order to PayManager.goPay. Results return
 * through onActivityResult or mHandler and end in dealPaySuccess, while exchangeBeans,
 * usedVouchers, mixedPayCardType and hasLockVoucher carry state between these steps.
 */
package com.garsalia.ydw.f_pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.pay.CCBDigitalCoinPay;
import com.garsalia.frame.pay.DigitalCoinPay;
import com.garsalia.frame.pay.FilmCoinPay;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.frame.pay.TelecomEPay;
import com.garsalia.frame.pay.UnionPay;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.PayTypeMsg;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_account.activity.AddCouponsActivity;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.msalipay.PayResult;
import com.garsalia.ydw.unionpay.JYUnionPayPlugin;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.OrderTypeUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.TagWordWrapWidthView;
import com.garsalia.yxt.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付Activity
 */
public class PayActivity extends JYActivity {

	private int REQUESTCODE = 100;
	public static final String INPUT_BEAN_ORDER = "orderBean";
	public static final String INPUT_BEAN_TICKETS = "tickets";

	public static final String INPUT_ORDERINFO = "orderInfo";
	public static final String BEAN_MOVIE = "BEAN_MOVIE";
	public static final String BEAN_CINEMA = "BEAN_CINEMA";
	public static final String BEAN_TICKET = "BEAN_TICKET";
	public static final String CINEMA_ID = "CINEMA_ID";

	/**
	 * All four deduction buttons send their clicks to btnClick, which tells them apart by view id.
	 */
	@InjectMultiViews(fields = { "btn_pay_gold_roll", "btn_getGoldRoll", "btn_pay_Coupons", "btn_pay_filmCoin" }, ids = { R.id.btn_pay_gold_roll, R.id.btn_getGoldRoll, R.id.btn_pay_Coupons,
			R.id.btn_pay_filmCoin }, index = 2, click = "btnClick")
	private Button btn_pay_gold_roll, btn_getGoldRoll, btn_pay_Coupons, btn_pay_filmCoin;
	@InjectMultiViews(fields = { "tv_payMoney", "tv_filmCount", "tv_goldRoll", "tv_needPayFor", "tv_film_money", "tv_film_drinks_label", "tv_film_drinks_money" }, ids = { R.id.tv_payMoney,
			R.id.tv_filmCount, R.id.tv_goldRoll, R.id.tv_needPayFor, R.id.tv_film_money, R.id.tv_film_drinks_label, R.id.tv_film_drinks_money }, index = 1)
	private TextView tv_payMoney, tv_filmCount, tv_goldRoll, tv_needPayFor, tv_film_money, tv_film_drinks_label, tv_film_drinks_money;
	@InjectView(id = R.id.ll_item_pay)
	private LinearLayout							ll_item_pay;
	@InjectView(id = R.id.pay_list_recyclerview)	// 第三方支付列表
	private RecyclerView							pay_list_recyclerview;

	/**
	 * Order kind from the intent extra "type", default 0. Value 0 takes the branches that read
	 * ticket beans and send region data, 1 carries the deliverType extra through to success, and
	 * any other value gets a third layout.
	 */
	private int										type;
	private OrderBean								orderBean;

	private List<TicketBean>						ticketBeans;
	private IWXAPI									msgApi;

	/**
	 * Comma-separated voucher numbers already applied to the order. initView sets it only when the
	 * order arrives with vouchers of positive price, and choosePayForMode appends it to the
	 * vouchers parameter.
	 */
	private String									usedVouchers;
	private String									cinema_id;

	/** 关闭支付页广播 */
	public static final String						ACTION_PAYACTIVITY_FINISH	= "ACTION_PAYACTIVITY_FINISH";

	/** 优惠券添加成功广播 */
	public static final String						ACTION_ADDCOUPONS_SUCCESS	= "ACTION_ADDCOUPONS_SUCCESS";

	private final int								REQUEST_CODE_EXCHANGE		= 102;

	private final int								REQUEST_CODE_COMM_EXCHANGE	= 103;

	/**
	 * Stays -1 until a deduction kind is chosen. choosePayForMode sends it as the cardType
	 * parameter, as an empty string while it is still -1.
	 */
	private int										mixedPayCardType			= -1;

	/** 兑换劵抵扣 */
	public static final int							MIXED_PAY_CARD_TYPE_EXCHANGE= 2;

	/** 惠卡抵扣 */
	public static final int							MIXED_PAY_CARD_TYPE_HUI		= 1;

	/** 通用卡抵扣 */
	public static final int							MIXED_PAY_CARD_TYPE_TONG	= 3;

	/** 抵扣卡类型 */
	public static final String						MIXED_CARD_TYPE				= "cardType";

	/** 优选/商企电影券返回Requst码 */
	private final int								REQUESTCODE_MOVIE			= 101;

	private ArrayList<ExchangeBean>					exchangeBeans				= new ArrayList<>(); // 已选的优选/兑换券

	private List<PayTypeMsg>						payTypeMsgList				= new ArrayList<PayTypeMsg>();

	/**
	 * Set only in onActivityResult after cards are picked. setRequest reads it to flag the order
	 * for mixed card plus third-party payment.
	 */
	private boolean									isMovieExchangeDiff;									// 优选/商企券差集支付标志:是否需要第三方补差

	/**
	 * Once true, btnClick refuses to open the film voucher picker. initView seeds it from the
	 * order's locked flag, and setRequest turns it on after a third-party submission succeeds.
	 */
	private boolean									hasLockVoucher				= false;				// 优惠券是否已锁定

	/**
	 * The film coin method held out of payTypeMsgList. Its original position is kept in
	 * filmCoinIndex so payByThird(false) can put it back where it was.
	 */
	private PayTypeMsg								filmCoin;

	/**
	 * Film coin balance as text, taken from the payment list response's balance field and shown on
	 * the film coin row. A blank value is displayed as 0.
	 */
	private String									filmsCions					= "0";					//电影币

	private int										filmCoinIndex				= -1;

	private CommonAdapter<PayTypeMsg>				adapter;

	/**
	 * Builds the voucher payment request and passes it to setRequest. Card numbers from
	 * exchangeBeans come first, then usedVouchers, all joined by commas. For cards A and B plus
	 * used voucher V, vouchers is "A,B,V" and cardType is added once. With neither, vouchers is
	 * empty and cardType is left out. payType is the type code that PayManager maps from the show
	 * type.
	 */
	private void choosePayForMode(int payShowType) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("orderType", orderBean.getOrderType()));
		pairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		pairs.add(new BasicNameValuePair("cards", ""));
		// Only the exchange and common card show types change mixedPayCardType. Other types keep
		// whatever kind an earlier pick set, and that is what the cardType parameter carries.
		if (payShowType == JYPayType.PAY_TYPE_SHOW_EXCHANGE) {
			mixedPayCardType = MIXED_PAY_CARD_TYPE_EXCHANGE;
		} else if (payShowType == JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN || payShowType == JYPayType.PAY_TYPE_SHOW_COMMENT_CITY_COUPAN) {
			mixedPayCardType = MIXED_PAY_CARD_TYPE_TONG;
		}

		// isFilmCoinDiffPay is true only after a film point deduction switched the screen to
		// top-up mode through payByThird(true).
		if (isFilmCoinDiffPay) {
			pairs.add(new BasicNameValuePair("isSelYb", "1"));
		}
		StringBuffer sb = new StringBuffer();
		if (exchangeBeans != null && exchangeBeans.size() > 0) {
			for (int i = 0; i < exchangeBeans.size(); i++) {
				sb.append(exchangeBeans.get(i).getCradNo());
				if (i != exchangeBeans.size() - 1) {
					sb.append(",");
				}
			}
			pairs.add(new BasicNameValuePair(MIXED_CARD_TYPE, mixedPayCardType != -1 ? mixedPayCardType + "" : ""));
		}
		// Used vouchers go after any card numbers, with a comma only when cards came first.
		// cardType is added here only if the card branch above did not add it already.
		if (!TextUtils.isEmpty(usedVouchers)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			pairs.add(new BasicNameValuePair("vouchers", sb.append(usedVouchers).toString()));
			if (exchangeBeans == null || exchangeBeans.size() == 0) {
				pairs.add(new BasicNameValuePair(MIXED_CARD_TYPE, mixedPayCardType != -1 ? mixedPayCardType + "" : ""));
			}
		} else {
			pairs.add(new BasicNameValuePair("vouchers", sb.toString()));
		}

		// getPayBeanByShowType must know this show type, since its result is dereferenced
		// directly.
		pairs.add(new BasicNameValuePair("payType", PayManager.getPayBeanByShowType(payShowType).getType() + ""));

		setRequest(JYUrls.URL_VOUCHERPAY, pairs, payShowType);
	}

	/**
	 * Called after any successful payment, whether reported by mHandler or by a digital coin
	 * result. It opens SuccessPayActivity with the order type and cinema id, closes this screen,
	 * and broadcasts ACTION_PAYACTIVITY_FINISH so receivers of that action close as well.
	 */
	private void dealPaySuccess() {
		JYTools.showToast(this, "支付成功");
		Intent intent2 = new Intent(PayActivity.this, SuccessPayActivity.class);
		// 外卖特殊处理
		if (type == 1) {
			intent2.putExtra("deliverType", getIntent().getStringExtra("deliverType"));
		}
		intent2.putExtra("orderType", orderBean.getOrderType());
		intent2.putExtra("cinema_id", cinema_id);
		startActivity(intent2);

		finish();
		sendLocalBroadcast(new Intent(ACTION_PAYACTIVITY_FINISH));
	}

	/**
	 * 初始化 支付Tag As 支付标签展示
	 */
	private void initPayTypeTagsAndVoucherCount() {
		// Asks the server for the payment methods and for the balance and counts shown on the
		// deduction buttons. Only type 0 adds isHideSnCard, the region code and selCount. selCount
		// is 0 when the order already carries vouchers with a positive price, so voucherPirce "35"
		// gives 0, and it is 1 otherwise.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pageType", "2"));
		pairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		if (type==0) {
			pairs.add(new BasicNameValuePair("isHideSnCard", "1"));
			String cityCode = SPUtils.getLocationCityCode();
			pairs.add(new BasicNameValuePair("regionCode", cityCode));
			if (!TextUtils.isEmpty(orderBean.getVouchers()) && !TextUtils.isEmpty(orderBean.getVoucherPirce()) && Double.parseDouble(orderBean.getVoucherPirce()) > 0) {
				pairs.add(new BasicNameValuePair("selCount", "0"));
			} else {
				pairs.add(new BasicNameValuePair("selCount", "1"));
			}

		}
		JYLog.println("paymentList：" + pairs.toString());
		// The callback refills payTypeMsgList in place, because the adapter holds that same list
		// object.
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_MOVIE_PAYMENTLIST, pairs, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity jyNetEntity) {
				try {
					JSONObject jsonObject = jyNetEntity.jsonObject;
					// optJSONArray returns null when dataList is missing, and the next line then
					// throws into the catch below.
					JSONArray dataList = jsonObject.optJSONArray("dataList");
					JYLog.d("TAG","payactivity"+dataList.toString());
					PayTypeMsg payTypeMsg;
					payTypeMsgList.clear();
					for (int i = 0; i < dataList.length(); i++) {
						payTypeMsg = PayTypeMsg.JSONToBean(dataList.optJSONObject(i));
						// While no vouchers are in use, the film coin method is kept out of the
						// list and remembered with its index i. It is then offered through
						// btn_pay_filmCoin until payByThird(false) reinserts it.
						if (TextUtils.isEmpty(usedVouchers) && payTypeMsg.getPayType() == JYPayType.PAY_TYPE_SHOW_FILMSCIONS) {
							PayActivity.this.filmCoinIndex = i;
							PayActivity.this.filmCoin = payTypeMsg;
						} else {
							payTypeMsgList.add(payTypeMsg);
						}
					}
					// The third-party tip row shows only when at least one method remains in the
					// list.
					findViewById(R.id.ll_tip_third_pay).setVisibility(payTypeMsgList.size() > 0 ? View.VISIBLE : View.GONE);
					JYUnionPayPlugin.initUnionPayPlugin(payTypeMsgList);
					adapter.notifyDataSetChanged();

					filmsCions = jsonObject.optString("balance");
					// Each count goes to initVoucherCountTips, which leaves a button's text alone
					// when the value is empty, 0 or 0.0.
					initVoucherCountTips(JYPayType.PAY_TYPE_SHOW_FILMSCIONS, jsonObject.optString("balance"));
					initVoucherCountTips(JYPayType.PAY_TYPE_SHOW_EXCHANGE, jsonObject.optString("cardCount"));
					initVoucherCountTips(JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN, jsonObject.optString("newGencount"));
					initVoucherCountTips(JYPayType.PAY_TYPE_SHOW_EXCELLENT, jsonObject.optString("filmVoucherCount"));

				} catch (Exception e) {
					// A failure anywhere above is only printed. The list keeps whatever entries
					// were added before it.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Must run before initView, because it creates adapter and payByThird calls
	 * notifyDataSetChanged on it. Each row shows one method. A tap first copies digital coin
	 * settings into the order when needed, then submits through choosePayForMode with the row's
	 * pay type.
	 */
	private void initPayView() {
		adapter = new CommonAdapter<PayTypeMsg>(getActivity(), R.layout.pay_type_movie_item, payTypeMsgList) {
			@Override
			protected void convert(ViewHolder holder, PayTypeMsg moviePayTypeMsg, int position) {
				View payTypeLL = holder.getView(R.id.pay_type_ll);
				ImageView payTypeIcon = (ImageView) holder.getView(R.id.pay_type_icon);
				ImageView unionPayTypeIcon = (ImageView) holder.getView(R.id.iv_union);
				TextView payTypeName = (TextView) holder.getView(R.id.pay_type_name);
				TextView jf_tv = (TextView) holder.getView(R.id.pay_type_content);
				TagWordWrapWidthView tv_1 = (TagWordWrapWidthView) holder.getView(R.id.pay_type_wv);

				// setPayShowView receives the current balance text. The film coin row then appends
				// the count in smaller coloured text. For name "X" and balance 12 the text is "X
				// (共12个)", with both spans starting at the name's length.
				PayManager.setPayShowView(moviePayTypeMsg.getPayType(), payTypeName, payTypeIcon, unionPayTypeIcon, filmsCions);
				if (moviePayTypeMsg.getPayType() == JYPayType.PAY_TYPE_SHOW_FILMSCIONS) {
					filmsCions = TextUtils.isEmpty(filmsCions) ? "0" : filmsCions;
					String count = "  (共" + filmsCions + "个)";
					SpannableString ss = new SpannableString(moviePayTypeMsg.getName() + count);
					ss.setSpan(new AbsoluteSizeSpan(13, true), moviePayTypeMsg.getName().length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(payTypeName.getContext().getResources().getColor(R.color.coupons_count_color)), moviePayTypeMsg.getName().length(), ss.length(),
							Spannable.SPAN_MARK_MARK);
					payTypeName.setText(ss);

				} else {
					payTypeName.setText(moviePayTypeMsg.getName());
				}

				PayManager.setPayTag(moviePayTypeMsg.getPayLabel(), "", tv_1, PayActivity.this.getActivity());
				payTypeLL.setTag(moviePayTypeMsg.getPayType());
				PayManager.setPayTypeContentColor(PayActivity.this.getActivity(), jf_tv, moviePayTypeMsg.getContentColor());
				jf_tv.setText(moviePayTypeMsg.getContent());
			}
		};
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<PayTypeMsg>() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, PayTypeMsg moviePayTypeMsg, int position) {
				JYLog.i("PayActivity", "支付方式点击：payTypeMsg=" + moviePayTypeMsg.toString());
				// 数字人民币支付参数设置
				if (moviePayTypeMsg.getPayType() == JYPayType.PAY_TYPE_DIGITAL_COIN) {
					setDigitalCoinPayParams2Order(moviePayTypeMsg);
				}
				choosePayForMode(moviePayTypeMsg.getPayType());
			}
		});
		pay_list_recyclerview.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));
		pay_list_recyclerview.setAdapter(adapter);
		pay_list_recyclerview.setFocusable(false);
		initPayTypeTagsAndVoucherCount();
	}

	/**
	 * Fills the amount rows from orderBean and picks one of three states: vouchers with a positive
	 * price already applied, film points applied, or no deduction. The first two call payByThird
	 * so the screen switches to the top-up layout.
	 */
	private void initView() {
		tv_payMoney.setText(" ¥" + orderBean.getTotalMoney());
		if (type == 0) {
			if (orderBean.isHxOrder()) {
				ll_item_pay.setVisibility(View.VISIBLE);
				tv_film_money.setText(String.format("¥%s", MoneyUtils.format(orderBean.getFilmMoney())));
				tv_film_drinks_label.setVisibility(View.VISIBLE);
				tv_film_drinks_money.setVisibility(View.VISIBLE);
				tv_film_drinks_money.setText(String.format("¥%s", MoneyUtils.format(orderBean.getDrinksMoney())));
			} else {
				ll_item_pay.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderBean.getVouchers())) {
				// The count comes from splitting on commas, so "a,b,c" shows 已选3张.
				int length = orderBean.getVouchers().split(",").length;
				tv_filmCount.setText("  (已选" + length + "张)");
			}
		} else if (type == 1) {
			tv_filmCount.setText("  (共" + orderBean.getOrderCount() + "张)");
		} else {
			tv_filmCount.setText("  (共" + orderBean.getOrderCount() + "份)");
		}

		if (orderBean.getLockedFilmVoucher() == 1) {
			hasLockVoucher = true;
		} else {
			hasLockVoucher = false;
		}

		// With vouchers already priced, mixedPayCardType comes from the intent's cardType extra.
		// The remaining amount is film money minus voucher price plus drinks for a combo order,
		// e.g. 60 - 40 + 20 = 40. Otherwise it is total money minus voucher price, e.g. 80 - 30 =
		// 50.
		if (!TextUtils.isEmpty(orderBean.getVouchers()) && !TextUtils.isEmpty(orderBean.getVoucherPirce()) && Double.parseDouble(orderBean.getVoucherPirce()) > 0) {
			mixedPayCardType = getIntent().getIntExtra(MIXED_CARD_TYPE, -1);
			payByThird();
			if (mixedPayCardType == MIXED_PAY_CARD_TYPE_HUI) {
				tv_goldRoll.setVisibility(View.VISIBLE);
				MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_goldRoll, "优选电影券抵扣: ", "￥" + orderBean.getVoucherPirce());
			} else {
				tv_goldRoll.setVisibility(View.GONE);
			}
			BigDecimal bd;
			if (orderBean.isHxOrder()) {
				bd = MoneyUtils.sub(orderBean.getFilmMoney(), orderBean.getVoucherPirce());
				bd = MoneyUtils.add(bd.toString(), orderBean.getDrinksMoney());
			} else {
				bd = MoneyUtils.sub(orderBean.getTotalMoney(), orderBean.getVoucherPirce());
			}
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + MoneyUtils.format(MoneyUtils.format(bd)));

			// Once usedVouchers is set, later payment list responses keep the film coin method in
			// the list instead of holding it aside.
			usedVouchers = orderBean.getVouchers();
		}
		// 影点抵扣,有抵扣影点走第三方支付
		else if (orderBean.getYingbiCount() != null && orderBean.getYingbiCount() > 0) {
			// A positive yingbi count means film points were deducted. payByThird(true) removes
			// the film coin method and sets isFilmCoinDiffPay, so choosePayForMode later sends
			// isSelYb=1.
			tv_filmCount.setText(String.format("  (%s抵扣￥%s元)", "影点", orderBean.getYingbiCount()));
			payByThird(true);
			tv_goldRoll.setVisibility(View.GONE);
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + orderBean.getPayMoney());
		} else {
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_goldRoll, "券抵扣: ", "￥0");
			MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥"
					+ MoneyUtils.format(orderBean.getTotalMoney()));
		}
		btn_getGoldRoll.setText("优选/商企电影券");
	}

	/**
	 * init PayType VoucherCount Tips
	 */
	private void initVoucherCountTips(int payType, String count) {
		// Updates one deduction button's label with its count. Empty, "0" and "0.0" leave the
		// button untouched, and pay types outside the four cases return early. A count that fails
		// to parse counts as 0, so only the label is set and the spans cover an empty range. A
		// count of "3" for the exchange type gives the label followed by "  (共3张)".
		if (!TextUtils.isEmpty(count) && !"0".equals(count) && !"0.0".equals(count)) {
			Button currentButton = null;
			String labelName="";
			String countStr ="";
			switch (payType) {
				case JYPayType.PAY_TYPE_SHOW_FILMSCIONS://电影币
					currentButton = btn_pay_filmCoin;
					labelName = getResources().getString(R.string.str_yingbi);
					countStr = "  (共"+count+"个)";
					break;
				case JYPayType.PAY_TYPE_SHOW_EXCELLENT://电影券
					currentButton = btn_getGoldRoll;
					labelName = "优选/商企电影券";
					countStr = "  (共"+count+"张)";
					break;
				case JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN://新通用卡
					currentButton = btn_pay_Coupons;
					labelName = getResources().getString(R.string.string_pay_comment_coupons);
					countStr = "  (共"+count+"张)";
					break;
				case JYPayType.PAY_TYPE_SHOW_EXCHANGE://兑换卷
					currentButton = btn_pay_gold_roll;
					labelName = getResources().getString(R.string.str_duihuanquan);
					countStr = "  (共"+count+"张)";
					break;
			}
			if (currentButton == null) {
				return;
			}
			double countNum =0;
			try {
				countNum = Double.parseDouble(count);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			SpannableString spannableString;
			if (countNum > 0) {
				spannableString = new SpannableString(labelName + countStr);
			} else {
				spannableString = new SpannableString(labelName);
			}
			spannableString.setSpan(new AbsoluteSizeSpan(13, true), labelName.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coupons_count_color)), labelName.length(), spannableString.length(), Spannable.SPAN_MARK_MARK);
			currentButton.setText(spannableString);
		}
	}

	/**
	 * 跳转添加优惠券
	 */
	public void addTicker(View view) {
		// The result comes back under request code 105, where NEED_TO_REFRESH reloads the methods
		// and counts.
		Intent intent = new Intent(this, AddCouponsActivity.class);
		intent.putExtra("isPayActivity", true);
		startActivityForResult(intent, 105);
	}

	/**
	 * 点击优选影券、电影币、优惠券跳转界面
	 */
	public void btnClick(View view) {
		// Film voucher selection is blocked once hasLockVoucher is set. Otherwise mixedPayCardType
		// becomes HUI before the picker opens, and its result arrives under REQUESTCODE_MOVIE. The
		// other three buttons submit at once through choosePayForMode with their own show type.
		switch (view.getId()) {
			case R.id.btn_getGoldRoll:
				//优选电影券
				if (hasLockVoucher) {// 已经使用优选抵扣券，无法编辑兑换券
					showAppMsgByActivity(new StringBuilder().append("您已提交订单，不可修改").append(getResources().getString(R.string.excellent_exchange)).append("添加的数量").toString(), 3);
					return;
				}
				mixedPayCardType = MIXED_PAY_CARD_TYPE_HUI;
				Intent intent = new Intent(PayActivity.this, MovieExchangeActivity.class);
				intent.putExtra(INPUT_BEAN_ORDER, orderBean);
				startActivityForResult(intent, REQUESTCODE_MOVIE);
				break;
			case R.id.btn_pay_Coupons://新通用券兑换码
				choosePayForMode(JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN);
				break;
			case R.id.btn_pay_gold_roll://惠卡券兑换码
				choosePayForMode(JYPayType.PAY_TYPE_SHOW_EXCHANGE);
				break;
			case R.id.btn_pay_filmCoin://电影币
				choosePayForMode(JYPayType.PAY_TYPE_SHOW_FILMSCIONS);
				break;
		}
	}


	/**
	 * Registers for the two actions that onBroadcastReceiver handles.
	 */
	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter intentFilter = new IntentFilter(ACTION_PAYACTIVITY_FINISH);
		intentFilter.addAction(ACTION_ADDCOUPONS_SUCCESS);
		return intentFilter;
	}

	/**
	 * Each voucher picker returns its selection in the ExchangeBean extra, which replaces
	 * exchangeBeans and calls payByThird for the top-up layout. Payment SDK screens pass their
	 * result to the matching PayManager bean. Any request code not listed is treated as a union
	 * pay result when data is present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUESTCODE_MOVIE:// 优选/商企券
				if (resultCode != RESULT_OK) {
					return;
				}
				exchangeBeans = (ArrayList<ExchangeBean>) data.getSerializableExtra("ExchangeBean");
				if (exchangeBeans != null && exchangeBeans.size() > 0) {
					isMovieExchangeDiff = true;

					payByThird(); // 显示/隐藏第三方补差支付方式
					// Here exchangeTotalMoney is the amount deducted, and the remainder is the
					// total minus it, clamped at zero. A total of 80 with 100 in vouchers shows 0,
					// and with 50 it shows 30.
					String exchangeTotalMoney = data.getStringExtra("exchangeTotalMoney");
					BigDecimal diffPrice = new BigDecimal(exchangeTotalMoney);
					BigDecimal deductPrice = MoneyUtils.sub(orderBean.getTotalMoney(), diffPrice.toString());
					MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_goldRoll, "优选电影券抵扣: ", "￥" + MoneyUtils.format(diffPrice));

					if (deductPrice.doubleValue() < 0) { //影券选择超出订单金额时
						deductPrice = new BigDecimal("0");
					}
					MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + MoneyUtils.format(deductPrice));

					tv_filmCount.setText("  (已选" + exchangeBeans.size() + "张)");
				} else {
					// An empty selection resets the deduction to 0 and the remainder to the full
					// total. isMovieExchangeDiff and the method list stay as they were.
					MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_goldRoll, "优选电影券抵扣: ", "￥0");
					MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + orderBean.getTotalMoney());
				}
				break;
			case REQUEST_CODE_EXCHANGE:// 兑换券
				if (resultCode != RESULT_OK) {
					return;
				}
				exchangeBeans = (ArrayList<ExchangeBean>) data.getSerializableExtra("ExchangeBean");
				if (exchangeBeans == null || exchangeBeans.size() == 0) {
					return;
				} else {
					isMovieExchangeDiff = true;
					// The picker supplies the remainder directly. Combo orders add the drinks
					// money to it, e.g. 25 + 15 = 40.
					String diffPrice = data.getStringExtra("diffPrice");
					String deductPrice = data.getStringExtra("deductPrice");
					payByThird();
					tv_goldRoll.setVisibility(View.GONE);
					if (orderBean.isHxOrder()) {
						diffPrice = MoneyUtils.format(MoneyUtils.add(diffPrice, orderBean.getDrinksMoney()));
					}
					MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + diffPrice);
				}
				break;

			case REQUEST_CODE_COMM_EXCHANGE:// 商企券
				if (resultCode != RESULT_OK) {
					return;
				}
				exchangeBeans = (ArrayList<ExchangeBean>) data.getSerializableExtra("ExchangeBean");
				if (exchangeBeans == null || exchangeBeans.size() == 0) {
					return;
				} else {
					isMovieExchangeDiff = true;
					String diffPrice = data.getStringExtra("diffPrice");
					payByThird();
					tv_goldRoll.setVisibility(View.GONE);
					if (orderBean.isHxOrder()) {
						diffPrice = MoneyUtils.format(MoneyUtils.add(diffPrice, orderBean.getDrinksMoney()));
					}
					MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + diffPrice);
				}
				break;
			case TelecomEPay.REQUEST_CODE_EPAY:// 翼支付
				// Epay results go to the TelecomEPay bean whatever the result code is.
				TelecomEPay epay = (TelecomEPay) PayManager.getPayBeanByShowType(JYPayType.PAY_TYPE_SHOW_EPAY);
				epay.dealEpayResult(data, resultCode);
				break;
			case FilmCoinPay.REQUEST_CODE_FILMCOIN:// 影点抵扣
				if (resultCode != RESULT_OK) {
					return;
				}
				// The film point picker returns the amount deducted and the remainder.
				// payByThird(true) then switches to top-up mode with the film coin method removed.
				String deductPrice = data.getStringExtra("deductPrice");
				tv_filmCount.setText(String.format("  (%s抵扣￥%s)", "影点", deductPrice));
				String diffPrice = data.getStringExtra("diffPrice");
				payByThird(true);
				tv_goldRoll.setVisibility(View.GONE);
				MovieUtils.setcolorFroTextView(getResources().getColor(R.color.color_1), tv_needPayFor, "还需要支付: ", "￥" + diffPrice);
				break;
			case DigitalCoinPay.REQUEST_CODE_DIGITAL_COIN_PAY:
			case CCBDigitalCoinPay.REQUEST_CODE_CCB_DIGITAL_COIN_PAY:
				// Digital coin flows count only RESULT_OK as success. Any other result leaves the
				// screen unchanged.
				if (resultCode == RESULT_OK) {
					dealPaySuccess();
				}
				break;
			case 105:// 添加优惠券
				if (resultCode != RESULT_OK) {
					return;
				}
				if (data.getBooleanExtra("NEED_TO_REFRESH", false)) {
					initPayTypeTagsAndVoucherCount();
				}
				break;
			default:// 银联支付
				// Null data is ignored. Otherwise UnionPay parses it and is given mHandler to
				// report through.
				if (data != null) {
					UnionPay uPay = (UnionPay) PayManager.getPayBeanByShowType(JYPayType.PAY_TYPE_SHOW_UNION);
					uPay.dealUnionPayResult(data, mHandler);
				}
				break;
		}
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		// ACTION_PAYACTIVITY_FINISH also comes from dealPaySuccess and showBackDialog. A coupon
		// change reloads the methods and counts.
		switch (intent.getAction()) {
			case ACTION_PAYACTIVITY_FINISH:
				finish();
				break;
			case ACTION_ADDCOUPONS_SUCCESS:// 优惠券发生变动
				initPayTypeTagsAndVoucherCount();
				break;
		}
	}

	//是否影点抵扣后由第三方支付补差
	private boolean isFilmCoinDiffPay;

	/** 优选抵扣券需生成优选第三方支付 */
	private void payByThird() {
		// Plain form used after card or voucher deductions. It clears the film point flag and
		// restores the film coin method if it was held aside.
		payByThird(false);
	}

	/**
	 * Switches the screen into the third-party top-up layout. When isBCJDeduct is true, the film
	 * coin entry is removed from the list. When it is false and the entry is absent, the
	 * held-aside filmCoin goes back at filmCoinIndex, or is appended when that index is past the
	 * end, e.g. index 3 with two entries. The view changes at the end run in both cases.
	 */
	private void payByThird(boolean isBCJDeduct) {
		this.isFilmCoinDiffPay = isBCJDeduct;
		if (isFilmCoinDiffPay) {
			int removeIndex = -1;
			for (int i = 0; i < payTypeMsgList.size(); i++) {
				if (payTypeMsgList.get(i).getPayType() == JYPayType.PAY_TYPE_SHOW_FILMSCIONS) {
					removeIndex = i;
					break;
				}
			}
			if (removeIndex > -1) {
				payTypeMsgList.remove(removeIndex);
				adapter.notifyDataSetChanged();
			}
		} else {
			boolean isHandedFilmCoin = false;
			for (PayTypeMsg item : payTypeMsgList) {
				if (item.getPayType() == JYPayType.PAY_TYPE_SHOW_FILMSCIONS) {
					isHandedFilmCoin = true;
					break;
				}
			}
			if (!isHandedFilmCoin && filmCoin != null) {
				if (filmCoinIndex >= 0 && filmCoinIndex <= payTypeMsgList.size()) {
					payTypeMsgList.add(filmCoinIndex, filmCoin);
				} else {
					payTypeMsgList.add(filmCoin);
				}
				adapter.notifyDataSetChanged();
			}
		}
		findViewById(R.id.ll_goldRoll).setVisibility(View.VISIBLE);
		findViewById(R.id.line_dashed).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_tip_third_pay).setVisibility(View.GONE);
		findViewById(R.id.line_margin_10).setVisibility(View.GONE);
		findViewById(R.id.ll_title_pay).setBackgroundResource(android.R.color.transparent);
		ll_item_pay.setBackgroundResource(android.R.color.transparent);
		findViewById(R.id.ll_pay_exchange).setVisibility(View.GONE);
	}

	/**
	 * Requires the order extra, because orderBean is dereferenced right away. The order type is
	 * rewritten from type before initPayView sends any request. Each type then shows or hides its
	 * own deduction rows. Type 0 returns early when the order has no ticket beans, which skips
	 * initView and setLotteryOrderNum.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_payfor);
		TitleFragment fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		fragment.setTitleText("支付");
		fragment.setBackClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBackDialog();
			}
		});
		cinema_id = getIntent().getStringExtra(CINEMA_ID);
		orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_BEAN_ORDER);

		type = getIntent().getIntExtra("type", 0);
		// 订单类型
		orderBean.setOrderType(OrderTypeUtil.getOrderTypeAndCheckIn(type));
		initPayView();
		// The cinema id is also stored in the application's shared preferences under cinema_id,
		// and commit writes it synchronously.
		JYApplication.getInstance().getSP().edit().putString("cinema_id", cinema_id).commit();
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
		// 微信支付 注册到微信平台
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		if (type == 0) {
			findViewById(R.id.ll_goldRoll).setVisibility(View.GONE);
			findViewById(R.id.line_dashed).setVisibility(View.GONE);
			findViewById(R.id.ll_tip_third_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.line_margin_10).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_title_pay).setBackgroundResource(R.color.white);
			ll_item_pay.setBackgroundResource(R.color.white);
			ticketBeans = orderBean.getTicketBeans();
			if (ticketBeans == null)
				return;
		} else if (type == 1) {
			findViewById(R.id.v_line_filmCoin).setVisibility(View.GONE);
			findViewById(R.id.ll_tip_gold_roll).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pay_gold_roll).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_goldRoll).setVisibility(View.GONE);
			findViewById(R.id.btn_pay_Coupons).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_line_4).setVisibility(View.GONE);
			findViewById(R.id.ll_tip_third_pay).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_tip_gold_roll).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pay_gold_roll).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_goldRoll).setVisibility(View.GONE);
			findViewById(R.id.ll_tip_gold_roll).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_line).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_line_2).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pay_Coupons).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_line_4).setVisibility(View.GONE);
			findViewById(R.id.ll_tip_third_pay).setVisibility(View.GONE);
		}
		// initView runs after the layout setup, so the visibility set by its payByThird call
		// overrides the type defaults above.
		initView();
		PayManager.setLotteryOrderNum(orderBean.getOrderNo());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same confirmation as the title bar. Returning true stops the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数字人民币支付参数设置
	 */
	private void setDigitalCoinPayParams2Order(PayTypeMsg payTypeMsg) {
		// Copies the digital coin bind flag and download URL into orderBean before
		// choosePayForMode, so goPay receives them with the order. If either argument is null, the
		// order is left unchanged.
		if (orderBean == null || payTypeMsg == null) {
			return;
		}
		orderBean.setBindYD(payTypeMsg.isBindYD());
		orderBean.setDownLoadUrl(payTypeMsg.getDownLoadUrl());
	}

	/** 处理支付结果 */
	private Handler		mHandler = new Handler() {
									 // The no-argument Handler binds to the looper of the thread
									 // that builds the activity. SDK_PAY_FLAG messages carry a
									 // result string parsed by PayResult. Every status other than
									 // success only shows a toast and keeps the screen open.
									 @Override
									 public void handleMessage(Message msg) {
										 switch (msg.what) {
											 case SDK_PAY_FLAG: {
												 PayResult payResult = new PayResult((String) msg.obj);
												 payResult.getResult();
												 String resultStatus = payResult.getResultStatus();
												 // 判断resultStatus 为9000则代表支付成功
												 if (TextUtils.equals(resultStatus, "9000")) {
													 dealPaySuccess();
												 } else {
													 // "8000"代表支付结果还在等待确认
													 if (TextUtils.equals(resultStatus, "8000")) {
														 JYTools.showToast(PayActivity.this, "支付结果确认中");
													 } else {// 其他值判断为支付失败
														 JYTools.showToast(PayActivity.this, "用户取消了支付");
													 }
												 }
												 break;
											 }
											 case SDK_CHECK_FLAG: {
												 JYTools.showToast(PayActivity.this, "检查结果为：" + msg.obj);
												 break;
											 }
											 case PayManager.PAY_RESULT_SUCCESS:	//success
												 dealPaySuccess();
												 break;
											 default:
												 break;
										 }
									 }
								 };

	/**
	 * Message codes for mHandler. PayManager.PAY_RESULT_SUCCESS is handled in the same switch.
	 */
	private static final int	SDK_PAY_FLAG	= 1;
	private static final int	SDK_CHECK_FLAG	= 2;

	/**
	 * 返回按钮提示框
	 */
	private void showBackDialog() {
		// Confirming posts closeOrderByFilm with the current order number, which setRequest may
		// have replaced. The screen closes and the finish action is broadcast only when that
		// request succeeds, and 否 just dismisses the dialog.
		JYTools.showAlertDialog(getActivity(), "返回后，你当前的订单信息将不再保留，是否退出？", "是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭订单
				final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
				JYNetUtils.postByAsyncWithJson(JYUrls.URL_CLOSEORDERBYFILM, pairs, new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity jyNetEntity) {
						sendLocalBroadcast(new Intent(ACTION_PAYACTIVITY_FINISH));
						finish();
					}
				});
			}
		}, "否", null, true, R.color.color_1, R.color.color_1);

	}

	/**
	 * Shared success path for every voucher or method submission. It updates the order number and
	 * amount from the answer and locks vouchers for third-party types. It also copies the delivery
	 * type and, for film coins, stores the balance, totals and tip text. Any exception here shows
	 * 支付失败 and skips goPay.
	 */
	public void setRequest(String url, List<NameValuePair> pairs, final int payShowType) {
		JYNetUtils.postByAsyncWithJson(url, pairs, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity jyNetEntity) {
				try {
					// The server answer replaces the order number, so later payments and
					// closeOrderByFilm use the new one. JSONObject.getString throws when
					// "orderNum" is absent. The catch below then reports it, and goPay is never
					// reached.
					orderBean.setOrderNo(jyNetEntity.jsonObject.getString("orderNum"));
					// needPayMoney changes only when the answer includes totalMoney.
					if (jyNetEntity.jsonObject.has("totalMoney")) {
						orderBean.setNeedPayMoney(jyNetEntity.jsonObject.optString("totalMoney", "0"));
					}
					if (PayManager.isThirdPayType(payShowType) && !hasLockVoucher) {
						hasLockVoucher = true;
					}

					// 外卖特殊处理
					String deliverType = getIntent().getStringExtra("deliverType");
					if (!TextUtils.isEmpty(deliverType)) {
						orderBean.setDeliverType(deliverType);
					}

					//电影币单次添加全额标识
					if (payShowType == JYPayType.PAY_TYPE_SHOW_FILMSCIONS) {
						// The film coin fields fall back to "0" when absent, and the tip falls
						// back to the str_film_coin_pay_tip string.
						String payBanlance = jyNetEntity.jsonObject.optString("banlance", "0");
						String allUseYbPrice = jyNetEntity.jsonObject.optString("allUseYbPrice", "0");
						String payTotalMoney = jyNetEntity.jsonObject.optString("totalMoney", "0");
						String tips = jyNetEntity.jsonObject.optString("tips", getString(R.string.str_film_coin_pay_tip));
						orderBean.setFilmBalance(payBanlance);
						orderBean.setFilmPayTotalMoney(payTotalMoney);
						orderBean.setFilmCoinsPayTips(tips);
						orderBean.setFilmTotalCoins(allUseYbPrice);
						// The mixed flag is reset on every film coin submission. It is turned on
						// only when cards were picked and mixedPayCardType is one of the three
						// card kinds.
						orderBean.setMovieExchangeDiffPay(false);
						//单次添加优选券和第三方支付结合情况下
						if (isMovieExchangeDiff && (mixedPayCardType == MIXED_PAY_CARD_TYPE_EXCHANGE || mixedPayCardType == MIXED_PAY_CARD_TYPE_HUI || mixedPayCardType == MIXED_PAY_CARD_TYPE_TONG)) {
							orderBean.setMovieExchangeDiffPay(true);
						}
					}
					// goPay is given mHandler so asynchronous results return to handleMessage.
					PayManager.goPay(getActivity(), orderBean, payShowType, mHandler);

				} catch (Exception e) {
					e.printStackTrace();
					JYTools.showToast(PayActivity.this, "支付失败");
				}
			}
		});
	}
}
