package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Scans a coupon's QR code. The scanner answers request code 1088 with the scanned text under
 * "result"; a coupon's code holds its number and password as "number,password".
 */
public class JYScanUtil {
	public static final int REQUEST_CODE_SCAN = 1088;
	public static final String EXTRA_RESULT = "result";

	public static void startScanActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE_SCAN);
	}

	/**
	 * @return {number, password}, or null when the scanned text is not a coupon
	 */
	public static String[] parseResult(Intent data) {
		String text = data == null ? null : data.getStringExtra(EXTRA_RESULT);
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",");
		if (parts.length != 2 || TextUtils.isEmpty(parts[0].trim()) || TextUtils.isEmpty(parts[1].trim())) {
			return null;
		}
		return new String[]{parts[0].trim(), parts[1].trim()};
	}
}
