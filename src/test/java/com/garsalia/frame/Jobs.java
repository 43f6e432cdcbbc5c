package com.garsalia.frame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.LoginNetListener;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the job tests share: waiting for the backend replacement's replies, posting a command, logging in, finding the screens and views a job reaches. */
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

	/** The main screen on the 购票 tab, with 北京 chosen as after the first start. */
	public static MainActivity mainOnBookTab() {
		SPUtils.setLocationCityCode("110100");
		SPUtils.setLocationCityName("北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_buyTicket).performClick();
		return main;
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

	/** The first order in the session user's order list. */
	public static OrderBean firstOrder() throws Exception {
		return OrderBean.getOrderBeanAllInfoFromJson(post(JYUrls.URL_ORDERLIST, "orderType", "-1").getJSONArray("dataList").getJSONObject(0));
	}

	/** The session user's stored order of the number, from the order list; null if it has none. */
	public static JSONObject stored(String orderNum) throws Exception {
		JSONArray orders = post(JYUrls.URL_ORDERLIST, "orderType", "-1", "pageSize", "100").getJSONArray("dataList");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("orderNum").equals(orderNum)) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	/** The screen of the type that the app started next, built from its intent; starts of other screens are passed over. */
	public static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		Intent[] found = new Intent[1];
		settle(() -> {
			for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
				found[0] = type.getName().equals(next.intent.getComponent().getClassName()) ? next.intent : null;
			}
			return found[0] != null;
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Waits for the screen to finish and hands its result to the screen that started it. */
	public static void returnTo(Activity caller, Activity finished) throws Exception {
		settle(finished::isFinishing);
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Whether a text view (not an input field) under the view shows the text. */
	public static boolean has(View view, String text) {
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (has(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The first clickable view under the view (itself included) that shows the text, or null. */
	public static View clickable(View view, String text) {
		if (view.isClickable() && has(view, text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list position (headers counted) of the first item that matches, or -1. */
	public static int position(ListView list, Predicate<Object> match) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (match.test(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}
}
