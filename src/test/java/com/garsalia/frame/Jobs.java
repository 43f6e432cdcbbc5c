package com.garsalia.frame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.LoginNetListener;
import com.garsalia.ydw.utils.SPUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for the backend replacement's replies, posting a command, logging in. */
public final class Jobs {

	private Jobs() {
	}

	/** Runs the main looper until the replies of the backend replacement have made the condition true (30 s at most). */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
		}
		assertTrue("no reply in 30 s", done.getAsBoolean());
	}

	/** Logs the user in as the login screen does (LoginNetListener saves the user and its session). */
	public static void login(String userId, String password) throws InterruptedException {
		JYActivity screen = Robolectric.buildActivity(JYActivity.class).setup().get();
		String md5Pwd = MD5.md5Encode(password);
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, pairs("userId", userId, "password", md5Pwd, "isNew", "1"),
				new LoginNetListener(screen, userId, md5Pwd));
		settle(SPUtils::getIsLogIn);
	}

	/** The reply (result 1) to a command posted through JYNetUtils with the logged-in session. */
	public static JSONObject post(String url, String... params) throws InterruptedException {
		JSONObject[] reply = new JSONObject[1];
		JYNetUtils.postByAsyncWithJson(url, pairs(params), new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity entity) {
				reply[0] = entity.jsonObject;
			}
		});
		settle(() -> reply[0] != null);
		return reply[0];
	}

	public static List<NameValuePair> pairs(String... nameValues) {
		List<NameValuePair> pairs = new ArrayList<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return pairs;
	}
}
