/*
 * Lists exchange coupons in one adapter with three row kinds: type headers, coupon items and
 * footer tips. Each kind is picked by the bean's view type of 1, 2 or 3. Coupon rows show as
 * checked when their card number appears in mSelectList, the selection list held by reference from
 * the caller. Header text depends on currentExchangeType, which notifyExchangeTypeChange sets
 * before redrawing that header. For the current type the header shows how many coupons are still
 * needed and, when setOrderTotalMoney has supplied a total, an alternative amount to pay.
 */
package com.garsalia.ydw.f_movie.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.ExchangeType;
import com.garsalia.ydw.bean.ExchangeViewBean;
import com.garsalia.ydw.f_mall.adapter.ItemViewDelegate;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.yxt.R;

import java.util.List;

public class CommExChangeTypeAdapter extends MultiItemTypeAdapter<ExchangeViewBean>{
	private List<ExchangeViewBean> exchangeViewList;
	/**
	 * Held by reference, so changes the caller makes show up on the next bind; its size drives
	 * both the checked state and the header counts.
	 */
	private List<ExchangeBean> mSelectList;
	/**
	 * The type the user is selecting from; null makes every header show the plain "need to select"
	 * text.
	 */
	private ExchangeType currentExchangeType;
	private Context context;
	private String orderTotalMoney;
	/**
	 * Delegate keys; each delegate's isForViewType compares the bean's view type with the same
	 * literal value.
	 */
	public static final int TYPE_EXCHANGE_TYPE = 1;
	public static final int TYPE_EXCHANGE_ITEM = 2;
	public static final int TYPE_EXCHANGE_FOOTER = 3;
	public CommExChangeTypeAdapter(Context context, List<ExchangeViewBean> data, List<ExchangeBean> mSelectList) {
		super(context,data);
		this.context = context;
		this.exchangeViewList = data;
		this.mSelectList = mSelectList;
		addItemViewDelegate(TYPE_EXCHANGE_TYPE, new ItemViewDelegate<ExchangeViewBean>() {
			@Override
			public void convert(ViewHolder holder, ExchangeViewBean item, int position) {
				TextView tvName = holder.getView(R.id.tv_name);
				ExchangeType typeBean = item.getTypeBean();
				if (typeBean  != null){
					tvName.setText(setCouponTypeView(typeBean));
				}

			}
			@Override
			public boolean isForViewType(ExchangeViewBean item, int position) {
				return item.getViewType()==1;
			}
			@Override
			public int getItemViewLayoutId() {
				return R.layout.layout_exchange_type;
			}
		});
		addItemViewDelegate(TYPE_EXCHANGE_ITEM, new ItemViewDelegate<ExchangeViewBean>() {
			@SuppressLint("NewApi")
			@Override
			public void convert(ViewHolder holder, ExchangeViewBean item, int position) {
				holder.getConvertView().setBackgroundColor(ContextCompat.getColor(context,R.color.white));
				final ExchangeBean couponBean = item.getExchangeBean();
				//左边的图标背景
				RelativeLayout rlLeftBg = holder.getView(R.id.rl_icon);
				// mutate gives this row its own drawable state, so tinting it does not change
				// other users of the same resource.
				Drawable leftBg = ContextCompat.getDrawable(context, R.drawable.coupon_left_bg).mutate();
				if (!TextUtils.isEmpty(couponBean.getItemBgColor())){
					// The background color string goes through Color.parseColor, which throws
					// IllegalArgumentException for a value it cannot parse.
					leftBg.setTint(Color.parseColor(couponBean.getItemBgColor()));
				}
				rlLeftBg.setBackground(leftBg);

				ImageView ivIcon = holder.getView(R.id.iv_icon);
				JYImageLoaderConfig.displayCouponImage(couponBean.getCardIconUrl(), ivIcon);
				final CheckBox checkBox = holder.getView(R.id.cb_check);
				holder.setText(R.id.tv_coupons_id, "券号: " + couponBean.getCradNo());
				if (!TextUtils.isEmpty(couponBean.getCityName())) {
					holder.getView(R.id.tv_coupons_range).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_coupons_range, "使用范围：" + couponBean.getCityName());
				} else {
					holder.getView(R.id.tv_coupons_range).setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(couponBean.getValidDate())){
					holder.getView(R.id.tv_coupons_valiedate).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_coupons_valiedate, "有效期至：" +
							DateUtils.toDateTime(couponBean.getValidDate()));
				}else {
					holder.getView(R.id.tv_coupons_valiedate).setVisibility(View.GONE);

				}
				// Reset first because holders are recycled; a row bound earlier as checked would
				// otherwise stay checked.
				checkBox.setChecked(false);
				if (mSelectList !=null){
					for (int i = 0; i < mSelectList.size(); i++) {
						ExchangeBean mbean = mSelectList.get(i);
						// Matching is by card number, not by object identity.
						if (mbean.getCradNo().equals(couponBean.getCradNo())) {
							checkBox.setChecked(true);
						}
					}
				}

			}
			@Override
			public boolean isForViewType(ExchangeViewBean item, int position) {
				return item.getViewType()==2;
			}
			@Override
			public int getItemViewLayoutId() {
				return R.layout.pay_userexchange_item;
			}
		});
		addItemViewDelegate(TYPE_EXCHANGE_FOOTER, new ItemViewDelegate<ExchangeViewBean>() {
			@Override
			public void convert(ViewHolder holder, ExchangeViewBean item, int position) {
				TextView tvTip = holder.getView(R.id.tv_tips);
				String footerMsg = item.getFooterMsg();
				if (!TextUtils.isEmpty(footerMsg)){
					tvTip.setText(footerMsg);
				}
			}
			@Override
			public boolean isForViewType(ExchangeViewBean item, int position) {
				return item.getViewType()==3;
			}
			@Override
			public int getItemViewLayoutId() {
				return R.layout.layout_exchange_footer;
			}
		});

	}

	/**
	 * Builds the header text with only the numbers highlighted in color_1. For a type other than
	 * the current one it shows the full count. For the current type with count 5 and 2 selected it
	 * shows 3; with unit count 2 those 2 selected give 2 % 2 == 0, so the amount from
	 * MoneyUtils.getDiffMoney is also shown, while 3 selected would hide it.
	 */
	private SpannableStringBuilder setCouponTypeView(ExchangeType data) {
		SpannableStringBuilder ssb;
		if(currentExchangeType != null && currentExchangeType.getId() == data.getId()){
			StringBuffer sb = new StringBuffer("以下券还需选择 ");
			int start = sb.length();
			// The remaining count subtracts the whole selection list's size, not just this type's
			// selections.
			sb.append(data.getCount() - mSelectList.size());
			int end = sb.length();
			sb.append(" 张");
			int showMoney  = -1;
			int moneyStart = -1;
			int moneyEnd = -1;
			// 已选数量是整单位时才显示需补的金额
			if (data.getUnitCount() > 0 && mSelectList.size() %data.getUnitCount() == 0){
				showMoney = 1;
			}
			if (showMoney > 0 && !TextUtils.isEmpty(orderTotalMoney)){
				sb.append(" 或支付金额：");
				moneyStart = sb.length();
				sb.append("¥");
				String diffMoney = MoneyUtils.getDiffMoney(orderTotalMoney,  data.getCount(), mSelectList.size(),  data.getUnitCount());
				sb.append(diffMoney);
				moneyEnd = sb.length();
			}
			ssb = new SpannableStringBuilder(sb.toString());
			ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_1)) ,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The amount span is added only when the money text was appended, which is when both
			// indices were set.
			if (moneyStart >=0 && moneyEnd >= 0){
				ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_1)) ,moneyStart,moneyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}else {
			StringBuffer sb = new StringBuffer("以下券需选择 ");
			int start = sb.length();
			sb.append(data.getCount());
			int end = sb.length();
			sb.append(" 张");
			ssb = new SpannableStringBuilder(sb.toString());
			ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_1)) ,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return ssb;

	}

	/**
	 * The order matters: a non-null type becomes current, but an empty or null selection then
	 * clears it, so headers go back to the plain text. A null type changes nothing else and
	 * redraws nothing.
	 */
	public void notifyExchangeTypeChange(ExchangeType couponType) {
		if (couponType  != null){
			currentExchangeType = couponType;
		}
		if (mSelectList ==null || mSelectList.size() <=0){
			currentExchangeType = null;
		}
		if (couponType == null) {
			return;
		}
		int typePosition = couponType.getPosition();
		// Only a position inside the list that points at a header row is redrawn; any other
		// position is ignored.
		if (typePosition < exchangeViewList.size()) {
			if (exchangeViewList.get(typePosition).getViewType() == 1) {
				notifyItemChanged(typePosition);
			}
		}
	}

	/**
	 * Not redrawn here; the new total shows the next time a header is bound.
	 */
	public void setOrderTotalMoney(String orderTotalMoney) {
		this.orderTotalMoney = orderTotalMoney;
	}
}
