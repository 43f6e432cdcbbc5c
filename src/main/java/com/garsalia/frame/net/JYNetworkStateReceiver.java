/*
 * Tracks connectivity in static fields that a BroadcastReceiver updates.
 * registerNetworkStateReceiver registers one shared instance on the application context for the
 * system connectivity action and for a custom action. checkNetworkState broadcasts the custom
 * action, so the state can be refreshed on demand. onReceive asks JYNetWorkUtil about the current
 * activity and updates networkAvailable, and netType when connected; isNetworkAvailable and
 * getNetType only read them.
 */
package com.garsalia.frame.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;

/**
 * 通过监听系统广播来监听网络状况的变化
 */
public class JYNetworkStateReceiver extends BroadcastReceiver {
	
	public static final String JY_ANDROID_NET_CHANGE_ACTION   = "jy.android.net.conn.CONNECTIVITY_CHANGE";
	private static final String ANDROID_NET_CHANGE_ACTION   = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Updated only while connected, so after a disconnect it keeps the last connected type.
	 */
	private static JYNetWorkUtil.netType netType;
	/**
	 * False until the first broadcast is handled, so callers before then see no network.
	 */
	private static  Boolean networkAvailable = false;
	private static BroadcastReceiver receiver;

	public static void checkNetworkState(Context context){
		Intent intent = new Intent();
		intent.setAction(JY_ANDROID_NET_CHANGE_ACTION);
		context.sendBroadcast(intent);
	}
	
	public static JYNetWorkUtil.netType getNetType() {
		return netType;
	}

	public static BroadcastReceiver getReceiver() {
		if(receiver==null){
			receiver = new JYNetworkStateReceiver();
		}
		return receiver;
	}

	public static Boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void registerNetworkStateReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(JY_ANDROID_NET_CHANGE_ACTION);
		intentFilter.addAction(ANDROID_NET_CHANGE_ACTION);
		context.getApplicationContext().registerReceiver(getReceiver(), intentFilter);
	}
	
	public static void unRegisterNetworkStateReceiver(Context context) {
		if(receiver!=null){
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that is logged and ignored, and receiver stays set.
			context.getApplicationContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			JYLog.d("JYNetworkStateReceiver", e.getMessage());
		}}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Makes the instance the system delivered to the one that unRegisterNetworkStateReceiver
		// will remove.
		receiver = this;
		if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION) ||intent.getAction().equalsIgnoreCase(JY_ANDROID_NET_CHANGE_ACTION) )  {
			JYLog.i("JYNetworkStateReceiver", "网络状态改变.");
			boolean success = JYNetWorkUtil.isNetworkAvailable(JYApplication.getInstance().currActivity);
			if (!success) {
				JYLog.i("JYNetworkStateReceiver", "没有网络连接.");
				networkAvailable = false;
			}else {
				JYLog.i("JYNetworkStateReceiver", "网络连接成功.");
				netType = JYNetWorkUtil.getNetType(JYApplication.getInstance().currActivity);
				networkAvailable = true;
			}
			}
			
	}

}
