package com.garsalia.ydw.f_account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RechargeCoinActivityTest {

	/** Card recharge through AddVocherActivity; the pay page's call (needClosePage) gets RESULT_OK and the page closes. */
	@Test
	public void cardRechargeReturnsOkOnlyWhenThePayPageAsks() {
		Intent fromPay = new Intent(RuntimeEnvironment.getApplication(), RechargeCoinActivity.class)
				.putExtra("needClosePage", true);
		RechargeCoinActivity activity = Robolectric.buildActivity(RechargeCoinActivity.class, fromPay).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Intent recharge = rechargeByCard(activity);
		assertEquals(AddVocherActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(2, recharge.getIntExtra("chooseType", 0));

		shadow.receiveResult(recharge, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		shadow.receiveResult(recharge, Activity.RESULT_OK, new Intent().putExtra("isFromCard", true));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());

		RechargeCoinActivity fromTab = Robolectric.buildActivity(RechargeCoinActivity.class).setup().get();
		shadowOf(fromTab).receiveResult(rechargeByCard(fromTab), Activity.RESULT_OK, new Intent());
		assertFalse(fromTab.isFinishing());
	}

	private static Intent rechargeByCard(RechargeCoinActivity activity) {
		((ViewGroup) activity.findViewById(R.id.tv_balance).getParent()).getChildAt(1).performClick();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}
}
