package com.garsalia.ydw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

	@Test
	public void doSkipOpensGoodsOrWebPageByType() {
		Application app = RuntimeEnvironment.getApplication();
		BannerFragment.doSkip(app, 2, "88");
		Intent goods = shadowOf(app).getNextStartedActivity();
		assertEquals("com.garsalia.ydw.f_mall.activity.MallActivity", goods.getComponent().getClassName());
		assertEquals("88", goods.getStringExtra("id"));

		BannerFragment.doSkip(app, 1, "https://a.example/p", "img", "title", "content");
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("com.garsalia.ydw.f_performance.activity.JYBrowserActivity", web.getComponent().getClassName());
		assertEquals("https://a.example/p", web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("fromBanner", false));
		assertEquals("title", web.getStringExtra("shareTitle"));

		BannerFragment.doSkip(app, -1, "https://a.example/p");
		BannerFragment.doSkip(app, 1, "");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
