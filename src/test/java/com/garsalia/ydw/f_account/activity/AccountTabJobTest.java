/*
 * Drives the account tab of the main screen after logging in through Jobs. Rows are found by their
 * visible text and clicked, and each started screen is rebuilt from its intent with Jobs.opened.
 * The mineTab helper waits for the start reply to fill the 更多 cell, then measures and lays out the
 * row list at a fixed size until the last needed row exists as a child view. Browser pages are
 * checked through the URL the WebView shadow last loaded, compared against JYUrls.URL_HOST.
 */
package com.garsalia.ydw.f_account.activity;

import static com.garsalia.frame.Jobs.clickable;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_pay.OrderListActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 我的 tab's rows and 更多 cell, sharing the app from it, and the agreement pages from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabJobTest {

	@Test
	public void rowsOpenTheOrdersClearTheCacheAndOpenThePrizeListAndTheMorePage() throws Exception {
		Jobs.login("13800000003", "112233");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A search history entry is stored first, so the later check for an empty history shows
		// that clearing the cache removed it.
		SPUtils.setSearchHistory("学院路", 1);
		MainActivity main = mineTab();
		View rows = rows(main);

		// clickable returns null when no row shows the text, so a missing row fails here at
		// performClick.
		clickable(rows, "我的订单").performClick();
		assertEquals(OrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickable(rows, "清理缓存").performClick();
		settle(() -> LaunchApp.texts(main.findViewById(android.R.id.content)).contains("缓存清理完成!"));
		assertEquals(0, SPUtils.getSearchHistory(1).length);
		clickable(rows, "获奖记录").performClick(); // 中奖列表, the same for every user
		assertEquals(JYUrls.URL_HOST + "LuckDraw.jy/toLotteryList", loaded(main));

		main.findViewById(R.id.tab_custom).performClick(); // 更多服务, the start reply's moreLink
		assertEquals(JYUrls.URL_HOST + "page/more.html", loaded(main));
	}

	@Test
	public void theShareBoardReachesTheShareStandInAndTheAgreementOpensAtTheAppsHost() throws Exception {
		Jobs.login("13800000001", "123456");
		MainActivity main = mineTab();
		clickable(rows(main), "推荐给好友").performClick();
		// Jobs.opened passes over starts of other screens until a ShareAppActivity intent appears,
		// then builds that screen from it.
		ShareAppActivity share = Jobs.opened(main, ShareAppActivity.class);
		share.findViewById(R.id.iv_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
		// With no WeChat client on the test device, the share is expected to end in the
		// not-installed message, which is what settle waits for.
		settle(() -> LaunchApp.texts(share.findViewById(android.R.id.content)).contains("您尚未安装微信客户端."));

		// A fresh login screen is built directly. Its agreement link opens an agreement screen,
		// and that screen's own tv_agreement then opens the browser.
		LoginActitvity login = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		login.findViewById(R.id.tv_agreement).performClick();
		AgreementAndStatementActivity agreements = Jobs.opened(login, AgreementAndStatementActivity.class);
		agreements.findViewById(R.id.tv_agreement).performClick();
		assertEquals(JYUrls.URL_HOST + "commonInfo.jy/toAgreement", loaded(agreements));
	}

	/** The main screen on the 我的 tab once the start reply has set its 更多 cell and rows; the rows are laid out tall enough for all. */
	private static MainActivity mineTab() throws Exception {
		SPUtils.setLocationCityCode("110100");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_mine).performClick();
		// The text 更多服务 in tv_custom is the sign that the start reply has arrived and set up the
		// tab.
		settle(() -> "更多服务".equals(((TextView) main.findViewById(R.id.tv_custom)).getText().toString()));
		View rows = rows(main);
		settle(() -> {
			// Each try measures and lays out the list at 1080 by 4000 pixels so every row down to
			// 推荐给好友 becomes a child view. This is repeated because rows may arrive after an
			// earlier pass.
			rows.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
			rows.layout(0, 0, 1080, 4000);
			return clickable(rows, "推荐给好友") != null;
		});
		return main;
	}

	private static View rows(MainActivity main) {
		// recycler_view is looked up under tab_account, so a view with the same id elsewhere in
		// the main screen is not picked.
		return main.findViewById(R.id.tab_account).findViewById(R.id.recycler_view);
	}

	/** The address that the browser the screen started next loads. */
	private static String loaded(Activity screen) throws Exception {
		JYBrowserActivity browser = Jobs.opened(screen, JYBrowserActivity.class);
		// The WebView shadow records the last URL passed to it, which is compared with the
		// expected page.
		String url = shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
		// The message shows the value found, so a null URL is visible in the failure.
		assertTrue(String.valueOf(url), url != null);
		return url;
	}
}
