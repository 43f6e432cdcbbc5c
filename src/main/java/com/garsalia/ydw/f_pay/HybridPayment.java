/*
 * Runs an order checkout screen where the order total can be reduced by a points balance and by
 * vouchers the user picks, and any remainder is paid through a method chosen from a
 * server-supplied list. onCreate builds the method list, reads the OrderBean from the Intent and
 * calls setRequest, whose response fills in the method list, points balance, disabled flags,
 * payment state and, for some order types, an expiry countdown. The money fields are shared state
 * that handleAddExchangeResult and handleImgBtnYingBi recompute and updateViewData displays.
 * buyClick leads to goBuy, which posts the deductions to the server; the reply either completes
 * the order or hands the remainder to PayManager through payment(). Payment results come back
 * through mHandler or onActivityResult and end in dealPaySuccess.
 */
package com.garsalia.ydw.f_pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.pay.CCBDigitalCoinPay;
import com.garsalia.frame.pay.DigitalCoinPay;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.frame.pay.TelecomEPay;
import com.garsalia.frame.pay.UnionPay;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.PayTypeMsg;
import com.garsalia.ydw.f_account.activity.VoucherListActivity;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.msalipay.PayResult;
import com.garsalia.ydw.unionpay.JYUnionPayPlugin;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.TagWordWrapWidthView;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单结算，混合支付
 */

@SuppressLint("ResourceAsColor")
public class HybridPayment extends JYActivity implements View.OnClickListener {
	/**
	 * 输入参数 ： OrderBean对象在Intent中传递
	 */
	public final static String INPUT_BEAN_ORDER = "orderBean";
	/** 请求码：兑换券管理(用户选择兑换券支付) */
	private static final int REQUEST_CODE_VOUCHER_MANAGER = 0x001;
	
	/**
	 * dealPaySuccess sends this action after finishing; createReceiverFilter subscribes each
	 * instance to it, and onBroadcastReceiver then finishes whichever instance receives it.
	 */
	public static final String ACTION_PAYACTIVITY_FINISH = "ACTION_PAYACTIVITY_FINISH" ;

	/**
	 * Comes from the pay-info response's "isHasCard" (default 0), is copied into orderBean, and is
	 * passed on to the success screen.
	 */
	private int isHasCard = 0;
	/** 选择的兑换券 */
	private ArrayList<ExchangeBean> mlisList = new ArrayList<ExchangeBean>();
	@InjectView(id = R.id.pay_list_recyclerview)
	private RecyclerView pay_list_recyclerview;
	/** 选中的支付方式 */
	private int payType = 10;
	/** 兑换金额 */
	private BigDecimal exchangeTotalMoney = BigDecimal.ZERO;
	/** 兑换抵扣金额 */
	private BigDecimal exchangeDeductible = BigDecimal.ZERO;
	/** 影点抵扣金额 */
	private BigDecimal yingbiDeductible = BigDecimal.ZERO;
	/** 总抵扣金额 */
	private BigDecimal totalDeductible = BigDecimal.ZERO;
	/** 需要支付金额 */
	private BigDecimal needPayMoney = BigDecimal.ZERO;
	/** 所有订单支付金额 */
	private BigDecimal totalPayMoney = BigDecimal.ZERO;
	/** 影点余额 */
	private BigDecimal yingbiCount = BigDecimal.ZERO;
	/** 使用的影点数 */
	private BigDecimal yingbiUseCount = BigDecimal.ZERO;
	/**
	 * Number of vouchers in use: counted from the returned list in handleAddExchangeResult, or
	 * taken from "cardCount" when the server reports state 2; when above zero updateViewData shows
	 * it instead of availCardCount.
	 */
	private int exchangeCount;
	/** 可用兑换券数量 */
	private int availCardCount;
	/** 选中兑换券code */
	private StringBuilder exchangeVoucher = new StringBuilder();
	// 选中电子券code
	private StringBuilder currencyTicket = new StringBuilder();
	// 影优券code
	private StringBuilder moviesVoucher = new StringBuilder();
	/**
	 * 支付状态类型，为2时直接调起支付
	 */
	private int payStateType = 1;
	/** 服务器禁用的影点、兑换券、第三方支付 */
	private boolean disabledYb, disabledTicket, disabledThirdPay;
	// 剩余支付时间
	private TimeCount timeCount = null;
	/** 订单类型 */
	private int mOrderType;
	/**
	 * Read from the Intent only for show orders; it is saved with the success keys, copied to
	 * orderBean before paying and forwarded to the success screen when not empty.
	 */
	private String deliverType;
	/** 支付方式列表 */
	private List<PayTypeMsg> payTypeMsgList = new ArrayList<PayTypeMsg>();
	@InjectView(id = R.id.rdo_rg)
	private RadioGroup rdo_rg;
	/**
	 * Created in initPayView before any response arrives; initCheckBox calls it without a null
	 * check, so that setup must come first.
	 */
	private CommonAdapter<PayTypeMsg> adapter;
	/** orderBean中有totalMoney、orderCount、orderType属性 */
	private OrderBean orderBean;
	/**
	 * orderTime and serverTime must match "yyyy-MM-dd HH:mm:ss" and failTime must be a whole
	 * number of seconds; getTimeDuring reads all three from the pay-info response.
	 */
	private String orderTime;
	private String serverTime;
	private String failTime;
	/** 标识该订单是否已过期 */
	private boolean isOverTime = false;
	/**
	 * Made visible only for show and mall-product orders; TimeCount writes the remaining time into
	 * it.
	 */
	@InjectView(id = R.id.time_tv)
	private TextView time_tv;
	/**
	 * These radio buttons are switched on and off together by setPayControlEnable.
	 */
	@InjectMultiViews(fields = { "btn_pay_aliweb", "btn_pay_aliclient", "btn_pay_union_pay", "btn_pay_weixin", "btn_pay_longcard" }, ids = { R.id.btn_pay_aliweb, R.id.btn_pay_aliclient, R.id.btn_pay_union_pay, R.id.btn_pay_weixin, R.id.btn_pay_longcard }, index = 2)
	private RadioButton btn_pay_aliweb, btn_pay_aliclient, btn_pay_union_pay, btn_pay_weixin, btn_pay_longcard;
	/**
	 * Tapping it opens the voucher picker; the result returns through onActivityResult.
	 */
	@InjectView(id = R.id.imgbtn_dhq)
	private TextView imgbtn_dhq;
	/**
	 * The view's selected state records whether points are applied, and handleImgBtnYingBi flips
	 * it on each tap.
	 */
	@InjectView(id = R.id.imgbtn_yingbi)
	private ImageButton imgbtn_yingbi;
	@InjectView(id = R.id.ll_exchange)
	private LinearLayout ll_exchange;
	@InjectView(id = R.id.ll_yingbi)
	private LinearLayout ll_yingbi;
	/**
	 * Summary labels that updateViewData rewrites from the money fields.
	 */
	@InjectMultiViews(fields = { "tv_payMoney", "tv_filmCount", "tv_exchange_deductible", "tv_exchange_count", "tv_yingbi_deductible", "tv_yingbi_count", "tv_total_deductible", "tv_need_pay_money", "tv_string_yingbi", "tv_string_exchange" }, ids = { R.id.tv_payMoney, R.id.tv_filmCount, R.id.tv_exchange_deductible, R.id.tv_exchange_count, R.id.tv_yingbi_deductible, R.id.tv_yingbi_count, R.id.tv_total_deductible, R.id.tv_need_pay_money, R.id.tv_string_yingbi, R.id.tv_string_exchange }, index = 1)
	private TextView tv_payMoney, tv_filmCount, tv_exchange_deductible, tv_exchange_count, tv_yingbi_count, tv_yingbi_deductible, tv_total_deductible, tv_need_pay_money, tv_string_yingbi, tv_string_exchange;

	/**
	 * Countdown that rewrites its TextView on each tick with the time left and shows an expiry
	 * message when it finishes.
	 */
	private class TimeCount extends CountDownTimer {
		TextView tv = null;

		public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}

		@Override
		public void onFinish() {
			tv.setText("订单已过期，请重新下单。");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Only the minute and second fields are formatted, so any whole hours in the remaining
			// time do not appear.
			SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
			String time = formatter.format(millisUntilFinished);
			tv.setText("剩余支付时间\n" + time);
		}
	}

	/**
	 * Cancelling stops the ticks from writing to the view after the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	@Override
	public IntentFilter createReceiverFilter() {
		return new IntentFilter(ACTION_PAYACTIVITY_FINISH);
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		String actionStr = intent.getAction();
		// The action is compared ignoring case, so only this screen's finish action closes it.
		if (ACTION_PAYACTIVITY_FINISH.equalsIgnoreCase(actionStr)) {
			finish();	
		}
	}

	/**
	 * Remaining time is failTime in milliseconds minus the time that had already passed when the
	 * server answered. A non-numeric failTime throws NumberFormatException here, outside the
	 * ParseException catch, and setRequest's catch-all then skips the rest of that response.
	 */
	private void getTimeDuring() {
		long failtime = Long.parseLong(failTime);
		failtime = failtime * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date order_date, server_date;
			order_date = df.parse(orderTime);
			server_date = df.parse(serverTime);
			// Example: failTime "900", order 12:00:00, server 12:05:00 gives 900000 − 300000 =
			// 600000 ms, a ten-minute countdown.
			long time_during = failtime - (server_date.getTime() - order_date.getTime());
			System.out.println("测试倒计时时间：" + time_during);
			// Zero or less marks the order expired, which makes goBuy refuse; the timer is still
			// started with that value.
			if (time_during <= 0) {
				isOverTime = true;
			}
			timeCount = new TimeCount(time_during, 1000, time_tv);
			timeCount.start();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// 进行购买
	private void goBuy() {
		// 判断订单是否过期。
		if (isOverTime) {
			// isOverTime is set only by getTimeDuring, so orders without a countdown are never
			// blocked here.
			JYTools.showToastAtTop(HybridPayment.this, "订单已过期，请重新下单。");
			return;
		}
		// 记录支付成功后的跳转参数
		SPUtils.setICBCPaySuccessKeys(deliverType, orderBean.getOrderType(),orderBean.getIsElecVoucher());
		// State 2 means the server already holds the deductions, either from the pay-info "type"
		// or an earlier isPay 2 reply, so the remainder goes straight to the payment method
		// without posting again.
		if (payStateType == 2) {
			payment();
			return;
		}
		SPUtils.setWxPaySuccessKeys(deliverType, orderBean.getOrderType(),orderBean.getIsElecVoucher());
		// The request carries the order number, the three comma-ended code lists, the points used,
		// the method's server type and the remaining amount as the online total.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		orderBean.setNeedPayMoney(needPayMoney.toString());
		nameValuePairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		nameValuePairs.add(new BasicNameValuePair("cardCodes", exchangeVoucher.toString()));
		nameValuePairs.add(new BasicNameValuePair("generalCodes", currencyTicket.toString()));
		nameValuePairs.add(new BasicNameValuePair("filmVoucherCodes", moviesVoucher.toString()));
		nameValuePairs.add(new BasicNameValuePair("ybCount", "" + yingbiUseCount));
		// 将返回的payType ，在转化成 Pay工程下的 payType
		int payTypeForServer = payType;
		if (payType == JYPayType.PAY_TYPE_SHOW_ALI_WEB) {
			payTypeForServer = JYPayType.PAY_TYPE_SHOW_ALI;
		}
		nameValuePairs.add(new BasicNameValuePair("payType", "" + PayManager.getPayBeanByShowType(payTypeForServer).getType()));
		nameValuePairs.add(new BasicNameValuePair("onlinePayTotal", orderBean.getNeedPayMoney()));
		String url = JYUrls.URL_PRODUCTOPAY;
		JYNetUtils.postByAsyncWithJson(url, nameValuePairs, new JYNetListener() {
			@Override
			public void netException(JSONObject status, String url) {
				super.netException(status, url);
			}

			@Override
			public void netSuccess(JYNetEntity status) {
				JSONObject json = status.jsonObject;
				// isPay 1 means the deductions covered the order and it is finished; isPay 2 means
				// a remainder must be paid externally; any other value leaves the screen as it is.
				if (json.optInt("isPay") == 1) {
					dealPaySuccess();
				} else if (json.optInt("isPay") == 2) {
					// Entering state 2 locks the points and voucher controls and clears the code
					// lists, so the recorded deductions cannot be changed and a later goBuy skips
					// this post.
					payStateType = 2;
					setYingBiEnable(false);
					setExchangeEnable(false);
					exchangeVoucher.replace(0, exchangeVoucher.length(), "");
					currencyTicket.replace(0, currencyTicket.length(), "");
					moviesVoucher.replace(0, moviesVoucher.length(), "");
					if (yingbiDeductible.compareTo(BigDecimal.ZERO) == 1) {
						setYingBiEnable(false);
					}
					if (exchangeDeductible.compareTo(BigDecimal.ZERO) == 1) {
						setExchangeEnable(false);
					}
					payment();
				}
			}
		});
	}

	/**
	 * The previous voucher deduction is undone first by adding exchangeDeductible back to
	 * needPayMoney and resetting totalDeductible to the points deduction, and then the new
	 * selection is applied. Example: need 50 with 20 already deducted becomes 70; new vouchers
	 * worth 30 leave 40 to pay, and vouchers worth 80 deduct only 70 and leave 0.
	 */
	private void handleAddExchangeResult(Intent data) {
		if (data == null) {
			return;
		}
		// A null list is treated as no vouchers, leaving counts and totals at zero.
		mlisList = (ArrayList<ExchangeBean>) data.getSerializableExtra("exchange");
		exchangeCount = 0;
		exchangeTotalMoney = BigDecimal.ZERO;
		exchangeVoucher.replace(0, exchangeVoucher.length(), "");
		// 选中电子券code
		currencyTicket.replace(0, currencyTicket.length(), "");
		// 影优券code
		moviesVoucher.replace(0, moviesVoucher.length(), "");
		totalDeductible = yingbiDeductible;
		needPayMoney = needPayMoney.add(exchangeDeductible);
		if (null != mlisList) {
			// Every bean adds to the count and to the price total, but only card types 1, 2 and 6
			// put their code into one of the three lists.
			for (ExchangeBean bean : mlisList) {
				exchangeCount += 1;
				exchangeTotalMoney = MoneyUtils.add(exchangeTotalMoney.toString(), bean.getPrice());
				if (bean.getCardType() == 1) {//兑换券
					exchangeVoucher.append(bean.getCradNo() + ",");
				} else if (bean.getCardType() == 2) {//电子兑换券
					currencyTicket.append(bean.getCradNo() + ",");
				}else if(bean.getCardType()==6){//影优券
					moviesVoucher.append(bean.getCradNo() + ",");
				}
			}
		}
		// The test is strictly greater, so vouchers that exactly cover the remainder take the else
		// branch, zero the remainder and disable payment and points.
		if (needPayMoney.compareTo(exchangeTotalMoney) == 1) {
			needPayMoney = needPayMoney.subtract(exchangeTotalMoney);
			exchangeDeductible = exchangeTotalMoney;
			// Points are re-enabled only when the server allows them and either the order is not
			// in state 2 or no points deduction is already recorded.
			if (!disabledYb && (payStateType != 2 || yingbiDeductible.compareTo(BigDecimal.ZERO) == 0)) {
				setYingBiEnable(true);
			}
			setPayControlEnable(!disabledThirdPay);
		} else {
			exchangeDeductible = needPayMoney;
			needPayMoney = BigDecimal.ZERO;
			setPayControlEnable(false);
			setYingBiEnable(false);
		}
		totalDeductible = totalDeductible.add(exchangeDeductible);
		updateViewData();
	}

	/**
	 * When points are selected, only as much of the balance as the remainder needs is used. A
	 * balance of 80 against 50 uses 50, keeps 30 and leaves nothing to pay, disabling payment and
	 * vouchers; a balance of 30 against 50 uses all 30 and leaves 20. Equal amounts take the
	 * second branch, so the remainder becomes zero while payment stays enabled.
	 */
	private void handleImgBtnYingBi(View v) {
		v.setSelected(!v.isSelected());
		System.out.println("硬币是否选中：" + v.isSelected());
		if (v.isSelected()) {
			if (yingbiCount.compareTo(needPayMoney) == 1) {
				yingbiDeductible = needPayMoney;
				yingbiUseCount = needPayMoney;
				yingbiCount = yingbiCount.subtract(needPayMoney);
				needPayMoney = BigDecimal.ZERO;
				setPayControlEnable(false);
				setExchangeEnable(false);
			} else {
				yingbiUseCount = yingbiCount;
				yingbiDeductible = yingbiCount;
				yingbiCount = BigDecimal.ZERO;
				needPayMoney = needPayMoney.subtract(yingbiDeductible);
			}
			totalDeductible = totalDeductible.add(yingbiDeductible);
		} else {
			// Deselecting reverses the selection using yingbiDeductible, returning it to the
			// balance and the remainder, so the two branches must keep that field equal to what
			// was taken.
			yingbiUseCount = BigDecimal.ZERO;
			// 当影币取消后需要是抵扣最大化
			yingbiCount = yingbiCount.add(yingbiDeductible);
			totalDeductible = totalDeductible.subtract(yingbiDeductible);
			needPayMoney = needPayMoney.add(yingbiDeductible);
			yingbiDeductible = BigDecimal.ZERO;
			// Vouchers are re-enabled under the same kind of rule as points: allowed by the
			// server, and either not in state 2 or no voucher deduction recorded.
			if (!disabledTicket && (payStateType != 2 || exchangeDeductible.compareTo(BigDecimal.ZERO) == 0)) {
				setExchangeEnable(true);
			}
			setPayControlEnable(!disabledThirdPay);
		}
		updateViewData();
	}

	/**
	 * Stores the chosen type and marks only the matching row as checked; if no row matches, every
	 * row ends up unchecked while payType keeps the value. Called from row taps and from
	 * setPayEnable.
	 */
	private void initCheckBox(int payType) {
		this.payType = payType;
		for (PayTypeMsg apt : payTypeMsgList) {
			if (apt.getPayType() == payType) {
				if (!apt.isChecked())
					apt.setChecked(true);
			} else {
				apt.setChecked(false);
			}
		}
		JYLog.d("HybridPaymen initCheckBox ", "选中的支付方式：" + this.payType);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests the order's pay info using the order number and the saved city code; setRequest
	 * handles the reply.
	 */
	private void initData() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		nameValuePairs.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
		setRequest(JYUrls.URL_GETORDERPAYINFO, nameValuePairs);
	}

	/**
	 * Each row's tag stores its pay type, and the click handler reads the tag back to select that
	 * method.
	 */
	private void initPayView() {
		adapter = new CommonAdapter<PayTypeMsg>(getActivity(), R.layout.pay_type_item, payTypeMsgList) {
			@Override
			protected void convert(ViewHolder helper, PayTypeMsg item, int position) {
				View llv = helper.getView(R.id.pay_type_ll);
				ImageView aliPayImg = (ImageView) helper.getView(R.id.pay_type_icon);
				ImageView imageView1 = (ImageView) helper.getView(R.id.iv_union);
				TextView namel = (TextView) helper.getView(R.id.pay_type_name);
				TextView contentl = (TextView) helper.getView(R.id.pay_type_content);
				TagWordWrapWidthView tw = (TagWordWrapWidthView) helper.getView(R.id.pay_type_wv);
				CheckBox checkBox = (CheckBox) helper.getView(R.id.pay_type_checkbox);
				// A disabled row does not deliver clicks, so setPayEnable(false) also stops the
				// user from changing the method.
				llv.setEnabled(item.isEnable());
				aliPayImg.setEnabled(item.isEnable());
				imageView1.setEnabled(item.isEnable());
				checkBox.setChecked(item.isChecked());
				PayManager.setPayShowView(item.getPayType(), namel, aliPayImg, imageView1);
				namel.setText(item.getName());
				llv.setTag(item.getPayType());
				PayManager.setPayTypeContentColor(HybridPayment.this.getActivity(), contentl, item.getContentColor());
				contentl.setText(item.getContent());
				llv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int payType = (Integer) v.getTag();
						initCheckBox(payType);
					}
				});
				PayManager.setPayTag(item.getPayLabel(), "", tw, HybridPayment.this.getActivity());
			}
		};
		pay_list_recyclerview.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));
		pay_list_recyclerview.setAdapter(adapter);
	}

	/**
	 * Takes the order type (default 1), the delivery type for show orders and the OrderBean from
	 * the Intent. Without a bean the screen shows a message and finishes, and onCreate returns
	 * before any network call.
	 */
	private void initView() {
		TitleFragment fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		fragment.setTitleText("订单支付");
		mOrderType = getIntent().getIntExtra("type", 1);
		
		if (mOrderType == JYOrderType.ORDER_TYPE_SHOW) {
			deliverType = getIntent().getStringExtra("deliverType");
		}

		orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_BEAN_ORDER);
		if (orderBean == null) {
			JYTools.showToastAtTop(getActivity(), "未获取到订单!");
			finish();
			return;
		}
		imgbtn_dhq.setOnClickListener(this);
		imgbtn_yingbi.setOnClickListener(this);
		JYLog.println("支付类型为----" + mOrderType);
		// The bean's order type is replaced by the Intent's number as text; setRequest later
		// compares it with "2" and "5".
		orderBean.setOrderType("" + mOrderType);
		// The Intent's total is shown until the pay-info response replaces it.
		needPayMoney = totalPayMoney = new BigDecimal(orderBean.getTotalMoney());
		if (orderBean.getOrderTypeIntValue() == JYOrderType.ORDER_TYPE_SHOW || orderBean.getOrderTypeIntValue() == JYOrderType.ORDER_TYPE_MALL_PRODUCT ) {
			time_tv.setVisibility(View.VISIBLE);
		}
		updateViewData();
	}

	/**
	 * Copies the delivery type and, for digital coin payments, the checked row's binding and
	 * download fields onto the order before PayManager starts the payment; results are sent to
	 * mHandler.
	 */
	private void payment() {
		if (!TextUtils.isEmpty(deliverType))
			orderBean.setDeliverType(deliverType);
		if(payType == JYPayType.PAY_TYPE_DIGITAL_COIN){//数字币支付
			for(PayTypeMsg ptm :payTypeMsgList){
				if(ptm.isChecked()&&ptm.getPayType()==JYPayType.PAY_TYPE_DIGITAL_COIN){
					setDigitalCoinPayParams2Order(ptm);
					break;
				}
			}
		}
		PayManager.goPay(getActivity(), orderBean, payType, mHandler);
	}
	
	private void setDigitalCoinPayParams2Order(PayTypeMsg ptm) {
		if(orderBean==null||ptm==null){
			return;
		}
		orderBean.setBindYD(ptm.isBindYD());
		orderBean.setDownLoadUrl(ptm.getDownLoadUrl());
	}

	/**
	 * Changes only whether the voucher views are enabled; the money fields are left alone.
	 */
	private void setExchangeEnable(boolean er) {
		ll_exchange.setEnabled(er);
		imgbtn_dhq.setEnabled(er);
		tv_string_exchange.setEnabled(er);
		imgbtn_dhq.setEnabled(er);
		tv_exchange_deductible.setEnabled(er);
	}

	/**
	 * Disabling unchecks every row, then initCheckBox re-checks the row matching payType, so the
	 * stored choice stays marked even while rows are disabled. With an empty list only the radio
	 * buttons change.
	 */
	private void setPayControlEnable(boolean er) {
		btn_pay_aliweb.setEnabled(er);
		btn_pay_aliclient.setEnabled(er);
		btn_pay_union_pay.setEnabled(er);
		btn_pay_weixin.setEnabled(er);
		btn_pay_longcard.setEnabled(er);
		setPayEnable(er);
	}
	private void setPayEnable(boolean er){
		if (payTypeMsgList.size() <= 0) {
			return;
		}
		for (PayTypeMsg ptm : payTypeMsgList) {
			ptm.setEnable(er);
			if(!er)ptm.setChecked(er);
		}
		initCheckBox(payType);
	}

	private void setYingBiEnable(boolean er) {
		ll_yingbi.setEnabled(er);
		imgbtn_yingbi.setEnabled(er);
		tv_string_yingbi.setEnabled(er);
		imgbtn_yingbi.setEnabled(er);
		tv_yingbi_deductible.setEnabled(er);
	}

	/**
	 * Shows the selected voucher count when there is one, otherwise the available count from the
	 * server.
	 */
	private void updateViewData() {
		tv_payMoney.setText("￥" + MoneyUtils.format(totalPayMoney));
		tv_filmCount.setText("  (共" + orderBean.getOrderCount() + "份)");
		tv_need_pay_money.setText("￥" + MoneyUtils.format(needPayMoney));
		tv_total_deductible.setText("￥" + MoneyUtils.format(totalDeductible));
		tv_yingbi_deductible.setText("￥" + MoneyUtils.format(yingbiDeductible));
		tv_exchange_deductible.setText("￥" + MoneyUtils.format(exchangeDeductible));
		if (exchangeCount > 0) {
			tv_exchange_count.setText("已选" + exchangeCount + "张");
		} else {
			tv_exchange_count.setText(availCardCount + "张");
		}
		String cont = "可使用影点" + MoneyUtils.format(yingbiCount) + "个";
		tv_yingbi_count.setText(cont);

		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Orders that are neither mall products nor shows go straight to goBuy. For those two types, a
	 * confirmation dialog appears first whenever any voucher code or points are being used.
	 */
	public void buyClick(View v) {
		if ((mOrderType != JYOrderType.ORDER_TYPE_MALL_PRODUCT && mOrderType != JYOrderType.ORDER_TYPE_SHOW)) {
			goBuy();
			return;
		}
		// 当没有影点、影优券、兑换券时，直接调起第三方支付
		if (TextUtils.isEmpty(exchangeVoucher.toString())
				&& TextUtils.isEmpty(currencyTicket.toString())
				&& TextUtils.isEmpty(moviesVoucher.toString())
				&& yingbiUseCount.doubleValue() <=0 ) {
			goBuy();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("温馨提示");
			builder.setMessage(getResources().getString(R.string.string_buy_with_exchange_tips));
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goBuy();
				}
			});
			builder.create().show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The voucher picker is started with request code 1, the value of
		// REQUEST_CODE_VOUCHER_MANAGER, so its result arrives here.
		if (requestCode == REQUEST_CODE_VOUCHER_MANAGER) {
			if (resultCode == RESULT_OK) {
				handleAddExchangeResult(data);
			}
		} else if(requestCode==TelecomEPay.REQUEST_CODE_EPAY){
			TelecomEPay payBean = (TelecomEPay) PayManager.getPayBeanByShowType(JYPayType.PAY_TYPE_SHOW_EPAY);
			payBean.dealEpayResult(data,resultCode);
		} else if(requestCode==DigitalCoinPay.REQUEST_CODE_DIGITAL_COIN_PAY||requestCode==CCBDigitalCoinPay.REQUEST_CODE_CCB_DIGITAL_COIN_PAY){
			// 银联支付返回
			if(resultCode == RESULT_OK){
				dealPaySuccess();
			}
		}else{
			// Any other request code is passed to the UnionPay bean, but only when result data is
			// present.
			if(data!=null){
				UnionPay payBean = (UnionPay) PayManager.getPayBeanByShowType(JYPayType.PAY_TYPE_SHOW_UNION);
				payBean.dealUnionPayResult(data,mHandler);
			}
		}
	}

	/**
	 * Shows a success toast, opens the success screen with the delivery type, order type, card
	 * flag and electronic-voucher flag, finishes this screen and broadcasts the finish action.
	 */
	private void dealPaySuccess() {
		JYTools.showToast(HybridPayment.this, "支付成功");
		Intent intent = new Intent(HybridPayment.this, SuccessPayActivity.class);
		if (!TextUtils.isEmpty(deliverType))
			intent.putExtra("deliverType", deliverType);
		intent.putExtra("orderType", orderBean.getOrderType());
		intent.putExtra("isHasCard", isHasCard);
		intent.putExtra("isElecVoucher", orderBean.getIsElecVoucher());
		startActivity(intent);
		finish();
		sendLocalBroadcast(new Intent(ACTION_PAYACTIVITY_FINISH));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_dhq:
			Intent it = new Intent(HybridPayment.this, VoucherListActivity.class);
			it.putExtra("chooseType", 1);
			it.putExtra("status", 1);
			it.putExtra("exchange", mlisList);
			// The amount sent is the remainder before the current vouchers were applied, for
			// example 40 to pay plus 30 deducted gives 70, so the picker can re-choose against the
			// full figure.
			it.putExtra("orderTotalMoney", needPayMoney.add(exchangeDeductible).doubleValue());
			it.putExtra("ORDER_NO",orderBean.getOrderNo());
			startActivityForResult(it, 1);
			break;
		case R.id.imgbtn_yingbi:
			handleImgBtnYingBi(view);
			break;
		default:
			break;
		}
	}

	/**
	 * initPayView runs before initView and before initData, so the adapter exists when the
	 * response calls initCheckBox.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hybrid_payment);
		pay_list_recyclerview.setFocusable(false);
		initPayView();
		initView();
		if (orderBean == null) {
			return;
		}
		initData();
		PayManager.setLotteryOrderNum(orderBean.getOrderNo());
	}

	/**
	 * Parses the pay-info response in order: totals, payment methods, state and disabled flags,
	 * timing, points, and then server-held deductions. Methods are appended to payTypeMsgList, and
	 * the last row marked checked sets payType. Any exception stops handling partway through,
	 * leaving the fields set so far.
	 */
	public void setRequest(String url, List<NameValuePair> list) {
		JYNetUtils.postByAsyncWithJson(url, list, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity v) {
				try {
					JSONObject root = v.jsonObject;
					JSONArray array;
					String totalMoneyStr;
					String orderCountStr;
					System.out.println("支付订单查询JSON = "+root.toString());
					array = root.optJSONArray("payMentList");
					totalMoneyStr = root.optString("totalMoney");
					orderCountStr = root.optString("orderCount");
					if (!TextUtils.isEmpty(totalMoneyStr)) {
						orderBean.setTotalMoney(totalMoneyStr);
						totalPayMoney = new BigDecimal(totalMoneyStr);
						needPayMoney = totalPayMoney;
					}
					if (!TextUtils.isEmpty(orderCountStr)) {
						orderBean.setOrderCount(orderCountStr);
					}
					for (int i = 0; i < array.length(); i++) {
						PayTypeMsg payType = PayTypeMsg.JSONToBean(array.optJSONObject(i));
						if(payType.isChecked()){
							HybridPayment.this.payType = payType.getPayType();
						}
						payTypeMsgList.add(payType);
					}
					//重新查询订单后，需初始化银联插件
					JYUnionPayPlugin.initUnionPayPlugin(payTypeMsgList);
					payStateType = root.optInt("type");
					boolean disabled_yb = root.optBoolean("disabled_yb");// 返回什么数据，
																			// 就设置什么UI，服务器决定
					boolean disabled_ticket = root.optBoolean("disabled_ticket");
					boolean disabled_thirdPay = root.optBoolean("disabled_thirdPay");
					disabledYb = disabled_yb;
					disabledTicket = disabled_ticket;
					disabledThirdPay = disabled_thirdPay;
					orderTime = root.optString("orderTime");
					serverTime = root.optString("serverTime");
					failTime = root.optString("failTime");
					isHasCard = root.optInt("isHasCard", 0);
					orderBean.setIsHasCard(isHasCard);
					System.out.println("支付订单类型：oderType = " + orderBean.getOrderType());
					// The expiry countdown starts only for order types "2" and "5".
					if ("2".equals(orderBean.getOrderType()) || "5".equals(orderBean.getOrderType())) {
						getTimeDuring();
					}
					// A missing "ybCount" gives a zero balance; text that is not a number throws
					// and ends the handling.
					yingbiCount = new BigDecimal(root.optString("ybCount", "0"));
					// In state 2 the server's recorded deductions are restored. Example: total
					// 100, cardPrice 30, payYbCount 20 gives 50 deducted and 50 to pay.
					if (payStateType == 2) {
						exchangeCount = root.optInt("cardCount");
						exchangeDeductible = new BigDecimal(root.optString("cardPrice", "0"));
						yingbiDeductible = new BigDecimal(root.optString("payYbCount", "0"));
						totalDeductible = exchangeDeductible.add(yingbiDeductible);
						needPayMoney = totalPayMoney.subtract(totalDeductible);
					}
					orderBean.setNeedPayMoney(needPayMoney.toString());
					setPayControlEnable(!disabled_thirdPay);
					setExchangeEnable(!disabled_ticket);
					setYingBiEnable(!disabled_yb ? true : false);
					availCardCount = root.optInt("voucherCount");
					updateViewData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Code 1 carries a result string whose status "9000" leads to success and "8000" to a pending
	 * message, while any other status is reported as cancelled. Code 2 displays the message
	 * object, PAY_RESULT_SUCCESS leads to success, and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 支付宝支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					dealPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					JYTools.showToast(HybridPayment.this, "支付结果确认中");
				} else {
					JYTools.showToast(HybridPayment.this, "用户取消了支付");
				}
				break;
			case 2:
				JYTools.showToast(HybridPayment.this, "检查结果为：" + msg.obj);
				break;
			case PayManager.PAY_RESULT_SUCCESS:// 支付成功
				dealPaySuccess();
				break;
			}
		}
	};
}
