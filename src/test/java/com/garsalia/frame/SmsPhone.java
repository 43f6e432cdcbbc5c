package com.garsalia.frame;

import static com.garsalia.frame.Jobs.settle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.yxt.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a user reads off the backend replacement's console, which stands for the SMS gateway: the image code it
 * drew for an account ("[图片验证码] account=A code=C") and the SMS code it sent to a mobile ("[短信] mobile=M code=C").
 */
public final class SmsPhone {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static PrintStream tee;

	private SmsPhone() {
	}

	/** Keeps from now on what the console prints (it still prints it). */
	public static synchronized void listen() {
		synchronized (printed) {
			printed.reset();
		}
		if (System.out != tee) {
			PrintStream console = System.out;
			tee = new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					synchronized (printed) {
						printed.write(b);
					}
					console.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) {
					synchronized (printed) {
						printed.write(b, off, len);
					}
					console.write(b, off, len);
				}
			}, true);
			System.setOut(tee);
		}
	}

	/** The last code printed since listen() for the account (key "account", image codes) or mobile (key "mobile", SMS), or null. */
	public static String last(String key, String value) {
		String text;
		synchronized (printed) {
			text = printed.toString();
		}
		Matcher code = Pattern.compile(key + "=" + Pattern.quote(value) + " code=(\\w+)").matcher(text);
		String last = null;
		while (code.find()) {
			last = code.group(1);
		}
		return last;
	}

	/** The image-code dialog the screen shows (null before it shows). */
	public static ImgVerifyDialogFragment captcha(FragmentActivity screen) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ImgVerifyDialogFragment && fragment.getView() != null) {
				return (ImgVerifyDialogFragment) fragment;
			}
		}
		return null;
	}

	/**
	 * Taps the screen's 获取验证码 button, types the image code the dialog shows for the account and returns the SMS
	 * code then sent to mobile.
	 */
	public static String requestCode(FragmentActivity screen, int button, String account, String mobile) throws InterruptedException {
		listen();
		screen.findViewById(button).performClick();
		settle(() -> captcha(screen) != null && last("account", account) != null);
		ImgVerifyDialogFragment dialog = captcha(screen);
		((EditText) dialog.getView().findViewById(R.id.ed_imgCode)).setText(last("account", account));
		dialog.getView().findViewById(R.id.btn_checkCode).performClick();
		settle(() -> last("mobile", mobile) != null);
		return last("mobile", mobile);
	}
}
