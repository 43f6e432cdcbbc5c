/*
 * Lets the user choose a city, either from lists loaded from the server or from a location fix,
 * and save it. setRequest posts for the city list; on success initViewFromRequest builds a list
 * whose header holds the located-city label and a hot-city grid, with each province row holding a
 * grid of its cities. Search text is debounced and routed through WeakHandler, which either
 * filters cities by name or restores the full list. Location fixes and permission outcomes send
 * handler messages 0 or 1, which set what tapping the label does. Every selection path stores the
 * name and code in SPUtils, then calls handleTo.
 */
package com.garsalia.ydw.f_movie.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CityBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.service.DownloadAdService;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.ydw.view.RxTextView;
import com.garsalia.yxt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Description:选择城市
 */

public class ChooseCityActivity extends JYActivity {

    /**
     * Provinces from the server, each holding its cities in getCityBeans(); netSuccess replaces
     * the whole list before initViewFromRequest binds an adapter to it.
     */
    private List<CityBean> cityList = new ArrayList<>();
    private List<CityBean> hotCitys = new ArrayList<>();
    /**
     * Cleared and refilled in place by searchClick, because the search adapter and its click
     * listener both read this same list object.
     */
    private List<CityBean> searchCitys = new ArrayList<>();
    /**
     * Replaced on every province-row bind, so it only ever refers to the adapter of the last row
     * drawn.
     */
    private JYBaseAdapter<CityBean> cityAdapter;
    /**
     * Swapped between an adapter over cityList and one over searchCitys, depending on whether a
     * search is showing.
     */
    private JYBaseAdapter<CityBean> lvadapter;
    @InjectView(click = "cancelSearch", id = R.id.tv_cancel)
    private TextView     tv_cancel;
    private TextView     tv_locationCity;
    @InjectView(id = R.id.edt_search)
    private EditText     edt_search;
    @InjectView(id = R.id.lv_citys)
    private RecordListview lv_citys;
    /**
     * Built once, lazily, by initViewFromRequest; a null value means the list has no header yet.
     */
    private View           headView;
    private GridView       gv_city;
    public  LocationClient mLocationClient    = null;
    public  BDAbstractLocationListener myListener = new MyLocationListenner();
    private LinearLayout   ll_headView;
    /**
     * Measured on the first search; a negative top padding equal to it hides the header while
     * results show.
     */
    private int            headViewHeight     = 0;
    private boolean        fromApp;
    private WeakHandler    mHandler           = new WeakHandler(this);
    /**
     * Besides these two codes, messages 0 (city located) and 1 (location failed or refused) come
     * from the location and permission paths.
     */
    public static final int MSG_SEARCH         = 999;
    public static final int MSG_SEARCH_NO_DATA = 888;

    /**
     * Lets the first empty-text message pass without rebuilding the list; every later one restores
     * the full list.
     */
    private boolean firstSearch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moive_activity_choosecity);
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText("选择城市");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Decides both whether the back button shows and whether handleTo opens MainActivity or
        // returns a result.
        fromApp = getIntent().getBooleanExtra("fromApp", false);
        if (fromApp) {
            titleFragment.hideBackBtn();
        }
        setRequest(JYUrls.URL_CITYLIST, params);
        // Typing "北京" quickly yields a single emission after 300 ms of quiet. RxJava 1's timed
        // debounce emits on its computation scheduler, so the work is posted to mHandler, created
        // on the main thread, before touching views.
        RxTextView.textChanges(edt_search).subscribeOn(AndroidSchedulers.mainThread()).debounce(300,
                TimeUnit.MILLISECONDS).subscribe(new Observer<CharSequence>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CharSequence text) {
                // Whitespace-only text is not empty here, so it sends MSG_SEARCH; searchClick then
                // trims it to empty and shows no results.
                if (!TextUtils.isEmpty(text)) {
                    mHandler.sendEmptyMessage(MSG_SEARCH);
                } else {
                    mHandler.sendEmptyMessage(MSG_SEARCH_NO_DATA);
                }
            }
        });
        // Keyboard search, done or next runs the filter at once, without waiting for the debounce;
        // returning false leaves the editor's default handling in place.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                        searchClick();
                        break;
                }
                return false;
            }


        });
    }

    /**
     * 开始下载广告
     */
    private void downAd() {
        // 下载广告
        Intent it = new Intent(ChooseCityActivity.this, DownloadAdService.class);
        // Runs on every selection, before handleTo finishes this screen.
        startService(it);
    }

    /**
     * If the permission is already granted, it goes straight to the runtime request. Otherwise an
     * explaining dialog comes first: its confirm button requests the permission, and its cancel
     * button marks the label as failed and sends message 1, so tapping the label retries.
     */
    private void getPermissions(Activity activity) {
        boolean isRight = ContextCompat.checkSelfPermission(ChooseCityActivity.this, Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED;
        JYLog.println("-------是否有定位权限：" + isRight);
        if (isRight) {
            requestPermissions(activity);
        } else {
            String _name = "定位";
            String content = getResources().getString(R.string.app_short_name) + "将使用您的位置信息，为您提供所在城市影片、演出，以及帮助您找到附近的影院信息";
            // The dialog is attached to the application's current activity rather than to this
            // instance.
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "请打开" + _name, content,
                    "知道了",
                    ((dialogInterface, i) -> {
                        requestPermissions(activity);
                    }), "取消", ((dialogInterface, i) -> {
                        tv_locationCity.setText("定位失败，点击重新定位");
                        mHandler.sendEmptyMessage(1);
                    }));
        }
    }


    /**
     * The ad download starts first; then the screen either launches MainActivity, when opened from
     * app start, or returns RESULT_OK to its caller.
     */
    private void handleTo() {
        downAd();
        if (fromApp) {
            Intent intent = new Intent(ChooseCityActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Inflates the header and sets the label's first text by permission state. Only the denied
     * case gets a click listener here; messages 0 and 1 later replace it.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.movie_adapter_city_head_item, null);
        ll_headView = (LinearLayout) headView.findViewById(R.id.ll_headView);
        tv_locationCity = (TextView) headView.findViewById(R.id.tv_locationCity);
        boolean isRight = ContextCompat.checkSelfPermission(ChooseCityActivity.this, Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED;
        JYLog.println("-------是否有定位权限：" + isRight);

        if (isRight) {
            tv_locationCity.setText("正在定位...");
        } else {
            tv_locationCity.setText("定位失败，点击重新定位");
            tv_locationCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermissions(getActivity());
                }
            });
        }

        GridView gv_hotCity = (GridView) headView.findViewById(R.id.gv_hotCity);

        JYBaseAdapter<CityBean> hotCityAdapter = new JYBaseAdapter<CityBean>(this, hotCitys, R.layout
                .movie_adapter_city_gv_item) {
            @Override
            public void convert(JYViewHolder viewHolder, CityBean item, int position) {
                viewHolder.setText(R.id.tv_cityName, item.getRegionName());

            }
        };
        gv_hotCity.setAdapter(hotCityAdapter);
        // A null province tells the listener to index hotCitys instead of a province's cities.
        gv_hotCity.setOnItemClickListener(new GvItemClickListener(null));

    }

    /**
     * Privacy agreement is set before the client is built. With a 5000 ms scan span, fixes keep
     * arriving until the listener stops the client once a city name is found. A thrown exception
     * is only logged, and the label keeps its current text.
     */
    private void initLocationCity() {
        LocationClient.setAgreePrivacy(true);
        try {
            mLocationClient = new LocationClient(this.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
            int span = 5000;
            option.setScanSpan(span);// 设置发起定位请求的间隔
            option.setIsNeedAddress(true);// 设置是否需要地址信息
            option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.start();
        } catch (Exception e) {
            JYLog.println("initLocationCity error e=" + e);
        }
    }


    /**
     * Shows the full city list. The first call builds the header, adds it to the list and, when
     * permission is already granted, starts the location flow. Later calls undo the header hiding
     * done by searchClick. Each call binds a fresh adapter over cityList.
     */
    private void initViewFromRequest() {

        if (headView == null) {
            initHeadView();
            lv_citys.addHeaderView(headView);
            boolean isRight = ContextCompat.checkSelfPermission(ChooseCityActivity.this, Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager
                    .PERMISSION_GRANTED;
            JYLog.println("-------是否有定位权限：" + isRight);
            if (isRight) {
                getPermissions(getActivity());
            }
        } else {
            // Padding is reset only when it exactly equals the hiding value set by searchClick.
            if (ll_headView.getPaddingTop() == -headViewHeight) {
                ll_headView.setPadding(0, 0, 0, 0);
            }
        }

        // The search adapter uses the same row layout with a different icon, background, colour
        // and size, so this one sets all of those explicitly.
        lvadapter = new JYBaseAdapter<CityBean>(this, cityList, R.layout.movie_adapter_city_item) {
            @SuppressWarnings("deprecation")
            @Override
            public void convert(JYViewHolder viewHolder, CityBean item, int position) {

                viewHolder.setText(R.id.tv_Province, item.getRegionName());
                TextView tv_Province = (TextView) viewHolder.getView(R.id.tv_Province);
                tv_Province.setCompoundDrawables(null, null, null, null);
                tv_Province.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundcolor));
                tv_Province.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_3));
                tv_Province.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                gv_city = (GridView) viewHolder.getView(R.id.gv_city);

                gv_city.setVisibility(View.VISIBLE);

                // A new inner adapter is created for the province's cities on every bind of the
                // row.
                cityAdapter = new JYBaseAdapter<CityBean>(ChooseCityActivity.this, item.getCityBeans(), R.layout
                        .movie_adapter_city_gv_item) {
                    @Override
                    public void convert(JYViewHolder viewHolder, CityBean item, int position) {
                        viewHolder.setText(R.id.tv_cityName, item.getRegionName());

                    }
                };
                gv_city.setAdapter(cityAdapter);

                // Passing the province makes the click listener index that province's city list
                // with the grid position.
                gv_city.setOnItemClickListener(new GvItemClickListener(item));
            }
        };
        lv_citys.setAdapter(lvadapter);
        lvadapter.notifyDataSetChanged();


    }


    /**
     * Location starts only when the permission is granted and SPUtils reports the statement as
     * agreed. A refusal marks the label failed and sends message 1. Without agreement, the outcome
     * is only logged and the label is left unchanged.
     */
    private void requestPermissions(Activity activity) {

        PermissionUtil.requestPermissions(activity, "获取定位权限失败！", b -> {
            boolean isAgree = SPUtils.hasAgreeStatement();
            if (isAgree) {
                if (b) {
                    initLocationCity();
                } else {
                    tv_locationCity.setText("定位失败，点击重新定位");
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                JYLog.println("getPermissions error isAgree=" + isAgree);
            }

        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});

    }

    /**
     * Turns a grid tap into a saved selection: position indexes hotCitys when no province was
     * given, otherwise that province's cities.
     */
    class GvItemClickListener implements AdapterView.OnItemClickListener {

        private CityBean cityBean;

        public GvItemClickListener(CityBean item) {
            cityBean = item;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (cityBean == null) {
                SPUtils.setLocationCityName(hotCitys.get(position).getRegionName());
                SPUtils.setLocationCityCode(hotCitys.get(position).getRegionCode() + "");
            } else {
                SPUtils.setLocationCityName(cityBean.getCityBeans().get(position).getRegionName());
                SPUtils.setLocationCityCode(cityBean.getCityBeans().get(position).getRegionCode() + "");
            }
            handleTo();
        }
    }


    /**
     * Bound to the cancel view by InjectView. It restores the full list, empties the results,
     * clears the box, hides the keyboard and hides the cancel view itself.
     */
    public void cancelSearch(View view) {
        initViewFromRequest();
        searchCitys.clear();
        edt_search.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        hideSystemKeyboard(imm, edt_search);
        view.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stopping the client here ends the periodic fixes, which would otherwise continue after
        // the screen is gone.
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
        super.onDestroy();
    }


    /**
     * Strips a trailing "市", so "北京市" becomes "北京", to fit the exact-name match in WeakHandler. A
     * "市" that is not the last character stays. Once a city name arrives, the client stops and
     * message 0 is sent.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            JYLog.println("MyLocationListenner onReceiveLocation location=" + location);
            if (!TextUtils.isEmpty(location.getCity())) {
                String city = "";
                if (location.getCity().lastIndexOf("市") == location.getCity().length() - 1) {
                    city = location.getCity().substring(0, location.getCity().length() - 1);
                } else {
                    city = location.getCity();
                }
                tv_locationCity.setText(city);
                mLocationClient.stop();
                mHandler.sendEmptyMessage(0);
            }
            // This check runs even after a city was found. So a fix whose latitude or longitude
            // equals Double.MIN_VALUE overwrites the label with the failure text and sends message
            // 1 after message 0. Only fixes that pass are saved as the current location.
            if ((location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE)) {
                tv_locationCity.setText("定位失败，点击重新定位");
                mHandler.sendEmptyMessage(1);
            } else {
                SPUtils.setCurrentLocation(location.getLatitude(), location.getLongitude());
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * On success both lists are parsed from one JSON object and the view is built. A parse
     * exception is printed, and the list stays unbuilt.
     */
    public void setRequest(String url, List<NameValuePair> params) {
        JYNetUtils.postByAsyncWithJson(url, params,
                new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity jyNetEntity) {
                        try {
                            JSONObject jsonObject = jyNetEntity.jsonObject;
                            cityList = CityBean.getBeanFromJson(jsonObject);
                            hotCitys = CityBean.getHotBeansBeanFromJson(jsonObject);
                            initViewFromRequest();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Matches on substring against cities only, never provinces: "州" matches both 广州 and 杭州. Empty
     * input leaves no results. The header is collapsed rather than removed, so it still occupies
     * list position 0.
     */
    private void searchClick() {

        String inputTxt = edt_search.getText().toString().trim();
        searchCitys.clear();
        if (!TextUtils.isEmpty(inputTxt)) {
            for (int i = 0; i < cityList.size(); i++) {
                for (int j = 0; j < cityList.get(i).getCityBeans().size(); j++) {
                    CityBean city = cityList.get(i).getCityBeans().get(j);
                    if (city.getRegionName().contains(inputTxt)) {
                        searchCitys.add(city);
                    }
                }
            }
        }

        lvadapter = new JYBaseAdapter<CityBean>(this, searchCitys, R.layout.movie_adapter_city_item) {
            @Override
            public void convert(JYViewHolder viewHolder, CityBean item, int position) {
                viewHolder.setText(R.id.tv_Province, item.getRegionName());
                GridView itemcity = (GridView) viewHolder.getView(R.id.gv_city);
                itemcity.setVisibility(View.GONE);
                TextView tv_Province = (TextView) viewHolder.getView(R.id.tv_Province);
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_finger_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_Province.setCompoundDrawables(drawable, null, null, null);

                tv_Province.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

                tv_Province.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                tv_Province.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_2));

            }
        };

        // Measured once, and only after the header exists; if it has not been laid out yet, the
        // value is still 0 and the header is not hidden.
        if (headViewHeight == 0 && ll_headView != null) {
            headViewHeight = ll_headView.getHeight();
        }

        if (ll_headView != null) {
            ll_headView.setPadding(0, -headViewHeight, 0, 0);
        }

        lv_citys.setAdapter(lvadapter);

        // Clicks are handled by the list here, not by a grid, because the search layout hides each
        // row's grid.
        lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty result list leaves nothing to select.
                if (searchCitys.size() == 0) {
                    return;
                }
                // Position 0 is the collapsed header, so result i sits at list position i + 1.
                SPUtils.setLocationCityName(searchCitys.get(position - 1).getRegionName());
                SPUtils.setLocationCityCode(searchCitys.get(position - 1).getRegionCode() + "");
                handleTo();
            }
        });

        lvadapter.refreshList(searchCitys);

    }


    /**
     * Processes debounced search messages and location outcomes on the main thread. The activity
     * is read through a WeakReference, and once that reference is cleared, messages are ignored.
     */
    public class WeakHandler extends Handler {

        WeakReference<ChooseCityActivity> weakReference;

        WeakHandler(ChooseCityActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            ChooseCityActivity activity = weakReference.get();
            if (activity != null) {
                // the message is recycled after handling, so keep its code for the click listener
                int what = msg.what;
                if (what == MSG_SEARCH) {
                    activity.tv_cancel.setVisibility(View.VISIBLE);
                    activity.searchClick();
                } else if (what == MSG_SEARCH_NO_DATA) {
                    if (!activity.firstSearch) {
                        activity.searchCitys.clear();
                        activity.initViewFromRequest();
                        activity.tv_cancel.setVisibility(View.GONE);
                    }
                    activity.firstSearch = false;
                } else {
                    // Messages 0 and 1 both replace the label's click listener. For 1, a tap
                    // reruns the permission flow. For 0, a tap compares the label text with every
                    // city's name, saves the first exact match and finishes; no match does
                    // nothing.
                    activity.tv_locationCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (what == 1) {//定位权限拒绝
                                if (null != activity) {
                                    getPermissions(activity);
                                }
                            } else {
                                for (int i = 0; i < activity.cityList.size(); i++) {
                                    for (int j = 0; j < activity.cityList.get(i).getCityBeans().size(); j++) {
                                        CityBean city = activity.cityList.get(i).getCityBeans().get(j);
                                        if (city.getRegionName().equals(activity.tv_locationCity.getText().toString
                                                ())) {
                                            SPUtils.setLocationCityName(city.getRegionName());
                                            SPUtils.setLocationCityCode(city.getRegionCode() + "");
                                            activity.handleTo();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

        }
    }
}
