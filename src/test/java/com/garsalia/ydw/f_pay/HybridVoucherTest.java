/*
 * One test pays a listed order in HybridPayment, opened with type 5, using an exchange voucher
 * chosen on the voucher list screen plus film coins. After the buy is confirmed and the screen
 * finishes, it posts to the user detail and voucher endpoints to check the coin balance left and
 * which vouchers remain.
 */
package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.has;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.f_pay.FilmOrders.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_account.activity.VoucherListActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HybridVoucherTest {

	/**
	 * HybridPayment's 兑换券 list (getUserTicket, the vouchers of the chosen city) gives an exchange voucher; it and the
	 * film coins then pay the order (productToPay).
	 */
	@Test
	public void aListedVoucherAndCoinsPayTheOrder() throws Exception {
		login("13800000003", "112233");
		SPUtils.setLocationCityCode("110100"); // 北京, as the city screen saves it
		// The first order of the orderType -1 list is the one paid, ¥70.
		JSONObject listed = post(JYUrls.URL_ORDERLIST, "orderType", "-1").getJSONArray("dataList").getJSONObject(0);
		OrderBean order = OrderBean.getOrderBeanAllInfoFromJson(listed); // ¥70
		HybridPayment hybrid = Robolectric.buildActivity(HybridPayment.class, new Intent(RuntimeEnvironment.getApplication(), HybridPayment.class)
				.putExtra("orderBean", order).putExtra("type", 5)).setup().get();
		// Coins must be usable and show 100 before the voucher is picked, because the balance
		// check below starts from that 100.
		settle(() -> hybrid.findViewById(R.id.imgbtn_yingbi).isEnabled() && has(hybrid.findViewById(R.id.tv_yingbi_count), "100"));

		hybrid.findViewById(R.id.imgbtn_dhq).performClick();
		VoucherListActivity vouchers = opened(hybrid, VoucherListActivity.class);
		// E3000001 is worth 35, so it covers half of the ¥70 order.
		clickRow(vouchers.findViewById(R.id.lv_record), "E3000001"); // 35
		vouchers.findViewById(R.id.btn_confirm).performClick();
		// The two screens are built separately, so the voucher screen's result is handed to
		// HybridPayment by hand with the voucher screen's own intent.
		shadowOf(hybrid).receiveResult(vouchers.getIntent(), Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
		// Coins are switched on after the voucher is applied, so they cover the 35 that is left.
		hybrid.findViewById(R.id.imgbtn_yingbi).performClick();
		hybrid.buyClick(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The settle ends when HybridPayment finishes, and only then is SuccessPayActivity looked
		// for among the intents it started.
		settle(hybrid::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(hybrid).getNextStartedActivity().getComponent().getClassName());

		// 100 coins minus the 35 left after the voucher gives 65.00. The field name banlance is
		// spelled as the server returns it.
		assertEquals("65.00", post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("banlance"));
		// After the payment, the used voucher is gone from the city's list, while G3000001 is
		// still listed.
		String left = post(JYUrls.URL_GETUSERTICKET, "cityCode", "110100", "cardType", "-1").getJSONArray("data").toString();
		assertFalse(left.contains("E3000001"));
		assertTrue(left.contains("G3000001"));
	}
}
