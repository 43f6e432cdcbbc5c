/*
 * Application object that holds app-wide state. onCreate records the instance, stores the screen
 * size in pixels in GlobalUtil and sets up ImageLoader with defaults. currActivity and currContext
 * are written by JYActivity. A single loading dialog reference lets each show replace the one
 * before it.
 */
package com.garsalia.frame;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garsalia.ydw.bean.FaxFileItem;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 应用: 保存当前界面(currActivity/currContext, 由 JYActivity 在创建和回到前台时设置),
 * 启动时初始化大图浏览用的 ImageLoader。
 */
public class JYApplication extends Application {

	/**
	 * Name of the SharedPreferences file that getSP opens, in private mode.
	 */
	private static final String SP_NAME = "yxt";

	/**
	 * Set in onCreate; getInstance answers null before then.
	 */
	private static JYApplication instance;

	/** 选好待上传的图片 */
	public static ArrayList<FaxFileItem> fileItems = new ArrayList<FaxFileItem>();

	/** 是否凹形屏, 首页判断后写入 */
	public static boolean isNotchScreen;

	private static String appStartTime = "";

	public JYActivity currActivity;
	public Context currContext;

	private JYLoadingDialog loadingDialog;

	public static JYApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The screen size is read once here, at startup.
		GlobalUtil.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		GlobalUtil.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public SharedPreferences getSP() {
		return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 在 currContext 上显示加载框, 已有的先关掉 */
	public void showLoadingDialog(String title, String content) {
		// The previous dialog is dismissed first, so only one is referenced at a time.
		hideLoadingDialog();
		loadingDialog = JYLoadingDialog.showLoadingDialog(title, content);
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			// Exceptions from dismiss are printed and swallowed; the reference is cleared either
			// way.
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}

	public static String getAppStartTime() {
		return appStartTime;
	}

	public static void setAppStartTime(String time) {
		appStartTime = time;
	}
}
