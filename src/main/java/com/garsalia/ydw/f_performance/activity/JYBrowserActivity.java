/*
 * Hosts a WebView page whose URL, title and mode come from the launching Intent, and intercepts
 * in-page navigation to send custom schemes and action links to native screens, payments, sharing
 * and outside apps. onCreate reads the page type and the optional activity bean, then initView
 * configures the WebView and its chrome and view clients and loads the URL. When the address
 * counts as a host URL, extra request headers built by addHeaderParams are sent with the load. The
 * extraHeaders and currentUrl fields are shared between the URL interceptor and onActivityResult,
 * which reloads the last URL after a successful login. Payment completion, through the handler
 * message or the local broadcast, finishes this screen and other screens registered for
 * ACTION_PAYACTIVITY_FINISH. File chooser callbacks are held in fields until their activity result
 * arrives.
 */
package com.garsalia.ydw.f_performance.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ZoomButtonsController;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.ActivityBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_account.activity.LotteryActivity;
import com.garsalia.ydw.f_account.activity.LotteryListActivity;
import com.garsalia.ydw.f_movie.activity.MovieDetailActivity;
import com.garsalia.ydw.f_pay.JYPayType;
import com.garsalia.ydw.f_pay.OrderListActivity;
import com.garsalia.ydw.f_pay.SuccessPayActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.AndroidBug5497Workaround;
import com.garsalia.ydw.utils.BASE64Coding;
import com.garsalia.ydw.utils.IcbcEMallUtil;
import com.garsalia.ydw.utils.OSUtils;
import com.garsalia.ydw.utils.PayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.ydw.utils.VerifyUtil;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器
 */

public class JYBrowserActivity extends JYActivity {

    /**
     * Request code for the login screen; onActivityResult acts on it only together with RESULT_OK,
     * reloading currentUrl with fresh headers.
     */
    public static final int REQUST_LOGIN_CODE = 0x0100;

    /**
     * Local broadcast action that createReceiverFilter subscribes to and onBroadcastReceiver
     * answers by finishing. Sending it from dealPaySuccess or the orderList link therefore also
     * closes other screens whose receivers listen for it.
     */
    public static final String ACTION_PAYACTIVITY_FINISH = "ACTION_PAYACTIVITY_FINISH";
    @InjectView(id = R.id.webView)
    private WebView mWebView;

    /**
     * Created once in initView, shown on every page start and dismissed on page finish. onDestroy
     * dismisses it and sets it to null.
     */
    private JYLoadingDialog loadingDialog;

    /**
     * Headers for the most recent load. The generic navigation branch either refills this map in
     * place (host URLs) or swaps in a new empty one (other URLs), and Referer is always added
     * last.
     */
    private HashMap<String, String> extraHeaders;

    /**
     * Set in the generic navigation branch for every link that reaches it, including non-http
     * ones; onActivityResult reloads it after login.
     */
    private String currentUrl; // 最近一次加载的网站
    public static final int TYPE_ARTICLE = 0; // 普通文章详情
    public static final int TYPE_ACTIVITY = 1; // 活动详情

    /**
     * Read from the "type" extra. Only TYPE_ACTIVITY turns on bean loading, the bottom button and
     * click().
     */
    private int type; // 页面类型

    /**
     * Non-null only when type is TYPE_ACTIVITY and the Intent carries the serializable extra; when
     * present it also enables the share button in initView.
     */
    private ActivityBean activityBean;

    /**
     * Its click handler is bound to click() by the annotation; onCreate decides whether it is
     * visible.
     */
    @InjectView(click = "click", id = R.id.bt_add)
    private Button bt_add;

    @InjectView(id = R.id.ll_tip)
    private LinearLayout ll_tip;

    private String icbc_emall_targetUrl = "";
    private String icbc_emall_service = "";
    private String icbc_emall_flag = "";


    @Override
    public IntentFilter createReceiverFilter() {
        // Only ACTION_PAYACTIVITY_FINISH is subscribed, which matches the single action checked in
        // onBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAYACTIVITY_FINISH);
        return filter;
    }

    /**
     * Receives the payment result after onActivityResult passes it to PayUtil; only message what
     * 0x03E4 is handled and every other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x03E4:
                    dealPaySuccess();
                    break;
            }
        };
    };

    /**
     * Shows a toast, opens the success screen with isCardBin 2 and finishes this screen. It then
     * broadcasts ACTION_PAYACTIVITY_FINISH so other payment screens close too.
     */
    private void dealPaySuccess() {

        JYTools.showToast(this, "支付成功");

        Intent in = new Intent(this, SuccessPayActivity.class);
        in.putExtra("isCardBin", 2);
        startActivity(in);
        finish();

        Intent broadIntent = new Intent(ACTION_PAYACTIVITY_FINISH);
        sendLocalBroadcast(broadIntent);
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        super.onBroadcastReceiver(context, intent);
        // The action is compared without regard to case; other broadcasts only reach the base
        // class.
        if(ACTION_PAYACTIVITY_FINISH.equalsIgnoreCase(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_browser);
        // A missing extra falls back to TYPE_ARTICLE.
        type = getIntent().getIntExtra("type", TYPE_ARTICLE);
        if (type == TYPE_ACTIVITY) {
            activityBean = (ActivityBean) getIntent().getSerializableExtra("activityBean");
            // An activity page without a bean shows a message and closes after one second;
            // returning here skips initView, so the WebView is never configured or loaded.
            if(activityBean == null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        JYTools.showAppMsg("数据错误，请您重试！");
                        finish();
                    }
                }, 1000);
                return;
            }
            // The button shows only when isButton is 0 and linkType is 1; non-empty button text
            // replaces the layout's text, otherwise the layout default stays.
            if (activityBean.getIsButton() == 0 && activityBean.getLinkType() == 1) {
                bt_add.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activityBean.getButtonText()))
                    bt_add.setText(activityBean.getButtonText());
            } else {
                bt_add.setVisibility(View.GONE);
            }
        }
        // 键盘弹出时挤压页面,防止遮盖
        AndroidBug5497Workaround.assistActivity(JYBrowserActivity.this);
        // initView reads url, title, fromBanner and fromLottery from the Intent, so those extras
        // must be set before launch.
        initView();
    }

    /**
     * Adds or overwrites keys in the given map in place and leaves other keys untouched, so
     * callers must pass a non-null map; the generic navigation branch later adds Referer on top.
     */
    private void addHeaderParams(HashMap<String, String> headers) {
        // The session id is sent Base64-encoded under the "key" header.
        headers.put("key", BASE64Coding.encode(SPUtils.getLoginUser().getSessionId()));
        headers.put("model", "Android");
        headers.put("version", JYTools.getLocalVersionCode() + "");
        headers.put("APIVersion", "32");
        headers.put("YDPhoneName", OSUtils.getSystemPhoneName());
        headers.put("YDPhoneType", android.os.Build.MODEL);

        headers.put("YDSystemVersion", android.os.Build.VERSION.RELEASE);
        headers.put("YDAndroidVersion", OSUtils.getSystemPhoneVersion());
        // The unique device id is added only once the stored agreement flag is set; before that
        // the header is simply not put.
        if (SPUtils.hasAgreeStatement()) {
            headers.put("YDPhoneUDID", OSUtils.getUniqueId());
        }
        headers.put("YDAppVersion", "1.3.5");
        headers.put("YDAppBuildVersion", "51");
        headers.put("YDAppStartTime", JYApplication.getAppStartTime());

        headers.put("YDCityName", SPUtils.getbaiduLocationCityName());
        headers.put("YDAppBundleID", "com.garsalia.yxt");
        // Location headers are sent only for an array of exactly two elements: element 0 goes to
        // YDLocLat and element 1 to YDLocLong.
        if (SPUtils.getCurrentLocation() != null) {
            if (SPUtils.getCurrentLocation().length == 2) {
                headers.put("YDLocLong", SPUtils.getCurrentLocation()[1] + "");
                headers.put("YDLocLat", SPUtils.getCurrentLocation()[0] + "");
            }
        }

    }

    /**
     * Validates the URL, configures the title bar and WebView settings, and installs a chrome
     * client for location prompts, titles and file choosing. It also installs a view client that
     * routes links, then makes the first load with host headers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        String url = getIntent().getStringExtra("url");
        JYLog.println("-------url = " + url);

        // For a null or empty URL a toast appears after 400 ms and the screen closes; returning
        // early leaves loadingDialog null, which the null checks in onPageFinished and onDestroy
        // allow for.
        if (TextUtils.isEmpty(url)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JYTools.showToast(getActivity(), "数据错误，请您重试！");
                    finish();
                }
            }, 400);
            return;
        }
        currentUrl = url;
        // The back button shows a close icon; the title set here is only a placeholder until
        // onReceivedTitle replaces it with the page's own title.
        final TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        titleFragment.setBackBtnImgResId(R.drawable.title_close);
        final String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleFragment.setTitleText(title);
        } else {
            titleFragment.setTitleText("详情");
        }

        final boolean fromBanner = getIntent().getBooleanExtra("fromBanner", false);

        // The share button appears for banner launches or when an activity bean exists; it
        // captures the URL as passed in, before the http prefix is added below.
        if (fromBanner || activityBean != null) {
            final String url2 = url;
            titleFragment.showShare(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initShareContent(url2, title, fromBanner);
                }
            });
        }

        // Lottery launches get a records button that opens the lottery list.
        if (getIntent().getBooleanExtra("fromLottery", false)) {
            titleFragment.setSubmitBtn("获奖记录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LotteryListActivity.class);
                    startActivity(intent);
                }
            });
        }

        WebSettings webSettings = mWebView.getSettings();
        // The user agent is replaced by the shared constant from IcbcEMallUtil; the phonelogin and
        // loadMall branches set it again before their loads.
        webSettings.setJavaScriptEnabled(true);
        // 设置是否开启网页缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        // 设置默认的缩放密度
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(IcbcEMallUtil.ICBC_E_UA);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http subresources are allowed inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 100 percent initial scale; the phonelogin branch applies the same value again.
        mWebView.setInitialScale(100);
        // Only the on-screen zoom buttons are hidden; pinch zoom stays on through
        // setBuiltInZoomControls(true).
        if (Build.VERSION.SDK_INT >= 11) {
            // Use the API 11+ calls to disable the controls
            webSettings.setDisplayZoomControls(false);
        } else {
            // Hide the zoom controls
            ZoomButtonsController zoom_controll = new ZoomButtonsController(mWebView);
            zoom_controll.getZoomControls().setVisibility(View.GONE);
        }

        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);

        // Any download the page starts is handed to an outside browser instead of being saved
        // here.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        // Created once and reused by onPageStarted for every page, including pages reached by
        // later navigation.
        loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 加载中");
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Each prompt is a dialog that cannot be cancelled; both answers pass
                // retain=false, so the same origin is asked again on its next request.
                new AlertDialog.Builder(JYBrowserActivity.this)
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title replaces the title from the Intent or the default.
                titleFragment.setTitleText(title);
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null before being replaced, because
                // WebView expects every chooser callback to get exactly one answer.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }

                mUploadMessage5 = filePathCallback;

                // If no app can handle the chooser intent, the stored callback is cleared and
                // false is returned so WebView treats the request as not handled.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }

                return true;
            }

            // These openFileChooser forms are not overrides; the shorter ones pass nulls to the
            // three-argument form. That form ignores acceptType and capture and always asks for
            // images, with the answer delivered under FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null, null);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择图片"), FILECHOOSER_RESULTCODE);
            }

        };

        mWebView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 这个方法在所有的链接跳转中执行。当按后退、前进时不执行。
                JYLog.println("shouldOverrideUrlLoading url=" + url);
                // Payment-app schemes open through ACTION_VIEW; if no app handles them, the
                // exception is caught, a toast is shown and true is still returned so the WebView
                // never tries the unknown scheme.
                if (url.startsWith("alipays://platformapi/startApp?") || url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        JYTools.showToast(getActivity(), "未安装相应的支付应用");
                        return true;
                    }
                }

                // For "jy:x:123" the split gives three parts and "123" is passed as lotteryId; a
                // link of any other shape is consumed without action.
                if (url.startsWith("jy:") || url.startsWith("JY:")) {
                    String[] split = url.split(":");
                    if (split != null && split.length == 3) {
                        Intent intent = new Intent(getActivity(), LotteryActivity.class);
                        intent.putExtra("lotteryId", split[2]);
                        startActivity(intent);
                    }
                    return true;
                }

                // Opens the dialer with the number filled in; nothing is dialed without the user.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // For "...?orderNum=A1" the split gives two parts and "A1" becomes the order
                // number; the payment result later comes back through onActivityResult to
                // mHandler. Links without exactly one orderNum= are consumed silently.
                if (url.startsWith(JYUrls.URL_CARDBINFORFILMSTOPAY)) {
                    String[] split = url.split("orderNum=");
                    if (split != null && split.length == 2) {
                        OrderBean orderBean = new OrderBean();
                        orderBean.setOrderNo(split[1]);
                        orderBean.setIsCardBinActive(1);
                        PayUtil.quickPay(orderBean, JYPayType.PAY_TYPE_SHOW_UNION, JYBrowserActivity.this);
                    }


                    return true;
                }

                // The link must equal "action:login" exactly; splitting it on ":" gives two parts,
                // so login is always started, with the reload done in onActivityResult.
                if ("action:login".equals(url)) {
                    String[] split = url.split(":");
                    if (split != null && split.length == 2) {
                        Intent in = new Intent(getActivity(), LoginActitvity.class);
                        startActivityForResult(in, REQUST_LOGIN_CODE);
                    }

                    return true;
                }

                // The text after '?' is parsed as raw JSON, with no URL decoding. Without a '?',
                // indexOf returns -1 and substring(0) is the whole link, so parsing fails,
                // orderNum stays null and the link is consumed. orderType is "1" unless the JSON
                // supplies one.
                if (url.startsWith("action:ccbpay")) {
                    int i = url.indexOf("?");
                    String params = url.substring(i + 1);
                    String orderNum = null;
                    String orderType = "1"; //默认是1
                    try {
                        JSONObject jo = new JSONObject(params);
                        orderNum = jo.optString("orderNum");
                        orderType = jo.optString("orderType", orderType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orderNum)) {
                        return true;
                    }
                    PackageManager packageManager = getPackageManager();
                    Intent intent;
                    String packageName = "com.chinamworld.main";
                    // A null launch intent means the bank app is not installed, so an alert offers
                    // its download page in the outside browser; otherwise the order is paid with
                    // the long-card type.
                    intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent == null) {
                        JYTools.showAlertDialog(getActivity(), "安装中国建设银行手机银行即可享受优惠", "去下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openUrlWithSystemBrowser("http://group.ccb.com/cn/v3/head_content/mbsapp.html");
                            }
                        });

                    } else {
                        OrderBean order = new OrderBean();
                        order.setOrderNo(orderNum);
                        order.setOrderType(orderType);
                        PayUtil.quickPay(order, JYPayType.PAY_TYPE_SHOW_LONG_CARD, getActivity());

                    }
                    return true;
                }

                // The parameters are URL-decoded before JSON parsing, and the key is read as
                // "andriod", spelled as in the payload; an empty value consumes the link without
                // action.
                if (url.startsWith("action:jydownload")) {
                    int i = url.indexOf("?");
                    String params = url.substring(i + 1);
                    String andriod = null;
                    try {
                        String decode = URLDecoder.decode(params, "UTF-8");
                        JSONObject jsonObject = new JSONObject(decode);
                        andriod = jsonObject.optString("andriod");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(andriod)) {
                        return true;
                    }
                    openUrlWithSystemBrowser(andriod);


                    return true;
                }

                // For "action:jymoviedetail?filmName=X" the part after '?' is "filmName=X", and
                // removing "filmName=" leaves "X". A link without '?' is consumed with no screen
                // opened.
                if (url.startsWith("action:jymoviedetail")) {
                    if (url.contains("?")) {
                        Intent in = new Intent(getActivity(), MovieDetailActivity.class);
                        in.putExtra("filmName", url.split("[?]", -1)[1].replace("filmName=",""));
                        startActivity(in);
                    }
                    return true;
                }
                // If no app takes the scheme, false is returned so the WebView gets to try it.
                if (url.startsWith("upwrp://")) {
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
                // Parameters are URL-decoded JSON; a parsing or decoding failure still consumes
                // the link, so no share opens and no page loads.
                if (url.startsWith("action:jyshare")) {
                    int i = url.indexOf("?");
                    String params = url.substring(i + 1);
                    try {
                        String decode = URLDecoder.decode(params, "UTF-8");
                        JSONObject jsonObject = new JSONObject(decode);
                        String shareTitle = jsonObject.optString("shareTitle");
                        String shareContent = jsonObject.optString("shareContent");
                        String shareImg = jsonObject.optString("shareImg");
                        String shareUrl = jsonObject.optString("shareUrl");
                        openShare(shareUrl, shareTitle, shareContent, shareImg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Matches "phonelogin" anywhere in the URL. A logged-out user is sent to login,
                // and the page reloads on return. A logged-in user's link parameters are parsed,
                // the target and service are stored, and authentication starts on this WebView.
                if (url.contains("phonelogin")) {
                    if (!SPUtils.getIsLogIn()) {
                        Intent intent = new Intent(getActivity(), LoginActitvity.class);
                        startActivityForResult(intent, REQUST_LOGIN_CODE);
                    } else {
                        mWebView.getSettings().setUserAgentString(IcbcEMallUtil.ICBC_E_UA);
                        mWebView.setInitialScale(100);

                        HashMap<String, String> data = IcbcEMallUtil.getData(url);
                        icbc_emall_targetUrl = data.get("targetUrl");
                        icbc_emall_service = data.get("service");
                        IcbcEMallUtil.emallAuth(new ArrayList<String>(), data, view, data.get("targetUrl"), data.get("service"));
                    }
                    return true;
                }


                // Callback after that authentication: the JSON after '?' supplies a ticket, which
                // is combined with the stored service to build the final URL. That URL is loaded
                // directly, without extraHeaders.
                if (url.startsWith("native://loadMall")) {
                    try {
                        String[] split = url.split("[?]");
                        String string = split[1];
                        if (string != null && string.startsWith("{")) {
                            JSONObject jsonObject = new JSONObject(string);
                            jsonObject.optString("RETCODE");
                            String ticket = jsonObject.optString("ticket");
                            String finalurl = IcbcEMallUtil.checkTicket(icbc_emall_service, ticket);
                            mWebView.getSettings().setUserAgentString(IcbcEMallUtil.ICBC_E_UA);
                            mWebView.loadUrl(finalurl);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return true;
                }


                // For "action:tab?type=3" the value 3 maps to ruleType 5 and MainActivity opens
                // with inputType 5; values 1 to 4 map to 2, 4, 5 and 6. Any other value, or no
                // '?', returns false and leaves the link to the WebView.
                if (url.startsWith("action:tab")) {
                    Intent toIntent = null;
                    int ruleType = -1;
                    if (url.contains("?")) {
                        String[] split = url.split("[?]");
                        String string = split[1];
                        if (!TextUtils.isEmpty(string)) {
                            String[] split1 = string.split("=");
                            String sType = split1[1];
                            int nowType = Integer.parseInt(sType);
                            switch (nowType) {
                                case 1:
                                    ruleType = 2;
                                    break;
                                case 2:
                                    ruleType = 4;
                                    break;
                                case 3:
                                    ruleType = 5;
                                    break;
                                case 4:
                                    ruleType = 6;
                                    break;
                            }
                        }

                    }

                    if (ruleType != -1) {

                        toIntent = new Intent(getActivity(), MainActivity.class);
                        toIntent.putExtra("inputType", ruleType);
                    }

                    if (toIntent != null) {
                        startActivity(toIntent);
                    } else {
                        return false;
                    }

                    return true;
                }

                // Both this and the paySuccess check below end the screen with RESULT_OK so the
                // caller can treat the payment as done.
                if (url.startsWith("action:szhbPay")) {
                    setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                }

                if (url.contains("commonInfo.jy/paySuccess")) {

                    setResult(Activity.RESULT_OK);
                    getActivity().finish();

                    return true;
                }

                // The text after '?' must already start with '{' before decoding, otherwise the
                // link is consumed without action. With isDecode at its default of 1, targetUrl is
                // decoded a second time; a value of 0 skips that step.
                if (url.startsWith("action:browser")) {
                    String[] split = url.split("[?]");
                    String string = split[1];

                    if (string == null || !string.startsWith("{")) {
                        return true;
                    }
                    try {
                        String decode = URLDecoder.decode(string, "UTF-8");
                        JSONObject jsonObject = new JSONObject(decode);
                        int isDecode = jsonObject.optInt("isDecode", 1);
                        String targetUrl = jsonObject.optString("targetUrl");
                        if (isDecode == 1) {
                            targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                        }
                        Uri uri = Uri.parse(targetUrl);
                        Intent it_browser = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it_browser);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }


                }

                // Opens the order list, finishes and broadcasts ACTION_PAYACTIVITY_FINISH so other
                // payment screens close as well.
                if (url.startsWith("action:orderList")) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    startActivity(intent);
                    finish();
                    Intent broadIntent = new Intent(ACTION_PAYACTIVITY_FINISH);
                    sendLocalBroadcast(broadIntent);
                    return true;
                }



                // Host URLs refill the current map, while other URLs get a fresh empty map so
                // session and device headers are not sent elsewhere. Referer is then set either
                // way, empty when the WebView has no original URL.
                if (VerifyUtil.isHostUrl(url)) { // 主机url
                    addHeaderParams(extraHeaders);
                } else { // 其他地址不需要添加参数
                    extraHeaders = new HashMap<String, String>();
                }
                JYLog.println("-----OriginalUrl---"+view.getOriginalUrl());
                extraHeaders.put("Referer", !TextUtils.isEmpty(view.getOriginalUrl()) ? view.getOriginalUrl() : "");
                currentUrl = url;
                // http and https links are reloaded manually with extraHeaders, so the headers go
                // with every in-page navigation; true stops a second plain load. Other schemes
                // return false, yet currentUrl has already been updated.
                if (url.startsWith("http")) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                return false;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The null check also covers an early return from initView and the nulling in
                // onDestroy.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                JYLog.println("------------ failingUrl= " + failingUrl);
            }


            // The load is cancelled on any certificate error and the user is not given a choice to
            // continue.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();

            }
        };
        mWebView.setWebViewClient(webViewClient);
        // The first load starts from an empty map, with headers added only when the URL counts as
        // a host URL.
        extraHeaders = new HashMap<String, String>();
        if (VerifyUtil.isHostUrl(url)) { // 主机url
            addHeaderParams(extraHeaders);

        }
        if (url.startsWith("www.")) {
            // 对www开头的url作特殊处理
            url = "http://" + url;
        } else {
            if (!url.contains("http") && !url.contains("www")) {
                // 没有http头部的链接自动加上http
                url = "http://" + url;
            }
        }
        mWebView.loadUrl(url, extraHeaders);
    }

    /**
     * Static check, true only for a URL that starts with the fixed https prefix, ignoring case;
     * null or empty input gives false.
     */
    public static boolean isWXH5Pay(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.toLowerCase().startsWith("https://wx.tenpay.com")) {
            return true;
        }
        return false;
    }

    /**
     * Banner launches take the image, title and text from Intent extras, replacing even a
     * non-empty title. Activity pages use the bean's subtitle and image, and the bean's title only
     * when the Intent title is empty. Any value still empty gets a default in openShare.
     */
    private void initShareContent(String url, String title, boolean fromBanner) {
        String activity_image_url = "";
        String activity_content = "";


        if (fromBanner) {
            activity_image_url = getIntent().getStringExtra("bannerImgUrl");
            title = getIntent().getStringExtra("shareTitle");
            activity_content = getIntent().getStringExtra("shareContent");
        } else {
            if (type == TYPE_ACTIVITY) {
                if (activityBean != null) {
                    activity_content = activityBean.getViceTitle();
                    activity_image_url = activityBean.getActiveImgUrl();
                    if (TextUtils.isEmpty(title))
                        title = activityBean.getTitle();

                }
            }
        }
        openShare(url, title, activity_content, activity_image_url);
    }

    /**
     * Adds type=2 to the shared link: "a.com/p" becomes "a.com/p?type=2" and "a.com/p?id=1"
     * becomes "a.com/p?id=1&type=2". The share dialog gets the tagged link, while
     * openShareWithBrowser receives the untagged one.
     */
    private void openShare(String url, String title, String activity_content, String activity_image_url) {

        String shareUrl;
        if (!url.contains("?")) {
            shareUrl = url + "?type=2";
        } else {
            shareUrl = url + "&type=2";
        }
        if (TextUtils.isEmpty(title)) {
            title = "分享优惠活动给您";
        }
        if (TextUtils.isEmpty(activity_content)) {
            activity_content = "点击参与，领取您的优惠！";
        }
        ShareUtils shareUtils = new ShareUtils(getActivity(), title, activity_content, shareUrl, activity_image_url);
        shareUtils.openShareWithBrowser(url);
    }

    /**
     * Opens the URL with whichever app handles ACTION_VIEW for it; used for downloads, the bank
     * app download page and the jydownload link.
     */
    private void openUrlWithSystemBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent it_browser = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it_browser);
    }

    /***
     * 按钮点击，跳转到活动链接
     *
     * @param view
     */
    public void click(View view) {
        // Acts only on activity pages that have a bean, passing the bean's type and link to
        // BannerFragment.doSkip.
        if (type == TYPE_ACTIVITY)
            if (activityBean != null)
                BannerFragment.doSkip(getActivity(), activityBean.getType(), activityBean.getLink());
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before it is stopped and destroyed. Any
        // exception is swallowed so super.onDestroy still runs, and the dialog is dismissed
        // afterwards.
        if (mWebView != null) {
            try {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                // JavaScript禁用
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
        // 关闭进度条对话框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web history first; on the first page it falls through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pending callback of the openFileChooser form, answered and cleared under
     * FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 5173;

    /**
     * Pending Lollipop chooser callback, set in onShowFileChooser and answered under
     * FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or empty result answers the old callback with null. Clearing the field
        // afterwards keeps a later result from answering the same callback twice.
        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;
            // parseResult turns the result code and data into a Uri array, giving null on cancel,
            // so a cancelled chooser still answers the WebView.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;
        } else if (requestCode == REQUST_LOGIN_CODE && resultCode == RESULT_OK) {

            // Rebuilds headers for the stored URL and reloads it after login. Because the host
            // branch fills the existing map, the Referer from the previous navigation stays in it.
            if (VerifyUtil.isHostUrl(currentUrl)) { // 主机url
                addHeaderParams(extraHeaders);

            } else {
                extraHeaders = new HashMap<String, String>();
            }

            mWebView.loadUrl(currentUrl, extraHeaders);
        } else if (intent != null) {
            // The handler must be set before dealUnionPayResult so a success message reaches
            // dealPaySuccess.
            PayUtil.getPayUtil().setHandler(mHandler);
            PayUtil.getPayUtil().dealUnionPayResult(intent);
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Only the URL is used; user agent, disposition, MIME type and length are ignored.
            openUrlWithSystemBrowser(url);
        }

    }
}
