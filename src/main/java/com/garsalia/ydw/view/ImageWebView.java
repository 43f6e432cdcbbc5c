/*
 * Full-screen image viewer whose list of image URLs comes from the launching Intent. onCreate
 * records the tapped image's URL and posts message 2. The handler then copies the "imageUrl" array
 * into imgMsgList and calls initData. initData builds three WebView pages, finds the starting
 * index and attaches an ImageWebViewAdapter to the ViewPager. The field position is shared by the
 * pager listener, the "n/total" counter and the save button. PageChange keeps it in step with
 * swipes, and saving uses it to pick which cached image goes to the album.
 */
package com.garsalia.ydw.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.yxt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageWebView extends JYActivity {
	@InjectView(id = R.id.vp_contains)
	private ViewPager vp_contains;

	@InjectView(id = R.id.ibtn_save)
	private TextView ibtn_save;

	@InjectView(id = R.id.txtCount)
	private TextView txtCount;
	/** 图片地址 */
	private List<String> imgMsgList;

	private List<View> vpList;
	private ImageWebViewAdapter adpater;
	/** 当前位置 */
	private int position;
	private String localurl;
	private JYLoadingDialog dialog;

	/**
	 * Created during activity construction, so it is bound to the main looper. Message 1 rebuilds
	 * the pages from the current list, and message 2 first appends the Intent's URLs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				break;
			// 读取传入的图片地址
			case 2:
				Intent intent = getIntent();
				String[] imageUrl = intent.getStringArrayExtra("imageUrl");
				// Each URL is appended in order, so a page index equals its index in the extra
				// array.
				for (int i = 0; i < imageUrl.length; i++) {
					imgMsgList.add(imageUrl[i]);
				}
				initData();
				adpater.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}

	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_lookbitmap);

		// Picks the starting page. If no list entry equals it, position keeps its current value,
		// which is 0 on first launch.
		localurl = getIntent().getStringExtra("localImageUrl");
		
		imgMsgList = new ArrayList<String>();
		// The list must exist before message 2 appends to it. Sending a message defers the loading
		// until after onCreate returns, by which point the page listener below is set.
		handler.sendEmptyMessage(2);

		vp_contains.setOnPageChangeListener(new PageChange());
	};

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void ibtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		// The loading dialog is shown first, and every branch dismisses it. The current URL is
		// used as the disk cache key, so only an image the loader has already cached can be saved.
		case R.id.ibtn_save:
			JYApplication.getInstance().currContext = this;
			dialog = JYLoadingDialog.showLoadingDialog("", "加载中");

			boolean bResult = false;
			if (imgMsgList != null && imgMsgList.size() > 0) {
				File temp = ImageLoader.getInstance().getDiskCache().get(imgMsgList.get(position));
				if (temp != null && temp.exists()) {
					Bitmap saveBitmap = PictureUtil.getSmallBitmap(temp.getAbsolutePath());
					bResult = PictureUtil.saveImageToAlbum(this, saveBitmap);
					saveBitmap.recycle();
					dialog.dismiss();
					if (bResult) {
						JYTools.showAppMsg("保存到相册成功!", 1);

					} else {
						JYTools.showAppMsg("保存到相册失败!", 1);
					}
				} else {
					dialog.dismiss();
					JYTools.showAppMsg("保存到相册失败!", 1);
				}
			} else {
				dialog.dismiss();
				JYTools.showAppMsg("保存到相册失败!", 1);
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public void initData() {
		vp_contains.removeAllViews();

		vpList = new ArrayList<View>();
		
		// Exactly three page views are built. The adapter reuses them by index modulo 3.
		for (int i = 0; i < 3; i++) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View pageView = inflater.inflate(R.layout.v5_activity_imagewebview, null);
			WebView webview = (WebView) pageView.findViewById(R.id.webview);
			webview.setOnTouchListener(new WebViewOntouch());
			initWebView(webview);
			vpList.add(pageView);
		}
		
		// The first entry equal to localurl wins. A null localurl never matches, because equals is
		// called on the list entry.
		for (int i = 0; i < imgMsgList.size(); i++) {
			if (imgMsgList.get(i).equals(localurl)) {
				position = i;
				break;
			}
		}
		
		// The counter is 1-based: index 0 of 5 images shows "1/5".
		txtCount.setText((position+1) + "/" + imgMsgList.size());
		adpater = new ImageWebViewAdapter(vpList, imgMsgList, false);
		vp_contains.setAdapter(adpater);
		
		vp_contains.setCurrentItem(position);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView(WebView webview) {
		WebSettings settings = webview.getSettings();
		// Zoom with the wide viewport and overview mode lets an image start fitted to the page
		// width. The cache mode prefers cached content over the network.
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The WebView background is made fully transparent, so only the loaded page's own black
		// styling shows.
		webview.setBackgroundColor(Color.TRANSPARENT);
		Drawable drable = webview.getBackground();
		drable.setAlpha(0);
		webview.setWebViewClient(new WebViewClient());
		// On API 11 and above, pinch zoom stays on while the on-screen zoom buttons are hidden.
		// Older versions hide them through a ZoomButtonsController instead.
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setDisplayZoomControls(false);
		} else {
			ZoomButtonsController zbc = new ZoomButtonsController(webview);
			zbc.getZoomControls().setVisibility(View.GONE);
		}

	}

	/**
	 * Nudges the view's scroll by one pixel and restores it. Returning false lets the WebView
	 * still handle the touch for panning and zooming.
	 */
	class WebViewOntouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int scrollY = v.getScrollY();
			v.scrollTo(v.getScrollX(), v.getScrollY() + 1);
			v.scrollTo(v.getScrollX(), scrollY);
			return false;
		}
	}

	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageSelected(int selected) {
			// selected is 0-based. Since selected + 1 is added as ints before the string join,
			// selected 2 of 4 shows "3/4".
			txtCount.setText(selected + 1 + "/" + imgMsgList.size());
			position = selected;
			vp_contains.setCurrentItem(selected);
		}
	}
}
