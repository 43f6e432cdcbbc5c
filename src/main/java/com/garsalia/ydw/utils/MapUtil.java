/*
 * Gets the device location once through the Baidu LocationClient, saves it with SPUtils, and opens
 * a driving route to a target in an installed map app. Callers get the shared instance from
 * getMapUtil and call initCurrLocation; the listener stops the client after its first callback and
 * reports success or failure. openMap reads the saved location. It picks Baidu, Amap or Tencent
 * Maps from the saved preference or, when none is saved, from the first matching installed
 * package. It then builds that app's route intent, converting coordinates as each branch requires,
 * and launches it. If the launch fails, the saved choice is reset.
 */
package com.garsalia.ydw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;

import java.util.List;

public class MapUtil {

	/**
	 * Both public fields are replaced on every initCurrLocation call.
	 */
	public LocationClient mLocationClient = null;
	public BDAbstractLocationListener myListener = null;
	
	public interface InitCurrLocationListener{
		public void getLocationResult(boolean isSuccess);
	}
	
	/**
	 * The instance is created on the first getMapUtil call and reused after that.
	 */
	private static MapUtil mapUtil= null;
	public static MapUtil getMapUtil(){
		if(mapUtil == null){
			mapUtil = new MapUtil();
		}
		return mapUtil;
		
	}
	/**
	 * This holds the listener from the latest initCurrLocation call, replacing any earlier one.
	 */
	private InitCurrLocationListener initLocationListener = null;
	public void initCurrLocation(Context context,InitCurrLocationListener initLocationListener) {
		// The privacy flag is set outside the try, before any client is built.
		LocationClient.setAgreePrivacy(true);
		try {
			// The application context is passed to the client so it is not tied to the caller's
			// component.
			this.initLocationListener = initLocationListener;
			// 声明LocationClient类
			mLocationClient = new LocationClient(context.getApplicationContext());
			// 注册监听函数
			myListener = new MyLocationListenner();
			LocationClientOption option = new LocationClientOption();
			// Fixes come back as BD-09 lat/lng, which is the form that openMap later feeds to
			// bd09ToGcj02 for the Amap and Tencent origins.
			option.setCoorType("bd09ll");
			// A 5000 ms scan span asks for repeated fixes, but the listener stops the client on
			// its first callback, so in practice one result is delivered.
			option.setScanSpan(5000);
			option.setIsNeedAddress(true);
			//可选，设置是否需要设备方向结果
			option.setNeedDeviceDirect(true);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
		} catch (Exception e) {
			// Failures here are only logged, and the listener may then never be called.
			JYLog.println("initCurrLocation init LocationClient error e=" + e);
		}
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListenner extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A coordinate equal to Double.MIN_VALUE is treated as no fix; the client is stopped
			// and failure is reported.
			if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
				mLocationClient.stop();
				if (null != initLocationListener) {
					// 初始化失败返回
					initLocationListener.getLocationResult(false);
				}
			} else {
				// 定位成功则保存当前位置
				SPUtils.setCurrentLocation(location.getLatitude(), location.getLongitude());
				// Stopping after the first good fix ends the 5-second polling.
				mLocationClient.stop();
				if (null != initLocationListener) {
					// 初始化成功返回
					initLocationListener.getLocationResult(true);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 百度坐标系BD-09转火星坐标系GCJ-02(高德坐标系）
	public double[] bd09ToGcj02(double lat,double lng) {
		// This removes the 0.0065/0.006 shift and the small sine and cosine corrections of BD-09,
		// then returns {lat, lng} from polar form, with sin giving lat and cos giving lng.
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
	}

	public void openMap(Context context,LatLng latlng) {
		// With no saved fix, no app is opened.
		double[] location = SPUtils.getCurrentLocation();
		if(location == null){
			JYTools.showAppMsg("未获取到当前位置！");
			return;
		}

		String[] mapPackageNames={"com.baidu.BaiduMap","com.autonavi.minimap","com.tencent.map"};

		int mapType = SPUtils.getMapType();//0:未选择，1:百度地图，2:高德地图，3:腾讯地图
		if( mapType == 0){
			//未设置过，设置地图类型
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			// The first matching package in the PackageManager's list order wins, not the order of
			// mapPackageNames; the choice is saved, so later calls skip this scan.
			for(int i=0;i<packages.size();i++) {
				PackageInfo packageInfo = packages.get(i);
				String packageName = packageInfo.packageName;
				if(mapPackageNames[0].equalsIgnoreCase(packageName)){
					//包含百度地图
					mapType = 1;
					SPUtils.setMapType(mapType);
					break;
				}else if (mapPackageNames[1].equalsIgnoreCase(packageName)){
					//包含高德地图
					mapType = 2;
					SPUtils.setMapType(mapType);
					break;
				}else if (mapPackageNames[2].equalsIgnoreCase(packageName)){
					//包含腾讯地图
					mapType = 3;
					SPUtils.setMapType(mapType);
					break;
				}
			}
		}
		Intent intent = null;
		try{
			String appName=context.getPackageName();
			if(mapType ==1){
				//起点
				String origin="";
					// The saved fix is already BD-09, so it is passed to Baidu Maps without
					// conversion.
					origin = location[0] + ","+location[1];
					JYLog.println("-------origin = " + origin);

				//终点
				double[] bd09 = GPSUtil.gcj02_To_Bd09(latlng.latitude, latlng.longitude);
				System.out.println("测试经纬度坐标， 原始： lat = " + latlng.latitude + " lon = " + latlng.longitude
						+ " GPSUtil lat = " + bd09[0] + " lon = " + bd09[1]);
					// The target is converted with GPSUtil.gcj02_To_Bd09 so that both ends use the
					// same system as the origin.
					String destination = bd09[0] +","+bd09[1];
					JYLog.println("------- destination = " + destination);
					intent = Intent.getIntent("intent://map/direction?" +
						"origin="+origin +
						"&destination=" + destination +
						"&mode=driving&" +
						"region=" + "" + "&" +
						"src=" + appName +
						"#Intent;" +
						"scheme=bdapp;" +
						"package=com.baidu.BaiduMap;" +
						"end");
			}else if(mapType == 2){
				// The saved BD-09 origin is converted for Amap, and the returned array is then
				// reused to hold the destination.
				double[] gps = bd09ToGcj02(location[0], location[1]);
				//起点
				String sPos = "";
					sPos = "slat=" +gps[0]+"&" + "slon=" + gps[1];
					JYLog.println("-------sPos = " + sPos);

				//终点
					gps[0]=latlng.latitude;
					gps[1]=latlng.longitude;
					String dPos = "dlat="+gps[0] + "&" + "dlon=" +gps[1] ;
					JYLog.println("-------dPos = " + dPos);
					//调起高德地图导航app
					Uri uri = Uri.parse("androidamap://route?sourceApplication=" + appName + "&" + sPos + "&" +
							"sname=" + "o" + "&" + dPos + "&" + "dname=" + "d" + "&dev=0&m=0&t=0");

					// setPackage limits the view intent to Amap, so another app cannot take it.
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setPackage("com.autonavi.minimap");
			}else if(mapType== 3){
				// The origin is converted the same way as for Amap; the target below is used
				// unconverted.
				double[] gps = bd09ToGcj02(location[0], location[1]);
				//起点
				String fromcoord = gps[0] + "," + gps[1];

				//终点
				String tocoord = latlng.latitude + ","+ latlng.longitude;

				StringBuffer sb = new StringBuffer("qqmap://map/routeplan?");
				sb.append("&type=drive");
				sb.append("&from="+"起点");
				sb.append("&fromcoord="+fromcoord);
				sb.append("&to="+"终点");
				sb.append("&tocoord="+tocoord);
				sb.append("&referer=com.garsalia.yxt");

				// No package is set, so the system picks any app that handles the qqmap URI.
				intent = new Intent();
				//腾讯地图导航Uri
				intent.setData(Uri.parse(sb.toString()));
			}else{
				// This is reached when mapType is still 0 because no known map app was found; no
				// intent is launched.
				JYTools.showToastAtTop(context,"未找到地图应用，请安装百度或高德或者腾讯地图");
			}
			if(null !=intent){
				// If no activity can handle the intent, startActivity throws, and the catch below
				// resets the saved choice.
				context.startActivity(intent);
			}
		}catch (Exception e){
			e.printStackTrace();
			// Resetting to 0 makes the next openMap scan installed packages again.
			SPUtils.setMapType(0);
			JYTools.showToastAtTop(context,"未找到地图应用，请安装百度或高德或者腾讯地图");
		}
	}
}
