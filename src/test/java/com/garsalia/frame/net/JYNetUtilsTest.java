package com.garsalia.frame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.common.MD5;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.yxt.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** JYNetUtils against the backend replacement (started by TestJYApplication, JYUrls points at it). */
@RunWith(RobolectricTestRunner.class)
public class JYNetUtilsTest {

	private JYActivity activity;
	private JYNetEntity success;
	private Throwable error;
	private String errorMsg;
	private boolean answered;

	private final JYNetListener listener = new JYNetListener() {
		@Override
		public void netSuccess(JYNetEntity entity) {
			success = entity;
			answered = true;
		}

		@Override
		public void netException(Throwable e, String msg) {
			error = e;
			errorMsg = msg;
			answered = true;
			super.netException(e, msg);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(JYActivity.class).setup().get();
	}

	@Test
	public void resultOneReachesNetSuccessWithTheJson() throws Exception {
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, login("123456"), listener);
		waitFor(() -> answered);

		assertEquals("影迷小王", success.jsonObject.getString("nickName"));
		assertEquals(32, success.jsonObject.getString("sessionId").length());
	}

	@Test
	public void minusOneAsksForLogin() {
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERDETAIL, new ArrayList<>(), listener);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		assertEquals("com.garsalia.ydw.main.LoginActitvity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(answered);
	}

	@Test
	public void resultZeroReachesNetExceptionWithTheMsg() {
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, login("wrong"), listener);
		waitFor(() -> answered);

		assertNull(error);
		assertEquals("用户名或密码错误", errorMsg);
		assertTrue(shown("用户名或密码错误"));
	}

	@Test
	public void unreachableHostReachesNetExceptionAndShowsTheRequestError() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		JYNetUtils.postByAsyncWithJson("http://127.0.0.1:" + port + "/apiv2/client?cmd=login", login("123456"), listener);
		waitFor(() -> answered);

		assertNotNull(error);
		assertTrue(shown(activity.getString(R.string.request_error)));
	}

	private static List<NameValuePair> login(String password) {
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("userId", "13800000001"));
		pairs.add(new BasicNameValuePair("password", MD5.md5Encode(password)));
		pairs.add(new BasicNameValuePair("isNew", "1"));
		return pairs;
	}

	private boolean shown(String text) {
		return find((ViewGroup) activity.findViewById(android.R.id.content), text);
	}

	private static boolean find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())
					|| child instanceof ViewGroup && find((ViewGroup) child, text)) {
				return true;
			}
		}
		return false;
	}

	private interface Condition {
		boolean met();
	}

	private static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
