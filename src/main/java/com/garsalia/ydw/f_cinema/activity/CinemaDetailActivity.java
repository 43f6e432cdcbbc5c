/*
 * Shows a cinema's detail screen. It starts from a CinemaBean passed in the launching Intent, then
 * posts the cinema id and the stored city code to the cinema-detail endpoint. From the JSON reply
 * it fills the image, name, address, phone, introduction, service rows and goods for sale. Tapping
 * the map link checks location permissions and, when the cinema has coordinates, opens
 * MapActivity. It opens the map at once if a current location is stored, and otherwise first
 * starts a Baidu LocationClient whose listener saves a fix and then opens the map. mBean is shared
 * state: onCreate sets it, the network callback may replace it, and the map path reads its
 * coordinates.
 */
package com.garsalia.ydw.f_cinema.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsOrderActivity;
import com.garsalia.ydw.f_performance.activity.MapActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Override")
public class CinemaDetailActivity extends JYActivity {

	@InjectView(id = R.id.iv_icon)
	private ImageView iv_icon;

	@InjectMultiViews(ids = { R.id.tv_name, R.id.tv_action, R.id.tv_map,
			R.id.tv_address, R.id.tv_phone_number, R.id.tv_cinema_info }, fields = { "tv_name",
			"tv_action", "tv_map", "tv_address", "tv_phone_number",
			"tv_cinema_info" }, index = 1)
	private TextView tv_name, tv_action, tv_map, tv_address, tv_phone_number, tv_cinema_info;
	
	@InjectView(id = R.id.ib_more)
	private ImageView ib_more;
	
	/**
	 * ll_sellGoodsTitle also receives the product rows and divider views appended by
	 * setSellGoodsList, and is hidden when the reply has no products.
	 */
	@InjectMultiViews(ids = { R.id.ll_service, R.id.ll_activity, R.id.ll_info, R.id.ll_sellGoodsTitle }, fields = { "ll_service",
			"ll_activity", "ll_info", "ll_sellGoodsTitle" }, index = 2)
	private LinearLayout ll_service, ll_activity, ll_info, ll_sellGoodsTitle;

	/**
	 * The cinema being shown, read from the "cinemaBean" extra; netSuccess swaps it for the server
	 * bean when the passed bean has no address.
	 */
	private CinemaBean mBean;

	/**
	 * True while the introduction is collapsed to two lines; every tap on ll_info flips it.
	 */
	private boolean showPart = true;
	//define a LocationClient of baidu
	public LocationClient mLocationClient = null;
	/**
	 * One listener instance is reused for every LocationClient built by getLocation, and
	 * stopLocation unregisters it from the current client.
	 */
	public BDAbstractLocationListener myListener = new MyLocationListenner();
	
	/**
	 * Service labels indexed by the numeric "type" of each detailInfo entry; loaded before init so
	 * the loadData callback can read them.
	 */
	private String[] cinemaServiceArray;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cinema);
		TitleFragment fm = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_title);
		fm.setTitleText(R.string.str_cineme_info);
		mBean = (CinemaBean) getIntent().getSerializableExtra("cinemaBean");
		// With no bean the screen shows a toast and closes 400 ms later from a main-thread
		// Handler; the early return keeps init and loadData from running with a null bean.
		if (mBean == null) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					JYTools.showToast(getActivity(), "数据错误，请您重试！");
					finish();
				}
			}, 400);
			return;
		}
		cinemaServiceArray = getResources().getStringArray(R.array.cinema_service_array);
		init();
		
	}
	
	/**
	 * Maps a service type from 0 to 10 to its icon, e.g. type 3 gives icon_seller; any other value
	 * leaves drawId at -1 and returns null, which makes loadData skip that service row.
	 */
	private Drawable getDraw(int i){
	    int drawId = -1;
	    switch(i){
	        case 0:
	            drawId = R.drawable.icon_subway;
	            break;
	        case 1:
	            drawId = R.drawable.icon_bus;
	            break;
	        case 2:
	            drawId = R.drawable.icon_port;
	            break;
	        case 3:
	            drawId = R.drawable.icon_seller;
	            break;
	        case 4:
	            drawId = R.drawable.icon_machine;
	            break;
	        case 5:
	            drawId = R.drawable.icon_glasses;
	            break;
	        case 6:
	            drawId = R.drawable.icon_baby;
	            break;
	        case 7:
	            drawId = R.drawable.icon_rest;
	            break;
	        case 8:
	            drawId = R.drawable.icon_icon;
	            break;
	        case 9:
	            drawId = R.drawable.icon_catering;
	            break;
	        case 10:
	            drawId = R.drawable.icon_shopping;    
	            break;
	    }
	    if(drawId != -1){
	        return getResources().getDrawable(drawId);
	    }else{
	        return null;
	    }
	}
	
	@Override
	protected void onDestroy() {
		// Stops location updates and removes the listener before the activity goes away.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * Does nothing if no client was ever built; the field is not cleared, so a later call stops
	 * the same client again.
	 */
	private void stopLocation(){
		if(mLocationClient != null){
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	//请求位置信息，显示电影院到自己当前位置的路线
	private void getLocation(){
		//同意隐私协议
		LocationClient.setAgreePrivacy(true);
		try{
			//声明LoctionClient类
			stopLocation();
			// The stopLocation call just above releases any client left from an earlier map tap,
			// since each tap without a stored location builds a new client.
			mLocationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
			// Requests repeat every 5000 ms, but the listener stops the client on its first
			// callback, so only one result is used.
			option.setScanSpan(5000);//设置发起定位请求的间隔时间,ms
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头方向
			mLocationClient.setLocOption(option);
			//注册监听函数
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
		}catch(Exception e){
			// A failure while building or starting the client is only logged; the user sees no
			// message and the map does not open.
			JYLog.println("getLocation init LocationClient error e="+e);
		}
	}
	
	/**
	* @ClassName: MyLocationListenner
	* @Description: (定位相关信息监听接口)
	* 
	 */
	public class MyLocationListenner extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A coordinate equal to Double.MIN_VALUE is treated as no fix. On success the position
			// is saved through SPUtils so later map taps can skip locating, then the client is
			// stopped and the map opened. Both branches stop the client, ending the periodic
			// requests.
			if (location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE){
				SPUtils.setCurrentLocation(location.getLatitude(), location.getLongitude());
				//停止定位
				mLocationClient.stop();
				goMap();
			}else{
				mLocationClient.stop();
				JYTools.showToastAtTop(getActivity(), "定位失败，请检查是否开启位置权限或GPS定位服务");
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Shared by tv_map, tv_phone_number and ll_info, which init wires up.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ll_info:
					// Collapsed goes to up to 100 lines with an up arrow, expanded goes back to 2
					// lines with a down arrow, then the flag flips.
					if(showPart){
						tv_cinema_info.setMaxLines(100);
						ib_more.setImageResource(R.drawable.icon_more_up);
					}else{
						tv_cinema_info.setMaxLines(2);
						ib_more.setImageResource(R.drawable.icon_more_down);				
					}
					showPart = !showPart;
					break;
				case R.id.tv_phone_number:
		            // The number is read back from the text view, so dialing works only after
		            // loadData has written a phone; empty text does nothing. ACTION_DIAL only
		            // opens the dialer with the number filled in.
		            String telephoneNumber = tv_phone_number.getText().toString().trim();
		            if(!TextUtils.isEmpty(telephoneNumber)){
		                Uri uri = Uri.parse("tel:"+telephoneNumber);
		                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		                startActivity(intent);
		            }
					break;
				case R.id.tv_map:
					getPermissionsMap();
					break;
			}
		}
	};

	private void getPermissionsMap(){
		int checkCallPhonePermission_1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
		int checkCallPhonePermission_2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		// If either coarse or fine location is missing, an explanation dialog comes first and its
		// confirm button starts the request; cancel does nothing. With both granted the request
		// path runs directly.
		if((checkCallPhonePermission_1 != PackageManager.PERMISSION_GRANTED) || (checkCallPhonePermission_2 != PackageManager.PERMISSION_GRANTED)){
			String meg = getResources().getString(R.string.app_short_name)+"将使用您的位置信息，帮助您完成导航至影院";
			// The dialog is shown on JYApplication's currActivity rather than on this activity.
			DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示", meg, "知道了", new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestPermissionsMap();
				}
			}, "取消", new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}else{
			requestPermissionsMap();
		}
	}
	
	private void requestPermissionsMap(){
		// The callback only acts on success; the string passed here is PermissionUtil's failure
		// message.
		PermissionUtil.requestPermissions(getActivity(),
			"获取位置权限失败！", 
			new PermissionUtil.RequestPermissionResultListener() {
				@Override
				public void onResult(boolean isSuccess) {
					if(isSuccess){
						//电影院暂时没有坐标
						if(mBean.getLatitude() == 0 && mBean.getLongitude() == 0){
							JYTools.showAppMsg("未获取到影院坐标！");
							return;
						}
						double[] currentLocation = SPUtils.getCurrentLocation();
				    	// A stored location whose two values are not Double.MIN_VALUE is reused
				    	// and the map opens at once; otherwise getLocation runs, and its listener
				    	// calls goMap after a fix.
				    	if(currentLocation != null && currentLocation[0] != Double.MIN_VALUE && currentLocation[1] != Double.MIN_VALUE){
							goMap();
				    	}else{
				    		getLocation();	
				    	}
					}
				}
			},
			new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION});

	}
	
	private void goMap(){
		Intent intent = new Intent(getActivity(), MapActivity.class);
		// Only the cinema's latitude and longitude, in that order, go to MapActivity as "dest".
		intent.putExtra("dest", new double[]{mBean.getLatitude(), mBean.getLongitude()});
		startActivity(intent);
	}

	/**
	 * Fills the screen from the passed bean, wires the click listener, hides the activity row when
	 * there is no active title, and then starts the network load.
	 */
	private void init() {

		tv_name.setText(mBean.getCinemaName());
		tv_map.setOnClickListener(listener);
		tv_address.setText(mBean.getAddress());
		tv_phone_number.setOnClickListener(listener);
		ll_info.setOnClickListener(listener);
		if (TextUtils.isEmpty(mBean.getActiveTitle()))
			ll_activity.setVisibility(View.GONE);
		else{
			tv_action.setText(mBean.getActiveTitle());
		}
		loadData();
	}

	private void loadData() {

		// The request carries the cinema id and the city code stored by SPUtils.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("cinemaId", mBean.getCinemaId()));
		nvps.add(new BasicNameValuePair("regionCode", SPUtils
				.getLocationCityCode()));
		JYNetUtils.postByAsyncWithJson(
				JYUrls.URL_CINEMADETAIL, nvps,
				new JYNetListener() {

					@Override
					public void netException(Throwable e, String ret) {
						super.netException(e, ret);
					}

					@Override
					public void netSuccess(JYNetEntity netEntity) {
						// Any JSON error in this block is caught and printed, and whatever comes
						// after the failing step stays unfilled.
						try {
							JSONObject json = netEntity.jsonObject.getJSONObject("cinemaDetail");
							//影院手机端显示的一些信息--- start
							CinemaBean bean = CinemaBean.getBean(json);
							boolean imgUrlIsSuccess = false;
							// The passed bean's image URL is captured before mBean may be
							// replaced, so the fallback below still uses it.
							String imgUrl = mBean.getImgUrl();
							if(bean != null && TextUtils.isEmpty(mBean.getAddress())){
								mBean = bean;
								// The server image is shown only when the passed bean has no image
								// URL.
								if(TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(bean.getImgUrl())){
									JYLog.println("--------- imgUrl = "+bean.getImgUrl());
									JYImageLoaderConfig.displayImage(bean.getImgUrl(), iv_icon);
									imgUrlIsSuccess = true;									
								}
							}
							// 手机端cinema管理界面信息
							JSONObject jsonObject = json.optJSONObject("cinemaDetailForm");
							String detailImgUrl_cinemaDetailForm = "";
							// The cinemaDetailForm image is used next if none is shown yet. For
							// example, with a passed URL "a" and a form URL "b", "b" is shown; if
							// the form's URL is empty, "a" is shown by the next check.
							if(jsonObject != null && !imgUrlIsSuccess && !TextUtils.isEmpty(detailImgUrl_cinemaDetailForm = jsonObject.optString("imgUrl"))){
								JYLog.println("--------- imgUrl = "+detailImgUrl_cinemaDetailForm);
								JYImageLoaderConfig.displayImage(detailImgUrl_cinemaDetailForm, iv_icon);
								imgUrlIsSuccess = true;
							}
							if(!TextUtils.isEmpty(imgUrl) && !imgUrlIsSuccess){
								JYLog.println("--------- imgUrl = "+imgUrl);
								JYImageLoaderConfig.displayImage(imgUrl, iv_icon);
							}
							// Name and address are rewritten only when non-empty, so blank values
							// never clear what init displayed.
							if(!TextUtils.isEmpty(mBean.getCinemaName())){
								tv_name.setText(mBean.getCinemaName());
							}
							if(!TextUtils.isEmpty(mBean.getAddress())){
								tv_address.setText(mBean.getAddress());		
							}
							//影院手机端显示的一些信息--- end
							//宝米花商品--start
							setSellGoodsList(netEntity);
							//宝米花商品--end
							if (netEntity.jsonObject.has("cinema")) {
								// The "cinema" object is optional; without it the phone,
								// introduction and service rows keep their layout defaults.
								json = netEntity.jsonObject.getJSONObject("cinema");
								String tel = json.getString("mobile");
								// A literal "null" string from the server is ignored like an empty
								// one.
								if (!TextUtils.isEmpty(tel) && !"null".equalsIgnoreCase(tel)) {
									tv_phone_number.setText(tel);
								}
								if (json.has("introduction")) {
									String cinema_info = json.getString("introduction");
									tv_cinema_info.setText(cinema_info);
								}
								//滤镜、车位等属性文字列表
								if(json.has("detailInfo")){
									String detailInfo = json.getString("detailInfo");
									// detailInfo arrives as a string holding a JSON array, and
									// each element is also parsed from its string form.
									JSONArray jsonArr = new JSONArray(detailInfo);
									int jsonArrLength = jsonArr.length();
									int[] type = new int[jsonArrLength];
									String[] value = new String[jsonArrLength];
									for(int i=0;i<jsonArrLength;i++){
										JSONObject json_=new JSONObject(jsonArr.getString(i));
										type[i] = json_.getInt("type");
										value[i] = json_.getString("value");
										View view = View.inflate(getActivity(), R.layout.cinema_service_item, null);
										TextView textView = (TextView) view.findViewById(R.id.tv_name);
										Drawable draw = getDraw(json_.getInt("type"));
										if(draw != null){
											textView.setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
											// The label is set only when the type indexes inside
											// cinemaServiceArray; otherwise the row keeps the
											// layout's default text.
											if(jsonArrLength > i && cinemaServiceArray.length > type[i]){
												textView.setText(cinemaServiceArray[type[i]]);
											}
											TextView textValue = (TextView) view.findViewById(R.id.tv_value);
											textValue.setText(value[i]);
											// Tapping the value opens a dialog with its full text.
											textValue.setOnClickListener(new ItemClick(value[i]));
											// Only rows with an icon are added, so types outside 0
											// to 10 are dropped.
											ll_service.addView(view);
										}
									}
								}
								//滤镜、车位等属性文字列表--end
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Appends one clickable row per product to ll_sellGoodsTitle under its title.
					private void setSellGoodsList(JYNetEntity netEntity) throws JSONException{
			        	//宝米花商品
			            JSONArray productList = netEntity.jsonObject.optJSONArray("productList");
			            // A missing or empty productList hides the whole goods section.
			            if(productList == null || productList.length() == 0){
			            	ll_sellGoodsTitle.setVisibility(View.GONE);
			            	return;
			            }
		            	ll_sellGoodsTitle.setVisibility(View.VISIBLE);
			            // Each product adds a divider and then its row; the row and its buy button
			            // both open SellGoodsOrderActivity with the same bean.
			            for(int i=0;i<productList.length();i++){
		            		SellGoodsBean sellGoodsBean = SellGoodsBean.getBeanFromJson(productList.getJSONObject(i));
			            	View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lv_cinema_baomihua_layout, null);
			            	view.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									SellGoodsOrderActivity.intentToThisActivity(getActivity(), sellGoodsBean);
								}
			            		
			            	});
			            	ImageView iv_goodsImage = (ImageView) view.findViewById(R.id.iv_goodsImage);
			            	TextView goods_title = (TextView) view.findViewById(R.id.goodsTitle);
			            	TextView goods_description = (TextView) view.findViewById(R.id.goodsDescription);
			            	TextView tv_goodsPrice = (TextView) view.findViewById(R.id.tv_goodsPrice);
			            	TextView tv_goodsCinemaName = (TextView) view.findViewById(R.id.tv_goodsCinemaName);
			            	Button btn_buy = (Button) view.findViewById(R.id.btn_buy);
			            					            	
			            	tv_goodsCinemaName.setText(sellGoodsBean.getGoodsCinemaName());
			            	goods_title.setText(sellGoodsBean.getGoodsTitle());
			            	goods_description.setText(sellGoodsBean.getGoodsDescription());
			            	tv_goodsPrice.setText("￥"+sellGoodsBean.getGoodsPrice());
							JYImageLoaderConfig.displayIcon(sellGoodsBean.getGoodsImageUrl(), iv_goodsImage);
			            	btn_buy.setOnClickListener(new View.OnClickListener() {
								
			            		@Override
			            		public void onClick(View v) {
			            			SellGoodsOrderActivity.intentToThisActivity(getActivity(), sellGoodsBean);
			            		}
			            	});
			            	View lineView=new View(getActivity());//线
			            	// The divider is 10 px high and fills the width.
			            	lineView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 10));  
			            	lineView.setBackgroundColor(getResources().getColor(R.color.color_8));
			            	ll_sellGoodsTitle.addView(lineView);
			            	ll_sellGoodsTitle.addView(view);
			            }
					}
		});

	}

	/**
	 * Holds a service value and shows it in a dialog with only a close button.
	 */
	class ItemClick implements View.OnClickListener {

		String text;

		public ItemClick(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(text);
			builder.setNegativeButton("关闭",null); 
			builder.show();
		}
	}
		
}
