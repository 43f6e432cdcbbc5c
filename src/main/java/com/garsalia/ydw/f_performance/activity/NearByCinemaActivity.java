/*
 * Shows the user's position and up to ten nearby cinemas as numbered markers on a Baidu map, with
 * a top panel describing the selected cinema. onCreate takes the cinema list from the intent,
 * builds the markers in initCinemaMarkView, sets the zoom and selects the first cinema marker.
 * Selecting a marker, either at start or through MyOnMarkerClickListener, goes through
 * showInfoWindow. That method swaps marker icons, refreshes the panel from nearCinemaList at
 * markerPosition and shows an info window that opens an external map app. Tapping the panel starts
 * CinemaScheduleActivity for the selected cinema, with its coordinates converted back by
 * GPSUtil.bd09_To_Gcj02.
 */
package com.garsalia.ydw.f_performance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.f_cinema.activity.CinemaScheduleActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.GPSUtil;
import com.garsalia.ydw.utils.MapUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 影院位置地图方式展示
 */
public class NearByCinemaActivity extends JYActivity {
	/** 附件CinemaList key */
	public static final String DATA_CINEMA_LIST = "DATA_CINEMA_LIST";

	/** 在地图上显示的影院个数(不算常去)*/
	public static final int NEAR_CINEMA_COUNT = 10;

	@InjectView(id = R.id.mapView)
	private MapView mMapView;

	@InjectView(id = R.id.rl_top)
	private RelativeLayout rl_top;

    /** 影院名 */
    @InjectView(id = R.id.tv_cinema_name)
    private TextView tv_cinema_name;

    /** 影院地址 */
    @InjectView(id = R.id.tv_cinema_address)
    private TextView tv_cinema_address;

    /** 影院最低价 */
    @InjectView(id = R.id.tv_cinema_money)
    private TextView tv_cinema_money;

	/**	影院距离 */
    @InjectView(id = R.id.tv_cinema_distance)
    private TextView tv_cinema_distance;

	private BaiduMap mBaiduMap;

	/**
	 * Replaced in onCreate by the list from the intent. It may then be null, in which case no
	 * markers are built.
	 */
	private ArrayList<CinemaBean> cinemaList = new ArrayList<CinemaBean>();

	/**
	 * Sorted entries of the cinemas that get markers. After initCinemaMarkView their coordinates
	 * hold the gcj02_To_Bd09 result, and index i matches the marker labelled i+1.
	 */
	private ArrayList<CinemaBean> nearCinemaList = new ArrayList<CinemaBean>();

	/**
	 * Stored location read when the markers are built. The click listener compares marker
	 * positions against it to ignore taps on the current-location marker.
	 */
	private double[] currLocation;

	/**
	 * Formats the distance with digit grouping and at most two decimals, so 1234.5 becomes
	 * "1,234.5".
	 */
	private DecimalFormat df = new DecimalFormat("#,###.##");

	/**
	 * Marker currently shown as selected. showInfoWindow restores its original icon before
	 * selecting another marker.
	 */
	private Marker nowMarker = null;
	
	/**
	 * First cinema marker built, labelled 1, and the one selected when the screen opens. It is
	 * assigned only while it is still null.
	 */
	private Marker firstMarket = null;
	// 存储 marker 与 market 图标
	private HashMap<Marker, View> map = new HashMap<Marker, View>();


	// 记录当前显示InfoWindow的marker对应的位置
	private int markerPosition = 0;

	// 绘制坐标点数据
	List<LatLng> latLngs = new ArrayList<LatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_cinema);
		// 获取cinemaList 数据
		cinemaList = (ArrayList<CinemaBean>) getIntent().getSerializableExtra(DATA_CINEMA_LIST);

		TitleFragment fm_title = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_title);
		fm_title.setTitleText("附近影院");

		// 百度地图
		mBaiduMap = mMapView.getMap();

		// 初始化cinema marker
		initCinemaMarkView();


        //设置点击事件
        mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());

		//显示我的位置图标
		mBaiduMap.setMyLocationEnabled(true);

		// 定义地图状态
		setZoomLev();

		// markerPosition is still 0 here, which matches firstMarket's stored position, so the
		// panel shows the same cinema as the selected marker. Nothing is selected when no cinema
		// marker was built.
		showInfoWindow(firstMarket, -50);
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCinemaSchedule();
            }
        });
	}

	private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(final Marker marker) {
			JYLog.d("NearByCinemaActivity", "Market测试： onMarkerClick LatLng.longitude = " + marker.getPosition().longitude + " LatLng.latitude = " + marker.getPosition().latitude);
			//点击我的位置，不显示mark
			LatLng position = marker.getPosition();
			// Exact coordinate equality works because the current-location marker was placed from
			// the same currLocation values, without conversion.
			if(currLocation != null && position.latitude == currLocation[0] && position.longitude == currLocation[1]) {
				return true;
			}

			//如果点击的mark是当前选中的，不重置样式
			if(nowMarker == marker) {
				return true;
			}

			// The position extra, set in addIcon as the label minus one, is the index into
			// nearCinemaList. It must be set before showInfoWindow, which reads it to fill the
			// panel.
			markerPosition = marker.getExtraInfo().getInt("position");
			showInfoWindow(marker, -marker.getIcon().getBitmap().getHeight());

			// Every path returns true, so the click is treated as handled.
			return true;
		}

	}

	/**
	 * 展示影院坐标标示图标
	 */
	private void initCinemaMarkView(){
		if(cinemaList!=null&&cinemaList.size()>0){
			//设置当前位置为中心点并显示当前位置图标
			currLocation = SPUtils.getCurrentLocation();
			if(currLocation != null) {
				LatLng cinemapLatlng = new LatLng(currLocation[0], currLocation[1]);
				// Label -1 leaves the icon without text and stores position -2, which no cinema
				// index uses.
				addIcon(cinemapLatlng, R.drawable.icon_curr_location, -1);

				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(cinemapLatlng));
			}
			
            int commonCount = 0;
            for (int i = 0; i < cinemaList.size(); i++) {
                CinemaBean cinemaBean = cinemaList.get(i);
                if(cinemaBean.isCommon()) {
                    commonCount++;
                }
            }
            // Takes the list prefix of length commonCount + NEAR_CINEMA_COUNT, capped at the list
            // size. Example: 25 cinemas with 3 common gives 13 candidates; after sorting by
            // distance, only the nearest 10 get markers.
            int toIndex = cinemaList.size() > (commonCount+NEAR_CINEMA_COUNT) ? (commonCount+NEAR_CINEMA_COUNT) : cinemaList.size();
			// 显示最邻近的 NEAR_CINEMA_COUNT 个影院坐标
			nearCinemaList.clear();

			for (int j = 0; j < toIndex; j++) {
                // Each entry is the result of CinemaBean.clone, and the setLatitude calls below
                // act on these entries.
                nearCinemaList.add((CinemaBean)cinemaList.get(j).clone());
            }
            Collections.sort(nearCinemaList, new Comparator<CinemaBean>() {
				@Override
				public int compare(CinemaBean lhs, CinemaBean rhs) {
					/* 若-1 则没获取到定位 */
					if(rhs.getDistance() == -1){
						// A distance of -1 means no location was available. Such cinemas sort
						// after every known distance and tie with each other; for example,
						// distances 2.5, -1, 0.8 sort to 0.8, 2.5, -1.
						return lhs.getDistance() == -1 ? 0 : -1;

					}
					if(lhs.getDistance() == -1){
						return 1;
					}
					if(rhs.getDistance() < lhs.getDistance()){
						return 1;
					}else if(rhs.getDistance() > lhs.getDistance()){
						return -1;
					}else {
						return 0;
					}
				}
			});

            int listCount = nearCinemaList.size();
			if(nearCinemaList.size()>NEAR_CINEMA_COUNT)
                listCount = NEAR_CINEMA_COUNT;

			map.clear();
			int markCount = 1;
			for (int i = 0; i < listCount; i++) {
				CinemaBean cinemaBean = nearCinemaList.get(i);
				LatLng cinemapLatlng = new LatLng(cinemaBean.getLatitude(), cinemaBean.getLongitude());
				double[] doubles = GPSUtil.gcj02_To_Bd09(cinemapLatlng.latitude,
						cinemapLatlng.longitude);
                // The converted coordinates are written back into the bean, so later reads of
                // nearCinemaList, such as in goCinemaSchedule, get the converted values.
                cinemaBean.setLatitude(doubles[0]);
                cinemaBean.setLongitudeIgnoreType(doubles[1]);
				JYLog.d("NearByCinemaActivity", "遍历添加影院：" + cinemaBean.getCinemaName() + " 位置：lat =" + cinemaBean.getLatitude() + " lot = " + cinemaBean.getLongitude());
				LatLng point = new LatLng(doubles[0], doubles[1]);
				if(firstMarket == null){
					//记录第一个影院的marker，用于默认显示
					firstMarket = addIcon(point, R.drawable.shape_mark_bg, markCount);
					JYLog.d("NearByCinemaActivity", "第一个Market :" + firstMarket.getPosition());
				}else{
					addIcon(point, R.drawable.shape_mark_bg, markCount);
				}
				// markCount starts at 1, so the i-th marker is labelled i+1 and stores position i.
				markCount++;
			}
		}
	}

	private void initCinemaMess() {
		if(markerPosition > nearCinemaList.size()){
			return;
		}
		// markerPosition is the index set by the marker click listener, or 0 for the first marker
		// shown at start.
		CinemaBean nowCinema = nearCinemaList.get(markerPosition);
		if(nowCinema==null){
            return;
        }
		tv_cinema_name.setText(nowCinema.getCinemaName());
		tv_cinema_address.setText(nowCinema.getAddress());
        JYTools.setCinemaPriceText(getActivity(),tv_cinema_money,nowCinema.getMinPrice());
        tv_cinema_distance.setText(df.format(nowCinema.getDistance()) + "km");
	}
	
	private void setZoomLev(){
		MapStatus mMapStatus;
		MapStatusUpdate mMapStatusUpdate;
		MapStatus.Builder builder = new MapStatus.Builder();
		// Only the zoom is given here; this runs after initCinemaMarkView has centred the map on
		// the current location.
		builder.zoom(13.5f);
		mMapStatus = builder.build();

		mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * 添加覆盖物
	 * @param point
	 * @param bgResID 背景图片资源id
     * @param markName mark 上展示名字
	 */
	public Marker addIcon(LatLng point, int bgResID, int markName) {
		JYLog.d("NearByCinemaActivity", "Market测试： addIcon LatLng.longitude = " + point.longitude + " LatLng.latitude = " + point.latitude);
		/* 用带序号的文字视图生成标记图标 */
		TextView iconView = new TextView(getActivity());
		iconView.setGravity(Gravity.CENTER);
		// Cinema markers show their number; a label of zero or below leaves the view without text.
		if(markName > 0)
			iconView.setText(""+markName);
		iconView.setBackgroundResource(bgResID);
		iconView.setTextColor(getResources().getColor(R.color.white));
		iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		iconView.setWidth(DisplayUtil.dip2px(getActivity(), 22));
		iconView.setHeight(DisplayUtil.dip2px(getActivity(), 22));
		BitmapDescriptor markIcon = BitmapDescriptorFactory.fromView(iconView);

		MarkerOptions option = new MarkerOptions().position(point).icon(markIcon).perspective(true)
				.draggable(true)
				.flat(true)
				.alpha(1.0f);

		Marker marker = (Marker) (mBaiduMap.addOverlay(option));
		Bundle bundle = new Bundle();
		// Label n stores index n-1 into nearCinemaList for the click listener.
		bundle.putInt("position", markName - 1);
		marker.setExtraInfo(bundle);

		// Keeps the unselected icon view so showInfoWindow can restore it when the selection moves
		// away.
		map.put(marker, iconView);
		return marker;
	}

	/**
	 * 标记mark
	 * @param nowMarker 当前选中marker
	 * @param newMarkAlpha 调用方传入的偏移量（未使用）
	 */
	private void showInfoWindow(final Marker nowMarker, int newMarkAlpha) {
		if(nowMarker == null){
			return;
		}

		// Restores the previously selected marker's original look from the view saved by addIcon.
		if(this.nowMarker != null){
            BitmapDescriptor markIcon = BitmapDescriptorFactory.fromView(map.get(this.nowMarker));
            this.nowMarker.setIcon(markIcon);
        }

		ImageView iconView = new ImageView(getActivity());
		iconView.setImageResource(R.drawable.icon_marker_select);
		BitmapDescriptor markIcon = BitmapDescriptorFactory.fromView(iconView);
		nowMarker.setIcon(markIcon);

		this.nowMarker = nowMarker;

		View view = View.inflate(getApplicationContext(), R.layout.click_mark_layout, null);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker_select);
		// Places the info window above the selected icon: for a 60-pixel-high icon the offset is
		// -40.
		int i1 = -bitmap.getHeight() +20;
		bitmap.recycle();
		InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), nowMarker.getPosition(), i1, new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				// Reads the field rather than the parameter, so it uses whichever marker is
				// selected when the window is tapped.
				LatLng cinemapLatlng = NearByCinemaActivity.this.nowMarker.getPosition();
				double[] doubles = GPSUtil.bd09_To_Gcj02(cinemapLatlng.latitude,
						cinemapLatlng.longitude);
				LatLng point = new LatLng(doubles[0], doubles[1]);

				MapUtil.getMapUtil().openMap(getActivity(),point);
			}
		});


		// The panel is refreshed after nowMarker is updated, using the markerPosition set by the
		// caller.
		initCinemaMess();

		mBaiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * 跳转至影院排期
	 */
	private void goCinemaSchedule(){
		// 获取最新的 影院信息
		CinemaBean cinemaBean = nowMarker == null ? null : nearCinemaList.get(markerPosition);

		// The cinema is taken from nearCinemaList at markerPosition only when a marker is
		// selected. No selection or a null entry ends the method here.
		if(nowMarker==null||cinemaBean==null)
			return;

		// 将百度坐标转化为 高德坐标
		cinemaBean = (CinemaBean) cinemaBean.clone();
		
		// The setters act on the clone rather than on the entry in nearCinemaList, whose
		// coordinates the markers use.
		double[] doubles = GPSUtil.bd09_To_Gcj02(cinemaBean.getLatitude(), cinemaBean.getLongitude());
		cinemaBean.setLatitude(doubles[0]);
		cinemaBean.setLongitudeIgnoreType(doubles[1]);
		
		JYLog.d("NearByCinemaActivity", "去哪家影院？" + cinemaBean.getCinemaName());

		Intent intent = new Intent(getActivity(), CinemaScheduleActivity.class);
		intent.putExtra("isExcellentCinemas",getIntent().getBooleanExtra("isExcellentCinemas",false)); // 优选影院
		intent.putExtra("cinemaBean",cinemaBean);
		// movieId and showDate from this screen's intent are forwarded only when they are
		// non-empty.
		String movieId = getIntent().getStringExtra("movieId");
		String showDate = getIntent().getStringExtra("showDate");

		if(!TextUtils.isEmpty(movieId)){
			intent.putExtra("movieId", movieId);
		}

		if(!TextUtils.isEmpty(showDate)) {
			intent.putExtra("showDate", showDate);
		}

		startActivity(intent);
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
