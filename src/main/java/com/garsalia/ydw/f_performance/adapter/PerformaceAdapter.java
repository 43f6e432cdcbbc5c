/*
 * Fetches paged show listings from the server and renders them as list rows. loadData posts page
 * size, page number, city and any extra parameters. The async callback then parses the JSON into
 * PerformanceBean rows and either replaces or extends performanceList before calling
 * notifyDataSetChanged. Results go to the Handler by message code: 0 when no pages remain, 1 on
 * success with the JSON, 2 with type-filter arrays, and -1 on failure. When nothing loads, a
 * default bean is added as a placeholder, and getView draws it as a full-height waiting image.
 */
package com.garsalia.ydw.f_performance.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.f_movie.adapter.DataAdapter;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerformaceAdapter extends DataAdapter {
	private ArrayList<PerformanceBean> performanceList = null;
	private Context context;
	private Handler handler;
	/**
	 * Index 0 colours status 2, index 2 colours status 3, and index 1 colours every other status.
	 */
	private int[] statusColors = null;
	
	/**
	 * Holds the next page to request, not the last page received.
	 */
	private int pageNum =1;
	/**
	 * Starts at 2 so the first non-refresh load (pageNum 1) still runs; after a response it holds
	 * the server's page count.
	 */
	private int pageCount =2;
	private int pageSize =50;

	public PerformaceAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		Resources res = context.getResources();
		sizeSpan = new AbsoluteSizeSpan((int)res.getDimension(R.dimen.textSize_7_10sp));
		statusColors = new int[] {res.getColor(R.color.color_12), res.getColor(R.color.color_13), res.getColor(R.color.color_14)};
	}

	/**
	 * Only the list contents are cleared; the paging counters keep their values until the next
	 * refresh resets pageNum.
	 */
	public void clearData() {
		if (performanceList != null && performanceList.size() > 0) {
			performanceList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return performanceList == null ? 0 : performanceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if position is out of range; only the null list is guarded.
		return performanceList == null ? null : performanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A single empty placeholder bean means there is no data: show the waiting image
		if (performanceList.size() == 1 && performanceList.get(0).getShowId() == 0) {
			// A new ImageView is built on every call; this view is never reused for the
			// placeholder.
			ImageView iv = new ImageView(context);
			iv.setClickable(true);
			iv.setImageResource(R.drawable.icon_wait);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			// Set after the layout params so the placeholder fills the visible height of the list.
			iv.getLayoutParams().height = parent.getHeight();
			return iv;
		}
		// A recycled placeholder ImageView lacks the row's child views, so a row layout is
		// inflated instead.
		if (convertView == null || convertView instanceof ImageView) {
			convertView = View.inflate(context, R.layout.performance_item, null);
		}
		ImageView pfImg = JYViewHolder.get(convertView, R.id.iv_performance);
		TextView pfName = JYViewHolder.get(convertView, R.id.tv_pf_name);
		TextView pfTime = JYViewHolder.get(convertView, R.id.tv_pf_time);
		TextView pfAddress = JYViewHolder.get(convertView, R.id.tv_pf_address);
		TextView tvStatus = JYViewHolder.get(convertView, R.id.tv_status);
		TextView tvAllPrice = JYViewHolder.get(convertView, R.id.tv_allPrice);
		TextView tvType = JYViewHolder.get(convertView, R.id.tv_type);

		PerformanceBean performanceBean = performanceList.get(position);
		
		// Resets the image first so a recycled row never shows the previous show's picture while
		// the new one loads.
		pfImg.setImageResource(R.drawable.img_default);
		JYImageLoaderConfig.displayIcon(performanceBean.getGoodsImage(), pfImg);
		
		String beginTime = performanceBean.getShowBeginTime();
		String endTime = performanceBean.getShowEndTime();
		if (!TextUtils.isEmpty(endTime)) {
			// Joins the times as "begin至end"; with an empty end time only the begin time is shown.
			beginTime += "至" + endTime;
		}
		pfTime.setText(beginTime);
		pfName.setText(performanceBean.getTitle());
		pfAddress.setText(performanceBean.getAddress());
		JYTools.setCinemaPriceText(context, tvAllPrice, String.valueOf(performanceBean.getMinPrice()));
		
		int statusColor = 0;
		int statusImg = 0;
		// Status 2 gets blue, status 3 gets gray, and any other value falls back to yellow.
		if (performanceBean.getStatus() == 2) {
			statusColor = statusColors[0];
			statusImg = R.drawable.status_bg_broder_blue;
		} else if (performanceBean.getStatus() == 3) {
			statusColor = statusColors[2];
			statusImg = R.drawable.status_bg_broder_gray;
		} else {
			statusColor = statusColors[1];
			statusImg = R.drawable.status_bg_broder_yellow;
		}
		tvStatus.setText(performanceBean.getStatusName());
		tvStatus.setTextColor(statusColor);
		tvStatus.setBackgroundResource(statusImg);
		
		if (!TextUtils.isEmpty(performanceBean.getTicketTypeName())) {
			tvType.setVisibility(View.VISIBLE);
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setCornerRadius(DisplayUtil.dip2px(context, 1));
			// The ticket type colour must be a string that Color.parseColor accepts, or this
			// throws.
			myGrad.setStroke(DisplayUtil.dip2px(context, 1), Color.parseColor(performanceBean.getTicketTypeColor()));
		    myGrad.setColor(Color.parseColor("#00000000"));

			tvType.setText(performanceBean.getTicketTypeName());
			tvType.setTextColor(Color.parseColor(performanceBean.getTicketTypeColor()));
			tvType.setBackgroundDrawable(myGrad);
		} else {
			tvType.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void loadData(boolean isFresh, List<NameValuePair> addparams) {
		loadData(isFresh, addparams, true);
	}

	public void loadData(boolean isFresh, List<NameValuePair> addparams, boolean isShowProgress) {
		// A refresh restarts at page 1 and always sends a request. Paging stops once pageNum
		// passes pageCount: with pageNum 4 and pageCount 3, message 0 is sent and nothing is
		// requested.
		if (isFresh) {
			pageNum = 1;
		} else if (pageNum > pageCount) {
			handler.sendEmptyMessage(0);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("pageNum", pageNum + ""));
		params.add(new BasicNameValuePair("cityName", SPUtils.getLocationCityName()));
		if (addparams != null) {
			params.addAll(addparams);
		}
		
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_SHOWLIST, isShowProgress, params, new JYNetListener() {

			@Override
			public void netException(Throwable e, String error) {
				super.netException(e, error);
				// On failure, a placeholder is added only when no rows exist, so rows already
				// shown stay visible.
				if (performanceList == null) {
					performanceList = new ArrayList<PerformanceBean>();
				}
				if (performanceList.isEmpty()) {
					performanceList.add(new PerformanceBean());
				}
				notifyDataSetChanged();
				handler.sendEmptyMessage(-1);
			}

			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					JSONObject jobj = entity.jsonObject;
					// Stores the page after the one the server reports. For example, page 2
					// becomes pageNum 3 for the next call.
					pageNum = jobj.getInt("pageNum");
					pageNum += 1;
					pageCount = jobj.getInt("pageCount");
					JSONArray array = jobj.optJSONArray("dataList");
					int length = array.length();
					ArrayList<PerformanceBean> list = new ArrayList<PerformanceBean>();
					for (int i=0; i<length; i++) {
						PerformanceBean bean = PerformanceBean.getBean(array.optJSONObject(i));
						if (bean != null) {
							list.add(bean);
						}
					}
					
					if (jobj.has("showType")) {
						JSONArray typeArray = jobj.optJSONArray("showType");
						int typeLength = typeArray.length();
						// One extra slot is kept for the leading "全部" entry, whose id is "0". The
						// server's types fill slots 1 to typeLength.
						String[] typeIds = new String[typeLength + 1];
						String[] typeNames = new String[typeLength + 1];
						typeIds[0]=0+"";
						typeNames[0]="全部";
						
						for (int i = 0; i < typeLength; i++) {
							JSONObject jobj1 = typeArray.optJSONObject(i);
							typeIds[i+1] = jobj1.optString("id");
							typeNames[i+1] = jobj1.optString("name");
						}
						Message message = handler.obtainMessage();
						Bundle data = new Bundle();
						data.putStringArray("typeIds", typeIds);
						data.putStringArray("typeNames", typeNames);
						message.what = 2;
						message.setData(data);
						handler.sendMessage(message);
					}
					// The list is replaced on the first load, on a refresh, or when only the
					// placeholder is present; otherwise the new page is appended.
					if (performanceList == null) {
						performanceList = list;
					} else if (isFresh || (performanceList.size() == 1 && performanceList.get(0).getShowId() == 0)) {
						performanceList = list;
					} else {
						performanceList.addAll(list);
					}
					Message message = new Message();
					message.what = 1;
					// Message 1 carries the whole response object so the Handler can read more
					// fields from it.
					message.obj = entity.jsonObject;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors end up here. Any fields already assigned, such as pageNum, keep
					// their new values.
					handler.sendEmptyMessage(-1);
				}
				// Runs on both the success and the caught-exception paths, so an empty result
				// still shows the placeholder before the list is redrawn.
				if (performanceList == null) {
					performanceList = new ArrayList<PerformanceBean>();
				}
				if (performanceList.isEmpty()) {
					performanceList.add(new PerformanceBean());
				}
				notifyDataSetChanged();
			}
		});
	}
}
