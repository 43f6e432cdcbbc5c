/*
 * Places and pays an e-voucher order through direct posts, then opens its order detail and follows
 * the codes button to the codes screen. The detail is given the stored order. The codes screen is
 * built from the intent the detail started, so its rows and its json extra both reflect the two
 * vouchers bought.
 */
package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.frame.Jobs.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EVoucherJobTest {

	/** A paid e-voucher order's detail offers 查看券码; the codes screen has one row per voucher and shows the first voucher's code. */
	@Test
	public void paidEVoucherOrderShowsItsCodes() throws Exception {
		login("13800000003", "112233");
		// Orders two of goods g4 with express fee 0; the returned orderNum ties the pay call and
		// the stored lookup to this one order.
		String orderNum = post(JYUrls.URL_SAVEPRODUCTINFOORDER, "productIds", "g4", "specIds", "sp-g4", "productCounts", "2",
				"expressFee", "0", "orderSource", "3").getString("orderNum");
		// 40 coins match two vouchers at the 20 that a single g4 costs in MallOrderJobTest.
		assertEquals(1, post(JYUrls.URL_PRODUCTOPAY, "orderNum", orderNum, "ybCount", "40").getInt("isPay")); // paid with film coins

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderDetailActivity.class)
				.putExtra("orderBean", OrderBean.getOrderBeanAllInfoFromJson(stored(orderNum)));
		MallOrderDetailActivity detail = Robolectric.buildActivity(MallOrderDetailActivity.class, intent).setup().get();
		// The codes button becomes visible only after the detail has loaded, hence the wait before
		// clicking.
		View codesButton = detail.findViewById(R.id.btn_get_coupons);
		settle(() -> codesButton.getVisibility() == View.VISIBLE);
		codesButton.performClick();

		CouponsDetailsActivity codes = Robolectric.buildActivity(CouponsDetailsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		RecyclerView rows = codes.findViewById(R.id.recyclerview);
		assertEquals(2, rows.getAdapter().getItemCount()); // one code per voucher bought
		List<String> texts = LaunchApp.texts(rows);
		// The expected code is read from the json extra the codes screen was opened with, and it
		// must appear among the row texts.
		JSONArray vouchers = new JSONObject(codes.getIntent().getStringExtra("json")).getJSONArray("listProductVoucherBean");
		String code = vouchers.getJSONObject(0).getString("code");
		assertTrue(texts.contains(code));
	}
}
