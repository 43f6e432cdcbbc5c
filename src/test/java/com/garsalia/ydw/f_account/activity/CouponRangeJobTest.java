package com.garsalia.ydw.f_account.activity;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** 我的券 → a coupon's 去使用: the cinemas where it can be used (a class of its own: it adds the coupon the add test adds). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every group and row of the list
public class CouponRangeJobTest {

	/** A coupon with a cinema range: the range screen lists only those cinemas of the city. */
	@Test
	public void rangeOfACouponListsOnlyItsCinemas() throws Exception {
		SPUtils.setLocationCityCode("110100");
		Jobs.login("13800000003", "112233");
		Jobs.post(JYUrls.URL_ADDMOVIETICKET, "code", "E3000099", "password", "123456");
		MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		ExpandableListView list = coupons.findViewById(R.id.expendlist);
		settle(() -> LaunchApp.texts(list).contains("(共2张)"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle(() -> LaunchApp.texts(list).contains("券号：E3000099"));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (LaunchApp.texts(list.getChildAt(i)).contains("券号：E3000099")) {
				list.getChildAt(i).findViewById(R.id.tv_exchange).performClick();
			}
		}

		Intent range = shadowOf(coupons).getNextStartedActivity();
		CouponRangeActivity screen = Robolectric.buildActivity(CouponRangeActivity.class, range).setup().get();
		View cinemas = screen.findViewById(R.id.fm_coupon_range_cinema);
		settle(() -> LaunchApp.texts(cinemas).contains("朝阳星光影城"));
		List<String> texts = LaunchApp.texts(cinemas);
		assertFalse(texts.toString(), texts.contains("海淀大学城影院"));
	}
}
