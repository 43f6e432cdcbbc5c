package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.has;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.f_pay.FilmOrders.clickRow;
import static com.garsalia.ydw.f_pay.FilmOrders.lock;
import static com.garsalia.ydw.f_pay.FilmOrders.pay;
import static com.garsalia.ydw.f_pay.FilmOrders.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.yxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each kind of voucher pays a one-ticket order (¥35) of user 3 on the screen the app opens for it. */
@RunWith(RobolectricTestRunner.class)
public class VoucherKindsTest {

	@Before
	public void logIn() throws Exception {
		login("13800000003", "112233");
	}

	/** A quality cinema's order: a film voucher added by code and password on ExchangePayActivity, then paid with it. */
	@Test
	public void anAddedFilmVoucherPaysTheOrder() throws Exception {
		OrderBean order = lock("s3", "1:2");
		ExchangePayActivity exchange = Robolectric.buildActivity(ExchangePayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExchangePayActivity.class).putExtra("orderBean", order)).setup().get();
		((EditText) exchange.findViewById(R.id.ed_exchangeCode)).setText("V9000001");
		((EditText) exchange.findViewById(R.id.ed_pwd)).setText("246810");
		exchange.findViewById(R.id.btn_addexChange).performClick();
		clickRow(exchange.findViewById(R.id.lv_record), "V9000001");
		exchange.ensureClick(null);
		paidFrom(exchange, order);
	}

	/**
	 * 通兑券 on the pay screen: CommentExChangeActivity pays with a general card (useGeneralCard); a 上海 order's list
	 * leaves out the 北京 card.
	 */
	@Test
	public void aGeneralCardPaysTheOrder() throws Exception {
		PayActivity shanghai = pay(lock("s4", "1:1"), "201");
		shanghai.findViewById(R.id.btn_pay_Coupons).performClick();
		RecyclerView none = opened(shanghai, CommentExChangeActivity.class).findViewById(R.id.recyclerview);
		settle(() -> none.getChildCount() > 0); // the footer comes with the list
		assertFalse(has(none, "G3000001"));
		OrderBean order = lock("s3", "1:3");
		PayActivity pay = pay(order, "102");
		pay.findViewById(R.id.btn_pay_Coupons).performClick();
		CommentExChangeActivity cards = opened(pay, CommentExChangeActivity.class);
		RecyclerView rows = cards.findViewById(R.id.recyclerview);
		settle(() -> rows.getChildCount() > 1);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (has(rows.getChildAt(i), "G3000001")) {
				rows.getChildAt(i).performClick();
			}
		}
		cards.findViewById(R.id.btn_ensure).performClick();
		paidFrom(cards, order);
	}

	/** 兑换券 on the pay screen: UserExchangeActivity pays with an exchange voucher (useMoneyCard). */
	@Test
	public void anExchangeVoucherPaysTheOrder() throws Exception {
		OrderBean order = lock("s3", "1:4");
		PayActivity pay = pay(order, "102");
		assertTrue(pay.findViewById(R.id.btn_pay_gold_roll).isShown());
		pay.findViewById(R.id.btn_pay_gold_roll).performClick();
		UserExchangeActivity vouchers = opened(pay, UserExchangeActivity.class);
		clickRow(vouchers.findViewById(R.id.lv_record), "E3000001");
		vouchers.findViewById(R.id.btn_ensure).performClick();
		paidFrom(vouchers, order);
	}

	/** Confirms the pay dialog; the screen then opens the success screen and the order is paid. */
	private static void paidFrom(Activity screen, OrderBean order) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(screen::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, stored(order).getInt("isPay"));
	}
}
