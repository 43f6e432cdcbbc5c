/*
 * Drives the coupon screen after a login and waits with settle until the list holds the text a
 * step needs before asserting on it. The first test checks every group header and count shown for
 * one user, then expands the first group to one coupon's number and where it applies. The second
 * test types a coupon number and password into the manual-entry fields. A wrong password must show
 * an error and leave the first group's count unchanged; the right one must add the coupon to that
 * group.
 */
package com.garsalia.ydw.f_account.activity;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 我的 → 我的券: the user's coupons and adding one by code and password, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every group and row of the list
public class MyCouponsJobTest {

	@Test
	public void listShowsEachKindOfTheUsersCouponsAndTheBalance() throws Exception {
		Jobs.login("13800000003", "112233");
		MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		ExpandableListView list = coupons.findViewById(R.id.expendlist);
		// The test waits for the balance header, the last entry in the expected list, so that the
		// exact comparison below runs only on a filled list.
		settle(() -> LaunchApp.texts(list).contains("(共100.00个)"));
		assertEquals("[电影兑换券, (共1张), 电影通兑券, (共1张), 城市通兑券, (共0张), 优选电影券, (共1张), 商企专区电影券, (共0张), 影点, (共100.00个)]",
				LaunchApp.texts(list).toString());

		// Position 0 is the 电影兑换券 header; clicking it expands that group, so its coupon rows join
		// the texts read from the list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle(() -> LaunchApp.texts(list).contains("券号：E3000001"));
		assertTrue(LaunchApp.texts(list).contains("适用：北京全部影院"));
	}

	@Test
	public void addedCouponJoinsItsKindAfterAWrongPassword() throws Exception {
		Jobs.login("13800000001", "123456"); // no exchange coupon yet
		MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		ExpandableListView list = coupons.findViewById(R.id.expendlist);
		settle(() -> LaunchApp.texts(list).contains("(共120.00个)"));
		// The manual-input option is chosen before the fields are filled; the number and password
		// fields are then read from the activity by id.
		coupons.findViewById(R.id.input_text_rb).performClick(); // 手动输入
		((EditText) coupons.findViewById(R.id.et_coupons_account)).setText("E3000099");
		EditText password = coupons.findViewById(R.id.et_coupons_password);
		password.setText("000000");
		coupons.findViewById(R.id.btn_add_coupon).performClick();
		settle(() -> LaunchApp.texts(coupons.findViewById(android.R.id.content)).contains("券号或密码错误"));
		// Index 1 is the count beside the first group, 电影兑换券; it stays (共0张) because the wrong
		// password added nothing.
		assertEquals("(共0张)", LaunchApp.texts(list).get(1));

		password.setText("123456");
		coupons.findViewById(R.id.btn_add_coupon).performClick();
		settle(() -> LaunchApp.texts(list).contains("券号：E3000099")); // its kind's group opens
		// After the right password the same index reads (共1张), so the new coupon was counted in
		// the first group.
		assertEquals("(共1张)", LaunchApp.texts(list).get(1));
	}
}
