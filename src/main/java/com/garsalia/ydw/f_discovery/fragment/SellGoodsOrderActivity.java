/*
 * Shows an order form for one snack or merchandise item passed in as an intent extra. The user can
 * change the quantity with the two buttons or by typing, and the total price shown is recomputed
 * on each change. After the phone number is confirmed in a dialog, the order is posted, and the
 * reply opens the payment screen with an OrderBean. The field goodsCount is shared by the total,
 * the request parameters and that payment order. A user who is not logged in is sent to the login
 * screen, and this screen closes when the payment-finished broadcast arrives.
 */
package com.garsalia.ydw.f_discovery.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 零食、周边购买界面
 */
public class SellGoodsOrderActivity extends JYActivity {

	@InjectView(id = R.id.et_phone)
	private EditText et_phone;

	@InjectMultiViews(ids = { R.id.tv_goodsTitle, R.id.tv_goodsDescrption, R.id.tv_goodsPrice, R.id.tv_goodsCinemaName }, fields = { "tv_goodsTitle", "tv_goodsDescrption", "tv_goodsPrice", "tv_goodsCinemaName" }, index = 1)
	private TextView tv_goodsTitle, tv_goodsDescrption, tv_goodsPrice, tv_goodsCinemaName;

	@InjectMultiViews(ids = { R.id.btn_reduce, R.id.btn_add, R.id.btn_enSure }, fields = { "btn_reduce", "btn_add", "btn_enSure" }, click = "click", index = 3)
	private Button btn_reduce, btn_add, btn_enSure;

	@InjectView(id = R.id.tv_sum_order)
	private TextView tv_sum_order;

	@InjectView(id = R.id.tv_count)
	private EditText tv_count;

	private TitleFragment titleFragment;

	/**
	 * Quantity read by countMoney, by the request parameters and by the payment order; it starts
	 * at 1.
	 */
	private int goodsCount = 1;

	/**
	 * Filled in onCreate from the intent extra, and later code calls it directly without checking
	 * for null.
	 */
	private SellGoodsBean sellGoodsBean;

	/**
	 * 跳转至此页面
	 * 
	 * @param activity
	 *            页面上下文
	 */
	public static void intentToThisActivity(Context activity, SellGoodsBean sellGoodsBean) {
		Intent intent = new Intent(activity, SellGoodsOrderActivity.class);
		// The key must match the getSerializableExtra call in onCreate, or the bean read there
		// will be null.
		intent.putExtra("sellGoodsBean", sellGoodsBean);
		activity.startActivity(intent);
	}

	/**
	 * 计算支付总金额
	 * 
	 * @return 总金额
	 */
	public double countMoney() {
		double money = 0.0;
		try {
			if (TextUtils.isEmpty(sellGoodsBean.getGoodsPrice())) {
				return money;
			} else {
				// The price string is multiplied in BigDecimal before converting to double, so
				// "12.50" with a count of 3 gives 37.5. An unparseable price throws inside the
				// try, and the method returns 0.0.
				money = new BigDecimal(sellGoodsBean.getGoodsPrice().trim()).multiply(BigDecimal.valueOf(goodsCount)).doubleValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return money;
	}

	@Override
	public IntentFilter createReceiverFilter() {
		// Subscribes to the action checked in onBroadcastReceiver, so finishing payment also
		// closes this order screen.
		return new IntentFilter("ACTION_PAYACTIVITY_FINISH");
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		if ("ACTION_PAYACTIVITY_FINISH".equalsIgnoreCase(intent.getAction())) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_sellgoodsdetail);
		// 未登陆
		if (!SPUtils.getIsLogIn()) {
			// The login check runs before any view setup, and the return skips the rest of
			// onCreate so no bean or user data is read.
			Intent intent = new Intent(this, LoginActitvity.class);
			startActivity(intent);
			finish();
			return;
		}
		titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		titleFragment.setTitleText("填写订单");
		// 初始化内容
		sellGoodsBean = (SellGoodsBean) getIntent().getSerializableExtra("sellGoodsBean");
		tv_goodsTitle.setText(sellGoodsBean.getGoodsTitle());
		tv_goodsDescrption.setText(sellGoodsBean.getGoodsDescription());
		tv_goodsPrice.setText("单价: ￥" + MoneyUtils.format(sellGoodsBean.getGoodsPrice()));
		tv_goodsCinemaName.setText(sellGoodsBean.getGoodsCinemaName());
		et_phone.setText(SPUtils.getLoginUser().getMobile());
		btn_reduce.setOnClickListener(listener);
		btn_add.setOnClickListener(listener);
		btn_enSure.setOnClickListener(listener);
		// The total and the starting text are set before the watcher is attached, so the initial
		// "1" does not go through setSellGoodsCount.
		setContentFromTotalMoney();
		tv_count.setText(goodsCount + "");
		tv_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Each edit, including the setText calls from the buttons and from
				// setSellGoodsCount itself, parses and clamps the count again. A clamp rewrites
				// the text, which runs this watcher once more with the corrected value.
				setSellGoodsCount();
				setContentFromTotalMoney();
			}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) {}
		});		
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reduce:
				// Decreasing stops at 1; at that point nothing changes and nothing is redrawn.
				if (goodsCount <= 1) {
					return;
				} else {
					goodsCount--;
				}
				tv_count.setText(goodsCount + "");
				setContentFromTotalMoney();
				break;
			case R.id.btn_add:
				// The limit is compared with the count before it is incremented.
				if (goodsCount > sellGoodsBean.getGoodsMaxSize()) {
					JYTools.showToastAtTop(getActivity(), "最多只能购买" + sellGoodsBean.getGoodsMaxSize() + "份");
					return;
				} else {
					goodsCount++;
				}
				tv_count.setText(goodsCount + "");
				setContentFromTotalMoney();
				break;
			case R.id.btn_enSure:
				if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
					// The typed quantity is validated again before confirming, and clamped input
					// returns without showing the dialog.
					if (!setSellGoodsCount())
						return;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("温馨提示");
					builder.setMessage("请确认接收兑换码短信的手机号码:" + et_phone.getText().toString());
					builder.setPositiveButton("取消", null);
					// Only the button labelled 确定 builds and posts the order; the other button
					// just dismisses the dialog.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("cinemaCode", sellGoodsBean.getCinemaCode()));
							params.add(new BasicNameValuePair("cinemaName", sellGoodsBean.getGoodsCinemaName()));
							params.add(new BasicNameValuePair("orderName", sellGoodsBean.getGoodsTitle()));
							// The unit price is sent as its raw string, and the quantity is sent
							// as a separate value.
							params.add(new BasicNameValuePair("price", sellGoodsBean.getGoodsPrice()));
							params.add(new BasicNameValuePair("count", "" + goodsCount));
							params.add(new BasicNameValuePair("mobile", et_phone.getText().toString()));
							params.add(new BasicNameValuePair("productType", sellGoodsBean.getProductType()));
							params.add(new BasicNameValuePair("productCode", sellGoodsBean.getId()));
							setRequest(JYUrls.URL_ADDPRODUCTORDER, params);
						}
					});
					builder.create();
					builder.show();
				} else {
					JYTools.showToastAtTop(getActivity(), "手机号码不能为空");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据总金额设置订单金额
	 */
	public void setContentFromTotalMoney() {
		// The text is cleared first, because the label and the price are added with append.
		tv_sum_order.setText("");
		/* 根据订单总金额设置 */
		SpannableString spanString = new SpannableString("￥" + MoneyUtils.format(countMoney()));
		// The true flag makes 16 a dip size; the span covers the whole price, including the
		// currency sign.
		spanString.setSpan(new AbsoluteSizeSpan(16, true), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.pricePrimaryColor)), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_sum_order.append("订单总金额: ");
		tv_sum_order.append(spanString);
	}

	/**
	 * 请求网络
	 */
	public void setRequest(String url, List<NameValuePair> params) {
		JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity net) {
				try {
					Intent intent = new Intent(getActivity(), HybridPayment.class);
					OrderBean order = new OrderBean();
					// The order number comes from orderNum in the reply, and the name falls back
					// to "观影小吃" if the reply has none.
					order.setOrderNo(net.jsonObject.optString("orderNum"));
					order.setOrderName(net.jsonObject.optString("orderName", "观影小吃"));
					order.setOrderCount(goodsCount + "");
					// The total is recomputed from the current count, so 37.5 is stored as the
					// string "37.5".
					order.setTotalMoney(countMoney() + "");
					order.setOrderType("4");
					intent.putExtra("orderBean", order);
					// The order type and the extra "type" both carry 4 for this kind of purchase.
					intent.putExtra("type", 4);
					startActivity(intent);
					// This screen closes after the payment screen starts, so going back does not
					// return to the filled form.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean setSellGoodsCount() {
		try {
			// With a limit of 5, "8" sets the count to 5, resets the text, shows a toast and
			// returns false. "0" resets the count to 1 and returns false. Empty or non-numeric
			// text throws, is caught and returns false with the count unchanged. Only a value from
			// 1 to the limit is stored and returns true.
			int count = Integer.parseInt(tv_count.getText().toString());
			if (count > sellGoodsBean.getGoodsMaxSize()) {
				goodsCount = sellGoodsBean.getGoodsMaxSize();
				tv_count.setText(goodsCount + "");
				JYTools.showToastAtTop(getActivity(), "最多只能购买" + sellGoodsBean.getGoodsMaxSize() + "份");
				return false;
			} else if (count <= 0) {
				goodsCount =1;
				tv_count.setText(goodsCount + "");
				return false;
			} else {
				goodsCount = count;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
