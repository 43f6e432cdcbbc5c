/*
 * Shows a screen that pays an order from the logged-in user's coin balance. onCreate reads the
 * order and the ticket list from the launching Intent. It fills in the user id, the total price,
 * the amount due and the current balance, and shows a tip view when the balance is below the
 * amount due. submitClick posts the order number through setRequest. On a success callback, the
 * activity opens SuccessPayActivity, finishes, and broadcasts ACTION_PAYACTIVITY_FINISH locally.
 * onActivityResult rereads the balance from the stored login user.
 */
package com.garsalia.ydw.f_pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TicketBean;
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
 * 影点支付
 */
public class UserFilmCoinActivity extends JYActivity {

	/**
	 * Intent extra keys that callers use to pass the Serializable order bean and the ticket list.
	 */
	public static final String INPUT_BEAN_ORDER = "orderBean";
	public static final String INPUT_BEAN_TICKET = "ticketBean";

	@InjectView(id = R.id.tv_tip)
	private TextView tv_tip;
	@InjectMultiViews(index = 1, ids = { R.id.tv_filmsCion, R.id.tv_userId,
			R.id.tv_prices, R.id.tv_pay_cion }, fields = { "tv_filmsCion",
			"tv_userId", "tv_prices", "tv_pay_cion" })
	private TextView tv_filmsCion, tv_userId, tv_prices, tv_pay_cion;

	private OrderBean orderBean;
	private List<TicketBean> ticketBeans;
	/**
	 * Amount charged in coins, taken from the order's need-pay money; it is set only when an order
	 * bean arrived.
	 */
	private BigDecimal needPayCoin;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The balance text is refreshed from SPUtils for any request code and result code, not
		// from a cached value.
		tv_filmsCion.setText(MoneyUtils.format(SPUtils.getLoginUser()
				.getBanlance())
				+ "个");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_usefilecoin);

		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.titleFragment);
		titleFragment.setTitleText("影点支付");

		orderBean = (OrderBean) getIntent().getSerializableExtra(
				INPUT_BEAN_ORDER);
		ticketBeans = (List<TicketBean>) getIntent().getSerializableExtra(
				INPUT_BEAN_TICKET);
		// Without an order bean, the layout and title stay, but no field is filled and needPayCoin
		// stays null.
		if (orderBean == null) {
			return;
		}
		tv_userId.setText(SPUtils.getLoginUser().getUserId());
		tv_prices.setText("￥" + MoneyUtils.format(orderBean.getTotalMoney()));
		needPayCoin = new BigDecimal(orderBean.getNeedPayMoney());
		BigDecimal myCoin = new BigDecimal(SPUtils.getLoginUser().getBanlance());
		// BigDecimal comparison: a balance of 30 against 45 due gives -1 and shows the tip; equal
		// or larger balances give 0 or 1 and hide it.
		if (myCoin.compareTo(needPayCoin) == -1) {
			tv_tip.setVisibility(View.VISIBLE);
		} else {
			tv_tip.setVisibility(View.GONE);
		}
		tv_pay_cion.setText(MoneyUtils.format(needPayCoin) + "个");
		tv_filmsCion.setText(MoneyUtils.format(myCoin) + "个");

	}

	public void setRequest(String url, List<NameValuePair> params) {
		JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity response) {
				try {
					Intent intent = new Intent(UserFilmCoinActivity.this,
							SuccessPayActivity.class);
					// Both extras are forwarded exactly as this activity received them, and are
					// null if they were absent.
					intent.putExtra("deliverType",
							getIntent().getStringExtra("deliverType"));
					intent.putExtra("orderType",
							getIntent().getStringExtra("orderType"));
					startActivity(intent);
					finish();
					// Sent after finish so that local receivers registered for this action are
					// told the payment flow ended.
					sendLocalBroadcast(new Intent(
							"ACTION_PAYACTIVITY_FINISH"));
				} catch (Exception e) {
					// A failure while starting the success screen is only printed; this activity
					// then stays open.
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 提交付款
	 */
	public void submitClick(View view) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the order number is posted; the ticket list read in onCreate is not part of the
		// request.
		params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
		setRequest(JYUrls.URL_USEMONEYTICKET, params);
	}

}
