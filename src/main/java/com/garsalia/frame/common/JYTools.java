/*
 * Static Android helpers for a client app: they format and shift date strings in "yyyy-MM-dd
 * HH:mm:ss" form, build fill-after view animations, show confirm and info dialogs, style text with
 * spans, add a clear button to an EditText, and compress a photo into a JPEG file. Most date
 * methods build their own Calendar and SimpleDateFormat on each call, but several "current"
 * getters reassign the shared static calendar field and read it straight away. Every showToast,
 * showToastAtTop and showAppMsg variant ends in showByAppMsg, which shows an AppMsg at the top of
 * JYApplication's current activity, so the caller's Context only matters for resolving resource
 * ids. addCleanIcon puts a MyTextWatcher, the static txtSearch_OnTouch listener and a focus
 * listener on one field, and together they show, hide and act on the clear icon.
 */
package com.garsalia.frame.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.msg.AppMsg;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.yxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 常用工具类该类只存储静态性的工具
 */
public class JYTools {

	/**
	 * Chinese weekday characters indexed 0–6 starting from Sunday, which matches the range
	 * GetTheWeekDay returns; getCurrentWeekNum and getOtherWeekNum put "星期" in front of the
	 * result.
	 */
	private static final String[] strWeekName = { "日", "一", "二", "三", "四", "五",
			"六" };
	/**
	 * The getCurrent… methods that use this field assign a fresh instance to it and read it only
	 * within that same call, so no state carries over between calls.
	 */
	private static Calendar calendar;

	/**
	 * 计算星期值（0为星期日），以三月作为一年的第一个月
	 */
	private static int GetTheWeekDay(int year, int month, int day) {
		// Zeller-style month shift: January and February become months 11 and 12 of the previous
		// year, so m runs 1–12 starting from March; for example, 2024-01-01 becomes m = 11, year
		// 2023.
		int m = month - 2;
		if (m <= 0) {
			m += 12;
			year--;
		}
		// c is the century and y the year within the century.
		int c = year / 100;
		int y = year % 100;
		// Worked example for 2024-03-01: m=1, c=20, y=24, so w = 1 + 2 + 24 + 6 + 5 - 40 = -2,
		// which becomes 5 (Friday) below. For 2024-01-01 the sum is 1 + 28 + 23 + 5 + 5 - 40 = 22,
		// and 22 % 7 = 1 (Monday).
		int w = ((day + ((m * 13 - 1) / 5) + y + y / 4 + c / 4 - c * 2) % 7);
		// The -c*2 term can make the sum negative, and Java's % keeps the sign (-6..-1), so 7 is
		// added to bring the result into 0–6.
		if (w < 0)
			return w + 7;
		else
			return w;
	}

	/**
	 * Asks for confirmation, then opens the system chooser for an email app; the address array is
	 * passed both as recipients and as CC, and the subject and body are empty.
	 */
	public static void IntentEmail(final String[] emial, final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("即将跳转到邮箱，是否继续?");
		// The "是" answer is on the negative button and carries the send action; "否" on the
		// positive button has no listener, so it only closes the dialog.
		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent data = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle email messages.
				data.setType("message/rfc822");
				data.putExtra(Intent.EXTRA_EMAIL, emial);
				data.putExtra(Intent.EXTRA_CC, emial); // 抄送人
				data.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
				data.putExtra(Intent.EXTRA_TEXT, ""); // 正文
				context.startActivity(Intent.createChooser(data, "请选择邮件类应用"));
			}
		});
		builder.setPositiveButton("否", null);
		builder.create().show();
	}

	/**
	 * 添加透明动画效果
	 *
	 * @param fromAlpha 起始透明度
	 * @param toAlpha 结束透明度
	 * @param durationMillis 动画时长
	 * @return AlphaAnimation 动画
	 */
	public static AlphaAnimation SetAlphaAnimation(float fromAlpha,
			float toAlpha, int durationMillis) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(durationMillis);
		// setFillAfter keeps the view at toAlpha after the animation ends instead of restoring its
		// original look.
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 设置图片移动特效
	 *
	 * @param fromXDelta
	 *            起始X轴坐标
	 * @param toXDelta
	 *            结束X轴坐标
	 * @param fromYDelta
	 *            起始Y轴坐标
	 * @param toYDelta
	 *            结束Y轴坐标
	 * @param durationMillis
	 *            动画时长
	 * @return TranslateAnimation 动画
	 */
	public static TranslateAnimation SetImageSlide(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			int durationMillis) {
		// This four-float constructor treats the deltas as absolute pixel offsets from the view's
		// own position.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnimation.setDuration(durationMillis);
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	/**
	 * 添加旋转动画效果
	 *
	 * @param fromDegrees
	 *            起始角度
	 * @param toDegrees
	 *            结束角度
	 * @param pivotXType
	 *            X轴伸缩值类型，1为相对自身，其他值为相对父控件
	 * @param pivotXValue
	 *            X轴伸缩值，为数值乘以自身或父控件的宽
	 * @param pivotYType
	 *            Y轴伸缩值类型，1为相对自身，其他值为相对父控件
	 * @param pivotYValue
	 *            Y轴伸缩值，为数值乘以自身或父控件的高
	 * @param durationMillis
	 *            动画时长
	 * @return RotateAnimation 动画
	 */
	public static RotateAnimation SetRotateAnimation(float fromDegrees,
			float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue, int durationMillis) {
		// Maps the caller's code to an Animation constant: 1 gives RELATIVE_TO_SELF, and 0 or any
		// other value gives RELATIVE_TO_PARENT, so absolute pivots can't be reached here. Example:
		// type 1 with value 0.5f pivots about the middle of the view's own width.
		if (pivotXType != 0) {
			pivotXType = pivotXType == 1 ? Animation.RELATIVE_TO_SELF
					: Animation.RELATIVE_TO_PARENT;
		} else {
			pivotXType = Animation.RELATIVE_TO_PARENT;
		}
		if (pivotYType != 0) {
			pivotYType = pivotYType == 1 ? Animation.RELATIVE_TO_SELF
					: Animation.RELATIVE_TO_PARENT;
		} else {
			pivotYType = Animation.RELATIVE_TO_PARENT;
		}

		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
				toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
		// A linear interpolator keeps the rotation speed constant over the whole duration instead
		// of easing in and out.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(durationMillis);
		rotateAnimation.setFillAfter(true);
		return rotateAnimation;
	}

	/**
	 * 添加缩放动画效果
	 *
	 * @param fromX
	 *            X轴的起始尺寸
	 * @param toX
	 *            X轴的结束尺寸
	 * @param fromY
	 *            Y轴的起始尺寸
	 * @param toY
	 *            Y轴的结束尺寸
	 * @param pivotXType
	 *            X轴伸缩值类型，1为相对自身，其他值为相对父控件
	 * @param pivotXValue
	 *            X轴伸缩值，相对值为百分比
	 * @param pivotYType
	 *            Y轴伸缩值类型，1为相对自身，其他值为相对父控件
	 * @param pivotYValue
	 *            Y轴伸缩值，相对值为百分比
	 * @param durationMillis
	 *            动画时长
	 * @return ScaleAnimation 动画
	 */
	public static ScaleAnimation SetScaleAnimation(float fromX, float toX,
			float fromY, float toY, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue, int durationMillis) {
		// Uses the same code mapping as SetRotateAnimation; with type 1, a pivot value of 0.5f
		// scales about the view's centre on that axis.
		if (pivotXType != 0) {
			pivotXType = pivotXType == 1 ? Animation.RELATIVE_TO_SELF
					: Animation.RELATIVE_TO_PARENT;
		} else {
			pivotXType = Animation.RELATIVE_TO_PARENT;
		}
		if (pivotYType != 0) {
			pivotYType = pivotYType == 1 ? Animation.RELATIVE_TO_SELF
					: Animation.RELATIVE_TO_PARENT;
		} else {
			pivotYType = Animation.RELATIVE_TO_PARENT;
		}

		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
				pivotXType, pivotXValue, pivotYType, pivotYValue);
		scaleAnimation.setDuration(durationMillis);
		scaleAnimation.setFillAfter(true);
		return scaleAnimation;
	}

	/**
	 * 添加文本框搜索后清楚按钮
	 * 
	 */
	@SuppressLint("NewApi")
	public static void addCleanIcon(Context context, EditText txt) {
		// The clear icon is a 15 dp square. The bounds must be set because setCompoundDrawables,
		// which the watcher and focus listener use, draws with the drawable's existing bounds
		// rather than its intrinsic size.
		Drawable mIconSearchClear = ContextCompat.getDrawable(context,R.drawable.btn_right_clear_selector);
		int searchClearIconSize = DisplayUtil.dip2px(txt.getContext(), 15);
		mIconSearchClear.setBounds(new Rect(0, 0, searchClearIconSize,searchClearIconSize));
		// The watcher and the focus listener below share this one Drawable; the watcher toggles it
		// when the text switches between empty and non-empty.
		txt.addTextChangedListener(new MyTextWatcher(txt, mIconSearchClear));
		// A view holds a single touch listener, so this replaces any listener already set on the
		// field.
		txt.setOnTouchListener(txtSearch_OnTouch);
		txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TextView tv = (TextView) v;
				CharSequence txt = tv.getText();
				Drawable[] compoundDrawables = tv.getCompoundDrawables();
				if (hasFocus) {
					if (TextUtils.isEmpty(txt)) {
						tv.setCompoundDrawables(compoundDrawables[0],
								compoundDrawables[1], null, compoundDrawables[3]);
					} else {
						tv.setCompoundDrawables(compoundDrawables[0],
								compoundDrawables[1], mIconSearchClear,
								compoundDrawables[3]);
					}
				} else {
					tv.setCompoundDrawables(compoundDrawables[0],
							compoundDrawables[1], null, compoundDrawables[3]);
				}
			}
		});
	}

	/**
	 * Stateless listener shared by every field: a touch release within 100 px of the right edge
	 * clears non-empty text. Example: on a 600 px wide field, an ACTION_UP at x > 500 clears it,
	 * while one at x = 450 is left to the field.
	 */
	public static View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			EditText eText = (EditText) v;
			if (eText.isInTouchMode()) {
				// Only the release is checked, so down and move events keep their normal handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int xInt = (int) event.getX();
					if (xInt > v.getWidth() - 100) {
						if (!TextUtils.isEmpty(eText.getText())) {
							eText.setText("");
							// The event is passed on to onTouchEvent while the input type is
							// TYPE_NULL, then the saved type is restored; returning true stops the
							// field from handling the same event a second time.
							int inputType3 = eText.getInputType();
							eText.setInputType(InputType.TYPE_NULL);
							eText.onTouchEvent(event);
							eText.setInputType(inputType3);
							return true;
						}
					}
				}
			}
			return false;
		}
	};

	/**
	 * Confirms first, then starts ACTION_CALL with a tel: URI. This places the call directly
	 * instead of opening the dialer, and it needs the CALL_PHONE permission; the call action is on
	 * the negative button.
	 */
	public static void callPhone(Context context, final String phoneNO) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("当前需要拨打电话：" + phoneNO).setTitle("提示");
		builder.setNegativeButton("拨号", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNO));
						context.startActivity(intent);
					}
				});
		builder.setPositiveButton("取消", null);
		builder.create().show();
	}

	/**
	 * The confirm button opens the system wireless settings screen; 取消 only closes the dialog.
	 */
	public static void changeNetWork(final Context context) {
		TextView tvDes = new TextView(context);
		tvDes.setText("当前没有可以使用的网络，请设置网络！");
		new AlertDialog.Builder(context)
				.setTitle("网络设置")
				.setView(tvDes)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Passes no thumbnail list, so only the compressed file is produced.
	 */
	public static File compressImage(String path) {
		return compressImage(path, null);
	}

	/**
	 * 对比俩个时间的大小
	 */
	public static boolean contrastDate(String FirstDate, String SecondDate) {
		// Returns true when FirstDate is equal to or later than SecondDate, and false only when it
		// is strictly earlier. Example: "2024-05-06 10:00:00" against "2024-05-06 09:00:00" gives
		// true, and two equal strings also give true.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean reslut = true;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// Both calendars start at the current time, so a string that fails to parse leaves its
		// side at now; the error is only printed.
		try {
			c1.setTime(sdf.parse(FirstDate));
			c2.setTime(sdf.parse(SecondDate));
		} catch (ParseException e) {
			System.err.println("格式不正确");
			e.printStackTrace();
		}
		int result = c1.compareTo(c2); // result=1;//开始时间大于结束时间
		if (result < 0) {
			reslut = false;
		}
		return reslut;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 15
		// dp at density 2.75 gives 41.25 + 0.5 = 41.75, which casts to 41.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 返回当前日期的日期 00：00：00
	 */
	public static final String getCurrDayFirsthour(String datetimeString) {
		// Keeps the date and sets the time to midnight, and an unparseable string returns "".
		// Example: "2024-05-06 14:23:11" gives "2024-05-06 00:00:00".
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date tempDate = null;
		try {
			tempDate = mFormat.parse(datetimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (tempDate == null) {
			return "";
		}
		Calendar tempCalender = Calendar.getInstance();
		tempCalender.setTime(tempDate);
		tempCalender.set(Calendar.HOUR_OF_DAY, 0);
		tempCalender.set(Calendar.MINUTE, 0);
		tempCalender.set(Calendar.SECOND, 0);
		return mFormat.format(tempCalender.getTime());
	}

	/**
	 * 返回当前日期的最后一秒时间
	 */
	public static final String getCurrDayLastHour(String datetimeString) {
		// Same as getCurrDayFirsthour but sets 23:59:59, so "2024-05-06 14:23:11" gives
		// "2024-05-06 23:59:59".
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date tempDate = null;
		try {
			tempDate = mFormat.parse(datetimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (tempDate == null) {
			return "";
		}
		Calendar tempCalender = Calendar.getInstance();
		tempCalender.setTime(tempDate);
		tempCalender.set(Calendar.HOUR_OF_DAY, 23);
		tempCalender.set(Calendar.MINUTE, 59);
		tempCalender.set(Calendar.SECOND, 59);
		return mFormat.format(tempCalender.getTime());
	}

	/**
	 * 返回当前日期的最后一秒时间
	 */
	public static final String getCurrDayLasthour() {
		// Digits and colons are not pattern letters, so "23:59:59" is printed as-is after today's
		// date.
		SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		Date nowDate = new Date();
		return outFormat.format(nowDate);
	}

	/**
	 * 返回系统当前时期
	 */
	public static final String getCurrentDate() {
		// Calendar.MONTH is zero-based, hence the +1; there is no zero padding, e.g. "2024年5月6日".
		calendar = Calendar.getInstance(TimeZone.getDefault());
		return calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * 返回系统当前日期 yyyy-MM-dd
	 */
	public static final String getCurrentDateForLine() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// Month and day are padded to two digits, e.g. "2024-05-06".
		return calendar.get(Calendar.YEAR) + "-"
				+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1))
				+ "-"
				+ String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 获取当前时间
	 */
	public static final String getCurrentDateText() {
		Calendar tempCalende = Calendar.getInstance(TimeZone.getDefault());
		// Formats the current moment in the default time zone, e.g. "2024-05-06 14:23:11".
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return mFormat.format(tempCalende.getTime());
	}

	/**
	 * 获取系统月份
	 */
	public static final String getCurrentMONTHnum() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// The +1 turns the zero-based month into a calendar month, e.g. "5月".
		return calendar.get(Calendar.MONTH) + 1 + "月";
	}

	/**
	 * 返回当前月份的天数
	 */
	public static final int getCurrentMonthAllDays() {
		// Passes the year and the 1-based month to getOtherMonthDays; February 2024, for example,
		// gives 29.
		calendar = Calendar.getInstance(TimeZone.getDefault());
		Date nowDate = new Date();
		calendar.setTime(nowDate);
		return getOtherMonthDays(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * 返回系统时间
	 */
	public static final String getCurrentTime() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// The fields are not zero-padded, so 09:05:03 prints as "9:5:3".
		return calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND);
	}

	/**
	 * 返回当前星期几
	 */
	public static final String getCurrentWeekNum() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// Works out the weekday with GetTheWeekDay from the 1-based month instead of reading
		// DAY_OF_WEEK.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return "星期" + strWeekName[GetTheWeekDay(year, month, day)];
	}

	public static String getDataBefore() {
		Calendar mCal = Calendar.getInstance();
		// Same time of day one calendar day earlier, in "yyyy-MM-dd HH:mm:ss" form.
		mCal.add(Calendar.DATE, -1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(mCal.getTime());
	}

	/**
	 * 返回多少天前或者后的时间
	 */
	public static final String getDateWithDays(int days) {
		Calendar tempCalend = Calendar.getInstance(TimeZone.getDefault());
		// days may be negative for past dates, and the time is printed as a fixed 00:00:00; for
		// example, days = -7 on 2024-05-06 gives "2024-04-29 00:00:00".
		tempCalend.add(Calendar.DATE, days);
		Date nextDate = tempCalend.getTime();
		return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(nextDate);
	}

	/**
	 * 获得前天时间
	 */
	public static String getDayBeforeYesterday() {
		Calendar mCal = Calendar.getInstance();
		// Same time of day two calendar days earlier.
		mCal.add(Calendar.DATE, -2);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(mCal.getTime());
	}

	/**
	 * 获取开始时间的格式 yyyy-MM-dd 00:00:00
	 */
	public static final String getFirstDayOfMonth(int months) {
		SimpleDateFormat outFormat = new SimpleDateFormat(
				"yyyy-MM-dd 00:00:00");
		// Shifts by whole months first, then moves to day 1 and prints midnight as fixed text; for
		// example, months = -1 on 2024-03-31 lands on Feb 29, then day 1 gives "2024-02-01
		// 00:00:00".
		Calendar tempCalendar = Calendar.getInstance();
		if (months != 0)
			tempCalendar.add(Calendar.MONTH, months);
		tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
		Date nextFirstDay = tempCalendar.getTime();
		return outFormat.format(nextFirstDay);
	}

	/**
	 * 获取一周的起始星期一
	 */
	public static Date getFirstDayOfWeek(int year, int week) {
		// Sets the year and week under the default locale's week rules; the weekday and time of
		// day stay those of the current moment.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.WEEK_OF_YEAR, week);
		int index = c.get(Calendar.DAY_OF_WEEK);
		// getActualMinimum(DAY_OF_WEEK) is 1 (Sunday), so this steps back to the Sunday on or
		// before the day, and the next line moves on to Monday. Example: a Wednesday (4) moves 1 -
		// 4 = -3 days to Sunday, then +1 to Monday.
		c.add(Calendar.DATE, c.getActualMinimum(Calendar.DAY_OF_WEEK) - index);
		c.add(Calendar.DATE, 1);
		return c.getTime();
	}

	/**
	 * 获取结束时间的格式 yyyy-MM-dd 23:59:59
	 */
	public static final String getLastDayOfMonth(int months) {
		// The month shift must come before getActualMaximum so the maximum is read from the target
		// month. Example: on 2024-01-15 with months = 1 the calendar moves to 2024-02-15, the
		// maximum is 29, and the result is "2024-02-29 23:59:59".
		Calendar tempCalendar = Calendar.getInstance(TimeZone.getDefault());
		if (months != 0)
			tempCalendar.add(Calendar.MONTH, months);
		tempCalendar.set(Calendar.DAY_OF_MONTH,
				tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date nextLastDay = tempCalendar.getTime();
		return new SimpleDateFormat("yyyy-MM-dd 23:59:59")
				.format(nextLastDay);
	}

	/**
	 * 获取一周的结束星期天
	 */
	public static Date getLastDayOfWeek(int year, int week) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.WEEK_OF_YEAR, week);
		int index = c.get(Calendar.DAY_OF_WEEK);
		// Takes the same step back to Sunday as getFirstDayOfWeek, then +7 reaches the following
		// Sunday.
		c.add(Calendar.DATE, c.getActualMinimum(Calendar.DAY_OF_WEEK) - index);
		c.add(Calendar.DATE, 7);
		return c.getTime();
	}

	/**
	 * 获取本地应用的版本信息
	 */
	public static int getLocalVersionCode() {
		try {
			// Reads the package from JYApplication's current activity rather than from a Context
			// argument; any exception, including one caused by a missing current activity, returns
			// 1.
			PackageManager packageManager = JYApplication.getInstance().currActivity.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(JYApplication.getInstance().currActivity.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	/**
	 * 获取当年的最大周数
	 */
	public static int getMaxWeekNumOfYear(int year) {
		Calendar c = Calendar.getInstance();
		// Starts from Dec 31 23:59:59. Under getWeekOfYear's Monday-first rules that day can fall
		// in week 1 of the next year, so the code then steps back a week. Example: 2024-12-31 is a
		// Tuesday in the week holding 2025-01-01, which gives 1; 2024-12-24 gives 52.
		c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
		int week = getWeekOfYear(c.getTime());
		if (week == 1) {
			c.add(Calendar.DATE, -7);
			week = getWeekOfYear(c.getTime());
		}
		return week;
	}

	/**
	 * 获取高度
	 */
	public static void getMeasuredHeight(View child) {
		// Measures the view with no parent constraint so the caller can read getMeasuredHeight
		// afterwards; the method itself returns nothing. Missing LayoutParams are treated as
		// MATCH_PARENT by WRAP_CONTENT.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0 (UNSPECIFIED), a fixed width is measured EXACTLY, while
		// MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive height is measured exactly; any other value lets the view take whatever
		// height its content needs.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 获取系统日期 设置几点的时间
	 */
	public static final String getMorningDateText() {
		Calendar tempCalende = Calendar.getInstance(TimeZone.getDefault());
		// Today at 09:00:00 local time, e.g. "2024-05-06 09:00:00"; getevenDateText does the same
		// for 18:00:00.
		tempCalende.set(Calendar.HOUR_OF_DAY, 9);
		tempCalende.set(Calendar.MINUTE, 0);
		tempCalende.set(Calendar.SECOND, 0);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return mFormat.format(tempCalende.getTime());
	}

	/**
	 * 返回随机的某月天数
	 */
	public static final int getOtherMonthAllDays(int year, int month) {
		// Public entry to getOtherMonthDays; month is 1-based.
		return getOtherMonthDays(year, month);
	}

	/**
	 * 获取指定月的天数
	 */
	private static int getOtherMonthDays(int year, int month) {
		// The array is built fresh on each call, so setting February to 29 never carries into a
		// later call. month must be 1–12, since any other value indexes outside the array.
		int[] arrDays = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
				31 };
		if (month == 2) {
			// Gregorian leap rule: divisible by 4 and not by 100, unless divisible by 400.
			// Example: 2024 and 2000 give 29, while 1900 gives 28.
			if ((year % 4 == 0) && (year % 100 != 0 || year % 400 == 0)) {
				arrDays[1] = 29;
			}
		}
		return arrDays[month - 1];
	}

	/**
	 * 获取某个月中某天的星期值
	 */
	public static final String getOtherWeekNum(int year, int month, int day) {
		// month is 1-based; for example, (2024, 3, 1) gives "星期五".
		return "星期" + strWeekName[GetTheWeekDay(year, month, day)];
	}

	// 获取屏幕高度
	public static int getScreenH(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Because of the cast, context must be an Activity; the result is the default display's
		// pixel height as getMetrics reports it.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	// 获取屏幕宽度
	public static int getScreenW(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Same Activity requirement as getScreenH; returns the pixel width.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取前30秒时间
	 */
	public static final String getSecondWithTime(String datetimeString) {
		// Thirty seconds earlier, crossing into the previous day when needed: "2024-05-06
		// 00:00:10" gives "2024-05-05 23:59:40". An unparseable input returns "".
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date tempDate = null;
		try {
			tempDate = mFormat.parse(datetimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (tempDate == null)
			return "";
		Calendar tempCalender = Calendar.getInstance();
		tempCalender.setTime(tempDate);
		tempCalender.add(Calendar.SECOND, -30);
		return mFormat.format(tempCalender.getTime());
	}

	/**
	 * 返回时间戳描述
	 */
	public static String getTimeFormat(int second) {
		// Examples: 125 gives "2分钟5秒", 120 gives "2分钟0秒", exactly 60 gives "1分钟", and 45 gives
		// "45秒".
		if (second > 60) {
			return second / 60 + "分钟" + second % 60 + "秒";
		} else if (second == 60) {
			return "1分钟";
		}
		return second + "秒";
	}

	/**
	 * 判断日期为当前年中的第几周
	 */
	public static int getWeekOfYear(Date date) {
		Calendar c = Calendar.getInstance();
		// A Monday start and a minimum first week of one day make the week containing January 1
		// week 1, whatever the default locale uses.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(1);
		c.setTime(date);
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 获取系统日期 设置几点的时间
	 */
	public static final String getevenDateText() {
		Calendar tempCalende = Calendar.getInstance(TimeZone.getDefault());
		tempCalende.set(Calendar.HOUR_OF_DAY, 18);
		tempCalende.set(Calendar.MINUTE, 0);
		tempCalende.set(Calendar.SECOND, 0);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return mFormat.format(tempCalende.getTime());
	}

	/**
	 * 判断APP是否在后台
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task and returns true when its top activity belongs to another
		// package; an empty list or an exception during the comparison gives false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			try {
				if (!topActivity.getPackageName().equals(
						context.getPackageName())) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断时间是否在当前时间之后
	 */
	public static final boolean isDateAfter(Date diaplyTime) {
		Calendar nowCalender = Calendar.getInstance();
		Calendar tempCalender = Calendar.getInstance();
		tempCalender.setTime(diaplyTime);
		// Strictly after: a time equal to now or earlier gives false.
		if (tempCalender.after(nowCalender)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断时间是否超时
	 * 
	 * @param compareTimeString
	 *            比较的时间
	 * @param orgTimeString
	 *            原始的时间
	 * @param overtimeMilliseconds
	 *            超时的范围
	 * @return true 超时 false 没有超时
	 */
	public static boolean isDateOverTime(String compareTimeString,
			String orgTimeString, long overtimeMilliseconds) {
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date orgDate;
		try {
			orgDate = mFormat.parse(orgTimeString);
			Date compareDate = mFormat.parse(compareTimeString);
			// The absolute value makes the argument order irrelevant. Example: "…10:00:45" against
			// "…10:00:00" with a limit of 30000 ms differs by 45000 ms, so the result is true; a
			// parse failure gives false.
			long overTime = compareDate.getTime() - orgDate.getTime();
			if (Math.abs(overTime) > overtimeMilliseconds) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断App是否安装
	 */
	public static boolean isPkgInstalled(Context context, String packageName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// A missing package throws NameNotFoundException, which leaves pi null and makes the
			// result false.
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断app是否在最顶层进程
	 */
	public static boolean isTopApp(Context mContext) {
		String packageName = mContext.getPackageName();
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns true when either the top or the base activity of the top task comes from this
		// app's package.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if (runningTasks != null) {
			ActivityManager.RunningTaskInfo top = runningTasks.get(0);
			if (top.topActivity.getPackageName().equals(packageName)|| top.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static AlertDialog.Builder setAlertDialog(Context mContext,String title, CharSequence[] items, DialogInterface.OnClickListener mlistener) {
		// Returns the builder with the title and list items set, and the caller shows it;
		// mlistener receives the index of the tapped item as which.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setItems(items, mlistener);
		builder.create();
		return builder;
	}

	/***
	 * 设置影院价格
	 */
	public static void setCinemaPriceText(Context mContext, TextView priceText,String amount) {
		if (priceText == null) {
			return;
		}
		// An empty amount leaves only "元起".
		String aAmount = (TextUtils.isEmpty(amount)) ? "" : MoneyUtils.format(amount);
		StringBuffer buffer = new StringBuffer(aAmount);

		// len marks where the number ends, before the suffix is appended.
		int len = buffer.length();
		buffer.append("元起");
		SpannableString span = new SpannableString(buffer.toString());
		ForegroundColorSpan span3 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.pricePrimaryColor));
		AbsoluteSizeSpan absoluteSizeSpan20; ;
		absoluteSizeSpan20 = new AbsoluteSizeSpan(DisplayUtil.dip2px(mContext, 18));
		// The colour covers everything except the last character ("起"), and the 18 dp size covers
		// only the number. Example: if the formatted amount is "35", the text is "35元起", the
		// colour spans "35元" and the size spans "35".
		span.setSpan(span3, 0, buffer.length() - 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(absoluteSizeSpan20, 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		priceText.setText(span);
	}

	/**
	 * 设置文本框最大输入
	 *
	 * @param context 文本框所在上下文
	 * @param content 文本框
	 * @param max 字数上限
	 */
	public static void setMaxLength(final Context context, final EditText content, final int max){
		// onTextChanged stores the latest text in temp, and afterTextChanged checks its length
		// against max.
		content.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Over the limit, it deletes from one character before the cursor to the selection
				// end, which is the character just typed when nothing is selected. The setText
				// call runs this watcher again on the shorter text before the toast appears.
				if (temp.length() > max) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);//设置光标在最后
					showToast(context,"最多只能输入"+max+"位数！");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For each edit onTextChanged runs before afterTextChanged, so temp is already set
				// when it is read.
				temp = s;
			}
		});
	}

	/**
	 * 设置评分小数点
	 *
	 * @param mScore 评分
	 */
	public static boolean setScoreSpan(String mScore, AbsoluteSizeSpan mSpan,TextView mScoreText) {
		if (TextUtils.isEmpty(mScore) || mSpan == null || mScoreText == null)
			return false;
		SpannableString sp;
		// A score without a point gets ".0" appended, and then characters 2–3 are styled, which is
		// the first decimal digit when the integer part has one digit: "8" becomes "8.0" with the
		// span on "0", and in "8.5" the span falls on "5".
		if (mScore.indexOf(".") != -1)
			sp = new SpannableString(mScore);
		else
			sp = new SpannableString(mScore + ".0");
		sp.setSpan(mSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mScoreText.setText(sp);
		return true;
	}

	/**
	 *
	 * @param start 开始位置
	 * @param end 结束位置
	 */
	public static boolean setSpan(String mScore, Object mSpan, int start, int end, TextView mScoreText) {
		// Returns false without touching the view for empty text, a null argument, a negative
		// start, an end below 1, or a start after the end; end is exclusive.
		if (TextUtils.isEmpty(mScore) || mSpan == null || mScoreText == null || start < 0 || end < 1 || start > end)
			return false;
		SpannableString sp = new SpannableString(mScore);
		sp.setSpan(mSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mScoreText.setText(sp);
		return true;
	}

	/**
	 * 显示提示信息
	 */
	public static void showAlertDialog(final Context context, String message) {
		// Single-button info dialog; 确定 only closes it.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
		.setPositiveButton("确定", null).create().show();;
	}

    /**
     * 在屏幕顶部弹出提示信息
     *
     * @param contentId            文本信息 id
     */
    public static void showAppMsg(final Context context, int contentId) {
        // Resolves the text in the given context, then shows it on the app's current activity for
        // 2 seconds.
        showAppMsg(context.getResources().getText(contentId));
    }

    /**
     * 在屏幕顶部弹出提示信息 带额外参数
     *
     * @param text    文本信息
     * @param seconds 显示多少秒,默认2秒
     */
    public static AppMsg showAppMsgByActivity(CharSequence text, int seconds) {
        // Converts seconds to milliseconds, and 0 or a negative value falls back to 2000 ms in
        // showByAppMsg; for example, 3 gives 3000 ms.
        return showByAppMsg(text, seconds * 1000);
    }

	/**
	 * Shows on JYApplication's currActivity rather than on any context the caller has, and returns
	 * the AppMsg so callers can keep a handle to it.
	 */
	private static AppMsg showByAppMsg(CharSequence text, int millis) {
		if (millis <= 0) {
			millis = 2000;
		}
		AppMsg.Style style = AppMsg.STYLE_TOP;
		AppMsg mAppMsg = AppMsg.makeText(JYApplication.getInstance().currActivity, text, style);
		mAppMsg.setDuration(millis);
		mAppMsg.show();
		return mAppMsg;
	}

	/**
	 * @param dateTime
	 *            时间格式为 yyyy-MM-dd 或 yyyy年MM月dd日
	 */
	@SuppressLint("NewApi")
	public static void showDatePickerDialog(Context context, String dateTime,final DataPickListener listener) {
		Calendar calendar = Calendar.getInstance();
		String tip_text = context.getResources().getString(R.string.string_birthday_setting);
		// An empty value or the resource placeholder string means no preset date, so the picker
		// opens on today.
		if (!TextUtils.isEmpty(dateTime) && !tip_text.equals(dateTime)) {
			SimpleDateFormat format;
			// The format is chosen by whether a "-" is present ("2024-05-06" or "2024年05月06日"); a
			// string that fails to parse also leaves today.
			if (dateTime.contains("-"))
				format = new SimpleDateFormat("yyyy-MM-dd");
			else
				format = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				calendar.setTime(format.parse(dateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// selectedMonth is zero-based, so values below 9 (January–September) get a leading 0 after
		// adding 1, and days up to 9 are padded too. Example: 2024, month 0, day 5 gives
		// "2024-01-05". With a null listener the result is dropped.
		DatePickerDialog dialog = new DatePickerDialog(context,(view, selectedYear, selectedMonth, selectedDay) -> {
			String dateStr = selectedYear + "-"+ ((selectedMonth < 9) ? "0" + (1 + selectedMonth) : String.valueOf(1 + selectedMonth)) + "-"+ ((selectedDay <= 9) ? "0" + selectedDay : String.valueOf(selectedDay));
			if (listener != null) {
				listener.datePicked(dateStr);
			}
		}, year, monthOfYear, dayOfMonth);
		// The upper limit is the moment the dialog is built, so future dates can't be picked.
		dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		dialog.show();
	}

	/**
	 * Receives the chosen date as "yyyy-MM-dd".
	 */
	public interface DataPickListener{
		 void datePicked(String date);
	}

	/**
	 * 显示dialog
	 * 
	 * @param context
	 *            应用上下文
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 */
	public static void showDialog(Context context, String title, String msg) {
		// Same as the one-message showAlertDialog, but the caller supplies the title.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * 在屏幕顶部弹出提示信息 仅需传入待提示的字符串
	 * @param text 文本信息
	 */
	public static void showToast(String text) {
		// Shown on the current activity for 2 seconds.
		showAppMsg(text);
	}

	/***
	 * 推送一条location信息（Toast显示），位置在顶部
	 * 
	 * @param location
	 *            文本信息 id
	 */
	public static void showToastAtTop(Context context, int location) {
		// location is a string resource id; it is resolved in context and shown the same way as
		// showAppMsg.
		showAppMsg(context, location);
	}

	/**
	 * 去掉小数点位后多余的0
	 * 
	 * @param s
	 *            输入的数字
	 * @return 返回去掉多余.0或.00
	 */
	public static String subZeroAndDot(String s) {
		// Only strings with a point after the first character are trimmed, so integer zeros as in
		// "1200" stay.
		if (s.indexOf(".") > 0) {
			// Although reluctant, "0+?$" has to reach the end, so it strips every trailing zero:
			// "12.500" becomes "12.5", and "12.00" becomes "12." and then "12" on the next line.
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉  
		}
		return s;
	}

	/**
	 * 压缩图片
	 * 
	 * @param photoPath
	 *            图片路径
	 */
	public static File compressImage(String photoPath, List<Bitmap> blurred) {
		try {
			// Gets a bitmap from PictureUtil.getSmallBitmap with 1024 and 1024 and logs its size.
			// Any exception along the way, including one from substring when the path has no ".",
			// makes the method return null.
			Bitmap bitmap = PictureUtil.getSmallBitmap(photoPath, 1024, 1024,
					true);
			JYLog.println("发送给服务端的大图   " + bitmap.getWidth() + "-----"
					+ bitmap.getHeight());
			// 以 JPEG 质量 40 写入文件
			String bigImageName = MD5.md5Encode16(System.currentTimeMillis()
					+ "_bigImage");
			// The name is MD5.md5Encode16 of the current time plus "_bigImage", and it keeps the
			// source path's extension even though the data written is JPEG.
			File compressImageFile = new File(PictureUtil.getFileDir(),
					bigImageName + photoPath.substring(photoPath.lastIndexOf(".")));
			FileOutputStream fos = new FileOutputStream(compressImageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
			fos.close();
			// When a list is given, a copy at one tenth of each side is added before the original
			// is recycled; for example, 1000 × 800 gives 100 × 80. The caller then holds that
			// thumbnail.
			if (blurred != null) {
				Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10 , false);
				blurred.add(mBitmap);
			}
			// After recycle the large bitmap's pixels are released; only the file and any
			// thumbnail remain usable.
			bitmap.recycle();
			return compressImageFile;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Adds the clear icon on the right of the field when text appears and removes it when the
	 * field becomes empty, keeping the other three compound drawables.
	 */
	public static class MyTextWatcher implements TextWatcher {
		private EditText editText;
		private Drawable mIconSearchClear;
		/**
		 * Tracks whether the icon is considered absent, so setCompoundDrawables runs only when the
		 * text switches between empty and non-empty, not on every keystroke.
		 */
		private boolean isnull = true;
		public MyTextWatcher(EditText editText, Drawable mIconSearchClear) {
			this.editText = editText;
			this.mIconSearchClear = mIconSearchClear;
			// Starts from the field's existing text; if text is already there, this watcher adds
			// the icon only after the field has been emptied and filled again.
			isnull = TextUtils.isEmpty(editText.getText());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			Drawable[] compoundDrawables = editText.getCompoundDrawables();
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					editText.setCompoundDrawables(compoundDrawables[0],
							compoundDrawables[1], null, compoundDrawables[3]);
					isnull = true;
				}
			} else {
				if (isnull) {
					editText.setCompoundDrawables(compoundDrawables[0],
							compoundDrawables[1], mIconSearchClear,
							compoundDrawables[3]);
					isnull = false;
				}
			}

		}

	}

	/**
	 * 显示转场页面弹出提示信息
	 * @param context 应用上下文
	 * @param contentId 需要显示内容id
	 */
	public static void showAppMsg(final Activity context, int contentId) {
		// Java picks this overload over the Context one when the argument's static type is
		// Activity; the result is the same.
		showAppMsg(context.getResources().getText(contentId));
	}

	/**
	 * 在屏幕顶部弹出提示信息 仅需传入待提示的字符串
	 * @param context 应用上下文
	 * @param text 提示内容
	 */
	public static void showToast(Context context, String text) {
		// context is not used; the message goes to the current activity.
		showAppMsg(text);
	}

	/**
	 * 在屏幕顶部弹出提示信息 仅需传入待提示的字符
	 * @param context 应用上下文
	 * @param text 提示内容
	 */
	public static void showToastAtTop(Context context, CharSequence text) {
		showAppMsg(text);
	}

	/**
	 * 显示提示框
	 * @param context 当前上下文
	 * @param message 显示信息
	 * @param posiName 右边按钮显示文字
	 * @param listener 监听事件
	 */
	public static void showAlertDialog(Context context, String message, String posiName,
									   DialogInterface.OnClickListener listener){
		AlertDialog alertDialog =new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton(posiName,listener).create();
		// The positive button's text is coloured with R.color.color_1 after show(), once the
		// dialog's buttons exist.
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_1));
	}

	 /**
     * 在屏幕顶部弹出提示信息 仅需传入待提示的字符串
     * 默认2秒
     *
     * @param text 文本信息
     */
    public static void showAppMsg(CharSequence text) {
        // The default display time is 2000 ms.
        showByAppMsg(text, 2000);
    }

    /**
     * 在屏幕顶部弹出提示信息
     *
     * @param context 应用上下文
     * @param msgId   文本信息 id
     */
    public static void showToast(Context context, int msgId) {
        // Because the static type is Context, this calls showAppMsg(Context, int).
        showAppMsg(context, msgId);
    }


    /**
     * 在屏幕顶部弹出提示信息 带额外参数
     *
     * @param text    文本信息
     * @param seconds 显示多少秒,默认2秒
     */
    public static void showAppMsg(CharSequence text, int seconds) {
        // Same conversion as showAppMsgByActivity without returning the AppMsg; 0 or less means 2
        // seconds.
        showByAppMsg(text, seconds * 1000);
    }

	/**
	 * 显示提示框
	 *
	 * @param context 当前上下文
	 * @param message 显示信息
	 *@param posiName 确定
	 *@param listener 确定监听事件
	 *@param negaName 取消
	 *@param nlistener 取消监听事件
	 *
	 */
	public static void showAlertDialog(Context context, CharSequence message,
									   String posiName, DialogInterface.OnClickListener listener,
									   String negaName, DialogInterface.OnClickListener nlistener) {
		// Passes cancelable true and -1 for both colours, which the full version maps to
		// R.color.color_1.
		showAlertDialog(context, message, posiName, listener, negaName, nlistener, true, -1, -1);
	}

	/**
	 * 显示提示框
	 *
	 * @param context 当前上下文
	 * @param message 显示信息
	 * @param posiName 确定
	 * @param listener 确定监听事件
	 * @param negaName 取消
	 * @param nlistener 取消监听事件
	 * @param cancelable 是否可取消
	 */
	public static void showAlertDialog(Context context, CharSequence message,
									   String posiName, DialogInterface.OnClickListener listener,
									   String negaName, DialogInterface.OnClickListener nlistener,
									   boolean cancelable) {
		// Passes -1 for both colours, so both buttons get R.color.color_1.
		showAlertDialog(context, message, posiName, listener, negaName, nlistener, cancelable, -1, -1);
	}

	/**
	 * 显示提示框
	 *
	 * @param context 当前上下文
	 * @param message 显示信息
	 * @param posiName 确定
	 * @param listener 确定监听事件
	 * @param negaName 取消
	 * @param nlistener 取消监听事件
	 * @param cancelable 是否可取消
	 * @param posiColor 确定颜色
	 * @param negaColor 取消颜色
	 */
	public static void showAlertDialog(Context context, CharSequence message,
									   String posiName, DialogInterface.OnClickListener listener,
									   String negaName, DialogInterface.OnClickListener nlistener,
									   boolean cancelable, int posiColor, int negaColor) {
		// The title here is "温馨提示", unlike the "提示" used by the shorter dialogs.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("温馨提示").setMessage(message)
				.setPositiveButton(posiName, listener)
				.setNegativeButton(negaName, nlistener).setCancelable(cancelable).create();
		alertDialog.show();
		// -1 selects the default colour; any other value must be a colour resource id, since it
		// goes through ContextCompat.getColor after show() has created the buttons.
		posiColor = posiColor == -1 ? R.color.color_1 : posiColor;
		negaColor = negaColor == -1 ? R.color.color_1 : negaColor;
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, posiColor));
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, negaColor));
	}
}
