/*
 * Drives three third-party payment paths under Robolectric and checks which outcomes count as
 * paid. The union-pay test taps the pay row by its label and captures the for-result intent to the
 * plugin activity. It then runs that activity and hands its result code and intent back to the pay
 * screen, expecting a cancel message and an unpaid order. The two web tests take the WebViewClient
 * from the page's WebView and call shouldOverrideUrlLoading directly with chosen URLs, then check
 * only whether the success screen was started.
 */
package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.firstOrder;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPayTest {

	/** 银联支付 on the pay screen: servlet/Trade gives a trade number, the plugin stand-in answers unpaid, the order stays unpaid. */
	@Test
	public void unionPayReachesThePluginWhichAnswersUnpaid() throws Exception {
		// The same account is used for the whole test, and firstOrder is called again at the end
		// to read the order's state after the plugin result.
		login("13800000003", "112233");
		OrderBean order = firstOrder();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra(PayActivity.INPUT_BEAN_ORDER, order)).setup().get();
		RecyclerView list = pay.findViewById(R.id.pay_list_recyclerview);
		// The pay rows arrive after setup, so the loop below would find no children without this
		// wait.
		settle(() -> list.getChildCount() > 0);
		// Rows are matched by their visible label rather than by position, so a change in the
		// order of pay types does not break the test; every row with that name is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if ("银联支付".equals(((TextView) list.getChildAt(i).findViewById(R.id.pay_type_name)).getText().toString())) {
				list.getChildAt(i).performClick();
			}
		}
		// The plugin is started with startActivityForResult only after the tap has been handled;
		// peek waits without consuming the intent, and the next line consumes it.
		settle(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult plugin = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), plugin.intent.getComponent().getClassName());

		// Builds the plugin activity from the exact captured intent so it sees the same extras;
		// the result it sets during setup is what the pay screen receives.
		Activity standIn = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin.intent).setup().get();
		// The original request intent is passed back with the result, so the pay screen's
		// onActivityResult handles it as the answer to that request.
		shadowOf(pay).receiveResult(plugin.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
		settle(() -> LaunchApp.texts(pay.findViewById(android.R.id.content)).contains("用户取消了支付"));
		// An isPay of 0 means unpaid, and the order is fetched again instead of reusing the local
		// bean, so the stored state is what gets checked.
		assertEquals(0, firstOrder().getIsPay());
	}

	/** In the long-pay page only the pay-return address counts as paid, not any other page of the backend. */
	@Test
	public void longPayCountsOnlyItsReturnAddressAsPaid() throws Exception {
		// No login is done here, because the test checks only how the page's client routes URLs,
		// not a real payment.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WapLongCardPay.class).putExtra("payUrl", JYUrls.URL_HOST + "CcbSzPay.jy/toPay")
				.putExtra("checkUrl", "").putExtra("orderType", "1").putExtra("deliverType", "0"); // as LongPay starts it
		WapLongCardPay longPay = Robolectric.buildActivity(WapLongCardPay.class, start).setup().get();
		WebView web = longPay.findViewById(R.id.webview);
		// The client is taken from the shadow so its override logic can be called with any URL
		// without a network load.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A backend page on the same host returns false, meaning it loads normally, and it must
		// start no activity.
		assertFalse(client.shouldOverrideUrlLoading(web, JYUrls.URL_HOST + "CcbSzPay.jy/check?orderNo=F1"));
		assertNull(shadowOf(longPay).getNextStartedActivity());
		// The external return address is intercepted with true and opens the success screen;
		// getNextStartedActivity consumes intents, so each check sees only what the call just
		// before it started.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.filmpay.example/?orderNo=F1"));
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(longPay).getNextStartedActivity().getComponent().getClassName());
	}

	/** In the Alipay web page the pay callback for the order counts as paid only when its result is success. */
	@Test
	public void alipayWebCountsOnlyASuccessfulCallbackAsPaid() throws Exception {
		login("13800000003", "112233");
		OrderBean order = firstOrder();
		Wap_Alipay_Activity alipay = Robolectric.buildActivity(Wap_Alipay_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				Wap_Alipay_Activity.class).putExtra(Wap_Alipay_Activity.INPUT_ORDERBEAN, order)).setup().get();
		WebView web = alipay.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The callback ends in result= so each call below appends only the outcome, and
		// out_trade_no carries this order's number.
		String callBack = JYUrls.URL_HOST + "servlet/CallBack?out_trade_no=" + order.getOrderNo() + "&result=";

		// The return value is ignored; only whether an activity started matters, and a fail result
		// must start none.
		client.shouldOverrideUrlLoading(web, callBack + "fail");
		assertNull(shadowOf(alipay).getNextStartedActivity());
		client.shouldOverrideUrlLoading(web, callBack + "success");
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(alipay).getNextStartedActivity().getComponent().getClassName());
	}
}
