/*
 * Shows one destination on a Baidu map and hands it to an external map app for navigation.
 * onCreate reads a two-element "dest" coordinate array from the launching intent. If the array is
 * missing or the wrong length, the screen shows an error toast and closes after 400 ms. Otherwise
 * the raw coordinates are kept in desitination for the Go button, while a copy passed through
 * GPSUtil.gcj02_To_Bd09 places the end-point marker and becomes the map's centre at zoom 18. The
 * pause, resume and destroy callbacks forward to the MapView so its lifecycle follows the
 * activity.
 */
package com.garsalia.ydw.f_performance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.GPSUtil;
import com.garsalia.ydw.utils.MapUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

/**
 *
 * 在地图上显示目的地，并可跳转至地图应用导航
 */
public class MapActivity extends JYActivity {

    @InjectView(id = R.id.mapView)
    private MapView mMapView;

    private BaiduMap mBaiduMap;

    @InjectView(id = R.id.bt_go)
    private Button bt_go;

    /**
     * Destination exactly as received in the intent, without the conversion applied to the marker.
     * The Go button passes it to MapUtil.openMap, and it stays null when the intent data is
     * rejected.
     */
    private LatLng desitination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        TitleFragment fm_title = (TitleFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_title);
        fm_title.setTitleText("地图");

        bt_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MapUtil.getMapUtil().openMap(getActivity(),desitination);
            }
        });

        // 百度地图
        mBaiduMap = mMapView.getMap();

        // 目的地
        double[] dest = getIntent().getDoubleArrayExtra("dest");
        // Accepts only an array of exactly two values, read as latitude then longitude. The toast
        // and finish run 400 ms later, after onCreate has already returned.
        if(dest==null||!(dest.length==2)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JYTools.showToast(getActivity(),"数据错误，请您重试！");
                    finish();
                }
            },400);
            return;
        }
        desitination = new LatLng(dest[0],dest[1]);

        //起点
        double[] location = SPUtils.getCurrentLocation();
        // Centres on the stored current location when one exists. The zoom-18 status set at the
        // end of onCreate then retargets the map on the destination marker.
        if(location != null) {
            LatLng cinemapLatlng = new LatLng(location[0], location[1]);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(cinemapLatlng));
        }
        //显示我的位置图标
        mBaiduMap.setMyLocationEnabled(true);

        // 添加覆盖物
        LatLng cinemapLatlng = new LatLng(dest[0], dest[1]);
        // The result of gcj02_To_Bd09 is read as [latitude, longitude] for the marker position,
        // while desitination keeps the unconverted values.
        double[] doubles = GPSUtil.gcj02_To_Bd09(cinemapLatlng.latitude,
                cinemapLatlng.longitude);
        LatLng point = new LatLng(doubles[0], doubles[1]);

        addIcon(point,R.drawable.icon_end);

        // 定位到此处
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18)
                .build()));
    }

    /**
     * 添加覆盖物
     *
     * @param point
     */
    public void addIcon(LatLng point,int resid) {

		/* 用图片资源生成标记图标 */
        ImageView icon = new ImageView(getActivity());
        // The ImageView is never attached to a layout; BitmapDescriptorFactory.fromView renders it
        // into the marker bitmap.
        icon.setImageResource(resid);
        BitmapDescriptor markIcon = BitmapDescriptorFactory
                .fromView(icon);
        MarkerOptions option = new MarkerOptions().icon(markIcon).position(
                point);
        /* 将图标设置到option */
        option.icon(markIcon);
        /* 把图层添加到地图中 */
        mBaiduMap.addOverlay(option);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 不显示定位图标
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap=null;
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

}
