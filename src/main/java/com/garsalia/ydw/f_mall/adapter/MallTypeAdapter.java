/*
 * Binds the rows of a mall home list to layouts by view type: a banner carousel, a category grid,
 * a strip of small banners, section titles with a vertically scrolling notice, product cards, and
 * two paged product carousels. The constructor registers one delegate per MALL_TYPE constant, and
 * for each row the base adapter uses the delegate whose isForViewType matches the row's
 * getViewType, calling its convert with a recycled holder. Each carousel splits its products into
 * pages of three. Each keeps its selected page and dot views in adapter fields, updated by
 * setIndicator or setSnViewpagerIndicator from its page-change listener. The title row stores its
 * view, strings and scroll view in fields that the public getters return, and it posts a message
 * to the caller's Handler.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.BbtBean;
import com.garsalia.ydw.bean.BbtPagerBean;
import com.garsalia.ydw.bean.BbtProductBean;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.bean.MallTypeBean;
import com.garsalia.ydw.bean.SnBean;
import com.garsalia.ydw.bean.SnPagerBean;
import com.garsalia.ydw.bean.SnProductBean;
import com.garsalia.ydw.bean.TitleBean;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.AutoVerticalScrollTextView;
import com.garsalia.ydw.view.CycleFilterViewPager;
import com.garsalia.ydw.view.GenHolderViewStyleUtils;
import com.garsalia.ydw.view.seatView.Utils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type list adapter in which every row kind is an ItemViewDelegate registered in the
 * constructor. The fields below hold state from the most recent bind, not state per row.
 */
public class MallTypeAdapter extends MultiItemTypeAdapter<MallTypeBean> {

    /**
     * Used for inflation, dp conversion, resources and starting the browser activity. The
     * constructor sets it once.
     */
    private Context context;
    /**
     * Hosts the banner row: its fragment manager places the BannerFragment.
     */
    private JYFragment fragment;
    /**
     * Caller-owned handler. The title row posts to it when it starts a scrolling notice.
     */
    private Handler handler;

    /**
     * View-type ids. Each delegate claims a row only when MallTypeBean.getViewType equals its
     * constant, so a row whose type matches none of them has no delegate here.
     */
    public final static int MALL_TYPE_BANNER = 1;//banner的类型
    public final static int MALL_TYPE_FILITER = 2;//分类的类型
    public final static int MALL_TYPE_TITLE = 3;//标题的类型
    public final static int MALL_TYPE_GOODS = 4;//商品的类型
    public final static int MALL_TYPE_SMALL_BANNER = 5;//小图banner的类型
    public final static int MALL_TYPE_BBT = 6;//bbt的类型ui
    public final static int MALL_TYPE_SN = 7;//sn的类型ui

    /**
     * Page currently marked in the BBT dot indicator. There is one field for the whole adapter, so
     * every BBT row bound shares it.
     */
    private int bbtViewPagerIndex = 0;
    /**
     * Dot views of the BBT indicator that was bound last, one per page. It stays null until a BBT
     * row with at least two pages is bound.
     */
    private List<View> bbtViewPagerDotViews;
    /**
     * Same role as bbtViewPagerIndex, for the SN carousel.
     */
    private int snViewPagerIndex = 0;
    private List<View> snViewPagerDotViews;
    /**
     * Convert view of the title row that was bound last, returned by getSayView.
     */
    private View coverView;
    /**
     * Notice strings of the title row that was bound last. It can be null, returned by getStrings.
     */
    private String[] strings;

    /**
     * Scrolling text view created by the title row that was bound last, returned by getAutoV_tv.
     * It stays null until a title row with notice strings is bound.
     */
    private AutoVerticalScrollTextView autoV_tv;

    /**
     * Stores the collaborators, then registers the seven delegates. Registration order does not
     * decide which delegate binds a row, because every isForViewType compares against a distinct
     * constant.
     */
    public MallTypeAdapter(Context context, List<MallTypeBean> datas, JYFragment fragment, Handler handler) {
        super(context, datas);
        this.context = context;
        this.fragment = fragment;
        this.handler = handler;

        addItemViewDelegate(MALL_TYPE_BANNER, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_banner;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_BANNER;
            }

            @Override
            public void convert(ViewHolder holder, MallTypeBean fortuneMallType, int position) {
                // An empty banner list leaves the container as it is and starts no transaction.
                if (fortuneMallType.getBannerList().size() != 0) {
                    // A new BannerFragment replaces whatever occupies the banner container on each
                    // bind, so rebinding the row restarts the carousel.
                    FragmentTransaction fragmenttransaction = fragment.getFragmentManager().beginTransaction();
                    BannerFragment bannerFragment = new BannerFragment();

                    //设置图片的显示高度为屏幕宽度的0.432倍
                    double HEIGHT = GlobalUtil.SCREEN_WIDTH * 0.432;
                    int mHeight = (int) Math.floor(HEIGHT);
                    bannerFragment.setHeight(mHeight);

                    bannerFragment.setbannerList(fortuneMallType.getBannerList());
                    bannerFragment.setTime(3000);//设置轮播图切换的时间
                    fragmenttransaction.replace(R.id.mallfragment_mall_banner, bannerFragment, "mall_banner");
                    // Allowing state loss lets the commit go through without throwing when the
                    // host has already saved its state.
                    fragmenttransaction.commitAllowingStateLoss();
                }
            }
        });

        addItemViewDelegate(MALL_TYPE_FILITER, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_filiter_2;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_FILITER;
            }

            @Override
            public void convert(ViewHolder holder, MallTypeBean fortuneMallType, int position) {

                holder.getView(R.id.viewpager_ll);

                CycleFilterViewPager cycleFilterViewPager = holder.getView(R.id.cycleFilterViewPager);

                // The list goes to the pager unchanged. The pager lays out and pages the icons
                // itself, and this code only sizes its height.
                List<FiliterBean> filiterBeans = fortuneMallType.getFiliterList();
                cycleFilterViewPager.setData(filiterBeans, null);


                //计算当前分类高度
                int lineCount;//行数 每行5个
                int height;

                // Example: 12 categories give ceil(2.4) = 3 rows, and 16 give 4 rows.
                lineCount = (int) Math.ceil(filiterBeans.size() * 1.0 / 5);
                JYLog.println("lineCount=" + lineCount);
                // Above three rows the height is capped at three rows with the wider 10dp gap, so
                // 16 categories give dip2px(70) × 3 and the pager pages the rest. For three rows
                // or fewer the height is rows × dip2px(67), and an empty list yields 0.
                if (lineCount > 3) {
                    //图标间隙 10
                    height = DisplayUtil.dip2px(context, 60 + 10) * 3;

                } else {
                    //图标间隙 7
                    height = DisplayUtil.dip2px(context, 60 + 7) * lineCount;
                }

                ViewGroup.LayoutParams layoutParams = cycleFilterViewPager.getLayoutParams();
                layoutParams.height = (int) Math.floor(height);
                cycleFilterViewPager.setLayoutParams(layoutParams);
            }
        });

        addItemViewDelegate(MALL_TYPE_SMALL_BANNER, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_small_banner;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_SMALL_BANNER;
            }

            @Override
            public void convert(ViewHolder holder, MallTypeBean fortuneMallType, int position) {
                LinearLayout ll_container = (LinearLayout) holder.getView(R.id.lin_container);
                // Holders are recycled, so the strip is emptied before the current banners are
                // added to avoid stacking children from an earlier bind.
                ll_container.removeAllViews();
                if (fortuneMallType.getSmallBannerList() != null && fortuneMallType.getSmallBannerList().size() > 0) {
                    for (int i = 0; i < fortuneMallType.getSmallBannerList().size(); i++) {
                        BannerBean item = fortuneMallType.getSmallBannerList().get(i);
                        // Every banner gets its own inflated item, tagged with its BannerBean. The
                        // shared click listener reads the target from the tag rather than from the
                        // loop variable.
                        View item_view = View.inflate(mContext, R.layout.item_pic_banner, null);
                        ImageView imageView = (ImageView) item_view.findViewById(R.id.iv_item);
                        // The placeholder is set first so a recycled image does not show while the
                        // remote picture loads.
                        imageView.setImageResource(R.drawable.img_default);
                        JYImageLoaderConfig.displayIcon(item.getBannerImage(), imageView);
                        // Only the second and later images get a 5dp left margin, so the gap falls
                        // between images and not before the first one.
                        if (i != 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                            layoutParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
                            imageView.setLayoutParams(layoutParams);
                        }
                        ll_container.addView(item_view);
                        item_view.setTag(item);
                        item_view.setOnClickListener(new SmallBannerOnclickListener());
                    }

                }
            }
        });

        addItemViewDelegate(MALL_TYPE_TITLE, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_title;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_TITLE;
            }

            @Override
            public void convert(ViewHolder holder, MallTypeBean fortuneMallType, int position) {
                // Saved so the owner can reach this row's view through getSayView. When several
                // title rows are bound, only the last one is kept.
                coverView = holder.getConvertView();
                TitleBean bean = fortuneMallType.getTitleBean();


                TextView tv_title = holder.getView(R.id.tv_title);
                ImageView iv_hot = holder.getView(R.id.iv_hot);

                ImageView iv_icon = holder.getView(R.id.iv_icon);

                // The hot badge stays INVISIBLE rather than GONE when there is no image URL, so
                // the title layout keeps its space.
                if (TextUtils.isEmpty(bean.getImgUrl())) {
                    iv_hot.setVisibility(View.INVISIBLE);
                } else {
                    iv_hot.setVisibility(View.VISIBLE);
                    JYImageLoaderConfig.displayImageNoDefault(bean.getImgUrl(), iv_hot);
                }

                //默认颜色橙色
                int textRgb = Color.parseColor("#F39800");
                String textRgbStr = "#F39800";
                try {
                    // A custom color is used only when it is non-empty and starts with '#'.
                    // parseColor runs before textRgbStr is assigned, so a value that fails to
                    // parse leaves both forms at the orange default.
                    if (!TextUtils.isEmpty(bean.getColor()) && bean.getColor().startsWith("#")) {
                        textRgb = Color.parseColor(bean.getColor());
                        textRgbStr = bean.getColor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tv_title.setTextColor(textRgb);
                iv_icon.setColorFilter(textRgb);
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    tv_title.setText(bean.getTitle());
                } else {
                    tv_title.setText("");
                }


                LinearLayout ll_auto_tv = (LinearLayout) holder.getView(R.id.ll_auto_tv);
                // Any scroll view left over from an earlier bind of this holder is removed before
                // a new one may be added.
                ll_auto_tv.removeAllViews();
                strings = bean.getSayStringArray();

                if (strings != null && strings.length > 0) {
                    // A fresh scroll view is created on each bind that has notice strings. It
                    // shows the first string at once and gets the column list, and it replaces the
                    // instance getAutoV_tv returns.
                    autoV_tv = new AutoVerticalScrollTextView(mContext);
                    autoV_tv.setTextColor(textRgbStr);
                    autoV_tv.init();
                    autoV_tv.setText(strings[0]);
                    autoV_tv.setColumnList(bean.getColumnList());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 30));
                    ll_auto_tv.addView(autoV_tv, params);

                    //开始循环发送
                    handler.sendEmptyMessage(1);

                }

                // The icon is hidden only when the string array is null and the title is empty. An
                // empty but non-null array still shows the icon.
                if (strings == null && TextUtils.isEmpty(bean.getTitle())) {
                    iv_icon.setVisibility(View.INVISIBLE);
                } else {
                    iv_icon.setVisibility(View.VISIBLE);
                }

            }
        });

        addItemViewDelegate(MALL_TYPE_GOODS, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_hotgoods;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_GOODS;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void convert(ViewHolder holder, MallTypeBean mallTypeBean, int position) {

                Commodity commodity = mallTypeBean.getCommodity();

                View ll_Top = holder.getView(R.id.ll_Top);
                ImageView iv_goodsImage = holder.getView(R.id.iv_goodsImage);

                // The container and image are styled from the commodity's index, so how a card
                // looks depends on its position value and not only on its data.
                GenHolderViewStyleUtils.setMallFragmentHolderViewStyle(context, ll_Top, commodity.getIndex(), iv_goodsImage);

                TextView goodstitle = (TextView) holder.getView(R.id.goodsTitle);
                TextView goodsDescription = (TextView) holder.getView(R.id.goodsDescription);
                TextView goodsPrice = (TextView) holder.getView(R.id.tv_goodsPrice);
                TextView goodsType = (TextView) holder.getView(R.id.sel_goods_type);
                TextView btnBuy = (TextView) holder.getView(R.id.btn_buy);
                TextView tv_label = (TextView) holder.getView(R.id.tv_label);

                // The sold count is getSoldNum plus getChangeNum. For example, 120 sold and 30
                // changed show 150.
                btnBuy.setText("已售" + (commodity.getSoldNum() + commodity.getChangeNum()) + "份");
                goodstitle.setText(commodity.getProductName());

                goodsDescription.setText(commodity.getProductInfo());

                String productSpecies = commodity.getProductSpecies();
                // Both views are made visible again first, because a recycled holder may have
                // hidden btnBuy for a multi-spec product.
                goodsPrice.setVisibility(View.VISIBLE);
                btnBuy.setVisibility(View.VISIBLE);
                // Species "2" shows a fixed text instead of a price and moves the sold count into
                // the description line, hiding the button.
                if ("2".equals(productSpecies)) { //多规格
                    goodsPrice.setText("多种套餐可选");
                    goodsDescription.setText("已售" + (commodity.getSoldNum() + commodity.getChangeNum()) + "份");
                    btnBuy.setVisibility(View.INVISIBLE);
                } else {
                    // Equal min and max show one price such as "￥9.90". Otherwise a range such as
                    // "￥9.90-￥19.90" is shown, both values formatted by MoneyUtils.
                    goodsPrice.setText(commodity.getMaxPrice().equals(commodity.getMinPrice()) ? "￥" + MoneyUtils.format(commodity.getMinPrice()) : "￥" + MoneyUtils.format(commodity.getMinPrice()) + "-￥" + MoneyUtils.format(commodity.getMaxPrice()));

                }

                // The label shows only when the flag is on and the name is non-empty. Otherwise it
                // is INVISIBLE, keeping its layout space.
                if (commodity.isShowLabel() && !TextUtils.isEmpty(commodity.getLabelName())) {
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setText(commodity.getLabelName());
                    // 设置shape的颜色
                    try {
                        // A color string that fails to parse is caught, and the label keeps
                        // whatever tint its background already had.
                        tv_label.getBackground().setTint(Color.parseColor(commodity.getLabelColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_label.setVisibility(View.INVISIBLE);
                }

                // The placeholder goes in before the async load, which rounds only the top corners
                // by 4dp.
                iv_goodsImage.setImageResource(R.drawable.icon_goods_default);
                JYImageLoaderConfig.displayTopRoundImage(commodity.getProductPic(), iv_goodsImage, DisplayUtil.dip2px(context, 4));


            }


        });

        addItemViewDelegate(MALL_TYPE_BBT, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_bbt;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_BBT;
            }

            @Override
            public void convert(ViewHolder holder, MallTypeBean mallTypeBean, int position) {

                // Reset on every bind, so the indicator chosen below always starts at the first
                // page.
                bbtViewPagerIndex = 0;
                BbtBean bbtBean = mallTypeBean.getBbtBean();
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_memo = holder.getView(R.id.tv_memo);
                TextView tv_more = holder.getView(R.id.tv_more);


                tv_title.setText(bbtBean.getTitle());
                tv_memo.setText(bbtBean.getContent());
                tv_more.setText(bbtBean.getViewMore());


                ViewPager viewPager_goods = holder.getView(R.id.viewpager_goods);
                //物品布局view高度=（屏幕宽度-20边距-20中间间隔）/3+title和简介高度
                int viewpGoodsHeight = (context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context, 20 + 20)) / 3 + DisplayUtil.dip2px(context, 15 + 18 + 6 + 21);
                viewPager_goods.getLayoutParams().height = viewpGoodsHeight;
                List<BbtProductBean> productBeanList = mallTypeBean.getBbtBean().getProductList();


                List<BbtPagerBean> pagerBeans = new ArrayList<>();


                // Products are grouped into pages of three, with the last page holding the
                // remainder. For example, 7 products give ceil(7 / 3.0) = 3 pages: items 0–2, 3–5
                // and 6. An empty list gives no pages.
                for (int i = 0; i < Math.ceil(productBeanList.size() / 3.0); i++) {
                    BbtPagerBean pagerBean = new BbtPagerBean();

                    List<BbtProductBean> categoryBeans = new ArrayList<>();
                    // The upper bound is clamped to the list size so the last, partial page does
                    // not read past the end.
                    int max = (i + 1) * 3;
                    if (max > productBeanList.size()) {
                        max = productBeanList.size();
                    }

                    for (int j = i * 3; j < max; j++) {
                        categoryBeans.add(productBeanList.get(j));
                    }
                    pagerBean.setProductBeanList(categoryBeans);
                    pagerBeans.add(pagerBean);
                }


                // Listeners from earlier binds are dropped before adding one, so a recycled pager
                // reports each page change only once.
                viewPager_goods.clearOnPageChangeListeners();
                viewPager_goods.addOnPageChangeListener(new BbtViewPagerChangeListener());
                BbtPagerAdapter bbtPagerAdapter = new BbtPagerAdapter(context, pagerBeans, bbtBean);
                viewPager_goods.setAdapter(bbtPagerAdapter);

                // Dots are built only when there are two or more pages.
                if (pagerBeans.size() > 1) {

                    if (bbtViewPagerDotViews != null && bbtViewPagerDotViews.size() > 0) {
                        bbtViewPagerDotViews.clear();
                    }

                    LinearLayout ll_indicator = (LinearLayout) holder.getView(R.id.ll_indicator);
                    ll_indicator.removeAllViews();

                    // The dot list is replaced by a new list. Later page changes update only these
                    // dots, the ones of the BBT row bound last.
                    bbtViewPagerDotViews = new ArrayList<>();

                    for (int i = 0; i < pagerBeans.size(); i++) {
                        //获取显示圆点的布局文件并显示在点容器中
                        View viewDot = LayoutInflater.from(context).inflate(R.layout.viewpager_indicator_item, null);

                        // Dots are 18 × 18 raw pixels with no dp conversion, while the gap between
                        // them is 6dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
                        if (i > 0) {
                            params.leftMargin = DisplayUtil.dip2px(context, 6);
                        }

                        bbtViewPagerDotViews.add(viewDot);
                        ll_indicator.addView(viewDot, params);
                    }


                    //bbtViewPagerIndex  因为数据刷新 正在浏览的页面列表变少后bbtViewPagerIndex的坐标会大于最大坐标，所以需要根据当前数据重新选择坐标
                    setIndicator(bbtViewPagerIndex < pagerBeans.size() ? bbtViewPagerIndex : 0);
                }


                //更多
                LinearLayout ll_more = holder.getView(R.id.ll_more);
                ll_more.setTag(bbtBean);
                // The listener reads the bean from the view's tag at click time, so it follows
                // whatever bean the last bind stored there. Nothing happens when there is no more
                // URL.
                ll_more.setOnClickListener((view) -> {
                    BbtBean hsBean = (BbtBean) view.getTag();
                    if (hsBean != null && !TextUtils.isEmpty(hsBean.getMoreUrl())) {
                        Intent intent = new Intent(context, JYBrowserActivity.class);
                        //获取当前位置
                        double[] currentLocation = SPUtils.getCurrentLocation();
                        String latitude = "0";
                        String longitude = "0";

                        // Latitude and longitude stay "0" unless the stored location is a
                        // two-element array.
                        if (currentLocation != null && currentLocation.length == 2) {
                            latitude = String.valueOf(SPUtils.getCurrentLocation()[0]);
                            longitude = String.valueOf(SPUtils.getCurrentLocation()[1]);
                        }


                        String tempUrl = hsBean.getMoreUrl();
                        // Location parameters join with '&' when the URL already has a query and
                        // with '?' otherwise. For example, "page" becomes
                        // "page?latitude=0&longitude=0".
                        if (tempUrl.contains("?")) {
                            tempUrl += "&latitude=" + latitude + "&longitude=" + longitude;
                        } else {
                            tempUrl += "?latitude=" + latitude + "&longitude=" + longitude;
                        }

                        intent.putExtra("url", tempUrl);
                        intent.putExtra("title", "详情");
                        context.startActivity(intent);
                    }
                });


            }
        });

        addItemViewDelegate(MALL_TYPE_SN, new ItemViewDelegate<MallTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mall_type_sn;
            }

            @Override
            public boolean isForViewType(MallTypeBean item, int position) {
                return item.getViewType() == MALL_TYPE_SN;
            }

            @Override
            public void convert(ViewHolder holder, MallTypeBean mallTypeBean, int position) {

                // Reset on every bind, so the SN indicator always starts at the first page, as in
                // the BBT row.
                snViewPagerIndex = 0;

                SnBean hsBean = mallTypeBean.getSnBean();
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_memo = holder.getView(R.id.tv_memo);
                TextView tv_more = holder.getView(R.id.tv_more);
                ImageView iv_snlogo = holder.getView(R.id.iv_snlogo);


                tv_title.setText(hsBean.getTitle());
                tv_memo.setText(hsBean.getContent());

                tv_more.setText(hsBean.getMoreText());
                // The bold face is applied only when getTextBold is 1. No other branch sets the
                // typeface.
                if (hsBean.getTextBold() == 1) {
                    tv_more.setTypeface(Typeface.DEFAULT_BOLD);
                }

                // The bundled logo shows until the remote logo loads.
                iv_snlogo.setImageResource(R.drawable.icon_sn_logo);
                JYImageLoaderConfig.displayImageNoDefault(hsBean.getSnLogoUrl(), iv_snlogo);


                ViewPager viewPager_goods = holder.getView(R.id.viewpager_goods);
                //物品布局view高度=（屏幕宽度-边距和中间间隔）/3+title和简介高度
                int viewpGoodsHeight = (context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context, 16 + 30)) / 3 + DisplayUtil.dip2px(context, 18 + 15 + 6 + 9);
                viewPager_goods.getLayoutParams().height = viewpGoodsHeight;
                List<SnProductBean> productBeanList = mallTypeBean.getSnBean().getProductList();


                List<SnPagerBean> pagerBeans = new ArrayList<>();


                // Paging into groups of three works exactly as in the BBT row: 7 products give
                // pages of 3, 3 and 1.
                for (int i = 0; i < Math.ceil(productBeanList.size() / 3.0); i++) {
                    SnPagerBean pagerBean = new SnPagerBean();

                    List<SnProductBean> categoryBeans = new ArrayList<>();
                    int max = (i + 1) * 3;
                    if (max > productBeanList.size()) {
                        max = productBeanList.size();
                    }

                    for (int j = i * 3; j < max; j++) {
                        categoryBeans.add(productBeanList.get(j));
                    }
                    pagerBean.setProductBeanList(categoryBeans);
                    pagerBeans.add(pagerBean);
                }


                // Earlier listeners are cleared so only one SN listener drives the dots of a
                // recycled pager.
                viewPager_goods.clearOnPageChangeListeners();
                viewPager_goods.addOnPageChangeListener(new SnViewPagerChangeListener());
                SnPagerAdapter snPagerAdapter = new SnPagerAdapter(context, pagerBeans, hsBean);
                viewPager_goods.setAdapter(snPagerAdapter);


                if (pagerBeans.size() > 1) {

                    if (snViewPagerDotViews != null && snViewPagerDotViews.size() > 0) {
                        snViewPagerDotViews.clear();
                    }

                    LinearLayout ll_indicator = (LinearLayout) holder.getView(R.id.ll_indicator);
                    ll_indicator.removeAllViews();

                    snViewPagerDotViews = new ArrayList<>();

                    for (int i = 0; i < pagerBeans.size(); i++) {
                        //获取显示圆点的布局文件并显示在点容器中
                        View viewDot = LayoutInflater.from(context).inflate(R.layout.viewpager_indicator_item_black, null);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
                        if (i > 0) {
                            params.leftMargin = DisplayUtil.dip2px(context, 6);
                        }

                        snViewPagerDotViews.add(viewDot);
                        ll_indicator.addView(viewDot, params);
                    }


                    //snViewPagerIndex  因为数据刷新 正在浏览的页面列表变少后snViewPagerIndex的坐标会大于最大坐标，所以需要根据当前数据重新选择坐标
                    setSnViewpagerIndicator(snViewPagerIndex < pagerBeans.size() ? snViewPagerIndex : 0);
                }

                //更多
                LinearLayout ll_more = holder.getView(R.id.ll_more);
                ll_more.setTag(hsBean);
                ll_more.setOnClickListener((view) -> {
                    SnBean snBean = (SnBean) view.getTag();
                    if (snBean != null && !TextUtils.isEmpty(snBean.getMoreUrl())) {
                        Intent intent = new Intent(context, JYBrowserActivity.class);
                        //获取当前位置
                        double[] currentLocation = SPUtils.getCurrentLocation();
                        String latitude = "0";
                        String longitude = "0";

                        if (currentLocation != null && currentLocation.length == 2) {
                            latitude = String.valueOf(SPUtils.getCurrentLocation()[0]);
                            longitude = String.valueOf(SPUtils.getCurrentLocation()[1]);
                        }

                        // The URL is built by concatenation with no check for an existing query.
                        // For example, "abc" becomes "abc-1&latitude=0&longitude=0".
                        intent.putExtra("url", snBean.getMoreUrl() + "-1&latitude=" + latitude + "&longitude=" + longitude);
                        intent.putExtra("title", "详情");
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Marks page pos in the BBT dots by making its dot the only disabled one and enabling all
     * others, and records pos as the current index. A null dot list or an out-of-range pos is
     * ignored and leaves the index unchanged.
     */
    private void setIndicator(int pos) {
        if (bbtViewPagerDotViews == null || pos >= bbtViewPagerDotViews.size()) {
            return;
        }

        bbtViewPagerIndex = pos;
        for (int i = 0; i < bbtViewPagerDotViews.size(); i++) {
            bbtViewPagerDotViews.get(i).setEnabled(pos != i);
        }
    }

    /**
     * SN counterpart of setIndicator: it disables only the dot at pos, stores pos in
     * snViewPagerIndex and ignores a null list or an out-of-range pos.
     */
    private void setSnViewpagerIndicator(int pos) {
        if (snViewPagerDotViews == null || pos >= snViewPagerDotViews.size()) {
            return;
        }

        snViewPagerIndex = pos;
        for (int i = 0; i < snViewPagerDotViews.size(); i++) {
            snViewPagerDotViews.get(i).setEnabled(pos != i);
        }
    }

    /**
     * Only page selection matters here. Scroll progress and scroll state are ignored.
     */
    class BbtViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            JYLog.println("测试页面切换 position=" + position);
            // Goes through setIndicator, which ignores positions outside the current dot list.
            setIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Mirrors BbtViewPagerChangeListener for the SN carousel, changing dots only on page
     * selection.
     */
    class SnViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            JYLog.println("测试页面切换 position=" + position);
            setSnViewpagerIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Inserts at position and notifies only that insertion. When the data list is null or empty,
     * the call is ignored and nothing is added.
     */
    public void addData(MallTypeBean mallTypeBean, int position) {
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.add(position, mallTypeBean);
            notifyItemInserted(position);
        }
    }

    public AutoVerticalScrollTextView getAutoV_tv() {
        return autoV_tv;
    }

    public View getSayView() {
        return coverView;
    }


    public String[] getStrings() {
        return strings;
    }

    /**
     * Shared by every small-banner image. The BannerBean comes from the clicked view's tag, set
     * when the strip was bound, and is passed with its type id and link to BannerFragment.doSkip.
     */
    class SmallBannerOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            BannerBean bannerBean = (BannerBean) view.getTag();
            BannerFragment.doSkip(context, bannerBean.getBannerTypeId(), bannerBean.getLink());
        }
    }
}
