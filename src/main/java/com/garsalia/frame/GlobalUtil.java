/*
 * Holds app-wide static constants and mutable state, including the session id, screen size, sync
 * flags and a cached default icon. It also has small helpers. requestLogin and checkOrderSubmit
 * act through the activity that JYApplication records as current, so that activity must be set
 * before they are called. The remaining helpers sleep, compute a thumbnail width, build a rounded
 * default head icon and check mobile number format.
 */
package com.garsalia.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.garsalia.frame.common.PictureUtil;
import com.garsalia.ydw.f_pay.OrderCheckActivity;
import com.garsalia.yxt.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GlobalUtil {

	public final static int PHONE_TYPE = 1;
	public final static int MEET_TYPE = 2;
	public final static int SMS_TYPE = 3;
	public final static int SMSQUEUE_TYPE = 4;
	public final static int VOICESMS_T_TYPE = 5;
	public final static int VOICESMS_V_TYPE = 6;

	public static String JSESSIONID;
	public static String SMSImgHint = "请输入验证码";
	public static String SMSImgTip = "请输入验证码";

	public static final int MEET_REQUESTCODE = 20;
	public static final int MEET_HOST_REQUESTCODE = 21;

	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	public static final String HOME_ACTION = "homeAction";

	public static final String PATH_DOWNLOAD = "/JXT/download/";

	public static final String ACTION_SELCHANGECOUNT = "com.jy.selChangeCount";
	public static final String ACTION_CLEAR_TASK = "com.jy.clearTask";
	public static final String ACTION_MEMO_SUCCESS = "com.jy.memosuccess";

	public static int WORK_UNDEALCOUNT = 0;

	public static void requestLogin() {
		// Delegates to the currently recorded activity, so the login flow starts from whatever
		// screen is on top.
		JYApplication.getInstance().currActivity.requestLogin();
	}

	// 是否需要同步通讯录
	public static boolean isNeedSyncContact;
	// 是否需要同步用户信息
	public static boolean isNeedSyncUser;

	public static boolean isNeedSyncEpr;

	public static void Sleep(int millis) {
		// An interruption only ends the sleep early and prints the trace; the caller is not told.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static void callPhone(final Context context,
			String contact, String phoneNo, int type[]) {
		// ACTION_CALL dials the number directly rather than opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(new StringBuilder("tel:").append(phoneNo)
				.toString()));
		context.startActivity(intent);
	}

	/**
	 * 是否验证码订单
	 */
	public static boolean checkOrderSubmit(JSONObject json) {
		// Returns true only when "isSmsCheck" is present and equal to 1, and in that case the
		// check screen is started.
		boolean needCheck = false;
		if (json.has("isSmsCheck")) {
			needCheck = (json.optInt("isSmsCheck") == 1);
			if (needCheck) {
				Intent intent = new Intent(JYApplication.getInstance().currActivity, OrderCheckActivity.class);
				intent.putExtra("pageUrl", json.optString("pageUrl"));
				// A missing "isShowBtn" defaults to 0, which means the button is hidden.
				intent.putExtra("isShowBtn", json.optInt("isShowBtn", 0) == 1);
				intent.putExtra("tips", json.optString("tips"));
				intent.putExtra("btnTips", json.optString("btnTips"));
				intent.putExtra("btnText", json.optString("btnText"));
				// Started from the current activity, so the result arrives in that activity's
				// onActivityResult under REQUEST_CHECK_ACCOUNT.
				JYApplication.getInstance().currActivity.startActivityForResult(intent, OrderCheckActivity.REQUEST_CHECK_ACCOUNT);
			}
		}
		return needCheck;
	}

	public static int getThumbnailWidth(Context context) {
		if (context == null) {
			return 0;
		}
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int t_integer = (display.getWidth() - 120) / 4;
		return t_integer;
	}

	public static Bitmap defaultIcon = null;

	public static Bitmap getDefaultIcon(Context context) {
		// The icon is rebuilt lazily when absent or recycled, then rounded with a corner radius of
		// 10.
		if (defaultIcon == null || defaultIcon.isRecycled()) {
			defaultIcon = PictureUtil.changeImageToBitMap(context, R.drawable.icon_df_headimg);
			defaultIcon = PictureUtil.getRoundedCornerBitmap(defaultIcon, 10);
		}
		return defaultIcon;
	}

	public static boolean isMobileNO(String mobiles) {

		// Accepts exactly 11 digits starting 13x, 18x or 15x except 154, e.g. "15412345678" fails
		// and "15912345678" passes.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
