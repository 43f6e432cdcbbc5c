/*
 * Provides a mall title bar fragment with a back button, title text, search button, location text
 * and shop-cart badge. onCreateView inflates the layout once and caches each child view in a
 * field, and every other method works on those fields. They must therefore be called only after
 * onCreateView, or they hit null fields. By default the back button finishes the host activity
 * with an animation chosen by its "homeAction" extra, and setBackClickLisntener replaces that
 * handler.
 */
package com.garsalia.ydw.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.yxt.R;

/**
 * 标题栏
 */
public class MallTitleFragment extends JYFragment {

	/**
	 * Root of the inflated layout, which the getView override below returns instead of the base
	 * fragment view.
	 */
	private View view;

	private ImageButton btnBack;

	private TextView tv_title;

	private RelativeLayout layout_head;

	/**
	 * getRightView hands this ImageButton out typed as its ImageView superclass.
	 */
	private ImageButton iv_search;// 搜索按钮

	private TextView tv_chooseLocation;

	private RelativeLayout rl_shop_cart;

	private ImageView cart_iv;

	private TextView tv_shop_cart;

	public ImageView getRightView() {
		return iv_search;
	}

	/**
	 * Returns 0 until the header has been laid out.
	 */
	public int getTitleHeight() {
		return this.layout_head.getHeight();
	}

	@Override
	public View getView() {
		return view;
	}

	public void hideBackBtn() {
		btnBack.setVisibility(View.GONE);
	}

	public void hideSearch() {
		iv_search.setVisibility(View.GONE);
	}

	public void hideShopCart() {
		rl_shop_cart.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_* attributes are not turned into layout
		// params here.
		view = inflater.inflate(R.layout.title_mall_fragment, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_search = (ImageButton) view.findViewById(R.id.iv_search);
		layout_head = (RelativeLayout) view.findViewById(R.id.layout_head);
		rl_shop_cart = (RelativeLayout) view.findViewById(R.id.rl_shop_cart);
		tv_shop_cart = (TextView) view.findViewById(R.id.tv_shop_cart);

		btnBack = (ImageButton) view.findViewById(R.id.iv_back);
		tv_chooseLocation = (TextView) view.findViewById(R.id.tv_chooseLocation);
		cart_iv = (ImageView)view.findViewById(R.id.cart_iv);

		btnBack.setOnClickListener(new OnClickListener() {
			/**
			 * 返回键，判断是否来自首页action
			 */
			@Override
			public void onClick(View v) {
				// A true "homeAction" extra on the host activity's intent picks the slide-to-top
				// exit, and anything else picks the normal pair; each transition is set right
				// after finish so it applies to that exit.
				if (getActivity().getIntent().getBooleanExtra("homeAction",
						false)) {
					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.activity_slide_out_stay,
							R.anim.activity_slide_out_from_top);
				} else {
					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.activity_in_animation,
							R.anim.activity_out_animation);
				}
			}
		});
		initTitle(layout_head);
		return view;
	}

	public void setBackClickLisntener(
			android.view.View.OnClickListener backListener) {
		// A null listener keeps the current handler, which is the default back behaviour unless it
		// was replaced.
		if (backListener != null) {
			btnBack.setOnClickListener(backListener);
		}
	}

	public void setCartCount(String count) {
		// The badge hides for null, "" or "0" and shows any other text as is, so "3" shows 3 and
		// "00" still shows.
		if (!TextUtils.isEmpty(count) && !count.equals("0")) {
			tv_shop_cart.setVisibility(View.VISIBLE);
			tv_shop_cart.setText(count);
		} else {
			tv_shop_cart.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike setShopCartIcon, this also makes the button visible.
	 */
	public void setSearchIcon(int resId) {
		iv_search.setImageResource(resId);
		iv_search.setVisibility(View.VISIBLE);
	}
	public void setShopCartIcon(int resId){
		cart_iv.setImageResource(resId);
	}

	/**
	 * Sets the handler like showShopCart but leaves the cart's visibility unchanged.
	 */
	public void setShop_cartClickListner(OnClickListener cartClickListener) {
		if (cartClickListener != null) {
			rl_shop_cart.setOnClickListener(cartClickListener);
		}
	}

	public void setTitlePadding() {
		// The cast requires tv_title to sit in a LinearLayout, or it throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_title
				.getLayoutParams();
		params.leftMargin = DisplayUtil.dip2px(getActivity(), 16.0F);
		tv_title.setLayoutParams(params);
	}

	public void setTitleText(CharSequence text) {
		tv_title.setText(text);
	}

	public void setTitleTextColor(int color) {
		tv_title.setTextColor(color);
	}

	/**
	 * The label is shown even when the listener is null, in which case any earlier handler stays.
	 */
	public void showChooseLocation(OnClickListener chooseLocationLisetener) {
		tv_chooseLocation.setVisibility(View.VISIBLE);
		if (chooseLocationLisetener != null) {
			tv_chooseLocation.setOnClickListener(chooseLocationLisetener);
		}
	}

	public void showSearch(OnClickListener searchClickListener) {
		iv_search.setVisibility(View.VISIBLE);
		if (searchClickListener != null) {
			iv_search.setOnClickListener(searchClickListener);
		}
	}

	public void showShopCart(OnClickListener cartClickListener) {
		rl_shop_cart.setVisibility(View.VISIBLE);
		if (cartClickListener != null) {
			rl_shop_cart.setOnClickListener(cartClickListener);
		}
	}

	public void setTitleText(int resId) {
		tv_title.setText(resId);
	}

	/**
	 * Combines setSearchIcon and showSearch: it sets the icon, shows the button and attaches a
	 * non-null listener.
	 */
	public void showSearch(int resId, OnClickListener searchClickListener) {
		iv_search.setImageResource(resId);
		iv_search.setVisibility(View.VISIBLE);
		if (searchClickListener != null) {
			iv_search.setOnClickListener(searchClickListener);
		}

	}

}
