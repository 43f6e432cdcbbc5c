/*
 * Resets a password through the login screen's forget-password path, then tries both passwords.
 * The login controller is paused while the reset screen runs and resumed after that screen
 * finishes, as when returning to it. The SMS code comes from SmsPhone.requestCode, which is given
 * the reset screen and its get-code button id. The old password must show the error and leave the
 * user logged out. The new one must finish the login screen and store the user.
 */
package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garsalia.frame.SmsPhone;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Reset password (忘记密码？ on the login screen), then the new password logs in and the old one is refused. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

	@Test
	public void newPasswordLogsInAndTheOldOneIsRefused() throws Exception {
		ActivityController<LoginActitvity> screen = Robolectric.buildActivity(LoginActitvity.class).setup();
		LoginActitvity login = screen.get();
		login.findViewById(R.id.tv_login_type).performClick(); // password login shows 忘记密码？
		login.findViewById(R.id.tv_forgetPwd).performClick();
		Intent next = Shadows.shadowOf(login).getNextStartedActivity();
		// The login screen is paused before the reset screen is built, matching a real switch
		// between screens; it is resumed once the reset has finished.
		screen.pause();
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
		((EditText) find.findViewById(R.id.ed_mobile)).setText("13800000003");
		String code = SmsPhone.requestCode(find, R.id.btn_getCode, "13800000003", "13800000003");
		((EditText) find.findViewById(R.id.ed_getCode)).setText(code);
		((EditText) find.findViewById(R.id.ed_pwd)).setText("newpass88");
		// The register handler is called directly with a null view instead of tapping a button.
		find.registerClick(null);
		settle(find::isFinishing);
		screen.resume(); // back on the login screen

		// The same password field is used for both attempts, so only its text changes between
		// them.
		EditText pwd = login.findViewById(R.id.ed_pwd);
		((EditText) login.findViewById(R.id.ed_mobile)).setText("13800000003");
		pwd.setText("112233");
		login.loginClick(null);
		// The error text under the content view confirms the old password was refused before the
		// login state is checked.
		settle(() -> LaunchApp.texts(login.findViewById(android.R.id.content)).contains("用户名或密码错误"));
		assertFalse(SPUtils.getIsLogIn());

		pwd.setText("newpass88");
		login.loginClick(null);
		// A successful login finishes the login screen, which is why the stored login state is
		// read only after this wait.
		settle(login::isFinishing);
		assertTrue(SPUtils.getIsLogIn());
		assertEquals("老陈", SPUtils.getLoginUser().getNickName());
	}
}
