/*
 * Builds the pages of a ViewPager, where each page is a row of product cards taken from one
 * BbtPagerBean's product list. instantiateItem inflates the page and adds one card per product,
 * storing the shared BbtBean and that product on the card as view tags. It returns the page view
 * itself, which isViewFromObject compares by identity and destroyItem removes. Clicking a card
 * reads both tags back, builds a detail URL from the BbtBean's base URL, the product's item id and
 * the stored location, and opens it in JYBrowserActivity.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.BbtBean;
import com.garsalia.ydw.bean.BbtPagerBean;
import com.garsalia.ydw.bean.BbtProductBean;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.seatView.Utils;
import com.garsalia.yxt.R;

import java.util.List;

public class BbtPagerAdapter extends PagerAdapter {

    private Context context;
    private List<BbtPagerBean> pagerBeanList;

    /**
     * Keys for View.setTag(int, Object), which requires the key's top byte to be 2 or more; the
     * shift puts 5 and 6 there. The keys differ, so the BbtBean and the product sit side by side
     * on each card.
     */
    private static final int BBT = 0x05 << 24;
    private static final int BBT_PRODUCT = 0x06 << 24;

    /**
     * Shared by every card on every page. It supplies the button text and the detail URL base. If
     * it is null, buttons are hidden and clicks do nothing.
     */
    private BbtBean bbtBean;

    public BbtPagerAdapter(Context context, List<BbtPagerBean> pagerBeanList, BbtBean bbtBean) {
        this.context = context;
        this.pagerBeanList = pagerBeanList;
        this.bbtBean = bbtBean;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem, which reads the list without a null
        // check, is not reached through the pager.
        return pagerBeanList != null ? pagerBeanList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        JYLog.println(" instantiateItem--------  position= " + position);

        View pageView = View.inflate(context, R.layout.layout_bbt_pager, null);
        LinearLayout linearLayout = (LinearLayout) pageView.findViewById(R.id.ll_pager);
        List<BbtProductBean> bbtProductBeans = pagerBeanList.get(position).getProductBeanList();
        View proView;
        ImageView iv_cover;
        RelativeLayout rl_cover;
        TextView tv_info;
        TextView tv_name;
        TextView tv_salePrice;
        TextView tv_originalPrice;
        TextView tv_btn;
        TextView tv_tag;

        // A null or empty product list still produces a page, just with no cards, so the page
        // count stays equal to the list size.
        if (bbtProductBeans != null && bbtProductBeans.size() > 0) {
            BbtProductBean bbtProductBean;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            JYLog.println("测试屏幕宽度 screenWidth=" + screenWidth);

            for (int i = 0; i < bbtProductBeans.size(); i++) {
                bbtProductBean = bbtProductBeans.get(i);

                proView = View.inflate(context, R.layout.layout_bbt_product, null);
                // BbtProductOnClickListener reads both tags back, so one listener class serves
                // every card because the data travels on the view rather than in the listener.
                proView.setTag(BBT, bbtBean);
                proView.setTag(BBT_PRODUCT, bbtProductBean);
                proView.setOnClickListener(new BbtProductOnClickListener());

                iv_cover = (ImageView) proView.findViewById(R.id.iv_cover);
                rl_cover = (RelativeLayout) proView.findViewById(R.id.rl_cover);

                // Cover side length is the screen width minus 40 dp, split into three. For
                // example, with a 1080 px screen and dp2px returning 120, (1080 - 120) / 3 = 320
                // px. The same value becomes the height, so covers are square.
                int width = (screenWidth - Utils.dp2px(context, 40)) / 3;
                ViewGroup.LayoutParams lp = rl_cover.getLayoutParams();
                rl_cover.getLayoutParams().width = width;
                lp.height = width;
                JYImageLoaderConfig.displayRoundImage(context, bbtProductBean.getMainPicture(), iv_cover, 6);
                tv_tag = (TextView) proView.findViewById(R.id.tv_tag);

                // The tag is shown only when the product has sub-price text. Otherwise it is GONE
                // and takes no space.
                if (!TextUtils.isEmpty(bbtProductBean.getSubPriceText())) {
                    tv_tag.setVisibility(View.VISIBLE);
                    tv_tag.setText(bbtProductBean.getSubPriceText());

                } else {
                    tv_tag.setVisibility(View.GONE);

                }

                tv_info = (TextView) proView.findViewById(R.id.tv_info);
                tv_info.setText(String.format("%s | %s", bbtProductBean.getBrandName(), bbtProductBean.getDistanceTxt()));
                tv_name = (TextView) proView.findViewById(R.id.tv_name);
                tv_name.setText(bbtProductBean.getTitle());
                tv_salePrice = (TextView) proView.findViewById(R.id.tv_salePrice);
                tv_salePrice.setText(MoneyUtils.format(bbtProductBean.getSalePrice().doubleValue()));
                tv_originalPrice = (TextView) proView.findViewById(R.id.tv_originalPrice);
                tv_originalPrice.setText(bbtProductBean.getOriginalPriceStr());
                // This adds strike-through to the paint's existing flag set.
                tv_originalPrice.getPaint().setFlags(tv_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_btn = (TextView) proView.findViewById(R.id.tv_btn);

                // The button depends only on the shared BbtBean, so either every card on every
                // page shows the same text or none shows a button.
                if (bbtBean != null && !TextUtils.isEmpty(bbtBean.getBtnTxt())) {
                    tv_btn.setText(bbtBean.getBtnTxt());
                    tv_btn.setVisibility(View.VISIBLE);
                } else {
                    tv_btn.setVisibility(View.GONE);

                }

                // Each card gets weight 1, so the cards split the row equally. leftMargin is in
                // raw pixels and applies from the second card on, to space cards apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                if (i > 0) {
                    params.leftMargin = 10;
                }
                linearLayout.addView(proView, params);
            }

        }

        // The page must be both added to the container and returned, because isViewFromObject
        // matches pages by that same instance.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    class BbtProductOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BbtBean bbtBean = (BbtBean) v.getTag(BBT);
            BbtProductBean BbtProductBean = (BbtProductBean) v.getTag(BBT_PRODUCT);

            if (bbtBean != null && BbtProductBean != null) {
                Intent intent = new Intent(context, JYBrowserActivity.class);
                // Coordinates stay "0" when no location is stored or the array does not hold
                // exactly two values. Index 0 is taken as latitude and index 1 as longitude.
                double[] currentLocation = SPUtils.getCurrentLocation();
                String latitude = "0";
                String longitude = "0";
                if (currentLocation != null && currentLocation.length == 2) {
                    latitude = String.valueOf(SPUtils.getCurrentLocation()[0]);
                    longitude = String.valueOf(SPUtils.getCurrentLocation()[1]);
                }

                // The item id is appended directly to getDetailUrl, so that URL must already end
                // where the id belongs. The coordinates then follow as extra query parameters
                // joined with &.
                String url = bbtBean.getDetailUrl() + BbtProductBean.getItemId()
                        + "&latitude=" + latitude
                        + "&longitude=" + longitude;
                intent.putExtra("url", url);
                intent.putExtra("title", "详情");
                context.startActivity(intent);
            }
        }
    }
}
