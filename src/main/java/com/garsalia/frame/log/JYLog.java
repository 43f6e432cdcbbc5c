package com.garsalia.frame.log;

import android.text.TextUtils;
import android.util.Log;

public class JYLog {

	/**
	 * Static, so false until set; gates every method here except log().
	 */
	public static boolean DEBUG;

	/**
	 * Send a DEBUG log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		// Logged only when DEBUG is true and msg is neither null nor empty.
		if (DEBUG && !TextUtils.isEmpty(msg))
			Log.d(tag, msg);
	}

	public static void e(String tag,String msg){
		if(DEBUG && !TextUtils.isEmpty(msg))
			Log.e(tag, msg);
	}
	/**
	 * Send a INFO log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		if (DEBUG && !TextUtils.isEmpty(msg))
			Log.i(tag, msg);
	}

	/**
	 * Logs a long message in chunks of 3800 characters, regardless of DEBUG.
	 */
	public static void log(String log_level, String msg) {
		// log_level is used as the tag, and every chunk goes out at INFO. Example: 8000 chars log
		// [0,3800), [3800,7600), then [7600,8000). An empty msg logs nothing; a null msg throws.
		int lastIndex = 3800;
		int first = 0;
		while (first < msg.length()) {
			String message = null;
			if (msg.length() < lastIndex) {
				lastIndex = msg.length();
				message = msg.substring(first, lastIndex);
			} else {
				message = msg.substring(first, lastIndex);
			}
			Log.i(log_level, message);
			first = lastIndex;
			lastIndex += 3800;
		}
	}
	/**
	 * Print the result
	 * 
	 * @param msg
	 */
	public static void println(String msg) {
		if (DEBUG && !TextUtils.isEmpty(msg))
			System.out.println(msg);
	}

	/**
	 * Send a VERBOSE log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		if (DEBUG && !TextUtils.isEmpty(msg))
			Log.v(tag, msg);
	}

	/**
	 * Send a Warning log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		if (DEBUG && !TextUtils.isEmpty(msg))
			Log.w(tag, msg);
	}

}
