/*
 * Pays an order through a server trade page in a WebView, handing off to the Alipay app and
 * watching for the payment callback. onCreate builds the trade URL from the order number, the card
 * type and a key string resource, then installs the clients. The chrome client copies page titles
 * to the title bar, and the view client shows the loading dialog for each page and intercepts
 * every navigation. A servlet/CallBack URL is parsed for out_trade_no and result. A matching order
 * with result "success" either returns RESULT_OK to a recharge caller or opens SuccessPayActivity
 * and broadcasts ACTION_PAYACTIVITY_FINISH.
 */
package com.garsalia.ydw.f_pay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.util.List;

/**
 * 支付宝Wap支付页面
 */
public class Wap_Alipay_Activity extends JYActivity {

	/**
	 * Extra keys: the card type string, the Serializable order bean, and a boolean flag that marks
	 * a recharge caller.
	 */
	public static final String INPUT_CARDTYPE = "cardType";
	public static final String INPUT_ORDERBEAN = "orderBean";
	public static final String INTENT_RechargeCoinActivity = "RechargeCoinActivity";

	@InjectView(id = R.id.webview)
	private WebView webView;
	private String cardType = "";
	private JYLoadingDialog loadingDialog;
	private TitleFragment titleFragment;
	private OrderBean orderBean;
	/**
	 * Read from the extra, defaulting to false; it decides between returning a result and opening
	 * the success screen.
	 */
	private boolean isComeFromRechargeCoin = false;
	String url;
	/**
	 * Any message reloads the page at the current url field.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			webView.loadUrl(url);
			Log.d("ydw", url);
		}
	};

	/**
	 * 隐藏LoadingDialog
	 */
	private void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Scans the installed packages and returns true on the first Alipay package, or false after
	 * the whole list. For each non-matching package, the builder grows and is logged in full, so
	 * each log repeats the earlier entries.
	 */
	public boolean checkInstall() {
		// Uses the application's current activity for the package manager, not this activity.
		List<PackageInfo> packages = JYApplication.getInstance().currActivity
				.getPackageManager().getInstalledPackages(
						PackageManager.GET_PERMISSIONS);
		StringBuilder stringBuilder = new StringBuilder();
		for (PackageInfo packageInfo : packages) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// 支付宝的包名
			if ("com.eg.android.AlipayGphone".equals(packageInfo.packageName)) {
				return true;
			}
			stringBuilder.append("package name:" + packageInfo.packageName
					+ "\n");
			stringBuilder.append("应用名称:"
					+ applicationInfo
							.loadLabel(JYApplication.getInstance().currActivity
									.getPackageManager()) + "\n");
			JYLog.println(stringBuilder.toString());
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_webviewbrowser);

		// 显示LoadingDialog
		loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 加载中");

		// 卡类型
		cardType = getIntent().getStringExtra(INPUT_CARDTYPE);

		// 获取标题栏
		titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);

		// 获取订单实体
		orderBean = (OrderBean) getIntent().getSerializableExtra(
				INPUT_ORDERBEAN);

		// For order A1 and card type 2, this gives URL_SERVER_TRADE?orderNo=A1&cardType=2&key=
		// followed by the key resource string.
		url = JYUrls.URL_SERVER_TRADE + "?" + "orderNo="
				+ orderBean.getOrderNo() + "&cardType=" + cardType + "&key="
				+ this.getResources().getString(R.string.key_value);
		webView.loadUrl(url);

		isComeFromRechargeCoin = getIntent().getBooleanExtra(
				INTENT_RechargeCoinActivity, false);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleFragment.setTitleText(title);
			}

		});

		// 设置webview的handler url进入处理。
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// If showing the dialog throws, the dialog is hidden and the page keeps
					// loading.
					loadingDialog.show();
				} catch (Exception e) {
					hideLoadingDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoadingDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {

				JYLog.println("---- Wap_Alipay_Activity urls = " + urls);

				// checkInstall runs first in the condition, so every intercepted URL triggers a
				// full package scan.
				if (checkInstall() && urls.contains("platformapi/startApp")) {
					try {
						// The URL is parsed as an intent: URI. The component is cleared and
						// BROWSABLE is added, so the system resolves the target like a browser
						// link instead of by explicit class.
						Intent intent = Intent.parseUri(urls,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Wap_Alipay_Activity.this, "无法打开支付宝",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (urls.startsWith("http") || urls.startsWith("https")) {
					// http(s) URLs are loaded in this same view, and the callback check below runs
					// on that URL.
					view.loadUrl(urls);

					String url0 = JYUrls.URL_HOST + "servlet/CallBack";
					JYLog.println("---- url = " + urls);
					JYLog.println("---- url0 = " + url0);

					if (urls.contains("servlet/CallBack")) {
						// A URL with no '?' gives index 0, so the whole URL is split. For example,
						// "...CallBack?out_trade_no=A1&result=success" yields out_trade_no A1 and
						// result success.
						int n = urls.indexOf("?") + 1;
						String str = urls.substring(n);
						System.out.println(str);
						String[] args = str.split("&");
						String out_trade_no = "";
						String result = "";
						for (int i = 0; i < args.length; i++) {
							String str1 = args[i];
							String[] temp = str1.split("=");
							if (temp[0].equals("out_trade_no")) {
								out_trade_no = temp[1];
							} else if (temp[0].equals("result")) {
								result = temp[1];
							}
						}
						// Both the order number and "success" must match; any other callback
						// leaves the page open.
						if (out_trade_no.equals(orderBean.getOrderNo())
								&& "success".equals(result)) {// 当前订单号是最新生成的订单号
							// 跳转到支付成功页面
							Intent intent = new Intent();
							// Recharge flow: the caller gets RESULT_OK and no success screen is
							// shown.
							if (isComeFromRechargeCoin) {
								setResult(RESULT_OK);
								finish();
							} else {
								intent.setClass(Wap_Alipay_Activity.this,
										SuccessPayActivity.class);
								String deliverType = getIntent()
										.getStringExtra("deliverType");
								intent.putExtra("orderType",
										orderBean.getOrderType());
								// deliverType is forwarded only when the launching intent carried
								// a non-empty one.
								if (!TextUtils.isEmpty(deliverType)) {
									intent.putExtra("deliverType",
											deliverType);
								}

								startActivity(intent);
								finish();
								Intent intent3 = new Intent(
										"ACTION_PAYACTIVITY_FINISH");
								sendLocalBroadcast(intent3);
							}

						}
					}
				}

				// Returning true for every URL means the WebView never navigates by itself:
				// http(s) loads go through view.loadUrl above, and other schemes are dropped.
				return true;
			}

		});
	}

	/**
	 * 返回键关闭页面，其他按键时网页可后退则后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always closes the page. For other keys, the WebView goes back in its
		// history when it can, and the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		if (webView.canGoBack()) {
			webView.goBack();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
		// Cleared after the dismiss, so later hideLoadingDialog calls do nothing.
		loadingDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
