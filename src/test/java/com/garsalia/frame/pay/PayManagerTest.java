package com.garsalia.frame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	/** show type the server lists -> pay method, and the pay type the pay screens send back */
	@Test
	public void showTypePicksThePayMethodAndTheTypeSent() {
		Object[][] table = {
				{999, ExchangePay.class, 1}, {998, CommExchangePay.class, 8}, {997, CommExchangePay.class, 9},
				{996, ExcellentPay.class, 996}, {3, AliPay.class, 3}, {4, AliPay.class, 4}, {2, WeChatPay.class, 7},
				{1, UnionPay.class, 10}, {9, UnionMobilePay.class, 10}, {8, IcbcPay.class, 25}, {5, LongPay.class, 15},
				{14, TelecomEPay.class, 34}, {7, FilmCoinPay.class, 2}, {17, DigitalCoinPay.class, 17},
				{16, CCBDigitalCoinPay.class, 16}, {19, CCBStarPay.class, 19}};
		for (Object[] row : table) {
			BasePay pay = PayManager.getPayBeanByShowType((Integer) row[0]);
			assertEquals("show type " + row[0], row[1], pay.getClass());
			assertEquals("show type " + row[0], row[2], pay.getType());
		}
		assertNull(PayManager.getPayBeanByShowType(6));
	}

	/** the pay screens hand every unknown result with data to UnionPay: only the plugin's "success" is paid */
	@Test
	public void onlyAUnionPaySuccessReportsPaid() {
		UnionPay unionPay = (UnionPay) PayManager.getPayBeanByShowType(1);
		Handler handler = new Handler(Looper.getMainLooper());

		unionPay.dealUnionPayResult(new Intent().putExtra("deductPrice", "10"), handler);
		assertFalse(handler.hasMessages(PayManager.PAY_RESULT_SUCCESS));

		unionPay.dealUnionPayResult(new Intent().putExtra("pay_result", "success"), handler);
		assertTrue(handler.hasMessages(PayManager.PAY_RESULT_SUCCESS));
	}
}
