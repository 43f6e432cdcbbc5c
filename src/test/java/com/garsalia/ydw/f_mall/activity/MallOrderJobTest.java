/*
 * Tests three mall ordering flows: shipped goods through the cart, an e-voucher bought at once,
 * and a data top-up for a phone. Each ends on the pay screen, with a count and amount taken from
 * the stored order. detail opens a goods page by id, with the spec id formed as sp- plus that id,
 * and waits for its name. pay submits an order form and builds the pay screen it started. Every
 * test calls detail first, then reaches an order form, then calls pay.
 */
package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.position;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.f_pay.OrderListActivity;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MallOrderJobTest {

	/** Goods that ship go through the cart with their spec; the order takes the default address and the express fee to the pay screen. */
	@Test
	public void cartGoodsAreOrderedWithTheAddressAndExpressFee() throws Exception {
		login("13800000003", "112233");
		MallActivity mall = detail("g2", "电影周边马克杯");
		View add = mall.findViewById(R.id.btn_add_shopcart);
		// Shipped goods can go into the cart, unlike the e-voucher in the next test, whose add
		// button is gone.
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick(); // opens the spec panel
		// With the panel open, each of these two clicks adds one, so the cart holds 2 and the pay
		// screen later shows 共2份.
		add.performClick();
		add.performClick();

		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		cart.findViewById(R.id.btn_buy).performClick();
		// The order form is built from the intent started by the cart's buy button, which carries
		// the cart lines.
		MallOrderActivity order = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		TextView fee = order.findViewById(R.id.tv_express_fee);
		// The express fee text arrives after loading, so it is awaited before the consignee is
		// checked.
		settle(() -> fee.getText().toString().equals("（含运费￥8）"));
		assertEquals("老陈", ((TextView) order.findViewById(R.id.tv_consignee)).getText().toString());
		assertTrue(LaunchApp.texts(order.findViewById(R.id.lv_shops)).contains("陶瓷 350ml")); // the goods' spec name

		HybridPayment payment = pay(order);
		TextView count = payment.findViewById(R.id.tv_filmCount);
		settle(() -> count.getText().toString().contains("共2份")); // the stored order's count
		assertEquals("￥126", ((TextView) payment.findViewById(R.id.tv_payMoney)).getText().toString());
		// Submitting the order leaves the stored cart empty.
		assertTrue(SPUtils.getShoppingCart2Array().isEmpty());
	}

	/** An e-voucher bought at once asks for no address and pays no express fee. */
	@Test
	public void buyingAnEVoucherNowSkipsTheAddress() throws Exception {
		login("13800000003", "112233");
		MallActivity mall = detail("g4", "爆米花兑换券");
		assertEquals(View.GONE, mall.findViewById(R.id.btn_add_shopcart).getVisibility());
		mall.findViewById(R.id.btn_buy).performClick(); // opens the spec panel
		// A second click on buy, with the spec panel now open, starts the order form.
		mall.findViewById(R.id.btn_buy).performClick();

		MallOrderActivity order = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		// An e-voucher order hides both the address block and the express row.
		assertEquals(View.GONE, order.findViewById(R.id.ll_add_address).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.rl_express).getVisibility());
		HybridPayment payment = pay(order);
		TextView count = payment.findViewById(R.id.tv_filmCount);
		settle(() -> count.getText().toString().contains("共1份"));
		assertEquals("￥20", ((TextView) payment.findViewById(R.id.tv_payMoney)).getText().toString());
	}

	/**
	 * A data top-up: the phone typed on the goods page, its first package on the order form, the pay screen; the order
	 * list's filter then offers 流量.
	 */
	@Test
	public void aDataTopUpForAPhoneReachesThePayScreenAndTheOrderListFilter() throws Exception {
		login("13800000003", "112233");
		MallActivity mall = detail("g6", "手机流量充值");
		((EditText) mall.findViewById(R.id.et_phone)).setText("13800000003");
		mall.findViewById(R.id.btn_buy).performClick();
		// The dialog raised by the buy click must be confirmed before the order form is started,
		// which is why the start is awaited next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> shadowOf(mall).peekNextStartedActivity() != null);

		MallOrderActivity order = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		TextView total = order.findViewById(R.id.tv_total);
		// 10 is the first package's price as shown in the form's total.
		settle(() -> "￥10".equals(total.getText().toString())); // the packages of trafficList
		HybridPayment payment = pay(order);
		TextView count = payment.findViewById(R.id.tv_filmCount);
		settle(() -> count.getText().toString().contains("共1份")); // the stored order
		assertEquals("￥10", ((TextView) payment.findViewById(R.id.tv_payMoney)).getText().toString());

		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// The filter is opened only after at least one order row has loaded, so its choices come
		// from loaded orders.
		settle(() -> position(list.findViewById(R.id.lv_record), row -> row instanceof OrderBean) >= 0);
		list.findViewById(R.id.tv_chooseLocation).performClick(); // 筛选
		assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("流量"));
	}

	/**
	 * Opens the goods page for id and waits until its title reads name, so callers act on a loaded
	 * page; name must match the goods data exactly, or the condition is never met.
	 */
	private static MallActivity detail(String id, String name) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("id", id).putExtra("specId", "sp-" + id);
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
		TextView title = mall.findViewById(R.id.tv_name);
		settle(() -> name.equals(title.getText().toString()));
		return mall;
	}

	/** 提交订单 on the order form; the pay screen it opens. */
	private static HybridPayment pay(MallOrderActivity order) throws InterruptedException {
		// The click places the order asynchronously; the pay screen's intent is awaited, checked
		// to target HybridPayment, and then used to build that screen.
		order.findViewById(R.id.btn_buy).performClick();
		settle(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(HybridPayment.class.getName(), pay.getComponent().getClassName());
		return Robolectric.buildActivity(HybridPayment.class, pay).setup().get();
	}
}
