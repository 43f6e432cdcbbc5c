/*
 * Hosts two child fragments declared in its layout, a mall fragment and a sell-goods list, and
 * switches between them when a title-bar tab is clicked. showFragment shows one and hides the
 * other in a single transaction, and also swaps the header controls: the cart button for the mall,
 * and the location chooser for the list. The cart badge is rebuilt from the stored shopping cart
 * each time the fragment resumes. The fields are filled in initView, so showFragment and
 * showMallGoods rely on onCreateView having already run.
 */
package com.garsalia.ydw.f_mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsListFragment;
import com.garsalia.ydw.f_mall.activity.ShopCartActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.TitleTabView;
import com.garsalia.yxt.R;

import java.util.ArrayList;

public class TabMallFragment extends JYFragment implements View.OnClickListener {

	private SellGoodsListFragment fr_sellgoods;
	private MallFragment fr_mall;
	private FragmentManager fm;
	private TitleTabView titleTabView;
	@InjectView(id = R.id.iv_shop_cart)
	private ImageView iv_shop_cart;
	@InjectView(id = R.id.tv_shop_cart)
	private TextView tv_shop_cart;
	@InjectView(id = R.id.tv_chooseLocation)
	private TextView tv_chooseLocation;
	@InjectView(id = R.id.rl_shop_cart)
	private RelativeLayout rl_shop_cart;

	private View initView() {
		View view = setContentView(R.layout.tab_mall_fragment);

		// Both child fragments are looked up by id through the activity's fragment manager after
		// the layout has been set.
		fm = getActivity().getSupportFragmentManager();
		titleTabView = (TitleTabView) view.findViewById(R.id.tv_time);

		titleTabView.setOnTabClickListener(new TitleTabView.OnTabClickListener() {

			@Override
			public void OnTabClick(int index, String title) {
				// Only indexes 0 and 1 switch content; any other index is ignored.
				if (index == 0) {
					showFragment(0);
				} else if (index == 1) {
					showFragment(1);
				}
			}

		});
		fr_sellgoods = (SellGoodsListFragment) fm
				.findFragmentById(R.id.fr_sellgoods);
		fr_mall = (MallFragment) fm.findFragmentById(R.id.fr_mall);
		// Starts on the mall tab, which also hides the list and the location chooser.
		showFragment(0);
		return view;
	}

	/**
	 * Shows the cart size as a badge capped at "9+": 12 items give "9+", 3 give "3", and 0 hides
	 * the badge.
	 */
	private void setShopCartCount() {
		ArrayList shoppingCart = SPUtils.getShoppingCart2Array();
		String number = "";
		if (shoppingCart.size() > 9) {
			number = "9+";
		} else {

			// An empty cart leaves number empty, so the show-and-set step below is skipped and the
			// badge stays hidden.
			if (shoppingCart.size() == 0) {
				tv_shop_cart.setVisibility(View.GONE);
			} else {
				number = shoppingCart.size() + "";
			}
		}
		if (!TextUtils.isEmpty(number)) {
			tv_shop_cart.setVisibility(View.VISIBLE);
			tv_shop_cart.setText(number);
		}
	}

	private void showFragment(int position) {

		FragmentTransaction transaction = fm.beginTransaction();
		if (position == 0) {
			transaction.show(fr_mall);
			tv_chooseLocation.setVisibility(View.GONE);
			rl_shop_cart.setVisibility(View.VISIBLE);
			iv_shop_cart.setOnClickListener(this);
			transaction.hide(fr_sellgoods);
		} else if (position == 1) {
			tv_chooseLocation.setText("区域");
			transaction.show(fr_sellgoods);
			rl_shop_cart.setVisibility(View.GONE);
			tv_chooseLocation.setVisibility(View.VISIBLE);
			// Passes the location TextView to the list fragment so it can attach the chooser's
			// click handling.
			fr_sellgoods.setChooseLocationClick(tv_chooseLocation);
			transaction.hide(fr_mall);
		}
		// Allowing state loss lets the switch run even after state was saved, but then the change
		// can be lost on restore.
		transaction.commitAllowingStateLoss();

	}

	public void refreshGoodsListByProductType(String url, String productName) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_shop_cart:
			startActivity(new Intent(getActivity(), ShopCartActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounting on every resume keeps the badge in step with cart changes made while another
		// screen was shown.
		setShopCartCount();
	}

	/**
	 * Moves the tab indicator and the shown fragment together so they stay in step.
	 */
	public void showMallGoods() {
		titleTabView.setPosition(0);
		showFragment(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView();
	}
}
