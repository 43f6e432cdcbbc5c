package com.garsalia.ydw.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchUtils {

	/**
	 * 获取字符串的长度，如果有中文，则每个中文字符计为2位
	 * 
	 * @param value
	 *            指定的字符串
	 * @return 字符串的长度
	 */
	public static int getStrLength(String value) {
		// value must not be null; for example, "ab中" gives 1 + 1 + 2 = 4, and fullwidth letters in
		// the range also count as 2.
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < value.length(); i++) {
			/* 获取一个字符 */
			String temp = value.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为2 */
				valueLength += 2;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 判断字符是否为身份证号码格式
	 * 
	 * @param str
	 *            指定的字符串
	 * @return 是否符合身份证号码格式，符合则返回true，否则返回false
	 */
	public static boolean isID_Card(String str) {
		// This accepts 15 digits, or 17 digits followed by a digit, x or X; it checks the format
		// only.
		return matcher("(^\\d{15}$)|(^\\d{17}(?:\\d|x|X)$)", str);
	}

	/**
	 * 判断字符是否为手机号码格式
	 * 
	 * @param mobileNumber
	 *            指定的字符串
	 * @return 是否符合手机号码格式，符合则返回true，否则返回false
	 */
	public static boolean isMobileNumber(String mobileNumber) {
		// Null and empty input return false before any pattern is compiled.
		if (TextUtils.isEmpty(mobileNumber)) {
			return false;
		} else {
			// This needs a leading 1 followed by exactly 10 more digits, 11 in all.
			String reg = "^1[0-9]{10}$";
			final Pattern pattern = Pattern.compile(reg);
			final Matcher matcher = pattern.matcher(mobileNumber);
			return matcher.matches();
		}
	}

	/**
	 * 判断字符串是否符合指定的正则表达式格式
	 * 
	 * @param regex
	 *            指定的正则表达式
	 * @param input
	 *            指定的字符串
	 * @return 是否符合格式，符合则返回true，否则返回false
	 */
	private static boolean matcher(String regex, String input) {
		// matches() requires the whole input to match, and the pattern is compiled again on every
		// call.
		return Pattern.compile(regex).matcher(input).matches();
	}

	/**
	 * 判断用户名是否合法：仅含字母、数字、下划线、破折号和汉字，长度4-20（中文字符计为2位）
	 */
	public static boolean validateUserName(String userName) {

		// \w already covers ASCII letters, digits and underscore; the class also allows hyphen,
		// fullwidth hyphen and underscore, the CJK range and fullwidth letters.
		String reg = "^[\\w\\-－＿[0-9]一-龥Ａ-Ｚａ-ｚ]+$";
		boolean b = matcher(reg, userName);
		if (b) {
			// For example, "张三ab" gives 2 + 2 + 1 + 1 = 6 and passes, while "abc" gives 3 and
			// fails.
			int length = getStrLength(userName);
			if (length >= 4 && length <= 20) {
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}

}
