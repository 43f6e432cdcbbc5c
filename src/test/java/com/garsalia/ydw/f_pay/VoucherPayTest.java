/*
 * Exercises film-voucher and film-coin payment on PayActivity, using helpers that lock seats and
 * open the pay screen for a cinema code. The first test applies a voucher by finishing the voucher
 * screen and passing its result intent back to the pay screen. It then pays the remaining amount
 * with film coins and checks the balance and the remaining vouchers through backend posts. The
 * second test checks that another city's voucher is not counted, then logs in as another user and
 * pays the whole order from the voucher screen's confirm dialog. The third test adds a coupon from
 * the pay screen and checks that the pay list keeps its size.
 */
package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.clickable;
import static com.garsalia.frame.Jobs.has;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.returnTo;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_account.activity.AddCouponsActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoucherPayTest {

	/** 优选/商企电影券 takes a voucher off the order; the film coins then pay only the rest, and the voucher is used. */
	@Test
	public void aVoucherAndFilmCoinsPayTheOrder() throws Exception {
		login("13800000001", "123456");
		OrderBean order = lock("s1", "4:1|4:2"); // two seats at 45
		PayActivity pay = pay(order, "101");
		assertTrue(pay.findViewById(R.id.btn_getGoldRoll).isShown());
		pay.findViewById(R.id.btn_getGoldRoll).performClick();
		MovieExchangeActivity vouchers = opened(pay, MovieExchangeActivity.class);
		clickRow(vouchers.findViewById(R.id.lv_record), "V1000001"); // 30
		vouchers.findViewById(R.id.btn_ensure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(vouchers).getResultCode());
		// The voucher screen's own starting intent is passed as the request here, and its result
		// code and intent are handed to the pay screen by hand.
		shadowOf(pay).receiveResult(vouchers.getIntent(), Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
		assertTrue(pay.findViewById(R.id.tv_goldRoll).isShown());
		// Two seats at 45 make 90, and the 30 voucher leaves 60, which is the amount the film
		// coins must cover.
		assertTrue(has(pay.findViewById(R.id.tv_needPayFor), "60"));

		RecyclerView rows = pay.findViewById(R.id.pay_list_recyclerview);
		// coinRow returns null until the pay rows are laid out, so the wait polls it.
		settle(() -> coinRow(rows) != null);
		coinRow(rows).performClick();
		FilmCoinPayActivity coins = opened(pay, FilmCoinPayActivity.class);
		coins.findViewById(R.id.btn_pay).performClick();
		settle(coins::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());

		assertEquals(1, stored(order).getInt("isPay"));
		assertEquals("60.00", post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("banlance"));
		// Lists the user's tickets for city 110100. The used voucher must be gone while its
		// sibling remains, which shows that only the chosen one was spent.
		String left = post(JYUrls.URL_GETUSERTICKET, "cityCode", "110100", "cardType", "-1").getJSONArray("data").toString();
		assertFalse(left.contains("V1000001"));
		assertTrue(left.contains("V1000002"));
	}

	/**
	 * A voucher of another city is not counted for the order; one of its city worth the whole order pays it from the
	 * voucher screen (立即支付).
	 */
	@Test
	public void aVoucherOfTheOrdersCityThatCoversTheOrderPaysIt() throws Exception {
		login("13800000002", "654321"); // V2000001 is a 上海 voucher
		Button films = pay(lock("s3", "1:2"), "102").findViewById(R.id.btn_getGoldRoll);
		// The button text has no count suffix, which means zero of the user's vouchers matched
		// this order's city.
		assertEquals("优选/商企电影券", films.getText().toString()); // no count: none of the user's vouchers is for this 北京 order
		SPUtils.setisLogin(false); // login waits for the new user
		login("13800000003", "112233");
		OrderBean order = lock("s3", "1:1"); // 35
		PayActivity pay = pay(order, "102");
		pay.findViewById(R.id.btn_getGoldRoll).performClick();
		MovieExchangeActivity vouchers = opened(pay, MovieExchangeActivity.class);
		clickRow(vouchers.findViewById(R.id.lv_record), "V3000001"); // 35
		vouchers.findViewById(R.id.btn_ensure).performClick();
		// Because the voucher covers the whole 35, the voucher screen itself asks for
		// confirmation; its positive button pays and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(vouchers::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(vouchers).getNextStartedActivity().getComponent().getClassName());

		assertEquals(1, stored(order).getInt("isPay"));
	}

	/** A coupon added with 添加券 reloads the pay screen's counts; its pay rows show once. */
	@Test
	public void aCouponAddedOnThePayScreenLeavesEachPayRowOnce() throws Exception {
		login("13800000001", "123456"); // no exchange coupon yet
		PayActivity pay = pay(lock("s1", "4:3"), "101");
		RecyclerView rows = pay.findViewById(R.id.pay_list_recyclerview);
		// Item count before the coupon is added, compared at the end; if the reload appended the
		// rows a second time, the count would rise.
		int count = rows.getAdapter().getItemCount();
		clickable(pay.findViewById(android.R.id.content), "添加券").performClick();
		AddCouponsActivity add = opened(pay, AddCouponsActivity.class);
		((EditText) add.findViewById(R.id.et_coupons_account)).setText("E3000099");
		((EditText) add.findViewById(R.id.et_coupons_password)).setText("123456");
		add.findViewById(R.id.btn_add_coupon).performClick();
		// The account field emptying is taken as the sign that the coupon was added, and btn_clik
		// is tapped only after that.
		settle(() -> ((EditText) add.findViewById(R.id.et_coupons_account)).length() == 0);
		add.findViewById(R.id.btn_clik).performClick();
		returnTo(pay, add);
		// The new count on the exchange-voucher button shows that the pay screen reloaded after
		// coming back from the add screen.
		settle(() -> has(pay.findViewById(R.id.btn_pay_gold_roll), "共1张"));
		assertEquals(count, rows.getAdapter().getItemCount());
	}

	/** The pay row of the film coins (payType 7). */
	private static View coinRow(RecyclerView rows) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row keeps its pay type as a tag on pay_type_ll; calling equals on the boxed 7
			// also handles a row whose tag is null without throwing.
			if (Integer.valueOf(7).equals(rows.getChildAt(i).findViewById(R.id.pay_type_ll).getTag())) {
				return rows.getChildAt(i);
			}
		}
		// Null when no laid-out row carries tag 7, which lets callers poll until the row appears.
		return null;
	}
}
