/*
 * Covers the 福卡 recharge path from RechargeCoinActivity, opened with needClosePage as the pay page
 * opens it. The entry beside the balance starts AddVocherActivity for a result, and the test
 * builds that activity from the started intent. A wrong card password must leave the card screen
 * open with an error; the right one finishes it. The card screen's result, fed back by hand, must
 * then finish the recharge screen with RESULT_OK, after the balance shows 170.
 */
package com.garsalia.ydw.f_account.activity;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RechargeCoinActivityTest {

	/** 福卡 recharge from the pay page: a wrong password keeps the card screen open; the right one adds the card's money and both screens close. */
	@Test
	public void cardRechargeAddsTheCardsMoneyAndClosesThePayPagesRecharge() throws Exception {
		login("13800000001", "123456");
		Intent fromPay = new Intent(RuntimeEnvironment.getApplication(), RechargeCoinActivity.class).putExtra("needClosePage", true);
		RechargeCoinActivity recharge = Robolectric.buildActivity(RechargeCoinActivity.class, fromPay).setup().get();
		((ViewGroup) recharge.findViewById(R.id.tv_balance).getParent()).getChildAt(1).performClick();
		ShadowActivity.IntentForResult started = shadowOf(recharge).getNextStartedActivityForResult();
		assertEquals(AddVocherActivity.class.getName(), started.intent.getComponent().getClassName());

		AddVocherActivity card = Robolectric.buildActivity(AddVocherActivity.class, started.intent).setup().get();
		((EditText) card.findViewById(R.id.ed_account)).setText("M10000001");
		((EditText) card.findViewById(R.id.ed_pwd)).setText("000000");
		// ensureClick is called directly with a null view to submit the card number and password.
		card.ensureClick(null);
		settle(() -> LaunchApp.texts(card.findViewById(android.R.id.content)).contains("卡号或密码错误"));
		assertFalse(card.isFinishing());

		((EditText) card.findViewById(R.id.ed_pwd)).setText("888888");
		card.ensureClick(null);
		settle(card::isFinishing);
		// A separately built activity's result is not delivered on its own under Robolectric, so
		// the card screen's result code and intent are passed to the recharge screen here.
		shadowOf(recharge).receiveResult(started.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertTrue(recharge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
		TextView balance = recharge.findViewById(R.id.tv_balance);
		settle(() -> balance.getText().toString().contains("170"));
	}
}
