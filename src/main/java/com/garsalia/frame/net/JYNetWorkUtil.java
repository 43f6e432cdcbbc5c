/*
 * Answers whether the device is online, optionally prompting the user, and classifies the active
 * connection as none, wifi or mobile.
 */
package com.garsalia.frame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.utils.MovieUtils;

/**
 * 网络状态
 */
public class JYNetWorkUtil {

	public enum netType {
		none, wifi, mobile
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is unavailable or no network is active; getNetType treats both as
		// none.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 只判断, 不提示 */
	public static boolean isNetworkAvailableNoDialog(Context context) {
		return MovieUtils.NetState(context);
	}

	/** 无网络时弹出去设置网络的对话框 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = isNetworkAvailableNoDialog(context);
		if (!available) {
			JYTools.changeNetWork(context);
		}
		return available;
	}

	/**
	 * Same as isNetworkAvailable, so it also shows the prompt when offline.
	 */
	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static netType getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return netType.none;
		}
		// Any connected type other than wifi, such as ethernet, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? netType.wifi : netType.mobile;
	}
}
