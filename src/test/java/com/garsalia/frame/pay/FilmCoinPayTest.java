/*
 * Pays a logged-in user's first order with film coins, end to end against the backend replacement.
 * The pay screen's film-coin button must start the coin screen with the film-coin request code.
 * That screen is built from the captured intent, its pay button is tapped, and the test waits for
 * it to finish. The success screen is then expected to start, the pay screen to finish, the order
 * to read as paid and the account balance to read 30.00.
 */
package com.garsalia.frame.pay;

import static com.garsalia.frame.Jobs.firstOrder;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.FilmCoinPayActivity;
import com.garsalia.ydw.f_pay.PayActivity;
import com.garsalia.ydw.f_pay.SuccessPayActivity;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class FilmCoinPayTest {

	/** PayActivity's film-coin button → voucherPay → PayManager.goPay(7) → FilmCoinPayActivity → useMoneyTicket. */
	@Test
	public void filmCoinsPayTheOrderAndDebitTheBalance() throws Exception {
		login("13800000003", "112233");

		// The session user's first listed order must start unpaid (isPay 0) for the later check of
		// 1 to show the payment took effect.
		OrderBean order = firstOrder();
		assertEquals(0, order.getIsPay());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra(PayActivity.INPUT_BEAN_ORDER, order)).setup().get();
		pay.findViewById(R.id.btn_pay_filmCoin).performClick();
		settle(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		// Robolectric records started activities without launching them, so the intent is taken
		// off the shadow and the coin screen is built from it by hand.
		ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(FilmCoinPay.REQUEST_CODE_FILMCOIN, started.requestCode);

		FilmCoinPayActivity coins = Robolectric.buildActivity(FilmCoinPayActivity.class, started.intent).setup().get();
		coins.findViewById(R.id.btn_pay).performClick();
		settle(coins::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());

		assertEquals(1, firstOrder().getIsPay());
		// 30.00 is the balance the user-detail reply is expected to hold after this payment.
		assertEquals("30.00", post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("banlance"));
	}
}
