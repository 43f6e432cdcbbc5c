package com.garsalia.ydw.f_performance;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IcbcEMallSwitchTest {

	private static final String TARGET = JYUrls.URL_HOST + "page/emall-home.html";

	/** The e-mall page's phonelogin, logged in: the switch sets the user's cookies for the target and loads it. */
	@Test
	public void theLoggedInUserIsSwitchedIntoTheEMall() throws Exception {
		login("13800000001", "123456");
		WebView web = phoneLogin();
		settle(() -> TARGET.equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(CookieManager.getInstance().getCookie(TARGET).contains("emallUser=13800000001"));
	}

	/** A session the backend does not know gets no cookies: the app is sent to log in and the target is not loaded. */
	@Test
	public void aSessionTheBackendDoesNotKnowIsRefused() throws Exception {
		login("13800000001", "123456");
		UserInfo user = SPUtils.getLoginUser();
		user.setSessionId("ended");
		SPUtils.saveLoginUser(user);
		WebView web = phoneLogin();
		settle(() -> !SPUtils.getIsLogIn());
		assertNotEquals(TARGET, shadowOf(web).getLastLoadedUrl());
	}

	/** The e-mall entry page in the app's browser, navigating to its phonelogin address. */
	private static WebView phoneLogin() {
		JYBrowserActivity browser = Robolectric.buildActivity(JYBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				JYBrowserActivity.class).putExtra("url", JYUrls.URL_HOST + "page/emall.html").putExtra("title", "工银商城")).setup().get();
		WebView web = browser.findViewById(R.id.webView);
		String phoneLogin = JYUrls.URL_HOST + "page/phonelogin?targetUrl=" + Uri.encode(TARGET) + "&service="
				+ Uri.encode(JYUrls.URL_HOST + "page/emall-service");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, phoneLogin));
		return web;
	}
}
