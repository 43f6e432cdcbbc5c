package com.google.zxing.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JYScanUtilTest {

	private static Intent scanned(String text) {
		return new Intent().putExtra(JYScanUtil.EXTRA_RESULT, text);
	}

	@Test
	public void couponCodeGivesNumberAndPassword() {
		assertArrayEquals(new String[]{"8801234567", "6543"}, JYScanUtil.parseResult(scanned(" 8801234567 ,6543 ")));
	}

	@Test
	public void anythingElseIsNotACoupon() {
		assertNull(JYScanUtil.parseResult(null));
		assertNull(JYScanUtil.parseResult(new Intent()));
		assertNull(JYScanUtil.parseResult(scanned("https://example.com/coupon")));
		assertNull(JYScanUtil.parseResult(scanned("8801234567,")));
		assertNull(JYScanUtil.parseResult(scanned("88,01,6543")));
	}
}
