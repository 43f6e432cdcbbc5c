/*
 * Shows a list of cinemas inside its host screen and lets the user filter it by district, search
 * it, pull to refresh it, open a cinema's schedule, or open a map of nearby cinemas. Every request
 * goes through CinemaAdapter with the shared params list. initView seeds that list with the film
 * id from the intent, loadData adds voucher and coupon-range filters to it, and
 * loadDataByScrollTitle and searchCinema rebuild it. The adapter reports back through mHandler,
 * whose success message fills the district grid and, when the host is CinemaListActivity, its date
 * titles. Hosts should call the public setters only after onCreateView, since they use mAdapter
 * and the views that initView sets up.
 */
package com.garsalia.ydw.f_cinema.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.f_cinema.activity.CinemaListActivity;
import com.garsalia.ydw.f_cinema.activity.CinemaScheduleActivity;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_cinema.adapter.CinemaAdapter;
import com.garsalia.ydw.f_performance.activity.NearByCinemaActivity;
import com.garsalia.ydw.utils.MapUtil;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 影院列表
public class CinemaListFragment extends JYFragment {
	/**
	 * Callback for the location fix started in requestPermissions; a successful fix reloads the
	 * list with the county filter kept.
	 */
	private class GetLocationResult implements MapUtil.InitCurrLocationListener {

		@Override
		public void getLocationResult(boolean b) {
			// The stored location is logged only when SPUtils returns exactly two values, which
			// the log prints as latitude and longitude.
			double[] currentLocation = SPUtils.getCurrentLocation();
			if (currentLocation != null && currentLocation.length == 2) {
				JYLog.d("getLocationResult", "获取定位信息成功-> lat = "
						+ SPUtils.getCurrentLocation()[0] + " lon = "
						+ SPUtils.getCurrentLocation()[1]);
			}
			// On success the list is reloaded through loadData(false), so the voucher and
			// coupon-range parameters are recomputed but the chosen district is not reset.
			if (b) {
				loadData(false);
			} else {
				JYTools.showToastAtTop(getActivity(), "定位失败，请检查是否开启位置权限或GPS定位服务");
			}
		}

	}

	public static final int TYPE_SHOW_FRAGMENT_CINAME_LIST = 0;	// 首页影院列表标识，显示购票列表
	public static final int TYPE_SHOW_ACTIVITY_CINAME_LIST = 1;	// 电影详情标识，顶部显示日期列表
	public static final int TYPE_SEARCH_ACTIVITY_CINAME_LIST = 2;// 搜索影院列表标识
	
	
	public static final int CINEMA_FRAGMENT_TYPE_TICKET = 0;// 标识从购票列表界面进入
	public static final int CINEMA_FRAGMENT_TYPE_COUPON = 1;// 标识从消费券列表界面进入
	public static final int CINEMA_FRAGMENT_TYPE_EXCELLENT = 2;// 标识从优选影院列表界面进入
	public static final int CINEMA_FRAGMENT_TYPE_MOVIE = 3;// 标识从电影详情界面进入
	
	

	/**
	 * The adapter is handed mHandler, so its results arrive on the main thread as message codes -1
	 * and 1.
	 */
	@InjectView(id = R.id.listView)
	private RecordListview listView;
	@InjectView(id = R.id.tv_user_choose_location)
	private TextView tv_user_choose_location = null;
	@InjectView(id=R.id.tv_cancle_choose)
	private TextView tv_cancle_choose=null;
	@InjectView(id = R.id.gv_showChoose)
	private GridView gv_showChoose;
	@InjectView(id = R.id.ll_show_filiter)
	private LinearLayout ll_show_filiter;
	@InjectView(id=R.id.tv_tips)
	private TextView tv_tips;
	@InjectView(id=R.id.search_layout)
	private LinearLayout search_layout;
	@InjectView(id=R.id.tv_chooseLocation)
	private TextView tv_chooseLocation;
	/**
	 * Filled only by a successful load (message 1), so the filter grid and the cancel button have
	 * nothing to index before the first result.
	 */
	private List<String> filiterNames;// 区县名字数据源
	private List<String> filiterCode;// 区县名字对应的code
	private JYBaseAdapter<String> filiterAdapter;// 区县选择适配器
	public CinemaAdapter mAdapter;// 影院列表适配器
	/**
	 * Index into filiterNames and filiterCode; index 0 is treated as the unfiltered entry by both
	 * the grid click and the cancel button.
	 */
	private int selectedIndex = 0;// 当前已选择区县位置
	@InjectView(id = R.id.tv_near_cinema)
	private TextView tv_near_cinema;// 附近影院
	private View view;

	private String movieId;// 电影ID
	/**
	 * Shared request parameters that pull-to-refresh reuses as they stand. The list stays null
	 * when the intent carries no movieBean and no voucher or range filter applies, and
	 * loadDataByScrollTitle then cannot clear it.
	 */
	private List<NameValuePair> params;// 获取数据参数集合
	private String searchName;
	/**
	 * The show date last chosen from the scroll titles or the search; item clicks and the map pass
	 * it on as the showDate extra.
	 */
	private String dataStr;
	/**
	 * Taken from the intent's "type" extra and compared against both the TYPE_* and
	 * CINEMA_FRAGMENT_TYPE_* constants as well as the literal 4.
	 */
	private int type;
	private MovieBean movieBean = null;
	// 是否是优选影院列表
	private boolean isExcellentCinemas = false;
	// 是否是全新区域选择
	private boolean isNewRegionType = false;
	/**
	 * Set only by searchCinema and never cleared, so every later cinema click records searchName
	 * in the search history.
	 */
	private boolean isSearching = false;
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Load finished with no district or date data: only the refresh header is closed.
			case -1:
				// 数据加载完成
				listView.setUpdateTime();
				listView.setLoading(2);
				break;
			case 1:
				// 获取影院列表数据成功
				listView.setUpdateTime();
				listView.setLoading(2);
				// The bundle carries the district codes and names as parallel lists, so index i of
				// filiterCode belongs to index i of filiterNames.
				Bundle bundle = msg.getData();
				if (bundle != null) {
					filiterCode = (List<String>) bundle.getSerializable("countyCodeArray");
					filiterNames = (List<String>) bundle.getSerializable("countyNameArray");
					filiterAdapter.refreshList(filiterNames);
					String[] array1 = bundle.getStringArray("dateArray");
					String[] array2 = bundle.getStringArray("dateAppendArr");
					// The date titles go to the host only when both arrays exist and the host is
					// CinemaListActivity; other hosts ignore them.
					if (array1 != null && array2 != null) {
						if (getActivity() instanceof CinemaListActivity) {
							CinemaListActivity a = (CinemaListActivity) getActivity();
							if (a != null) {
								a.setScrollTitles(array1, array2);
							}
						}
					}
				}
				break;
			}
		};
	};
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is shifted down by one before indexing the adapter, so row 1 maps
			// to adapter item 0; a null item makes the click do nothing.
			CinemaBean cinemaBean = (CinemaBean) mAdapter.getItem(position - 1);
			if (cinemaBean != null) {
				String rangeType = getActivity().getIntent().getStringExtra("COUPONS_TYPE_DIANYINGQUAN_RANGE_TYPE");
				// When the voucher range type is "0", the excellent flag is cleared on the field
				// itself, so later clicks and the nearby map also go out as non-excellent until
				// loadData or searchCinema sets it again.
				if(isExcellentCinemas==true && "0".equals(rangeType) ) {
					isExcellentCinemas=false;
				}
				// 记录搜索历史
				if(isSearching==true && !TextUtils.isEmpty(searchName)) {
					SPUtils.setSearchHistory(searchName, 1);
				}
				Intent intent = new Intent(getActivity(), CinemaScheduleActivity.class);
				intent.putExtra("cinemaBean", cinemaBean);
				intent.putExtra("movieId", movieId);
				intent.putExtra("isExcellentCinemas", isExcellentCinemas);
				// The show date is forwarded only for the movie-detail and search list types, and
				// only once a date has been chosen.
				if ((type == TYPE_SHOW_ACTIVITY_CINAME_LIST || type == TYPE_SEARCH_ACTIVITY_CINAME_LIST) && !TextUtils.isEmpty(dataStr)) {
					intent.putExtra("showDate", dataStr);
				}
				startActivity(intent);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	private View initView() {
		view = setContentView(R.layout.cinema_list_fragment);
		
		type = getActivity().getIntent().getIntExtra("type", 0);
		// 是否为全新区域选择
		setRegionType(false);
		// mAdapter is created after this block so that it receives the film id; with no movieBean,
		// both movieId and params stay null.
		movieBean = (MovieBean) getActivity().getIntent().getSerializableExtra("movieBean");
		if (movieBean != null) {
			params = new ArrayList<NameValuePair>();
			movieId = movieBean.getFilmId();
			params.add(new BasicNameValuePair("filmId", movieId));
		}
		mAdapter = new CinemaAdapter(getActivity(), movieId, mHandler);
		// The adapter starts with the null name list; each cell compares its text with the name at
		// selectedIndex and highlights the match, so equal district names would all be
		// highlighted.
		filiterAdapter = new JYBaseAdapter<String>(getActivity(), filiterNames, R.layout.popup_simple_layout_item) {

			@Override
			public void convert(JYViewHolder viewHolder, String text, int position) {
				TextView mGorupTV = (TextView) viewHolder.getView(R.id.tv_groupName);
				LinearLayout llLinear = (LinearLayout) viewHolder.getView(R.id.ll_linear);
				if (filiterNames.get(selectedIndex).equals(text)) {
					llLinear.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius));
				} else {
					llLinear.setBackgroundColor(getResources().getColor(R.color.white));
				}
				mGorupTV.setText(text);
			}
		};
		gv_showChoose.setAdapter(filiterAdapter);
		// 选择点击事件
		gv_showChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String code = filiterCode.get(position);
				String countyName = filiterNames.get(position);
				// The list is filtered by the district name, while the cancel button filters by
				// the code at index 0.
				mAdapter.showByCountyName(countyName);
				selectedIndex = position;
				filiterAdapter.notifyDataSetChanged();
				((LinearLayout) gv_showChoose.getParent()).setVisibility(View.GONE);
				// Position 0 stands for the whole city, so the "filtered" banner is hidden instead
				// of naming it.
				if (position == 0) {
					((LinearLayout) tv_user_choose_location.getParent()).setVisibility(View.GONE);
				} else {
					((LinearLayout) tv_user_choose_location.getParent()).setVisibility(View.VISIBLE);
					tv_user_choose_location.setText(String.format("已筛选\"%s\"的影院", countyName));
				}
			}
		});
		
		// 列表适配
		if (type == TYPE_SHOW_ACTIVITY_CINAME_LIST) {
			mAdapter.setFilmShowDate();
		}
		listView.setHeadRefresh(true);
		listView.setBottomRefresh(false);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClick);
		// 重写触摸选择事件
		ll_show_filiter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int bottom = gv_showChoose.getBottom();
				int y = (int) arg1.getY();
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					// Releasing a touch at or above the grid's bottom edge keeps the panel open; a
					// release below it closes the panel. Every event returns true, so touches on
					// the panel never reach the list behind it.
					if (y <= bottom) {
						break;
					}
					ll_show_filiter.setVisibility(View.GONE);
					return true;
				default:
					break;
				}
				return true;
			}
		});
		// 下拉刷新
		listView.setListviewListener(new IListviewListener() {

			@Override
			public void headViewUpdateContent() {
				// A pull refresh sends params as they stand, without calling
				// checkIsExcellentCinema, so the voucher and range filters from the last loadData
				// or search are kept.
				if (!listView.isBottomRefresh()) {
					listView.setBottomRefresh(true);
				}
				listView.setFastScrollEnabled(false);
				mAdapter.loadData(params);
			}

			@Override
			public void bottomViewUpdateContent(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		// 这些类型不在此自动加载数据
		if (type != TYPE_SEARCH_ACTIVITY_CINAME_LIST && type != CINEMA_FRAGMENT_TYPE_MOVIE && type != 4) {
			loadData(false);
		}
		tv_near_cinema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPermissions(getActivity());

			}
		});

		return view;
	}

	private void getPermissions(final Activity activity) {
		int cAccess = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
		boolean isGrantedCAccess = (cAccess == PackageManager.PERMISSION_GRANTED);
		int fAccess = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		boolean isGrantedFAccess = (fAccess == PackageManager.PERMISSION_GRANTED);

		// If either location permission is missing, an explanatory dialog is shown first and only
		// its confirm button goes on to the request; cancel does nothing.
		if (!isGrantedCAccess || !isGrantedFAccess) {
			// 弹框
			String msg = getResources().getString(R.string.app_short_name) + "将使用您的位置信息，为您提供所在城市影片、演出，以及帮助您找到附近的影院信息";
			DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "请打开定位", msg, "知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// 权限申请
					requestPermissions(activity);
				}
			}, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			});

		}else {
			requestPermissions(activity);
		}
	}

	/** 权限申请 **/
	private void requestPermissions(final Activity activity) {
		PermissionUtil.requestPermissions(activity, "获取定位权限失败！", isGranted -> {
			if (isGranted) {
				// The map opens right after initCurrLocation returns and uses whatever list the
				// adapter holds at that moment; the reload from GetLocationResult does not feed
				// this call.
				MapUtil.getMapUtil().initCurrLocation(activity, new GetLocationResult());
				goNearCinemaMap();
			}
		}, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
	}

	private void goNearCinemaMap() {
		ArrayList<CinemaBean> cinemas = mAdapter.getCinemaListData();
		// A null or empty list and the single placeholder bean both end in the same "no cinemas
		// nearby" message instead of opening the map.
		if (cinemas != null && cinemas.size() > 0) {
			//附近无影院带过去的是一个id为空的CinemaBean
			if(cinemas.size()==1 && TextUtils.isEmpty(cinemas.get(0).getCinemaId())){
				JYTools.showAppMsg("附近无任何影院");
				return;
			}
			Intent intent = new Intent(getActivity(), NearByCinemaActivity.class);
			intent.putExtra("DATA_CINEMA_LIST", cinemas);
			intent.putExtra("movieId", movieId);
			intent.putExtra("isExcellentCinemas", isExcellentCinemas);
			if (type == TYPE_SHOW_ACTIVITY_CINAME_LIST && !TextUtils.isEmpty(dataStr)) {
				intent.putExtra("showDate", dataStr);
			}
			startActivity(intent);
		} else {
			JYTools.showAppMsg("附近无任何影院");
		}

	}

	// 检查是否显示优选影院
	private void checkIsExcellentCinema() {
		// Both extras are read fresh on each call, so a changed intent takes effect on the next
		// loadData.
		int cType = getActivity().getIntent().getIntExtra("COUPONS_TYPE", -1);
		boolean isRangeType = getActivity().getIntent().getBooleanExtra("COUPON_RANGE_CINEMA", false);
		// 优选影院
		if (getId() == R.id.fm_dis_cinema || cType == 6 || cType == 11) {
			isExcellentCinemas = true;
			// 如果参数为null new一个
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			putParam("isVoucher", "1");
		} else {
			isExcellentCinemas = false;
		}
		// 按券适用范围查询影院
		if (isRangeType) {
			// 如果参数为null new一个
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			String couponsNum = getActivity().getIntent().getStringExtra("COUPON_NO");
			// putParam replaces any earlier value for each name, so loading repeatedly does not
			// pile up duplicate cardCode, cardType or cityCode entries.
			putParam("cardCode", couponsNum);
			putParam("cardType", cType + "");
			putParam("cityCode", SPUtils.getLocationCityCode());
		}
	}

	public void clearSearchData() {
		if (mAdapter != null) {
			mAdapter.clearData();
		}
	}

	private void putParam(String name, String value) {
		// Walking backwards lets remove(i) drop every entry with this name without skipping one;
		// for example, [filmId, isVoucher] with isVoucher put again becomes [filmId, isVoucher]
		// with the new value at the end. Needs params to be non-null.
		for (int i = params.size() - 1; i >= 0; i--) {
			if (name.equals(params.get(i).getName())) {
				params.remove(i);
			}
		}
		params.add(new BasicNameValuePair(name, value));
	}

	public void loadData(boolean changeCountyName) {
		// Must run before the request so that isExcellentCinemas and the voucher and coupon-range
		// params match the current intent and fragment id; it replaces those params on each call.
		checkIsExcellentCinema();
		// Passing true also drops the district filter and closes the panel before the request.
		if (changeCountyName) {
			resetCountyName();
		}
		mAdapter.loadData(params);
	}

	public void loadDataByScrollTitle(String date) {
		dataStr = date;
		// The list is cleared instead of replaced, so it must already exist (it does when a
		// movieBean was given). Any voucher or coupon-range filter is dropped, leaving only the
		// date and the film id.
		params.clear();
		params.add(new BasicNameValuePair("showDate", date));
		params.add(new BasicNameValuePair("filmId", movieId));
		mAdapter.loadData(params);
	}

	/**
	 * 设置搜索监听
	 * */
	public void setSearchCinemaListener(View.OnClickListener listener) {
		// Shows the search bar if hidden; a null listener keeps whatever click handler the bar
		// already had.
		if (search_layout.getVisibility() == View.GONE) {
			search_layout.setVisibility(View.VISIBLE);
		}
		if (listener != null) {
			search_layout.setOnClickListener(listener);
		}
	}

	public void searchCinema(String name, boolean isExcellentCinemas) {
		searchCinema(name, isExcellentCinemas, null, null);
	}

	/**
	 * 配合搜索电影
	 * 
	 * @param name
	 *            搜索条件
	 * @param filmSearchListId
	 *            电影ID
	 * @param filmSearchListDate
	 *            影片日期
	 * */
	public void searchCinema(String name, boolean isExcellentCinemas, String filmSearchListId, String filmSearchListDate) {
		// Each search starts from a new list, so the film id from the intent and earlier filters
		// are dropped unless passed in again.
		params = new ArrayList<NameValuePair>();
		isSearching=true;
		this.searchName=name;
		// 是否是优质影院
		this.isExcellentCinemas=isExcellentCinemas;
		if (isExcellentCinemas) {
			// 是否是优选影院
			System.out.println("是优选搜索影院："+isExcellentCinemas);
			params.add(new BasicNameValuePair("isVoucher", "1"));
		}
		
		// 按券适用范围查询影院
		boolean isRangeType = getActivity().getIntent().getBooleanExtra("COUPON_RANGE_CINEMA", false);
		if (isRangeType) {
			int cType = getActivity().getIntent().getIntExtra("COUPONS_TYPE", -1);
			String couponsNum = getActivity().getIntent().getStringExtra("COUPON_NO");
			params.add(new BasicNameValuePair("cardCode", couponsNum));
			params.add(new BasicNameValuePair("cardType", cType + ""));
			params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
		}
		params.add(new BasicNameValuePair("cinemaName", name));
		if (!TextUtils.isEmpty(filmSearchListId)) {
			// movieId and dataStr are updated so that a cinema opened from the results carries the
			// searched film and date.
			movieId = filmSearchListId;
			params.add(new BasicNameValuePair("filmId", filmSearchListId));
		}
		if (!TextUtils.isEmpty(filmSearchListDate)) {
			dataStr = filmSearchListDate;
			params.add(new BasicNameValuePair("showDate", filmSearchListDate));
		}
		mAdapter.loadData(params, false);
	}

	private void resetCountyName() {
		// An empty county name and index 0 return the list and the grid highlight to the
		// unfiltered state.
		mAdapter.setCountyName("");
		selectedIndex = 0;
		((LinearLayout) gv_showChoose.getParent()).setVisibility(View.GONE);
		// In the old layout the banner is hidden; in the new-region layout the location label is
		// reset to the default filter text instead.
		if (!isNewRegionType) {
			((LinearLayout) tv_user_choose_location.getParent()).setVisibility(View.GONE);
		} else {
			tv_chooseLocation.setText(getResources().getString(R.string.string_region_filter));
		}
	}

	/**
	 * Lets the host supply its own label that opens and closes the district panel; null is
	 * ignored.
	 */
	public void setChooseLocationClick(TextView tvChooseLocation) {
		if (tvChooseLocation == null) {
			return;
		}
		tvChooseLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((LinearLayout) gv_showChoose.getParent()).getVisibility() == View.VISIBLE) {
					((LinearLayout) gv_showChoose.getParent()).setVisibility(View.GONE);
				} else {
					((LinearLayout) gv_showChoose.getParent()).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Also wires the cancel button, which selects index 0 and filters by its code; that needs
	 * filiterCode from a successful load. The banner starts hidden with the "全部" text ready.
	 */
	public void setRegionType(boolean isNewRegionType) {
		this.isNewRegionType = isNewRegionType;
		tv_cancle_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinearLayout)tv_user_choose_location.getParent()).setVisibility(View.GONE);
				selectedIndex = 0;
				mAdapter.showByCounty(filiterCode.get(selectedIndex));
				filiterAdapter.notifyDataSetChanged();
			}
		});
		tv_user_choose_location.setText(String.format("已筛选\"%s\"的影院", "\"全部\""));
		((LinearLayout) tv_user_choose_location.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Every known type shows the search bar and the nearby button and enables the district toggle.
	 * Only the ticket type opens SearchCinemaActivity, with type 2, which equals
	 * TYPE_SEARCH_ACTIVITY_CINAME_LIST. Only the excellent type sets the flag, which the next
	 * loadData recomputes. Other values change nothing.
	 */
	public void setCinemaListType(int cinemaFragmentType) {

		switch (cinemaFragmentType) {
		case CINEMA_FRAGMENT_TYPE_TICKET:
			tv_tips.setText("请输入影院名称或地址");
			search_layout.setVisibility(View.VISIBLE);
			tv_near_cinema.setVisibility(View.VISIBLE);
			search_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(getActivity(),SearchCinemaActivity.class);
					 intent.putExtra("type", 2);
					 intent.putExtra("searchType", 1);
					 startActivity(intent);
				}
			});
			useSelfLocation();
			break;

		case CINEMA_FRAGMENT_TYPE_COUPON:
			tv_tips.setText("请输入影院名称或地址");
			search_layout.setVisibility(View.VISIBLE);
			tv_near_cinema.setVisibility(View.VISIBLE);
			useSelfLocation();
			break;

		case CINEMA_FRAGMENT_TYPE_EXCELLENT:
			isExcellentCinemas = true;
			tv_tips.setText("请输入影院名称或地址");
			search_layout.setVisibility(View.VISIBLE);
			tv_near_cinema.setVisibility(View.VISIBLE);
			useSelfLocation();
			break;
			
		case CINEMA_FRAGMENT_TYPE_MOVIE:
			tv_tips.setText("请输入影院名称或地址");
			search_layout.setVisibility(View.VISIBLE);
			tv_near_cinema.setVisibility(View.VISIBLE);
			useSelfLocation();
			break;
			
		}
	}

	// 当前为按地域选择影院
	private void useSelfLocation() {
		// Shows the built-in location label and makes it open and close the district panel, like
		// setChooseLocationClick.
		if(tv_chooseLocation.getVisibility()==View.GONE)
			tv_chooseLocation.setVisibility(View.VISIBLE);
		tv_chooseLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((LinearLayout) gv_showChoose.getParent()).getVisibility() == View.VISIBLE) {
					((LinearLayout) gv_showChoose.getParent()).setVisibility(View.GONE);
				} else {
					((LinearLayout) gv_showChoose.getParent()).setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The district panel is closed when the fragment is hidden, so it is not still open when
		// the fragment is shown again.
		if (hidden) {
			((LinearLayout) gv_showChoose.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * Forwards to the adapter; needs onCreateView to have run, since mAdapter is created there.
	 */
	public void setCinemaShowDate() {
		mAdapter.setFilmShowDate();
	}

}
