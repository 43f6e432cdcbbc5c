package com.garsalia.frame.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.FilmCoinPayActivity;
import com.garsalia.ydw.f_pay.PayActivity;
import com.garsalia.ydw.f_pay.SuccessPayActivity;
import com.garsalia.ydw.main.LoginNetListener;
import com.garsalia.yxt.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FilmCoinPayTest {

	/** PayActivity's film-coin button → voucherPay → PayManager.goPay(7) → FilmCoinPayActivity → useMoneyTicket. */
	@Test
	public void filmCoinsPayTheOrderAndDebitTheBalance() throws Exception {
		JYActivity login = Robolectric.buildActivity(JYActivity.class).setup().get();
		String md5Pwd = MD5.md5Encode("112233");
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, pairs("userId", "13800000003", "password", md5Pwd, "isNew", "1"),
				new LoginNetListener(login, "13800000003", md5Pwd));
		settle(login::isFinishing);

		OrderBean order = firstOrder();
		assertEquals(0, order.getIsPay());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra(PayActivity.INPUT_BEAN_ORDER, order)).setup().get();
		pay.findViewById(R.id.btn_pay_filmCoin).performClick();
		settle(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(FilmCoinPay.REQUEST_CODE_FILMCOIN, started.requestCode);

		FilmCoinPayActivity coins = Robolectric.buildActivity(FilmCoinPayActivity.class, started.intent).setup().get();
		coins.findViewById(R.id.btn_pay).performClick();
		settle(coins::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());

		assertEquals(1, firstOrder().getIsPay());
		assertEquals("30.00", post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("banlance"));
	}

	private static OrderBean firstOrder() throws Exception {
		return OrderBean.getOrderBeanAllInfoFromJson(post(JYUrls.URL_ORDERLIST, "orderType", "-1").getJSONArray("dataList").getJSONObject(0));
	}

	private static JSONObject post(String url, String... params) throws InterruptedException {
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

	private static List<NameValuePair> pairs(String... nameValues) {
		List<NameValuePair> pairs = new ArrayList<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return pairs;
	}

	/** Runs the main looper until the replies of the backend replacement have made the condition true. */
	private static void settle(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
		}
		assertTrue("no reply in 30 s", done.getAsBoolean());
	}
}
