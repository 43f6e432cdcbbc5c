/*
 * Checks the logged-in user's prizes against the backend replacement through the prize-list
 * screen. The list is reached either from the lottery browser page's button or by building the
 * screen directly. Both tests log in as the same user and wait for known prize names to appear.
 * They then check which prizes are and are not listed, or what the opened detail shows.
 */
package com.garsalia.ydw.f_account.activity;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The user's prizes: the lottery page's 获奖记录 list and a prize's detail, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobTest {

	@Test
	public void prizeListShowsTheUsersPrizes() throws Exception {
		Jobs.login("13800000001", "123456");
		// The lottery address carries the session id of the user just logged in, read back from
		// SPUtils.
		String url = JYUrls.URL_LOTTERY + "?sessionId=" + SPUtils.getLoginUser().getSessionId();
		Intent lottery = new Intent(RuntimeEnvironment.getApplication(), JYBrowserActivity.class)
				.putExtra("url", url).putExtra("title", "抽奖").putExtra("fromLottery", true);
		JYBrowserActivity browser = Robolectric.buildActivity(JYBrowserActivity.class, lottery).setup().get();
		browser.findViewById(R.id.btn_commit).performClick(); // 获奖记录
		// The prize list is built from the intent the browser started when its button was tapped.
		LotteryListActivity prizes = Robolectric.buildActivity(LotteryListActivity.class,
				shadowOf(browser).getNextStartedActivity()).setup().get();
		ListView list = prizes.findViewById(R.id.listView);
		// Waiting for one prize name makes sure the list reply has arrived before the whole text
		// list is read once.
		settle(() -> LaunchApp.texts(list).contains("爆米花套餐"));
		List<String> texts = LaunchApp.texts(list);
		assertTrue(texts.toString(), texts.contains("电影兑换券一张"));
		assertFalse(texts.toString(), texts.contains("影点 10 个")); // another user's prize
	}

	@Test
	public void prizeRowOpensItsDetail() throws Exception {
		Jobs.login("13800000001", "123456");
		LotteryListActivity prizes = Robolectric.buildActivity(LotteryListActivity.class).setup().get();
		ListView list = prizes.findViewById(R.id.listView);
		// The rows must exist as children before getChildAt(2) is clicked. That child matches
		// position 2 only while the list is not scrolled.
		settle(() -> LaunchApp.texts(list).contains("电影兑换券一张"));
		list.performItemClick(list.getChildAt(2), 2, 0); // the second prize (row 0 is the list's header)

		// The detail screen is built from the intent the prize list started for the clicked row.
		LotteryActivity detail = Robolectric.buildActivity(LotteryActivity.class, shadowOf(prizes).getNextStartedActivity()).setup().get();
		TextView name = detail.findViewById(R.id.tv_name);
		// tv_name is filled once the detail reply arrives, so the test waits on its full text
		// before reading tv_detail.
		settle(() -> name.getText().toString().equals("您获得了电影兑换券一张"));
		assertEquals("兑换券已放入我的券，可在全部影院兑换 2D 影片一张", ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
	}
}
