/*
 * Holds small helpers for screens: a connectivity check, regex checks for phone numbers and short
 * text, and two ways to colour part of a TextView. The public setPartOfTextColor passes ":" as the
 * separator to the private overload, which colours everything after it.
 */
package com.garsalia.ydw.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.garsalia.yxt.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 演出公共方法类
 */
public class MovieUtils {
	
	public static final int COLOR_GRAY = R.color.color_2;
	
	/**
	 * 检测网络连接是否正常
	 * 
	 * @return 网络正常:true,网络异常:false
	 */
	public static boolean NetState(Context context) {
		try {
			// Returns true only when an active network exists and reports both isConnected and
			// state CONNECTED. A missing service yields false, and so does any exception, after it
			// is logged.
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cManager != null) {
				NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("yao_welcome_Log", "网络连接状态获取失败", e);
		}
		return false;
	}

	public static boolean isMobileNO  (String mobiles){
		if (TextUtils.isEmpty(mobiles)){
			return false;
		}
		// matches() needs the whole string to be 11 digits: a 1, then one of 3, 5, 7 or 8, then
		// nine more digits. So "13812345678" passes and "12812345678" fails.
		Pattern p = Pattern.compile("[1][3578]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/**通用验证文本，支持英文，中文，数字,中划线。*/
	public static boolean isTextOrNum(String content){
		if (TextUtils.isEmpty(content))
			return  false;
		// The whole string must be 4 to 20 characters, each one a CJK ideograph in U+4E00 to
		// U+9FA5, an ASCII letter, a digit or a hyphen.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9\\-]{4,20}");
		Matcher m = p.matcher(content);
		return m.matches();
	}

	/**
	 * 修改某一部分的颜色显示
	 */
	public static void setPartOfTextColor(TextView tview, String content,int id) {
		String str = ":";
		setPartOfTextColor(str,tview, content, id);
	}

	/**
	 * 设置颜色
	 */
	public static void setcolorFroTextView(int color,TextView tview,String txt1,String spantxt) {
		// Clears the view, appends txt1 unstyled, then appends spantxt at 15dip in the given
		// colour. Here color is a colour value, not a resource id.
		tview.setText("");
		tview.append(txt1);
		SpannableString ss = new SpannableString(spantxt);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
		ss.setSpan(ass,0,spantxt.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span1 = new ForegroundColorSpan(color);
		ss.setSpan(span1,0,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tview.append(ss);
	}

	/**
	 * 修改某一部分的颜色显示
	 */
	private static void setPartOfTextColor(String str, TextView tview, String content,int id) {
		// Colouring starts just after the first separator and runs to the end, so "Price:100"
		// colours "100"; without a separator the whole content is coloured. Here id is a colour
		// resource, resolved through the view's context.
		int startPosition = content.indexOf(str);
		startPosition = startPosition == -1 ? 0 : startPosition + 1;
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(tview.getContext().getResources().getColor(id));
		builder.setSpan(colorSpan, startPosition, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tview.setText(builder);
	}

}
