/*
 * Pages a list of SnPagerBeans, each holding the products of one page, and builds each page's
 * views afresh in instantiateItem. Each product becomes a card with a square cover sized from the
 * screen width, plus the name, description and formatted price. The card layout's tag, original
 * price and button are hidden. The loop adds as many cards as the page's list holds. A tap on a
 * card calls openProduct, which opens the browser screen at the SnBean's more address followed by
 * the product's category id and the stored location. destroyItem removes pages again, and
 * isViewFromObject matches a page by its view.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.ydw.bean.SnBean;
import com.garsalia.ydw.bean.SnPagerBean;
import com.garsalia.ydw.bean.SnProductBean;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.seatView.Utils;
import com.garsalia.yxt.R;

import java.util.List;

/**
 * Each page is one row of up to three snack cards (square picture, name, description, price). A
 * card opens the snack page of its category: the SN "more" address with the category id in place
 * of the "-1" that means all.
 */
public class SnPagerAdapter extends PagerAdapter {

    private Context context;
    private List<SnPagerBean> pagerBeanList;
    private SnBean snBean;

    public SnPagerAdapter(Context context, List<SnPagerBean> pagerBeanList, SnBean snBean) {
        this.context = context;
        this.pagerBeanList = pagerBeanList;
        this.snBean = snBean;
    }

    @Override
    public int getCount() {
        // A null page list shows no pages.
        return pagerBeanList != null ? pagerBeanList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = View.inflate(context, R.layout.layout_bbt_pager, null);
        LinearLayout linearLayout = (LinearLayout) pageView.findViewById(R.id.ll_pager);
        List<SnProductBean> products = pagerBeanList.get(position).getProductBeanList();
        // Three covers share the screen width minus the margins and gaps (46dp).
        int width = (context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context, 46)) / 3;
        // A page whose product list is null stays empty instead of failing.
        for (int i = 0; products != null && i < products.size(); i++) {
            final SnProductBean product = products.get(i);
            View proView = View.inflate(context, R.layout.layout_bbt_product, null);
            View rlCover = proView.findViewById(R.id.rl_cover);
            // e.g. on a 1080px-wide screen at density 3, 46dp is 138px, so each cover is (1080 -
            // 138) / 3 = 314px square; the integer division drops any remainder.
            rlCover.getLayoutParams().width = width;
            rlCover.getLayoutParams().height = width;
            ImageView ivCover = (ImageView) proView.findViewById(R.id.iv_cover);
            // The cover image is loaded through the app's image loader as a rounded image.
            JYImageLoaderConfig.displayRoundImage(context, product.getImgUrl(), ivCover, 6);
            ((TextView) proView.findViewById(R.id.tv_name)).setText(product.getName());
            ((TextView) proView.findViewById(R.id.tv_info)).setText(product.getProDesc());
            ((TextView) proView.findViewById(R.id.tv_salePrice)).setText(MoneyUtils.format(product.getSalePrice()));
            // The tag, original price and button of the card layout are hidden on snack cards.
            proView.findViewById(R.id.tv_tag).setVisibility(View.GONE);
            proView.findViewById(R.id.tv_originalPrice).setVisibility(View.GONE);
            proView.findViewById(R.id.tv_btn).setVisibility(View.GONE);
            // product is a final local of this pass, so each listener opens its own card's
            // product, not the last one in the loop.
            proView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProduct(product);
                }
            });

            // Each card has weight 1, so the cards share the row's width equally once the margins
            // are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Only cards after the first get a 15dp left gap, so three cards have two gaps.
            if (i > 0) {
                params.leftMargin = Utils.dp2px(context, 15);
            }
            linearLayout.addView(proView, params);
        }
        // The page is added to the container before it is returned, and the returned view is the
        // key that isViewFromObject compares.
        container.addView(pageView);
        return pageView;
    }

    private void openProduct(SnProductBean product) {
        // Without a SnBean or a non-empty more address there is nowhere to go, so the tap does
        // nothing.
        if (snBean == null || snBean.getMoreUrl() == null || snBean.getMoreUrl().isEmpty()) {
            return;
        }
        double[] location = SPUtils.getCurrentLocation();
        String latitude = "0";
        String longitude = "0";
        // The location is used only when it has exactly two values, latitude first and longitude
        // second; otherwise both are sent as "0".
        if (location != null && location.length == 2) {
            latitude = String.valueOf(location[0]);
            longitude = String.valueOf(location[1]);
        }
        Intent intent = new Intent(context, JYBrowserActivity.class);
        // The category id goes straight after the more address, with no separator; e.g. a category
        // id of 7 at location 31.2, 121.5 gives the address plus
        // "7&latitude=31.2&longitude=121.5".
        intent.putExtra("url", snBean.getMoreUrl() + product.getProTypeId()
                + "&latitude=" + latitude + "&longitude=" + longitude);
        intent.putExtra("title", "详情");
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem; the ViewPager passes back the page view that method returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
