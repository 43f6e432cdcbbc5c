/*
 * Fills a list view with the cinemas showing a movie. loadData posts a request to either the
 * film-show-dates URL or the cinema-list URL, refills cinemaList from the response and works out
 * each cinema's distance from the stored location. It then sends the county codes, county names
 * and any dates to mHandler as message 1, or -1 on failure, and re-applies the nearest-first sort
 * and the remembered county filter. list is what the view shows: it is either cinemaList itself or
 * a filtered copy. A single CinemaBean with an empty cinema id in list is a placeholder that
 * getView draws as a full-height wait image. setFilmShowDate must be called before loadData for
 * the film-show-dates endpoint and the times row to be used.
 */
package com.garsalia.ydw.f_cinema.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_cinema.activity.CinemaScheduleActivity;
import com.garsalia.ydw.f_movie.adapter.DataAdapter;
import com.garsalia.ydw.utils.GPSUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.TagWordWrapView;
import com.garsalia.yxt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaAdapter extends DataAdapter{

	private int btnTextWidth;
	private Context context;
	private Handler mHandler;
	private String movieId,countyName;
	/**
	 * Every cinema parsed from the last successful response. It is cleared and refilled in place
	 * and never reassigned, so the filters build their results from it.
	 */
	private ArrayList<CinemaBean> cinemaList = new ArrayList<>();
	/**
	 * Rows currently shown, either the same object as cinemaList or a new filtered list. It is
	 * null until the first filter or network failure, so getCount reports 0 until then.
	 */
	private ArrayList<CinemaBean> list = null;
	private boolean isFilmShowDate = false;
	/**
	 * Current position as latitude and longitude. netSuccess re-reads it from SPUtils, replacing
	 * any value given through setLocation.
	 */
	private double[] location = null;
	private DecimalFormat df = new DecimalFormat("#,###.##");
	/**
	 * County filter re-applied after each load when countyName is empty. "0" selects every cinema.
	 */
	private String countyCode = "0";
	private String isVoucherCard;
	/**
	 * True while list is cinemaList in full, so getCinemaListData hands back the complete list.
	 */
	private boolean isShowNear = false;
	
	public CinemaAdapter(Context context, String movieId, Handler mHandler) {
		this.context = context;
		this.movieId = movieId;
		this.mHandler = mHandler;
		sizeSpan = new AbsoluteSizeSpan((int) context.getResources()
				.getDimension(R.dimen.textSize_2_15sp));
	}
	
	/**
	 * When list aliases cinemaList, clearing it also empties cinemaList.
	 */
	public void clearData() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<CinemaBean> getCinemaListData() {
		if (isShowNear)
			return cinemaList;
		
		return list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public boolean getFilmShowDate() {
		return isFilmShowDate;
	}

	public String getIsVoucherCard() {
		return isVoucherCard;
	}

	@Override
	public Object getItem(int location) {
		if (list != null && !list.isEmpty()) {
			return list.get(location);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		// A one-row list whose bean has no cinema id is the empty marker added by the filters and
		// by netException. It becomes a clickable wait icon stretched to the parent's height.
		if (list.size() == 1 &&TextUtils.isEmpty(list.get(0).getCinemaId())) {
			ImageView imageView = new ImageView(context);
			imageView.setClickable(true);
			imageView.setImageResource(R.drawable.icon_wait);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			imageView.getLayoutParams().height = parent.getHeight();
			return imageView;
		}
		
		View view = convertView;
		// A recycled placeholder ImageView lacks the item layout's child views, so the row layout
		// is inflated again.
		if (view == null || view instanceof ImageView) {
			view = View.inflate(context, R.layout.cinema_item, null);
		}
		TextView tvCinemaName = JYViewHolder.get(view, R.id.tv_cinema_name);
		TextView tvCinemaPrice = JYViewHolder.get(view, R.id.tv_price);
		TextView tvAddr = JYViewHolder.get(view, R.id.tv_cinema_address);
		TextView tvDistance = JYViewHolder.get(view, R.id.tv_distance);
		TextView tvAction = JYViewHolder.get(view, R.id.tv_action);
		TextView tvFilmShowDate = JYViewHolder.get(view, R.id.tv_times);
		TagWordWrapView tagWordWrapView = JYViewHolder.get(view, R.id.wv_tag);
		View llAction = JYViewHolder.get(view, R.id.ll_action);
		CinemaBean bean = list.get(location);
		TextView tvOften = JYViewHolder.get(view, R.id.tv_often);
		// The "often" badge appears only for common cinemas while a user is logged in.
		if (bean.isCommon() && SPUtils.getIsLogIn()) {
			tvOften.setVisibility(View.VISIBLE);
		}else {
			tvOften.setVisibility(View.GONE);
		}
		tvCinemaName.setText(bean.getCinemaName());
		tvAddr.setText(bean.getAddress());
		if (isFilmShowDate) {
			// The server can send the literal text "null", which is treated the same as an empty
			// value.
			if (!TextUtils.isEmpty(bean.getFilmShows()) && !"null".equalsIgnoreCase(bean.getFilmShows())) {
				tvFilmShowDate.setText(context.getString(R.string.str_cinema_latest) + bean.getFilmShows());
			}else {
				tvFilmShowDate.setText("");
			}
		}else {
			tvFilmShowDate.setVisibility(View.GONE);
		}
		JYTools.setCinemaPriceText(context, tvCinemaPrice, bean.getMinPrice());
		
		// A distance of -1 means unknown. Otherwise it is formatted with grouping and up to two
		// decimals, for example 1234.567 gives "1,234.57km".
		if (bean.getDistance() == -1) {
			tvDistance.setText("");
		}else {
			tvDistance.setText(df.format(bean.getDistance()) + "km");
		}
		// An activeId of "0" means no promotion, so the action row is hidden.
		if ("0".equalsIgnoreCase((bean.getActiveId()))) {
			llAction.setVisibility(View.GONE);
		}else {
			llAction.setVisibility(View.VISIBLE);
			tvAction.setText(bean.getActiveTitle());
		}
		
		setTags(bean.getLabel(), bean.getShowButtonStr(), tagWordWrapView,context);
		
		return view;
	}

	/**
	 * Forwards true as isOnlyRemoved to the network call.
	 */
	public void loadData(List<NameValuePair> params) {
		loadData(params, true);
	}
	
	public void setCountyName(String name) {
		this.countyName = name;
	}
	
	public void setFilmShowDate() {
		this.isFilmShowDate = true;
	}
	
	public void setLocation(double[] location) {
		this.location = location;
	}

	// 根据区县获取影院列表
	public void showByCounty(String countyCode) {
		isShowNear = false;
		// An empty code leaves list as it was, though isShowNear has already been cleared.
		if (TextUtils.isEmpty(countyCode))
			return;

		this.countyCode = countyCode;
		// The "0" code shows all of cinemaList. The placeholder is added into cinemaList itself
		// when it is empty, and countyName is cleared so the next load filters by code.
		if ("0" == countyCode) {
			isShowNear = true;
			list = null;
			list = cinemaList;
			if (list.isEmpty())
				list.add(new CinemaBean());
			this.countyName = null;
			notifyDataSetChanged();
			return;
		}

		// Matches codes case-insensitively into a new list, leaving cinemaList and its order
		// untouched.
		ArrayList<CinemaBean> fList = new ArrayList<>();
		if (cinemaList != null) {
			for (CinemaBean cinemaInfo : cinemaList) {
				if (countyCode.equalsIgnoreCase(cinemaInfo.getCountyCode())) {
					fList.add(cinemaInfo);
				}
			}
		}
		list = null;
		list = fList;
		// An empty result gets the placeholder so the view shows the wait image instead of
		// nothing.
		if (list.isEmpty())
			list.add(new CinemaBean());
		notifyDataSetChanged();
	}

	public void showByCountyName(String countyName) {
		isShowNear = false;
		if (TextUtils.isEmpty(countyName))
			return;
		
		this.countyName = countyName;
		// The name paired with code "0" in the county arrays shows every cinema, the same as
		// showByCounty("0"), but isShowNear stays false.
		if (TextUtils.isEmpty(countyName) || "\u5168\u90e8".equals(countyName)) {
			list = null;
			list = cinemaList;
			if (list.isEmpty())
				list.add(new CinemaBean());
			notifyDataSetChanged();
			return;
		}

		ArrayList<CinemaBean> fList = new ArrayList<>();
		if (cinemaList != null) {
			for (CinemaBean cinemaInfo : cinemaList) {
				if (countyName.equalsIgnoreCase(cinemaInfo.getCountyName())) {
					fList.add(cinemaInfo);
				}
			}
		}
		list = null;
		list = fList;
		if (list.isEmpty())
			list.add(new CinemaBean());
		notifyDataSetChanged();
	}

	// 显示的影院根据距离排序
	public void showNear() {
		// Sorts cinemaList in place, so its own order changes too. It does not notify the view;
		// netSuccess notifies afterwards.
		if (cinemaList == null || cinemaList.isEmpty())
			return;
		isShowNear = true;
		list = null;
		list = cinemaList;
		Collections.sort(list, new Comparator<CinemaBean>() {
			@Override
			public int compare(CinemaBean cinema1, CinemaBean cinema2) {
				// For a logged-in user, common cinemas come first, and two common cinemas compare
				// equal. The rest go by ascending distance with unknown (-1) last. For example,
				// non-common cinemas at 3.2, -1 and 0.8 km come out as 0.8, 3.2, -1.
				if (cinema2.isCommon() && cinema1.isCommon()) {
					return 0;
				}
				if (cinema2.isCommon() && SPUtils.getIsLogIn()) {
					return 1;
				}
				if (cinema1.isCommon() && SPUtils.getIsLogIn()) {
					return -1;
				}
				if (cinema2.getDistance() == -1) {
					return cinema1.getDistance() == -1 ? 0 : -1;
				}
				if (cinema1.getDistance() == -1) {
					return 1;
				}
				if (cinema2.getDistance() < cinema1.getDistance()) {
					return 1;
				} else if (cinema2.getDistance() > cinema1.getDistance()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	public void loadData(List<NameValuePair> params, boolean isOnlyRemoved) {
		// Copies the caller's parameters so adding the city code does not change their list.
		List<NameValuePair> paramsClient = new ArrayList<>();
		if (null != params)
			paramsClient.addAll(params);
		String cmd = "";
		// Both endpoints get the stored city code, under "cityCode" for show dates and
		// "regionCode" for the cinema list.
		if (isFilmShowDate) {
			cmd = JYUrls.URL_FILMSHOWDATES;
			paramsClient.add(new BasicNameValuePair("cityCode",
					SPUtils.getLocationCityCode()));
		} else {
			cmd = JYUrls.URL_CINEMALIST;
			paramsClient.add(new BasicNameValuePair("regionCode",
					SPUtils.getLocationCityCode()));
		}
		JYNetUtils.postByAsyncWithJson(cmd,isOnlyRemoved, paramsClient,
				new JYNetListener() {

					@Override
					public void netSuccess(JYNetEntity netEntity) {
						try {
							JSONObject jsonObject = null;
							jsonObject = netEntity.jsonObject;

							// Cleared before parsing so repeated loads do not duplicate rows. If
							// list aliases cinemaList, the shown rows empty at the same moment.
							if (cinemaList.size() > 0) {
								cinemaList.clear();
							}
							if(jsonObject.has("cinemaList")){
								JSONArray array = jsonObject.getJSONArray("cinemaList");
								int length = array.length();
								// When no location is stored, lngCurrent stays null and every
								// cinema gets distance -1.
								location = SPUtils.getCurrentLocation();
								LatLng lngCurrent = null;
								if (null != location) {
									lngCurrent = new LatLng(location[0], location[1]);
								}
								for (int i = 0; i < length; i++) {
									CinemaBean cinemaInfo = CinemaBean
											.getBean(array.getJSONObject(i));
									if (cinemaInfo == null)
										continue;
									// A cinema counts as located unless both coordinates are -1. A
									// stored Double.MIN_VALUE coordinate marks the current
									// position as unknown.
									if (lngCurrent != null
											&& (cinemaInfo.getLatitude() != -1
											|| cinemaInfo.getLongitude() != -1)) {
										if (lngCurrent.latitude == Double.MIN_VALUE
												|| lngCurrent.longitude == Double.MIN_VALUE) {
											cinemaInfo.setDistance(-1f);
										} else {
											// Cinema coordinates are converted from GCJ-02 to
											// BD-09 before measuring against the current position.
											// DistanceUtil's metres are divided by 1000, so 2500 m
											// becomes 2.5 km.
											double[] bdLoc = GPSUtil.gcj02_To_Bd09(cinemaInfo.getLatitude(), cinemaInfo.getLongitude());
											LatLng lngCinema = new LatLng(bdLoc[0], bdLoc[1]);
											float distance = (float) (DistanceUtil
													.getDistance(lngCurrent,
															lngCinema) / 1000);
											if (distance != -1)
												cinemaInfo.setDistance(distance);
										}
									} else {
										cinemaInfo.setDistance(-1f);
									}
									cinemaList.add(cinemaInfo);
								}
							}

							// getJSONArray throws when "countyList" is absent, which leads to the
							// catch and message -1. Each array starts with "0" and the all-cinemas
							// name, so its first entry removes the filter.
							JSONArray countyArray = jsonObject
									.getJSONArray("countyList");
							int countyLength = countyArray.length();
							ArrayList<String> countyCodeArray = new ArrayList<>();
							ArrayList<String> countyNameArray = new ArrayList<>();
							countyCodeArray.add("0");
							countyNameArray.add("\u5168\u90e8");
							for (int j = 0; j < countyLength; j++) {
								JSONObject countyObj = countyArray
										.getJSONObject(j);
								countyCodeArray.add(countyObj
										.optString("countyCode"));
								countyNameArray.add(countyObj
										.optString("countyName"));
							}

							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							Bundle data = new Bundle();
							if (isFilmShowDate) {
								// "dateArray" is required, but "dateChinaArray" falls back to an
								// empty string, which splits into one empty entry. Both are split
								// on commas.
								String dateArray = jsonObject
										.getString("dateArray");
								String dateChianArray = jsonObject.optString("dateChinaArray");
								String[] dateArr = dateArray.split(",");
								String[] dateArr02 = dateChianArray.split(",");
								data.putStringArray("dateArray", dateArr);
								data.putStringArray("dateAppendArr", dateArr02);
							}
							data.putSerializable("countyCodeArray",
									countyCodeArray);
							data.putSerializable("countyNameArray",
									countyNameArray);
							msg.setData(data);
							mHandler.sendMessage(msg);

							// Runs only when the first read found no location. It re-reads it and,
							// if now present, fills distances from the raw cinema coordinates
							// without the BD-09 conversion.
							if (location == null && !cinemaList.isEmpty()) {
								location = SPUtils.getCurrentLocation();
								LatLng lngCurrent;

								if (null != location) {
									lngCurrent = new LatLng(location[0],
											location[1]);
									for (int i = 0; i < cinemaList.size(); i++) {
										CinemaBean cinemaInfo = cinemaList
												.get(i);
										if (cinemaInfo.getLatitude() != -1
												|| cinemaInfo.getLongitude() != -1) {
											LatLng lngCinema = new LatLng(
													cinemaInfo.getLatitude(),
													cinemaInfo.getLongitude());
											if (lngCurrent.latitude == Double.MIN_VALUE
													|| lngCurrent.longitude == Double.MIN_VALUE) {
												cinemaInfo.setDistance(-1f);
											} else {
												float distance = (float) (DistanceUtil
														.getDistance(
																lngCurrent,
																lngCinema) / 1000);
												if (distance != -1)
													cinemaInfo.setDistance(distance);
											}
										}
									}
								}
							}
							// Sorting comes first so that "0" and the all-cinemas name show the
							// sorted list. A remembered county name takes precedence over the
							// remembered code.
							showNear();
							if (!TextUtils.isEmpty(countyName)) {
								showByCountyName(countyName);
							} else {
								showByCounty(countyCode);
							}
							// Read last, so a parse error earlier keeps the previous value.
							isVoucherCard = jsonObject.optString("isVoucherCard");
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(-1);
						}
						// Runs after both success and a caught exception.
						notifyDataSetChanged();
					}

					@Override
					public void netException(Throwable error, String arg1) {
						// A failed request keeps existing rows and only adds the placeholder when
						// there are none, so the wait image appears.
						super.netException(error, arg1);
						mHandler.sendEmptyMessage(-1);
						if (list == null) {
							list = new ArrayList<>();
						}

						if (list.isEmpty())
							list.add(new CinemaBean());

						notifyDataSetChanged();
					}

				});
	}

	/**
	 * Opens the schedule screen for one row, passing the bean and movieId. index is resolved
	 * against list when clicked, not when the listener is made.
	 */
	public class BookClickListener implements View.OnClickListener {
		private int index;
		public BookClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (null != list) {
				CinemaBean cinemaInfo = list.get(index);
				if(cinemaInfo == null){
					return;
				}
				Intent intent = new Intent(context,
						CinemaScheduleActivity.class);
				intent.putExtra("cinemaBean", cinemaInfo);
				intent.putExtra("movieId", movieId);
				context.startActivity(intent);
			}
		}

	}

}
