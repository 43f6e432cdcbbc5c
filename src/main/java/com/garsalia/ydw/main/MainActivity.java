/*
 * Runs the app's bottom-tab main screen. onCreate inflates the layout, starts the update check,
 * registers the broadcast receivers, starts Baidu location, picks the first tab from the intent,
 * requests server data, applies any saved theme and may show an ad dialog. Tabs switch through
 * showFragment, which hides the fixed fragments and shows one, while lastClickView tracks the
 * selected button that showAd and onNewIntent rely on. Results from the update check and the
 * location SDK come back through mHandler, and theme JSON from preferences or the server feeds
 * LoadIngTabImagTask, which rebuilds the tab icons.
 */
package com.garsalia.ydw.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.fragment.TabAccountFragment;
import com.garsalia.ydw.f_cinema.fragment.CinemaListFragment;
import com.garsalia.ydw.f_discovery.fragment.TabDiscoveryFragment;
import com.garsalia.ydw.f_mall.activity.ShowAdDialogFragment;
import com.garsalia.ydw.f_mall.fragment.MallFragment;
import com.garsalia.ydw.f_movie.fragment.MovieListFragment;
import com.garsalia.ydw.f_movie.fragment.TabBookFragment;
import com.garsalia.ydw.f_movie.fragment.TabHomePageFragment;
import com.garsalia.ydw.service.DownloadAdService;
import com.garsalia.ydw.update.CheckUpdateTool;
import com.garsalia.ydw.update.UpdateDialogFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.NotifyUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends JYActivity {

    /**
     * This must run first in onCreate, because the fragments looked up in initFragment and the tab
     * buttons come from this layout.
     */
    private void dealFromClient() {
        setContentView(R.layout.activity_main);
    }

    // 根据传入的类型决定初始显示的页面
    private void initFragment() {
        // A missing extra gives 0, which matches neither branch, so the home page is shown. For
        // example, inputType 4 (TYPE_MOVIE) shows tab_book and selects btn_buyTicket.
        int inputType = getIntent().getIntExtra("inputType", 0);
        homePageFragment = (TabHomePageFragment) getSupportFragmentManager().findFragmentById(R.id.homePageFragment);
        tab_book = (TabBookFragment) getSupportFragmentManager().findFragmentById(R.id.fm_book);
        tab_discovery = (TabDiscoveryFragment) getSupportFragmentManager().findFragmentById(R.id.tab_discovery);
        tab_account = (TabAccountFragment) getSupportFragmentManager().findFragmentById(R.id.tab_account);
        tab_mall = (MallFragment) getSupportFragmentManager().findFragmentById(R.id.tab_mall);
        // Every branch must set lastClickView, because tabClick, showAd and onNewIntent
        // dereference it. showAd runs later in onCreate.
        if (inputType == TYPE_ACTIVITY) {
            showFragment(tab_discovery);
            lastClickView = btn_discovery;
            lastClickView.setSelected(true);
        } else if (inputType == TYPE_MOVIE) {
            showFragment(tab_book);
            lastClickView = btn_buyTicket;
            lastClickView.setSelected(true);
        } else {
            showFragment(homePageFragment);
            lastClickView = btn_homePage;
            lastClickView.setSelected(true);
        }
    }
    /**
     * 工行合作首页数据
     */
    private void initICBCFragment() {
        // These are the alternative list pair. tab_icbc_movie becomes the visible, selected tab in
        // the same way initFragment sets up the main tabs.
        tab_icbc_movie = (MovieListFragment) getSupportFragmentManager().findFragmentById(R.id.fm_movie);
        tab_icbc_cinema = (CinemaListFragment) getSupportFragmentManager().findFragmentById(R.id.fm_cinema);
        showFragment(tab_icbc_movie);
        lastClickView = btn_icbc_movie;
        lastClickView.setSelected(true);

    }

    /**
     * 定位sdk
     */
    public LocationClient mLocationClient = null;
    /**
     * Registered in initLocation. It stops the client once a valid fix arrives.
     */
    public BDAbstractLocationListener myListener = new MyLocationListenner();



    private void initLocation() {

        // 用户同意隐私协议
        LocationClient.setAgreePrivacy(true);
        // Any exception while building or starting the client is only logged, so mLocationClient
        // can stay null and no location updates will arrive.
        try {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll"); // 设置坐标类型 // 可选，默认gcj02
            // The SDK keeps repeating requests at this 5000 ms interval until the listener calls
            // stop after the first valid fix.
            option.setScanSpan(5000); // 设置发起定位请求的时间间隔，单位毫秒
            option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
            option.setNeedDeviceDirect(true); // 可选，设置是否需要设备方向结果
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.start();
        } catch (Exception e) {
            JYLog.println("initLocation init LocationClient error e=" + e);
        }
    }

    @SuppressLint("NewApi")
    private void initTabIcon() {
        // setCompoundDrawables draws nothing useful unless bounds are set, so each top drawable
        // (index 1) is given the same 18dp square. That keeps all five tab icons the same size
        // whatever their source image.
        Rect bounds = new Rect(0, 0, DisplayUtil.dip2px(getActivity(), 18), DisplayUtil.dip2px(getActivity(), 18));
        Drawable drawable0 = btn_homePage.getCompoundDrawables()[1];
        drawable0.setBounds(bounds);
        btn_homePage.setCompoundDrawables(null, drawable0, null, null);
        Drawable drawable1 = btn_buyTicket.getCompoundDrawables()[1];
        drawable1.setBounds(bounds);
        btn_buyTicket.setCompoundDrawables(null, drawable1, null, null);
        Drawable drawable2 = btn_discovery.getCompoundDrawables()[1];
        drawable2.setBounds(bounds);
        btn_discovery.setCompoundDrawables(null, drawable2, null, null);
        Drawable drawable3 = btn_mine.getCompoundDrawables()[1];
        drawable3.setBounds(bounds);
        btn_mine.setCompoundDrawables(null, drawable3, null, null);
        Drawable drawable4 = btn_sale.getCompoundDrawables()[1];
        drawable4.setBounds(bounds);
        btn_sale.setCompoundDrawables(null, drawable4, null, null);
    }

    // 初始化主题
    private void initTitleTheme() {
        // Without a saved theme, the layout's default icons stay. A theme is applied only when it
        // holds a non-empty imageUrl object.
        if (TextUtils.isEmpty(SPUtils.getThemeJson())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(SPUtils.getThemeJson());
            if (json.optJSONObject("imageUrl") != null && json.optJSONObject("imageUrl").length() > 0) {
                new LoadIngTabImagTask(json).execute("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 升级检测更新
    private void initUmeng() {
        // The callback only posts the result code and JSON to mHandler. showUpdateDialog then runs
        // from the handler on the thread that created the activity, not inside the network
        // callback.
        new CheckUpdateTool().sendCheckUpdateRequest(getActivity(), Boolean.FALSE, getJYApplication().getPackageName(), JYTools.getLocalVersionCode(), new CheckUpdateTool.JYUpdateToolCallBack() {

            @Override
            public void checkUpdateResult(int what, JSONObject json) {
                getHandler().sendMessage(getHandler().obtainMessage(what, json));
            }
        });
    }

    /**
     * Set in onStop when the whole app goes to the background. onResume then restarts location,
     * and the MSG_CODE_CITY message from the listener clears it again.
     */
    private boolean isNeedCheckCity = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 comes from the update-check callback, with the response JSON in obj. Other
            // codes are ignored.
            switch (msg.what) {
                case MSG_CODE_CITY:
                    isNeedCheckCity = false;
                    return;
                case 1:
                    showUpdateDialog(msg.obj);
                    break;
            }
        }
    };

    // 获取启动图
    public void loadImage() {
        // Nothing is sent until a city code has been stored. The response goes through
        // setRequest's shared success handler, which applies theme and account data rather than
        // handling a boot image here.
        try {
            if (TextUtils.isEmpty(SPUtils.getLocationCityCode())) {
                return;
            }
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
            param.add(new BasicNameValuePair("time", SPUtils.getBootTime()));
            setRequest(JYUrls.URL_BOOTSCREEN, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downAd() {
        // adLoadReceiver reacts to AD_DOWN_SUCCESS by calling showAd.
        startService(new Intent(getActivity(), DownloadAdService.class));
    }

    private void setUmengTag() {
    }

    /**
     * Either fragment may be null if it was not found in the layout, so each one is checked on its
     * own.
     */
    public void loadDataForTabBookFragment() {
        if (getActivity() != null) {
            if (tab_book != null) {
                tab_book.loadData();
            }
            if (tab_discovery != null) {
                tab_discovery.loadData();
            }
        }
    }

    /**
     * Each receiver registered here and in initAdReceiver is unregistered in onDestroy. The two
     * methods must stay paired with that cleanup.
     */
    private void initUmengReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATEUMENG);
        registerReceiver(receiver, intentFilter);
    }

    private void initAdReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AD_DOWN_SUCCESS);
        intentFilter.addAction(ACTION_CITY_CHANGE);
        registerReceiver(adLoadReceiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setUmengTag();
        }
    };

    @Override
    public IntentFilter createReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_HOME);
        return filter;
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        super.onBroadcastReceiver(context, intent);
        // 刷新首页
        if (ACTION_REFRESH_HOME.equalsIgnoreCase(intent.getAction())) {
            if (homePageFragment != null) {
                homePageFragment.refreshData();
            }
        }
    }

    private BroadcastReceiver adLoadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // AD_DOWN_SUCCESS leads to showAd, which may open the ad dialog for the current tab if
            // its first-open flag is still set.
            if (action.equals(AD_DOWN_SUCCESS)) {
                showAd();
            } else if (action.equals(ACTION_CITY_CHANGE)) {
                setUmengTag();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // On a city change, the index data is requested with the new code. Then the book
                // and discovery tabs reload and the home page refreshes its city name and content.
                param.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
                setRequest(JYUrls.URL_INDEX, param);
                ((MainActivity) getActivity()).loadDataForTabBookFragment();
                getHomePageFragment().refreshCityName();
                getHomePageFragment().refreshData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout comes first, initFragment must set lastClickView before
        // showAd reads it, and both first-open flags are reset before showAd, so each ad can
        // appear once per launch. initTabIcon sizes the default icons now, and the theme task
        // started by initTitleTheme may replace them later.
        super.onCreate(savedInstanceState);
        dealFromClient();
        initUmeng();
        initUmengReceiver();
        initAdReceiver();
        initLocation();
        initFragment();
        setUmengTag();
        loadImage();
        initTitleTheme();
        Tencent.setIsPermissionGranted(true);
        SPUtils.isMallFirstOpen(true);
        SPUtils.isHomeFirstOpen(true);
        jumpToTag(getIntent());
        showAd();
        initTabIcon();
        // Creates the notification channel used for download progress notifications.
        NotifyUtil.initNotifyChannel(getActivity(),"downloadNotify","下载进度");
    }

    private long mLastClickTime = 0;

    /**
     * Back needs two presses within 2000 ms to reach the default handling. Example: a press at
     * 10000 shows the toast and records the time, and a press at 11500 (difference 1500) goes to
     * super. A press at 12500 instead (difference 2500) shows the toast again and resets the time.
     * Because mLastClickTime starts at 0, the first press always shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTime - mLastClickTime < 2000) {
                return super.onKeyDown(keyCode, event);
            }
            JYTools.showToastAtTop(getActivity(), "再按一次退出");
            mLastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if a receiver was never registered, so this relies on onCreate
        // having registered both.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (adLoadReceiver != null) {
            unregisterReceiver(adLoadReceiver);
        }
        // Location stops here in case no valid fix ever arrived to stop it.
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records each return to the foreground as a formatted time string on the application.
        JYApplication.setAppStartTime(DateFormat.format("yyyy-MM-dd HH-mm-ss", System.currentTimeMillis()).toString());
        // The account tab refreshes its login header on every resume, for example after a login
        // screen closes.
        if (tab_account != null) {
            tab_account.dealLoginHead();
        }
        // Restarts location after the app returned from the background. The listener then posts
        // MSG_CODE_CITY, which clears the flag.
        if (isNeedCheckCity) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set only when the whole app left the foreground, not when another screen
        // merely covers this one.
        if (JYTools.isApplicationBroughtToBackground(getActivity())) {
            isNeedCheckCity = true;
        }
    }

    /**
     * The currently selected tab button. Its selected state is cleared before each switch and set
     * on the new one.
     */
    private View lastClickView;
    private TabAccountFragment tab_account;
    private MovieListFragment tab_icbc_movie;
    private CinemaListFragment tab_icbc_cinema;
    private MallFragment tab_mall;
    private TabBookFragment tab_book;
    private TabDiscoveryFragment tab_discovery;
    /**
     * Intent extra keys and flags read by onNewIntent for the movie tab.
     */
    public static final String PERFORMANCE_TYPE_ID = "PERFORMANCE_TYPE_ID";
    public static final String TYPE_MOVIE_PERFORMANCE = "TO_MOVE_PERFORMANCE";

    public static final String TYPE_MOVIE_HOT_MOVIE = "TYPE_MOVIE_HOT_MOVIE";
    public static final String TYPE_MOVIE_SOON_MOVIE = "TYPE_MOVIE_SOON_MOVIE";

    /**
     * Boolean extras that pick the discovery subpage in onNewIntent.
     */
    public static final String TYPE_DISCOVERY_COMMENT = "TYPE_DISCOVERY_COMMENT";
    public static final String TYPE_DISCOVERY_ACTIVITY = "TYPE_DISCOVERY_ACTIVITY";
    /**
     * The same key that initFragment reads directly as "inputType".
     */
    public static final String INPUT_TYPE = "inputType";

    /**
     * 首页
     */
    public static final int TYPE_HOME = 2;

    /**
     * Selects the discovery tab in both initFragment and onNewIntent.
     */
    public static final int TYPE_ACTIVITY = 3;
    /**
     * 电影
     */
    public static final int TYPE_MOVIE = 4;
    /**
     * 商城
     */
    public static final int TYPE_ACTIVITY_MALL = 5;

    /**
     * Also selects the discovery tab, but in onNewIntent it additionally reads the subpage extras.
     */
    public static final int TYPE_DISCOVERY = 6;

    /**
     * Sent by the location listener while isNeedCheckCity is true. The handler only clears that
     * flag.
     */
    private static final int MSG_CODE_CITY = 123456;

    /**
     * Action handled by adLoadReceiver, which triggers showAd.
     */
    public static final String AD_DOWN_SUCCESS = "AD_DOWN_SUCCESS";

    public static final String ACTION_REFRESH_HOME = "ACTION_REFRESH_HOME";

    /**
     * Action handled by adLoadReceiver: it re-requests index data and refreshes the tabs for the
     * new city.
     */
    public static final String ACTION_CITY_CHANGE = "ACTION_CITY_CHANGE";

    public static final String ACTION_UPDATEUMENG = "ACTION_UPDATE_UMENG_ALIAS";

    public static final int CITY_REQUESTCODE = 10;

    /**
     * By its attributes, this annotation binds each id to the field name in the same position and
     * sends clicks on all five buttons to tabClick.
     */
    @InjectMultiViews(ids = {R.id.btn_homePage, R.id.btn_buyTicket, R.id.btn_discovery, R.id.btn_mine, R.id.btn_sale}, fields = {"btn_homePage", "btn_buyTicket", "btn_discovery", "btn_mine", "btn_sale"}, click = "tabClick", index = 1)
    private Button btn_homePage, btn_buyTicket, btn_discovery, btn_mine, btn_sale;

    @InjectView(id = R.id.tv_title)
    private TextView tv_title;

    @InjectMultiViews(ids = {R.id.btn_icbc_movie, R.id.btn_icbc_cinema}, fields = {"btn_icbc_movie", "btn_icbc_cinema"}, click = "tabClick", index = 2)
    private Button btn_icbc_movie, btn_icbc_cinema;

    public void cityClick(View view) {

    }

    /**
     * The back image button finishes the activity through dealBack.
     */
    @InjectView(id = R.id.iv_back, click = "dealBack")
    private ImageButton iv_back;

    public void dealBack(View view) {
        finish();
    }

    /**
     * Deselects the previous tab, shows the fragment for the clicked id, then records and selects
     * the new button. An unmatched id changes no fragment but still becomes selected. showAd runs
     * last so that the first visit to the home or mall tab can show its ad.
     */
    public void tabClick(View v) {
        lastClickView.setSelected(false);
        switch (v.getId()) {
            case R.id.btn_homePage:
                showFragment(homePageFragment);
                break;
            case R.id.btn_buyTicket:
                showFragment(tab_book);
                break;
            case R.id.btn_discovery:
                showFragment(tab_discovery);
                break;
            case R.id.btn_mine:
                showFragment(tab_account);
                break;
            case R.id.btn_icbc_movie:
                showFragment(tab_icbc_movie);
                break;
            case R.id.btn_icbc_cinema:
                showFragment(tab_icbc_cinema);
                break;
            case R.id.btn_sale:
                showFragment(tab_mall);
                break;
        }
        lastClickView = v;
        lastClickView.setSelected(true);
        showAd();
    }

    // 首页
    private TabHomePageFragment homePageFragment;

    /**
     * One success handler serves both the boot-screen and the index request. It applies a theme
     * with a non-empty imageUrl, saves listMyInfoMap, and then pushes moreLink to the account tab
     * and rebuilds its module list. Only success is handled.
     */
    public void setRequest(final String url, final List<NameValuePair> param) {

        JYNetUtils.postByAsyncWithJson(url, param, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity response) {
                // Here the imageUrl object sits under "theme", while initTitleTheme reads it at
                // the top level of the saved JSON. Either way, the task receives an object that
                // contains imageUrl.
                JSONObject mm = response.jsonObject.optJSONObject("theme");
                if (mm != null && mm.optJSONObject("imageUrl") != null && mm.optJSONObject("imageUrl").length() > 0) {
                    JYLog.println("下载主题：" + mm.toString());
                    new LoadIngTabImagTask(mm).execute("");
                }
                // Saved before the null check, so the value is stored even when tab_account is
                // null.
                SPUtils.setTabAccountModuleDataJson(response.jsonObject.optString("listMyInfoMap"));
                if (getTabAccountFragment()!=null){
                    getTabAccountFragment().setMoreLinkData(response.jsonObject.optJSONObject("moreLink"));
                    getTabAccountFragment().initModuleRecyclerView();
                }

            }
        });
    }

    /**
     * Hides the five main fragments and shows the requested one in a single transaction.
     * commitAllowingStateLoss avoids the IllegalStateException that commit throws after
     * onSaveInstanceState, for example when this is called from onNewIntent.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.hide(homePageFragment);
        fts.hide(tab_book);
        fts.hide(tab_discovery);
        fts.hide(tab_account);
        fts.hide(tab_mall);
        fts.show(fragment);
        fts.commitAllowingStateLoss();
    }

    /**
     * 首页广告
     */
    private void showAd() {

        // Nothing is shown until the ad download has completed. The home tab uses type 2 and the
        // sale tab uses type 1. Each first-open flag is cleared right after the call, even if
        // showAdDialog returns without showing, so each ad is attempted at most once until
        // onCreate resets the flags.
        boolean adDown = SPUtils.isAdDownComplete();
        JYLog.d("DownloadAdService", "MainActivity showAd 图片加载： " + (adDown ? "完成" : "未完成"));
        if (adDown) {
            if (lastClickView.getId() == R.id.btn_homePage && SPUtils.isHomeFirstOpen()) {
                JYLog.d("DownloadAdService", "-----开始显示首页广告-------");
                showAdDialog(2);
                SPUtils.isHomeFirstOpen(false);

            }
            if (lastClickView.getId() == R.id.btn_sale && SPUtils.isMallFirstOpen()) {
                showAdDialog(1);
                SPUtils.isMallFirstOpen(false);
            }
        }

    }

    /**
     * The requested type needs its own banner to be stored. Then any stored banner, win or mall,
     * with a non-zero isUse blocks every dialog, and a missing isUse counts as 0. Example: type 2
     * with win {"isUse":0} and mall {"isUse":1} returns without a dialog. Parse errors are caught,
     * and no dialog appears.
     */
    private void showAdDialog(int type) {
        try {
            if (1 == type && TextUtils.isEmpty(SPUtils.getMallBanner()))
                return;
            if (2 == type && TextUtils.isEmpty(SPUtils.getWinBanner()))
                return;
            JSONObject mJSONObject;
            if (!TextUtils.isEmpty(SPUtils.getWinBanner())) {
                mJSONObject = new JSONObject(SPUtils.getWinBanner());
                if (mJSONObject.optInt("isUse") != 0)
                    return;
            }

            if (!TextUtils.isEmpty(SPUtils.getMallBanner())) {
                mJSONObject = new JSONObject(SPUtils.getMallBanner());
                if (mJSONObject.optInt("isUse") != 0)
                    return;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // A fragment already tagged "ad" is reused and given the new type rather than being
            // created again.
            ShowAdDialogFragment dialogFragment = (ShowAdDialogFragment) fm.findFragmentByTag("ad");
            if (dialogFragment == null) {
                dialogFragment = ShowAdDialogFragment.newInstance();
            }
            dialogFragment.setAdType(type);
            fragmentTransaction.add(dialogFragment, "ad");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToTag(Intent intent) {
        // Acts only when the jumptotag extra is true. The stored jump banner's bannerTypeId and
        // link go to BannerFragment.doSkip, and if the stored JSON cannot be parsed, the exception
        // is caught and no jump happens.
        if (intent.hasExtra("jumptotag") && intent.getBooleanExtra("jumptotag", false)) {
            try {
                JSONObject json = new JSONObject(SPUtils.getAdJumpBanner());
                int bannerTypeId = json.optInt("bannerTypeId");
                String link = json.optString("link");
                BannerFragment.doSkip(getActivity(), bannerTypeId, link);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the activity is brought back with a new intent. A missing or unknown inputType
        // falls to the home page through the default branch, and viewTab starts as btn_homePage
        // for that case.
        int inputType = intent.getIntExtra(INPUT_TYPE, 0);
        JYLog.println("MainActivity----onNewIntent-------------------inputType----" + inputType);
        View viewTab = btn_homePage;
        switch (inputType) {
            case TYPE_HOME:
            default:
                showFragment(homePageFragment);
                break;
            case TYPE_ACTIVITY:
                showFragment(tab_discovery);
                viewTab = btn_discovery;
                break;
            case TYPE_MOVIE:
                showFragment(tab_book);
                viewTab = btn_buyTicket;
                // The extras are applied in order, so if both hot and soon are true,
                // setMovieType(1) runs last and wins.
                boolean tomove = intent.getBooleanExtra(TYPE_MOVIE_PERFORMANCE, false);
                if (tomove) {
                    String typeId = intent.getStringExtra(PERFORMANCE_TYPE_ID);
                    tab_book.showPerformance(typeId);
                }
                boolean hotMovie = intent.getBooleanExtra(TYPE_MOVIE_HOT_MOVIE, false);
                if (hotMovie) {
                    tab_book.setMovieType(0);
                }
                boolean soonMovieId = intent.getBooleanExtra(TYPE_MOVIE_SOON_MOVIE, false);
                if (soonMovieId) {
                    tab_book.setMovieType(1);
                }
                break;
            case TYPE_ACTIVITY_MALL:

                showFragment(tab_mall);
                intent.getStringExtra("productTypeId");
                viewTab = btn_sale;
                break;
            case TYPE_DISCOVERY:
                //显示发现
                showFragment(tab_discovery);
                // If both flags are true, setDiscoveryPageType(0) runs last and wins.
                boolean comments = intent.getBooleanExtra(TYPE_DISCOVERY_COMMENT, false);
                boolean activity = intent.getBooleanExtra(TYPE_DISCOVERY_ACTIVITY, false);
                if (comments) {
                    tab_discovery.setDiscoveryPageType(1);
                }
                if (activity) {
                    tab_discovery.setDiscoveryPageType(0);
                }
                viewTab = btn_discovery;

                break;
        }

        // Moves the selected state to the new tab, then follows any ad jump carried by the same
        // intent.
        lastClickView.setSelected(false);
        lastClickView = viewTab;
        lastClickView.setSelected(true);
        jumpToTag(intent);
    }

    /**
     * Handles location results from the SDK, possibly repeatedly until a valid fix stops the
     * client.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates equal to Double.MIN_VALUE are treated as no fix. A valid fix stores the
            // coordinates and city name and stops the client, so the 5000 ms repeats continue only
            // until one arrives.
            if (location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
                SPUtils.setCurrentLocation(location.getLatitude(), location.getLongitude());
                SPUtils.setbaiduLocationCityName(location.getCity());
                mLocationClient.stop();
            }
            // Posted whether or not the fix was valid. The handler then clears isNeedCheckCity.
            if (isNeedCheckCity) {
                getHandler().sendEmptyMessage(MSG_CODE_CITY);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Loads ten theme images and turns them into selector icons for the five tab buttons. The
     * image fetch runs off the UI thread in doInBackground, and the buttons change in
     * onPostExecute on the UI thread. Each theme JSON starts a new one-shot task.
     */
    public class LoadIngTabImagTask extends AsyncTask<Object, Object, HashMap<String, Bitmap>> {
        private JSONObject json;


        public LoadIngTabImagTask(JSONObject json) {
            this.json = json;
        }

        /**
         * StateListDrawable uses the first matching entry. The unselected, unfocused, unpressed
         * state gets bd_b, which the callers pass the picBright image. The selected or pressed
         * states get bd_n, which is the picDark image.
         */
        private StateListDrawable setSelectorDrawable(BitmapDrawable bd_b, BitmapDrawable bd_n, JSONObject json) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, bd_b);
            bg.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed}, bd_n);
            bg.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, bd_n);
            bg.addState(new int[]{android.R.attr.state_pressed}, bd_n);
            return bg;
        }

        /**
         * 根据屏幕的密度，将dip转换为px
         *
         * @param dip
         * @return
         */
        public int dip2px(float dip) {
            // Example: 18dp at density 3.0 gives 18*3+0.5 = 54.5, which truncates to 54 px. The
            // 0.5 rounds to the nearest pixel.
            float scale = getResources().getDisplayMetrics().density;
            return (int) (dip * scale + 0.5f);
        }

        /**
         * A failed download yields null instead of throwing, so one bad image doesn't stop the
         * other nine.
         */
        public Bitmap getSaveBitmap(String url) {
            try {
                return JYImageLoaderConfig.getBitmapForUrl(getActivity(), url);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Bitmap> doInBackground(Object... params) {
            // Keys are the image URLs, so onPostExecute finds each bitmap by calling optString
            // with the same field name. A URL that appears twice keeps one map entry.
            HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
            JSONObject json1 = json.optJSONObject("imageUrl");
            map.put(json1.optString("picDark1"), getSaveBitmap(json1.optString("picDark1")));
            map.put(json1.optString("picDark2"), getSaveBitmap(json1.optString("picDark2")));
            map.put(json1.optString("picDark3"), getSaveBitmap(json1.optString("picDark3")));
            map.put(json1.optString("picDark4"), getSaveBitmap(json1.optString("picDark4")));
            map.put(json1.optString("picDark5"), getSaveBitmap(json1.optString("picDark5")));
            map.put(json1.optString("picBright1"), getSaveBitmap(json1.optString("picBright1")));
            map.put(json1.optString("picBright2"), getSaveBitmap(json1.optString("picBright2")));
            map.put(json1.optString("picBright3"), getSaveBitmap(json1.optString("picBright3")));
            map.put(json1.optString("picBright4"), getSaveBitmap(json1.optString("picBright4")));
            map.put(json1.optString("picBright5"), getSaveBitmap(json1.optString("picBright5")));
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            JSONObject m_json = json.optJSONObject("imageUrl");
            // When isShow is 0 or missing, the labels of the first four buttons are cleared. The
            // sale button keeps its label.
            if (json.optInt("isShow") == 0) {
                getHomePageButton().setText("");
                getBuyTicketButton().setText("");
                getDiscoveryButton().setText("");
                getMineButton().setText("");
            }
            // The same 18dp bounds as initTabIcon, so themed icons match the default size.
            Rect bounds = new Rect(0, 0, DisplayUtil.dip2px(getActivity(), 18), DisplayUtil.dip2px(getActivity(), 18));
            // Suffix n pairs with button n: 1 home, 2 buy ticket, 3 discovery, 4 mine, 5 sale.
            StateListDrawable drawable0 = setSelectorDrawable(new BitmapDrawable(bitmaps.get(m_json.optString("picBright1"))), new BitmapDrawable(bitmaps.get(m_json.optString("picDark1"))), m_json);
            drawable0.setBounds(bounds);
            getHomePageButton().setCompoundDrawables(null, drawable0, null, null);
            StateListDrawable drawable1 = setSelectorDrawable(new BitmapDrawable(bitmaps.get(m_json.optString("picBright2"))), new BitmapDrawable(bitmaps.get(m_json.optString("picDark2"))), m_json);
            drawable1.setBounds(bounds);
            getBuyTicketButton().setCompoundDrawables(null, drawable1, null, null);
            StateListDrawable drawable2 = setSelectorDrawable(new BitmapDrawable(bitmaps.get(m_json.optString("picBright3"))), new BitmapDrawable(bitmaps.get(m_json.optString("picDark3"))), m_json);
            drawable2.setBounds(bounds);
            getDiscoveryButton().setCompoundDrawables(null, drawable2, null, null);
            StateListDrawable drawable3 = setSelectorDrawable(new BitmapDrawable(bitmaps.get(m_json.optString("picBright4"))), new BitmapDrawable(bitmaps.get(m_json.optString("picDark4"))), m_json);
            drawable3.setBounds(bounds);
            getMineButton().setCompoundDrawables(null, drawable3, null, null);
            StateListDrawable drawable4 = setSelectorDrawable(new BitmapDrawable(bitmaps.get(m_json.optString("picBright5"))), new BitmapDrawable(bitmaps.get(m_json.optString("picDark5"))), m_json);
            drawable4.setBounds(bounds);
            getSaleButton().setCompoundDrawables(null, drawable4, null, null);

        }
    }

    /**
     * 更新
     *
     * @param obj
     */
    private void showUpdateDialog(Object obj) {
        // A dialog already tagged "1" is reused, and it is added only if not already added, so
        // repeated update messages don't stack dialogs. commitAllowingStateLoss lets a message
        // that arrives after state was saved still commit.
        JSONObject json = (JSONObject) obj;
        FragmentManager muManager = getSupportFragmentManager();
        FragmentTransaction fs = getSupportFragmentManager().beginTransaction();
        UpdateDialogFragment df = (UpdateDialogFragment) muManager.findFragmentByTag("1");
        if (df == null) {
            df = UpdateDialogFragment.newInstance(json.optString("logInfo"), json.optString("versionCode"), json.optString("fileSize"), json.optString("fileUrl"), json.optInt("isMust"));
        }
        if (!df.isAdded()) {
            fs.add(df, "1");
        }
        fs.commitAllowingStateLoss();
    }

    /**
     * The same handler receives the update-check results and the location listener's city message.
     */
    private Handler getHandler() {
        return this.mHandler;
    }

    private Button getHomePageButton() {
        return this.btn_homePage;
    }

    private Button getBuyTicketButton() {
        return this.btn_buyTicket;
    }

    private Button getDiscoveryButton() {
        return this.btn_discovery;
    }

    private Button getMineButton() {
        return this.btn_mine;
    }

    private Button getSaleButton() {
        return this.btn_sale;
    }

    private TabAccountFragment getTabAccountFragment(){
        return this.tab_account;
    }

    private TabHomePageFragment getHomePageFragment() {
        return this.homePageFragment;
    }

}
