/*
 * Drives an expandable list of coupons, where each group is a coupon category from couponsTypeList
 * and its children are that category's coupons. getGroupView and getChildView inflate a row or
 * reuse one through a holder stored as the view's tag, then hand off to setGroupView and
 * setChildView, which style the row from colors and texts carried by the beans. Taps on a coupon's
 * buttons go through exchangeClick, which picks between a web page, a banner jump and the coupon
 * range screen. Category id 99 gets its own layout and a text count, while ids 1–3 and 6/11 change
 * which price fields show and which extras are sent.
 */
package com.garsalia.ydw.f_account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.ydw.bean.CouponBean;
import com.garsalia.ydw.bean.CouponsTypeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.activity.CouponRangeActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;

	private List<CouponsTypeBean> couponsTypeList;

	public ExpandableListViewAdapter(Context context, List<CouponsTypeBean> couponsTypeList) {
		super();
		this.context = context;
		this.couponsTypeList = couponsTypeList;
	}

	/**
	 * Chooses exactly one destination in priority order: a non-empty use URL wins, else a positive
	 * banner type id, else the range page. For example, a coupon with an empty URL and banner type
	 * 0 falls through to goCouponsRangePage.
	 */
	private void exchangeClick(final CouponBean coupon, final int groupPosition) {
		// 兑换或使用 点击事件

		if (!TextUtils.isEmpty(coupon.getCardUseUrl())) {

			openWebView(coupon.getCardUseUrl());
			return;
		}

		if (coupon.getBannerTypeId() > 0) {

			BannerFragment.doSkip(context, coupon.getBannerTypeId(), coupon.getBannerLink());
			return;
		}

		goCouponsRangePage(coupon, groupPosition);

	}

	/**
	 * The group's category id decides the extras: ids 6 and 11 add the cinema range type, ids 1–3
	 * add the exchange price flag, and any other id gets only the card number, type, cinema flag
	 * and title. groupPosition is the value captured when the row was bound.
	 */
	private void goCouponsRangePage(CouponBean coupon, int groupPosition) {
		Intent intent = new Intent(context, CouponRangeActivity.class);
		intent.putExtra("COUPON_NO", coupon.getCardNo());
		int couponType = couponsTypeList.get(groupPosition).getId();

		intent.putExtra("COUPONS_TYPE", couponType);
		if (couponType == 6 || couponType == 11) { //是否是电影券
			intent.putExtra("COUPONS_TYPE_DIANYINGQUAN_RANGE_TYPE", coupon.getVoucherCinemaType());
		}
		intent.putExtra("COUPON_RANGE_CINEMA", true);

		if (couponType == 1 || couponType == 2 || couponType == 3) {
			intent.putExtra("COUPON_EXCHANGE_PRICE", coupon.getIsNoPrice());
		}

		intent.putExtra("pageTitle", couponsTypeList.get(groupPosition).getName());
		context.startActivity(intent);
	}

	private void openWebView(String linkUrl) {

		// Null or empty links return without starting anything, so JYBrowserActivity is only
		// opened with a non-empty url.
		if (TextUtils.isEmpty(linkUrl)) return;
		Intent intent = new Intent(context, JYBrowserActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("url", linkUrl);
		context.startActivity(intent);
	}

	/**
	 * Every view that another category's binding may have changed is set again here, because a
	 * recycled holder can come from a row of a different category. Visibility and listeners set in
	 * the 99 branch are undone by the else branch, and the reverse.
	 */
	@SuppressLint("NewApi") private void setChildView(CouponHolder holder, final CouponBean coupon, final int groupPosition) {

		int couponTypeId = couponsTypeList.get(groupPosition).getId();

		// 券面值 显示/隐藏
		if (couponTypeId == 1 || couponTypeId == 2 || couponTypeId == 3) {
			holder.tv_coupons_upper.setVisibility(View.GONE);
		} else if (couponTypeId == 6 || couponTypeId == 11) {
			// 电影券
			holder.tv_coupons_upper.setVisibility(View.VISIBLE);
			holder.tv_coupons_upper.setText(coupon.getPriceText());
		} else if (couponTypeId == 99) {
			// Coin券显示信息特殊处理
			holder.tv_coupons_upper.setVisibility(View.GONE);
			holder.tv_coupons_valiedate.setVisibility(View.GONE);
			holder.tv_coupons_adddate.setVisibility(View.GONE);
			holder.tv_coupons_range.setVisibility(View.VISIBLE);
		}

		// Coupon背景色
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.coupon_icon_bg).mutate();
		drawable.setTint(Color.parseColor(coupon.getItemBgColor()));
		holder.rl_icon.setBackground(drawable);
		JYImageLoaderConfig.displayCouponImage(coupon.getCardIconUrl(), holder.iv_icon);

		// 竖图虚线背景色
		Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.line_stroke).mutate();
		drawable1.setTint(Color.parseColor(coupon.getCardBgColor()));
		holder.line.setBackground(drawable1);

		// 兑换按钮背景色
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
		gradientDrawable.setStroke(1, Color.parseColor(coupon.getCardBgColor()));
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(DisplayUtil.dip2px(context, 3));
		holder.tv_exchange.setBackground(gradientDrawable);
		holder.tv_exchange.setTextColor(Color.parseColor(coupon.getCardBgColor()));

		// 记录按钮背景色
		GradientDrawable gradientDrawable2 = new GradientDrawable();
		gradientDrawable2.setColor(ContextCompat.getColor(context, R.color.white));
		gradientDrawable2.setStroke(1, Color.parseColor(coupon.getCardBgColor()));
		gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable2.setCornerRadius(DisplayUtil.dip2px(context, 3));
		holder.tv_record.setBackground(gradientDrawable2);
		holder.tv_record.setTextColor(Color.parseColor(coupon.getCardBgColor()));

		// Defaults for each bind: the effect area is hidden and the card number is shown. The
		// category branches below then override them.
		holder.ll_coupon_effect.setVisibility(View.GONE);

		holder.tv_coupons_id.setText(coupon.getCardNoText());
		holder.tv_coupons_id.setVisibility(View.VISIBLE);

		// Coin券 隐藏/显示 部分内容
		if (couponTypeId == 99) {
			holder.ll_coupon_effect.setVisibility(View.VISIBLE);
			holder.ll_record.setVisibility(View.VISIBLE);
			holder.tv_coupons_range.setText(coupon.getYbContentText());
			holder.tv_coupon_effect.setVisibility(View.GONE);
			holder.tv_coupons_id.setVisibility(View.GONE);
			holder.ll_coupon_effect.setOnClickListener(null);
			holder.tv_record.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					//跳到coin流水记录
					openWebView(JYUrls.URL_HOST + "MobileToPages.jy/" + "toMyCoinList?sessionId=" + SPUtils.getLoginUser().getSessionId());
				}
			});
			// The coupon is stored as the tag and read back in onClick, so the listener acts on
			// whichever coupon was bound to this view last.
			holder.tv_exchange.setTag(coupon);
			holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					CouponBean cb = (CouponBean) v.getTag();
					exchangeClick(cb, groupPosition);
				}
			});
		} else {
			// Clears a record listener that may remain from a category 99 row that used this view
			// before.
			holder.tv_record.setOnClickListener(null);
			holder.tv_exchange.setTag(coupon);
			holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					CouponBean cb = (CouponBean) v.getTag();
					exchangeClick(cb, groupPosition);
				}
			});
			holder.tv_coupons_range.setText(coupon.getScopeText());
			holder.ll_record.setVisibility(View.GONE);
			holder.tv_coupons_valiedate.setVisibility(View.VISIBLE);
			holder.tv_coupons_valiedate.setText(coupon.getValidDateText());

			holder.tv_coupons_adddate.setVisibility(View.VISIBLE);
			holder.tv_coupons_adddate.setText(coupon.getAddDateText());

			holder.ll_coupon_effect.setTag(coupon);
			// 券生效信息 显示/隐藏
			if (!TextUtils.isEmpty(coupon.getSupport())) {
				holder.tv_coupon_effect.setVisibility(View.VISIBLE);
				holder.ll_coupon_effect.setVisibility(View.VISIBLE);
				holder.tv_coupon_effect.setText(coupon.getSupport());

				holder.ll_coupon_effect.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {

						exchangeClick(coupon, groupPosition);
					}
				});
			} else {
				holder.ll_coupon_effect.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Styles the group header from three states: expanded, checked, or neither. Only the
	 * collapsed, unchecked state uses grey text, and it greys the count further when the category
	 * is empty. For example, category 99 with count string "0.00" parses to 0.0, which is <= 0, so
	 * the count turns grey. Category 3 with count 0 greys the same way.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void setGroupView(boolean isExpanded, CouponsTypeBean couponsTypeBean, CouponsTypeHolder holder, View convertView, int groupPosition) {


		int couponTypeId = couponsTypeBean.getId();
		final int normalColor = Color.parseColor("#ffffff");
		//兑换的券 名字和文字 背景色特殊处理
		if (isExpanded) {
			holder.count.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.name.setTextColor(normalColor);
		} else {
			if (couponsTypeBean.isCheck()) {
				holder.count.setTextColor(ContextCompat.getColor(context, R.color.white));
				holder.name.setTextColor(normalColor);
			} else {
				holder.count.setTextColor(ContextCompat.getColor(context, R.color.coupons_count_color));
				convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
				holder.name.setTextColor(Color.parseColor("#4B4B4B"));

				String coinCount = couponsTypeList.get(groupPosition).getCountStr();
				int cashCount = couponsTypeList.get(groupPosition).getCount();

				if (couponTypeId != 99 && cashCount == 0) {
					holder.count.setTextColor(ContextCompat.getColor(context, R.color.grey_color2));
				}

				// Category 99 keeps its count as text; it is parsed as a double, so non-numeric
				// text would throw NumberFormatException.
				if (couponTypeId == 99 && !TextUtils.isEmpty(coinCount) && Double.parseDouble(coinCount) <= 0) {

					holder.count.setTextColor(ContextCompat.getColor(context, R.color.grey_color2));
				}

			}
		}

		// The arrow animates over 300 ms to an absolute rotation of 60 when checked and -120
		// otherwise. Because the rotation is absolute, rebinding in the same state leaves the
		// arrow where it is.
		if (couponsTypeBean.isCheck()) {
			holder.iv_icon.animate().rotation(60).setDuration(300).start();

			holder.iv_icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));

		} else {
			holder.iv_icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_color2)));

			holder.iv_icon.animate().rotation(-120).setDuration(300).start();
		}

		// bgColor is the category's select color when one is given, else color_7. The row uses
		// bgColor only when the group is checked and the color is not pure white; otherwise it
		// gets color_7 with a color_1 icon tint.
		int bgColor;
		if (!TextUtils.isEmpty(couponsTypeBean.getBgSelectColor())) {
			bgColor = Color.parseColor(couponsTypeBean.getBgSelectColor());
		} else {
			bgColor = ContextCompat.getColor(context, R.color.color_7);
		}
		// 整行背景色
		if (bgColor != Color.WHITE && couponsTypeBean.isCheck()) {
			convertView.setBackgroundColor(bgColor);
			holder.iv_type.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
		} else {
			convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_7));
			holder.iv_type.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_1)));
		}

		holder.name.setText(couponsTypeList.get(groupPosition).getName());
		// Category 99 shows its count string with the unit 个; the others show the integer count
		// with 张. For example, a count of 3 gives "(共3张)".
		if (couponTypeId == 99) {
			holder.count.setText("(共" + couponsTypeList.get(groupPosition).getCountStr() + "个)");
		} else {
			holder.count.setText("(共" + couponsTypeList.get(groupPosition).getCount() + "张)");
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions index straight into the lists, so both must be in range.
		return couponsTypeList.get(groupPosition).getCouponsList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CouponHolder holder = null;
		if (convertView == null) {

			holder = new CouponHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_sub_item, null);
			holder.rl_icon = convertView.findViewById(R.id.rl_icon);
			holder.iv_icon = convertView.findViewById(R.id.iv_icon);
			holder.tv_coupons_id = convertView.findViewById(R.id.tv_coupons_id);
			holder.tv_coupons_upper = convertView.findViewById(R.id.tv_coupons_upper);
			holder.tv_coupons_range = convertView.findViewById(R.id.tv_coupons_range);
			holder.tv_coupons_valiedate = convertView.findViewById(R.id.tv_coupons_valiedate);
			holder.tv_coupons_adddate = convertView.findViewById(R.id.tv_coupons_adddate);

			holder.line = convertView.findViewById(R.id.line);

			holder.ll_coupon_effect = convertView.findViewById(R.id.ll_coupon_effect);
			holder.ll_record = convertView.findViewById(R.id.ll_record);
			holder.tv_record = convertView.findViewById(R.id.tv_record);
			holder.tv_coupon_effect = convertView.findViewById(R.id.tv_coupon_effect);
			holder.tv_exchange = convertView.findViewById(R.id.tv_exchange);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		// Always rebinds, because a reused view still shows the coupon it displayed before.
		setChildView(holder, couponsTypeList.get(groupPosition).getCouponsList().get(childPosition), groupPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The number of children is the size of the category's coupon list.
		return couponsTypeList.get(groupPosition).getCouponsList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return couponsTypeList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return couponsTypeList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		CouponsTypeHolder holder;
		// Follows the same inflate-or-reuse pattern as getChildView, using the CouponsTypeHolder
		// tag.
		if (convertView == null) {
			holder = new CouponsTypeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_fir_item_layout,
					null);
			holder.iv_type = convertView.findViewById(R.id.iv_type);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.count = convertView.findViewById(R.id.tv_count);
			holder.iv_icon = convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (CouponsTypeHolder) convertView.getTag();
		}
		setGroupView(isExpanded, couponsTypeList.get(groupPosition), holder, convertView, groupPosition);
		return convertView;
	}

	/**
	 * Caches the views of a group header row so that reused rows skip the findViewById calls.
	 */
	class CouponsTypeHolder {
		ImageView iv_type;
		TextView name;
		TextView count;
		ImageView iv_icon;
	}

	/**
	 * Caches every child-row view that setChildView changes, including the buttons whose listeners
	 * are replaced on each bind.
	 */
	class CouponHolder {
		TextView tv_coupons_id;
		TextView tv_coupons_valiedate;
		TextView tv_coupons_adddate;
		TextView tv_coupons_upper;
		TextView tv_coupons_range;

		RelativeLayout rl_icon;
		ImageView iv_icon;

		LinearLayout ll_coupon_effect;
		LinearLayout ll_record;

		TextView tv_record;
		TextView tv_coupon_effect;
		TextView tv_exchange;

		TextView line;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
