/*
 * Shows a banner carousel inside a plain FrameLayout that it creates in onCreateView. Each setter
 * stores its value and calls refresh, which rebuilds the whole CycleViewPager when the view
 * exists. Values set before onCreateView are simply kept, and the rebuild happens once the view is
 * made. doSkip is static, so other screens can use the same routing: goods banners open
 * MallActivity with the link as the id, and other positive types open the browser with share
 * extras.
 */
package com.garsalia.ydw.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.f_mall.activity.MallActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.view.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：多于一张时循环自动翻页，点击按 bannerTypeId 跳转
 */
public class BannerFragment extends Fragment {

	/** 商品详情，link 为商品 id；其余类型 link 为网页地址 */
	private static final int TYPE_GOODS = 2;

	/**
	 * Null before onCreateView and after onDestroyView; refresh returns early in those states, so
	 * the setters may be called at any time.
	 */
	private FrameLayout container;
	/**
	 * The carousel height given to its layout params; WRAP_CONTENT unless setHeight is called.
	 */
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private List<BannerBean> bannerList = new ArrayList<>();
	/**
	 * Passed to CycleViewPager.setTime on each rebuild; 5000 by default.
	 */
	private int time = 5000;
	/**
	 * While null, setIndicatorPadding is not called on the pager.
	 */
	private int[] indicatorPadding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container = new FrameLayout(getActivity());
		refresh();
		return container;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the container makes later setter calls skip the rebuild until a new view is
		// created.
		container = null;
	}

	public void setHeight(int height) {
		this.height = height;
		refresh();
	}

	public void setbannerList(List<BannerBean> bannerList) {
		// A null list becomes an empty one, so refresh can call isEmpty without checking for null.
		this.bannerList = bannerList == null ? new ArrayList<BannerBean>() : bannerList;
		refresh();
	}

	public void setTime(int time) {
		this.time = time;
		refresh();
	}

	public void setIndicatorPadding(int left, int top, int right, int bottom) {
		indicatorPadding = new int[]{left, top, right, bottom};
		refresh();
	}

	private void refresh() {
		if (container == null) {
			return;
		}
		// Old pages are removed first, so an empty list leaves the banner area blank.
		container.removeAllViews();
		if (bannerList.isEmpty()) {
			return;
		}
		CycleViewPager cycleViewPager = new CycleViewPager(getActivity());
		container.addView(cycleViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		cycleViewPager.setTime(time);
		if (indicatorPadding != null) {
			cycleViewPager.setIndicatorPadding(indicatorPadding[0], indicatorPadding[1], indicatorPadding[2], indicatorPadding[3]);
		}
		List<ImageView> views = new ArrayList<>();
		// A single banner has nothing to cycle: no extra pages are added and auto-wheel stays off.
		boolean cycle = bannerList.size() > 1;
		if (cycle) {
			// 首尾各加一张，用于循环
			views.add(imageView(bannerList.get(bannerList.size() - 1)));
		}
		for (BannerBean bean : bannerList) {
			views.add(imageView(bean));
		}
		// e.g. banners A, B, C give the pages C, A, B, C, A, while bannerList passed below still
		// holds A, B, C.
		if (cycle) {
			views.add(imageView(bannerList.get(0)));
		}
		cycleViewPager.setCycle(cycle);
		cycleViewPager.setData(views, bannerList, new CycleViewPager.ImageCycleViewListener() {
			@Override
			public void onImageClick(BannerBean info, int position, View imageView) {
				// If the fragment is detached, getActivity gives null, and doSkip returns without
				// starting anything.
				doSkip(getActivity(), info.getBannerTypeId(), info.getLink());
			}
		});
		cycleViewPager.setWheel(cycle);
	}

	private ImageView imageView(BannerBean bean) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		JYImageLoaderConfig.displayImage(bean.getBannerImage(), imageView);
		return imageView;
	}

	public static void doSkip(Context context, int bannerTypeId, String link) {
		// The same routing, with no share image, title or content.
		doSkip(context, bannerTypeId, link, null, null, null);
	}

	/**
	 * 按类型跳转：≤0 或没有 link 时不跳转；TYPE_GOODS 打开商品详情；其余打开网页（可分享）
	 */
	public static void doSkip(Context context, int bannerTypeId, String link, String shareImg, String shareTitle, String shareContent) {
		if (context == null || bannerTypeId <= 0 || TextUtils.isEmpty(link)) {
			return;
		}
		Intent intent;
		if (bannerTypeId == TYPE_GOODS) {
			intent = new Intent(context, MallActivity.class);
			intent.putExtra("id", link);
		} else {
			intent = new Intent(context, JYBrowserActivity.class);
			intent.putExtra("url", link);
			// Only browser banners get fromBanner and the three share extras; through the shorter
			// doSkip the share values are null.
			intent.putExtra("fromBanner", true);
			intent.putExtra("bannerImgUrl", shareImg);
			intent.putExtra("shareTitle", shareTitle);
			intent.putExtra("shareContent", shareContent);
		}
		// Starting an activity from a context that is not an Activity needs a new task, so the
		// flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
