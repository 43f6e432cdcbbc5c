/*
 * One test follows an order that needs an SMS check. The user confirms two recommended seats, and
 * the confirmation screen starts OrderCheckActivity instead of the pay screen. A wrong code leaves
 * the check screen open, and the right one finishes it with RESULT_OK. That result is given back
 * to the confirmation screen, which then starts PayActivity with the order for show s1.
 */
package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.SmsPhone;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** The SMS check of an order: a user whose orders need it submits seats, passes the check and the order goes on. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckTest {

	@Test
	public void submittedOrderAsksForTheSmsCodeAndGoesOnToPayWithIt() throws Exception {
		// This user's orders are the ones that go through the SMS check.
		login("13900000005", "778899");
		ConfirmationOfOrderActivity confirmation = FilmOrders.confirmation(FilmOrders.seatIntent(), 2);
		settle(() -> ((TextView) confirmation.findViewById(R.id.tv_tip)).getText().toString().contains("温馨提示")); // the viewer rule has come
		confirmation.findViewById(R.id.btn_enSure).performClick();
		// The positive button confirms the seats the dialog lists.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		Intent next = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(OrderCheckActivity.class.getName(), next.getComponent().getClassName());

		OrderCheckActivity check = Robolectric.buildActivity(OrderCheckActivity.class, next).setup().get();
		String code = SmsPhone.requestCode(check, R.id.btn_getCode, "13900000005", "13900000005");
		EditText ed_code = check.findViewById(R.id.ed_getCode);
		// The wrong code is chosen so that it always differs from the real one: 111111 if the real
		// code is 000000, otherwise 000000.
		ed_code.setText(code.equals("000000") ? "111111" : "000000");
		check.loginClick(null);
		settle(() -> LaunchApp.texts(check.findViewById(android.R.id.content)).contains("验证码错误"));
		// After a rejected code the check screen must stay open.
		assertFalse(check.isFinishing());
		ed_code.setText(code);
		check.loginClick(null);
		settle(check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

		// The result is delivered by hand with the intent that started the check, so the
		// confirmation screen goes on to pay.
		shadowOf(confirmation).receiveResult(next, Activity.RESULT_OK, null);
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// s1 is the show in the seat screen's extras, so the pay intent carries the order for the
		// seats that were locked.
		assertEquals("s1", ((OrderBean) pay.getSerializableExtra("orderBean")).getTicketBeans().get(0).getShowCode());
	}
}
