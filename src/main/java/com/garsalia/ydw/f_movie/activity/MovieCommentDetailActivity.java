/*
 * Shows a comment or article page in a WebView and adds write-comment and like actions under it.
 * onCreate reads the "id" and "url" extras and calls initView only when the id is non-empty.
 * initView sets up the WebView and a loading dialog that each page load shows and then dismisses.
 * It also turns "action:jymoviedetail" links into a MovieDetailActivity launch. Liking posts the
 * comment id, then reloads the page and broadcasts ACTION_REFRESH_HOME; a successful
 * CommentActivity result also reloads the page.
 */
package com.garsalia.ydw.f_movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MovieCommentDetailActivity extends JYActivity implements View.OnClickListener {

	public static String DETAIL_URL = "detail_url";
	@InjectView(id = R.id.tv_write_comment)
	private TextView writeComment;
	@InjectView(id = R.id.webView)
	private WebView mWebView;
	private JYLoadingDialog loadingDialog;
	/**
	 * Intent extra key for the comment id, which is read in onCreate and sent as both "commentId"
	 * and "filmId".
	 */
	public static String INPUT_ID = "id";
	private String id;
	private View headView;
	/**
	 * Replaced in onCreate by the "url" extra, so it may be null if the extra is missing.
	 */
	private String url = "";
	@InjectView(id = R.id.ll_like)
	private LinearLayout llLike;
	@InjectView(id = R.id.iv_like)
	private ImageView iv_like;
	@InjectView(id = R.id.tv_like)
	private TextView tv_like;
	/**
	 * Request code that pairs the CommentActivity launch in onClick with its check in
	 * onActivityResult.
	 */
	public static final int REQUST_COMMENTDETAIL = 257;
	private void initView() {
		writeComment.setOnClickListener(this);
		llLike.setOnClickListener(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// JavaScript and DOM storage are enabled so the page's scripts and web storage work; zoom
		// is allowed but the on-screen zoom buttons are hidden below.
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		//判断当前的版本号
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		} else {
			// Before Honeycomb setDisplayZoomControls does not exist, so the zoom buttons are
			// hidden through a ZoomButtonsController on the WebView.
			ZoomButtonsController zbc = new ZoomButtonsController(mWebView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}
		// 设置渲染的页面宽度自适应手机屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);

		// The same dialog instance is shown by onPageStarted and dismissed by onPageFinished and
		// onDestroy, so every load and reload brings it back.
		loadingDialog =JYLoadingDialog.showLoadingDialog(null, " 加载中");

		WebChromeClient webChromeClient = new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// 页面加载完毕
				super.onPageFinished(view, url);
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}


			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try{
					// Wrapped in try because showing a dialog can throw, for example once the
					// window is no longer valid.
					loadingDialog.show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				JYLog.println("------------ failingUrl= " + failingUrl);

			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links with this prefix never navigate the WebView, because true is returned
				// whether or not a film name is present.
				if (url.startsWith("action:jymoviedetail")) {
					if (url.contains("?")){
						Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
						// For "action:jymoviedetail?filmName=Foo" the split at "?" gives
						// ["action:jymoviedetail", "filmName=Foo"]; index 1 with the prefix
						// removed yields "Foo". Any text after a second "?" is dropped.
						intent.putExtra("filmName", url.split("[?]", -1)[1].replace( "filmName=", ""));
						startActivity(intent);

					}
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		mWebView.loadUrl(url);
		// An "isLike" extra of 1 starts the like icon and text in the highlight color; a missing
		// extra defaults to 0 and leaves them plain.
		if (getIntent().getIntExtra("isLike", 0) == 1) {
			iv_like.setColorFilter(getResources().getColor(R.color.color_1));
			tv_like.setTextColor(getResources().getColor(R.color.color_1));

		}
	}

	private void lickDo() {
		List<NameValuePair> params = new ArrayList<>();
		// The only parameter is the comment id from the "id" extra.
		params.add(new BasicNameValuePair("commentId", id));

		JYNetUtils.postByAsyncWithJson(JYUrls.URL_COMMENTLIKECOUNT, params,
				new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity netEntity) {
						// Only the success callback is handled. It reloads the page so the new
						// like count shows, then tells home-screen listeners to refresh through a
						// local broadcast.
						mWebView.reload();
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager .getInstance(getActivity());
						Intent intent1 = new Intent("ACTION_REFRESH_HOME");
						localBroadcastManager.sendBroadcast(intent1);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUST_COMMENTDETAIL && resultCode == RESULT_OK) {
			if (data != null) {
				// The caller's "msg" extra is shown as a toast, and the page is reloaded either
				// way.
				JYTools.showToastAtTop(getActivity(), data.getStringExtra("msg"));
			}
			mWebView.reload();
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_write_comment) {
			Intent intent = new Intent(getActivity(), CommentActivity.class);
			intent.putExtra("isMovie", false);
			intent.putExtra("isMovieCommentDetail", true);
			intent.putExtra("filmId", id);
			intent.putExtra("filmName", getIntent().getStringExtra("name"));
			startActivityForResult(intent, REQUST_COMMENTDETAIL);
		} else if (v.getId() == R.id.ll_like) {
			// The like is highlighted at once, before the request returns, and each tap sends
			// another request.
			iv_like.setColorFilter(getResources().getColor(R.color.color_1));
			tv_like.setTextColor(getResources().getColor(R.color.color_1));
			lickDo();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moive_activity_moviecommentdetail);
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("资讯详情");
		id = getIntent().getStringExtra(INPUT_ID);
		url = getIntent().getStringExtra("url");
		// With no id, initView is skipped, so the page never loads and neither button gets a
		// listener.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing before clearing the reference keeps a dialog from outliving the activity.
		if (loadingDialog !=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
