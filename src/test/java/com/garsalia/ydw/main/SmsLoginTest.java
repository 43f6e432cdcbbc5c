/*
 * Covers SMS-code login on the login screen, where requesting a code goes through an image captcha
 * dialog that SmsPhone handles. The first test requests a code, has a wrong one refused, and logs
 * in with the sent one. It then repeats this on a fresh screen with a number that has no account
 * and expects the saved user id to equal that number. The second test enters a wrong captcha and
 * expects no SMS recorded for the number, an error text, and the dialog still present.
 */
package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.garsalia.frame.SmsPhone;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login by SMS code on the login screen: the image captcha, the code the backend replacement sends, the login. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

	/** A wrong code is refused and the sent one logs in; an unknown number's sent code makes its account. */
	@Test
	public void wrongSmsCodeIsRefusedTheSentOneLogsInAndAnUnknownNumberGetsItsAccount() throws Exception {
		LoginActitvity login = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_mobile)).setText("13800000001");
		String code = SmsPhone.requestCode(login, R.id.btn_sms_code, "13800000001", "13800000001");
		// The captcha dialog must be gone before the code field is filled and the login is
		// clicked.
		settle(() -> SmsPhone.captcha(login) == null);
		// In SMS mode, which the screen starts in, ed_pwd is the code field; the password tests
		// click tv_login_type first to leave this mode.
		EditText ed_code = login.findViewById(R.id.ed_pwd);

		// Picks a code sure to differ from the sent one: 111111 if the sent code is 000000,
		// otherwise 000000.
		ed_code.setText(code.equals("000000") ? "111111" : "000000");
		login.loginClick(null);
		settle(() -> LaunchApp.texts(login.findViewById(android.R.id.content)).contains("验证码错误"));
		assertFalse(login.isFinishing());

		ed_code.setText(code);
		login.loginClick(null);
		settle(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(SPUtils.getIsLogIn());
		assertEquals("影迷小王", SPUtils.getLoginUser().getNickName());

		LoginActitvity fresh = Robolectric.buildActivity(LoginActitvity.class).setup().get(); // a number with no account yet
		((EditText) fresh.findViewById(R.id.ed_mobile)).setText("13700000009");
		String sent = SmsPhone.requestCode(fresh, R.id.btn_sms_code, "13700000009", "13700000009");
		settle(() -> SmsPhone.captcha(fresh) == null);
		((EditText) fresh.findViewById(R.id.ed_pwd)).setText(sent);
		fresh.loginClick(null);
		settle(fresh::isFinishing);
		// An account made by an SMS login is expected to take the phone number as its user id.
		assertEquals("13700000009", SPUtils.getLoginUser().getUserId());
	}

	/** A wrong image code sends no SMS; the dialog stays and shows a new image code. */
	@Test
	public void wrongImageCodeSendsNoSms() throws Exception {
		LoginActitvity login = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_mobile)).setText("13800000002");
		SmsPhone.listen();
		login.findViewById(R.id.btn_sms_code).performClick();
		settle(() -> SmsPhone.captcha(login) != null && SmsPhone.last("account", "13800000002") != null);
		// shown is the captcha's current code for the number; typing 2222 when it is 1111, and
		// 1111 otherwise, guarantees a wrong entry.
		String shown = SmsPhone.last("account", "13800000002");
		ImgVerifyDialogFragment dialog = SmsPhone.captcha(login);
		((EditText) dialog.getView().findViewById(R.id.ed_imgCode)).setText("1111".equals(shown) ? "2222" : "1111");
		dialog.getView().findViewById(R.id.btn_checkCode).performClick();

		// A change in the "account" record for the number marks that the refused check has come
		// back with a new image code.
		settle(() -> !shown.equals(SmsPhone.last("account", "13800000002")));
		assertTrue(LaunchApp.texts(login.findViewById(android.R.id.content)).contains("图片验证码错误"));
		// No "mobile" record for the number means no SMS was sent to it.
		assertNull(SmsPhone.last("mobile", "13800000002"));
		assertNotEquals(null, SmsPhone.captcha(login));
	}
}
