/*
 * Drives a password login whose answer opens LoginCheckActivity instead of logging in, then
 * completes that check with an SMS code. The same started intent is captured once and used three
 * ways: to check its target, to build the check screen, and to replay the check's result into the
 * login screen.
 */
package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garsalia.frame.SmsPhone;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The second-step check: a user whose password login (result 2) must be completed with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckTest {

	@Test
	public void rightPasswordOpensTheCheckAndItsSmsCodeCompletesTheLogin() throws Exception {
		LoginActitvity login = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		login.findViewById(R.id.tv_login_type).performClick(); // from SMS to password login
		((EditText) login.findViewById(R.id.ed_mobile)).setText("13900000004");
		((EditText) login.findViewById(R.id.ed_pwd)).setText("445566");
		login.loginClick(null);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line can still take it; taking it inside the condition would empty the queue.
		settle(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(LoginCheckActivity.class.getName(), next.getComponent().getClassName());
		// Reaching the check screen must not yet count as logged in.
		assertFalse(SPUtils.getIsLogIn());

		// The check screen is built from the captured intent, so whatever extras the login screen
		// put on it reach the check.
		LoginCheckActivity check = Robolectric.buildActivity(LoginCheckActivity.class, next).setup().get();
		String code = SmsPhone.requestCode(check, R.id.btn_getCode, "13900000004", "13900000004");
		((EditText) check.findViewById(R.id.ed_getCode)).setText(code);
		check.loginClick(null);
		// The check finishing marks that its login request has answered; the result and user
		// assertions below depend on waiting for it.
		settle(check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		assertTrue(SPUtils.getIsLogIn());
		assertEquals("小周", SPUtils.getLoginUser().getNickName());

		// Replays the check's RESULT_OK into the login screen under the same intent, which is
		// expected to make the login screen finish with RESULT_OK as well.
		shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
