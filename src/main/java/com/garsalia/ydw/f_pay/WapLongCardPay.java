package com.garsalia.ydw.f_pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

/**
 * 长期卡支付
 * 
 */
public class WapLongCardPay extends JYActivity {
	// 传递订单界面，判断跳转方法
	public static final String INPUT_ORDERTYPE = "orderType";
	/**
	 * Extra keys; orderType and deliverType are saved to SPUtils and later read back by
	 * paySuccess.
	 */
	public static final String INPUT_DELIVERTYPE = "deliverType";
	// 付款接口
	public static final String PAYURL = "payUrl";
	// 查询交易接口
	public static final String ChECK_URL = "checkUrl";

	@InjectView(id = R.id.webview)
	private WebView webView;
	private JYLoadingDialog loadingDialog;
	private TitleFragment titleFragment;
	private String checkUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String payUrl = getIntent().getStringExtra(PAYURL);

		// An empty payUrl means the activity was opened with a payment result in CCBPARAM rather
		// than to start a payment.
		if (TextUtils.isEmpty(payUrl)) {
			String ccbparam = getIntent().getStringExtra("CCBPARAM");
			if (!TextUtils.isEmpty(ccbparam)) {
				// Plain substring test: a parameter string containing "SUCCESS=Y" anywhere counts
				// as paid; anything else is a failure.
				if (ccbparam.contains("SUCCESS=Y")) {
					// The order type here comes from SPUtils, saved by an earlier web-path launch;
					// type "3" only broadcasts ACTION_REFRESHVIEW and shows no success screen.
					if ("3".equals(SPUtils.getOrderType())) {
						LocalBroadcastManager.getInstance(this).sendBroadcast(
								new Intent("ACTION_REFRESHVIEW"));
						finish();
					} else {
						paySuccess();
						finish();
					}

				} else {
					JYTools.showToastAtTop(this, "支付失败");
					finish();
				}
			} else if ("".equals(ccbparam)) {
				JYTools.showToastAtTop(this, "支付失败");
				finish();

			}
		} else {

			setContentView(R.layout.v4_activity_webviewbrowser);
			String orderType = getIntent().getStringExtra(INPUT_ORDERTYPE);
			String deliverType = getIntent().getStringExtra(INPUT_DELIVERTYPE);
			checkUrl = getIntent().getStringExtra(ChECK_URL);
			// 处理Intent传递过来的参数
			SPUtils.setLongCardOrderInfo(orderType, deliverType);

			titleFragment = (TitleFragment) getSupportFragmentManager()
					.findFragmentById(R.id.title_fragment);

			// Routes the title bar's back button to the same confirmation dialog as the hardware
			// back key.
			titleFragment.setBackClickLisntener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					longPayWapClose();
				}
			});

			loadWeb(payUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JYLog.println("--longPay-webView---销毁");
	}

	/**
	 * Builds the success screen intent from the SPUtils values, not from intent extras, so it
	 * works on both launch paths; callers finish afterwards.
	 */
	private void paySuccess() {
		Intent intent = new Intent();
		intent.setClass(this, SuccessPayActivity.class);
		intent.putExtra(INPUT_ORDERTYPE, SPUtils.getOrderType());
		// deliverType is attached only when the stored value is non-empty.
		if (!TextUtils.isEmpty(SPUtils.getdeliverType())) {
			intent.putExtra(INPUT_DELIVERTYPE, SPUtils.getdeliverType());
		}
		startActivity(intent);
		Intent intent3 = new Intent();
		intent3.setAction("ACTION_PAYACTIVITY_FINISH");
		sendLocalBroadcast(intent3);
	}

	/**
	 * 加载网页
	 */
	private void loadWeb(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// JavaScript is enabled before the first load so the payment page's scripts run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title bar mirrors each page's HTML title.
				titleFragment.setTitleText(title);
			}

		});

		// One dialog serves the whole session: it is shown on every page start and dismissed on
		// every page finish.
		loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 加载中");
		// 设置webview的handler url进入处理。
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				JYLog.println("longPay - onPageStarted---url --- " + url);
				super.onPageStarted(view, url, favicon);
				// Exceptions from showing the dialog are printed so that page loading still
				// continues.
				try {
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				JYLog.println("longPay - shouldOverrideUrlLoading" + url);
				if (url.startsWith("weixin://")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}

				if (url.startsWith("mbspay:")) {
					// 判断是不是有建行钱包
					PackageManager pm = getPackageManager();
					Intent intent;
					// The bank app is detected by asking for the launch intent of package
					// com.chinamworld.main. If it is absent, the link is still consumed and
					// nothing happens.
					if (pm.getLaunchIntentForPackage("com.chinamworld.main") != null) {
						intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						startActivity(intent);
						finish();// 关掉本页面。
						JYLog.println("------跳转建行App，本页面关闭----");
					}
					return true;
				}

				// Success is either a URL under this host prefix, or a payReturn URL whose text
				// contains SUCCESS=Y.
				if (url.startsWith("http://www.filmpay.example/")
						|| (url.contains("CcbSzPay.jy/payReturn") && url
								.contains("SUCCESS=Y"))) {
					// 支付成功
					paySuccess();
					finish();// 关掉本页面。
					return true;
				}

				// Any other URL is loaded by the WebView as usual.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				JYLog.d("onPageFinished", url);
				super.onPageFinished(view, url);

				// 关闭jy的加载loading
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		});
	}

	/**
	 * 提示支付结果，可跳转查看订单。
	 */
	public void longPayWapClose() {
		// The confirm button opens the order list, broadcasts ACTION_PAYACTIVITY_FINISH and closes
		// this page.
		JYTools.showAlertDialog(this,
				getString(R.string.string_pay_long_web_tip), "查看订单",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 查看订单
						startActivity(new Intent(WapLongCardPay.this,
								OrderListActivity.class));
						sendLocalBroadcast(new Intent(
								"ACTION_PAYACTIVITY_FINISH"));
						finish();// 关掉本页面。

					}
				});

	}

	/**
	 * 输出网页源码
	 */
	final class InJavaScriptLocalObj {
		public void showSource(String text) {
			// Logs whatever text is passed in under the HTML tag.
			JYLog.d("HTML", text);
		}
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always shows the close dialog instead of leaving the page; every other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			longPayWapClose();
			return true;
		}
		return false;
	}
}
