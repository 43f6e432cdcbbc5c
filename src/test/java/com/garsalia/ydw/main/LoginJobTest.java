/*
 * Tries two password logins on one login screen. A wrong password must show an error text, keep
 * the screen open and leave the user logged out; the right one must save the user and finish with
 * RESULT_OK.
 */
package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Password login on the login screen against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void wrongPasswordKeepsTheScreenAndRightPasswordSavesTheUserAndCloses() throws Exception {
		LoginActitvity login = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		login.findViewById(R.id.tv_login_type).performClick(); // from SMS to password login
		((EditText) login.findViewById(R.id.ed_mobile)).setText("13800000001");
		EditText pwd = login.findViewById(R.id.ed_pwd);

		pwd.setText("654321");
		login.loginClick(null);
		// LaunchApp.texts gathers only shown TextViews under the content view, so this waits until
		// the error text is actually visible.
		settle(() -> LaunchApp.texts(login.findViewById(android.R.id.content)).contains("用户名或密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(SPUtils.getIsLogIn());

		// The same screen and the same field are reused, so this also checks that the failed
		// attempt left the screen able to log in.
		pwd.setText("123456");
		login.loginClick(null);
		settle(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(SPUtils.getIsLogIn());
		assertEquals("影迷小王", SPUtils.getLoginUser().getNickName());
		// The saved session id is expected to be 32 characters long.
		assertEquals(32, SPUtils.getLoginUser().getSessionId().length());
	}
}
