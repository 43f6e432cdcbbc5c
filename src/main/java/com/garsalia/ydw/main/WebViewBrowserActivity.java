/*
 * Hosts a WebView that either loads a URL passed in the launching intent or, when none is given,
 * posts movie, cinema and ticket details to the server and loads the seat-map URL it returns. A
 * WebViewClient shows a shared loading dialog while each page loads, turns tel: links into a phone
 * call and intercepts links containing cmd=wandaBack to pull out an order id and remark. Those two
 * values are posted to a second endpoint, whose filmInfo reply becomes a seat list that is
 * forwarded with the intent's beans to the order confirmation screen. This activity then finishes.
 * The back key walks the WebView history before leaving the activity.
 */
package com.garsalia.ydw.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.SeatBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebViewBrowserActivity extends JYActivity {
	@InjectView(id = R.id.webview)
	private WebView mwebview;
	/**
	 * Created once in onCreate and reused, shown on every page start and dismissed on every page
	 * finish.
	 */
	private JYLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_webviewbrowser);
		// Kept final so the chrome client can push page titles into it; it is used without a null
		// check, so the layout must contain this fragment.
		final TitleFragment title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		String url = getIntent().getStringExtra("url");
		WebSettings settings = mwebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		settings.setUseWideViewPort(true);

		// On API 11 and later the on-screen zoom buttons are hidden while pinch zoom stays on;
		// older versions hide the controls of a ZoomButtonsController instead.
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setDisplayZoomControls(false);
		} else {
			ZoomButtonsController zbc = new ZoomButtonsController(mwebview);
			zbc.getZoomControls().setVisibility(View.GONE);
		}

		settings.setDomStorageEnabled(true);
		mwebview.setDownloadListener(new MyWebViewDownLoadListener());

		// Built before any load; on the path with no URL it is dismissed at once, and later page
		// starts show it again.
		loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 加载中");
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String titleName) {
				super.onReceivedTitle(view, titleName);
				title.setTitleText(titleName);
			}

		};
		mwebview.setWebChromeClient(wvcc);
		mwebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any exception from show is only printed, so a failed dialog does not stop the
				// page from loading.
				try {
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					// Takes everything after the first colon, so "tel:12345" dials "12345".
					String phone = url.substring(url.indexOf(":") + 1);
					JYTools.callPhone(getActivity(), phone);
					return true;
				} else if(url.contains("cmd=wandaBack")){
					//弹出确定订单页面
					//获取订单id 和加密后的校验码	orderid  remark
					String[] params = url.split("cmd=wandaBack?");
					String orderidAndRemark = null;
					if(params!=null && params.length == 2){
						orderidAndRemark = params[1];	//获取订单号 orderid      和加密串remark
						String[] tmpParams = orderidAndRemark.split("&");
						if(tmpParams!=null && tmpParams.length == 2){
							// Pairs are read by position, not by key name: the first is taken as
							// orderid and the second as remark, and a value that itself contains
							// '=' is dropped.
							String[] orderidStr = tmpParams[0].split("=");
							String[] remarkStr = tmpParams[1].split("=");
							String orderid = null,remark=null;
							if(orderidStr!=null && orderidStr.length==2){
								orderid = orderidStr[1];
							}
							if(remarkStr!=null && remarkStr.length==2){
								remark = remarkStr[1];
							}
							// If either value is empty, control falls through and the WebView
							// loads the link itself.
							if(!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(remark)){
								getOrderDetail(orderid,remark);
								return true;
							}
						}
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		// A non-empty URL is loaded directly; otherwise the seat-map URL must first be fetched
		// from the server.
		if (!TextUtils.isEmpty(url)) {
			mwebview.loadUrl(url);
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			title.setTitleText("选座购票");
			getWandaSeatUrl(); // 万达选座图
		}
	}

	private void getWandaSeatUrl() {
		// movieBean and cinemaBean are dereferenced without null checks and must be in the intent;
		// ticket and params are optional.
		MovieBean movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
		CinemaBean cinemaBean = (CinemaBean) getIntent().getSerializableExtra("cinemaBean");
		TicketBean ticketBean = (TicketBean) getIntent().getSerializableExtra("ticket");
		// Caller-supplied params form the base map; ticket, cinema and film keys are written
		// afterwards and overwrite any same-named entries.
		HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		if(params==null){
			params = new HashMap<String, String>();
		}
		if(ticketBean!=null){
		params.put("price",ticketBean.getLastPrice());
		params.put("orderPrice",ticketBean.getOrderPrice());
		params.put("activityId",ticketBean.getActivityId());
		params.put("filmType",ticketBean.getFilmType()+"");
		params.put("hallName", ticketBean.getHallName());
		}
		params.put("cinemaId", cinemaBean.getCinemaId());
		params.put("cinemaName", cinemaBean.getCinemaName());
		params.put("filmId", movieBean.getFilmId());
		params.put("filmName", movieBean.getTitle());
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		// HashMap iteration order is unspecified, so the order of the posted pairs is not fixed.
		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = params.get(key);
			valuePairs.add(new BasicNameValuePair(key, value));
		}
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_SHOWSEATS, valuePairs,
				new JYNetListener() {

					@Override
					public void netSuccess(JYNetEntity netEntity) {
						// optString yields an empty string when the key is absent, so a missing
						// wd_url leads to the toast.
						String wd_url = netEntity.jsonObject.optString("wd_url");
						if (!TextUtils.isEmpty(wd_url)) {
							mwebview.loadUrl(wd_url);
						} else {
							JYTools.showToastAtTop(getActivity(), "获取座位图失败,请稍后重试.");
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is no history does the
		// activity handle the key.
		if ((mwebview.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			mwebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the page; the URL is passed out as an ACTION_VIEW
			// intent for another app to open.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Sends the orderid and remark parsed from a wandaBack link and, on a reply containing
	 * filmInfo, opens the confirmation screen.
	 */
	private void getOrderDetail(String orderid,String remark){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderid));
		params.add(new BasicNameValuePair("remark", remark));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_WANDABACK,params, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				JSONObject filmInfo = netEntity.jsonObject.optJSONObject("filmInfo");
				if (filmInfo == null) {
					JYTools.showToastAtTop(getActivity(), "获取订单信息失败,请稍后重试.");
					return;
				}
				String seatIds = filmInfo.optString("seatIds");
				String seatCross = filmInfo.optString("seatCross");
				String sectionId = filmInfo.optString("sectionId");
				ArrayList<SeatBean> seats = new ArrayList<SeatBean>();
				if(!TextUtils.isEmpty(seatIds)){
					// seatIds and seatCross are parallel |-separated lists, and each seatCross
					// entry is row:col; for example "a|b" with "3:5|3:6" gives two seats in row 3,
					// columns 5 and 6.
					String[] seatIdsArray = seatIds.split("\\|"); //分隔符是 |  需转义
					String[] seatCrossArray = seatCross.split("\\|");
					if(seatIdsArray!=null && seatCrossArray!=null){
						for(int i=0;i<seatIdsArray.length;i++){
							SeatBean seatBean = new SeatBean();
							seatBean.setSeatId(seatIdsArray[i]);
							String[] seatCrossNpRow = seatCrossArray[i].split(":");
							seatBean.setSeatRow(seatCrossNpRow[0]);
							seatBean.setSeatCol(seatCrossNpRow[1]);
							seatBean.setSectionId(sectionId);
							seats.add(seatBean);
						}
					}
				}
				String snid = filmInfo.optString("snid");
				// The beans are read again from this activity's own intent and passed through
				// unchanged.
				MovieBean movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
				CinemaBean cinemaBean = (CinemaBean) getIntent().getSerializableExtra("cinemaBean");
				TicketBean ticketBean = (TicketBean) getIntent().getSerializableExtra("ticket");
				Intent intentToConfirm = new Intent(getActivity(), ConfirmationOfOrderActivity.class);
				intentToConfirm.putExtra("BEAN_SEAT", seats);
				intentToConfirm.putExtra("BEAN_MOVIE", movieBean);
				intentToConfirm.putExtra("BEAN_CINEMA", cinemaBean);
				intentToConfirm.putExtra("BEAN_TICKET",ticketBean);
				intentToConfirm.putExtra("snid",snid);
				startActivity(intentToConfirm);
				// Finishing removes this screen, so going back from the confirmation screen does
				// not return to the web page.
				finish();
			}
		});
	}
}
