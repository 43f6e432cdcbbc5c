/*
 * Shows a goods list screen in one of three modes, chosen in onCreate from intent extras. A
 * first-level category fetches its sub-category tabs and shows them over a ViewPager. "All goods"
 * and second-level categories show a paged grid of Commodity items. The category whose id equals
 * SELLGOODS_ID shows an unpaged grid of SellGoodsBean items that can be filtered by county.
 * onCreate must set the mode fields before calling initView, and initView must run before
 * initDataListView, because initView sets isSellGoodsList and creates filiterAdapter, which the
 * sell-goods callback refreshes. Each data path posts an async request and hands the parsed list
 * to a JYListRefreshManager.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.GoodsViewPagerAdapter;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.bean.SubFilterBean;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsOrderActivity;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.MallTitleFragment;
import com.garsalia.ydw.recyclerview.JYListRefreshManager;
import com.garsalia.ydw.recyclerview.LRecyclerView;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.CommonLoadingDataPage;
import com.garsalia.ydw.view.GenHolderViewStyleUtils;
import com.garsalia.yxt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表页
 */
public class FiliterGoodsListActivity<T> extends JYActivity implements View.OnClickListener {
    /**
     * Only the manager matching the current mode is created. The callbacks reach it through these
     * fields, so a field must be assigned before its loadFirstPageData call.
     */
    private JYListRefreshManager<SellGoodsBean> mListSellRefreshManager = null;
    private JYListRefreshManager<Commodity> mListCommodityRefreshManager = null;
    /**
     * Reused buffer for commodity responses. It is cleared on every successful response, so when
     * it reaches loadDataSucess it holds only the items of the latest page.
     */
    private List<Commodity> commodityList = new ArrayList<>();
    @InjectView(id = R.id.goodslist_recycleview)
    private LRecyclerView mRecyclerView;
    private MallTitleFragment mallTitleFragment;
    private FiliterBean filiterBean = null;
    /**
     * Set by initView, true only for the SELLGOODS_ID category; initDataListView uses it to choose
     * which manager and callback to build.
     */
    private boolean isSellGoodsList = false;
    private GoodsViewPagerAdapter goodsViewPagerAdapter = null;
    @InjectView(id = R.id.tabLayout_filter)
    private TabLayout tabLayout_filter;
    @InjectView(id = R.id.viewpager_goods)
    private ViewPager viewpager_goods;  //ViewPager容器
    @InjectView(id = R.id.no_data_llayout)
    private CommonLoadingDataPage no_data_llayout;
    /**
     * Intent extra keys. onCreate reads IS_FIR_FILITER through the equal literal, and "isAll" as a
     * literal with no constant.
     */
    public static final String FILITER_BEAN = "FILITER_BEAN";
    public static final String IS_FIR_FILITER = "IS_FIR_FILITER";
    public static final String SUB_FILITER_BEAN = "SUB_FILITER";

    /**
     * Compared as text, so a category id of "99999" switches the screen into sell-goods mode.
     */
    public static final int SELLGOODS_ID = 99999;
    @InjectView(id = R.id.layout_tablayout)
    private LinearLayout layout_tablayout;  //放置tablayout的布局
    @InjectView(id = R.id.tv_sc_title)
    private TextView tv_sc_title;
    @InjectView(id = R.id.iv_tab_scroll)
    private ImageView iv_tab_scroll;  //不显示全的时候，筛选标签
    @InjectView(id =R.id.gv_showChoose)
    private GridView gv_showChoose;  //选择地区的gridView
    @InjectView(id =R.id.ll_show_filiter)
    private LinearLayout ll_show_filiter;  //显示筛选 的布局，点击则消失
    @InjectView(id =R.id.fl_goods_list)
    FrameLayout fl_goods_list;  //商品列表的容器
    @InjectView(id =R.id.tv_cancle_choose)
    private TextView tv_cancle_choose;  //取消选择
    @InjectView(id =R.id.tv_user_choose_location)
    private TextView tv_user_choose_location;  //展示用户选择的具体地点
    @InjectView(id =R.id.ll_scroll_top_titles)
    private LinearLayout ll_scroll_top_titles;  //标签那排都点击的外层布局
    @InjectView(id =R.id.v_scroll_line)
    private View v_scroll_line;  //全部标签下面的小黑线
    @InjectView(id =R.id.re_top_btn)
    private Button re_top_btn;  //置顶按钮
    private JYBaseAdapter<String> filiterAdapter;  //地区的适配器
    /**
     * Index into filiterNames and filiterCode. Index 0 is always the "全部" entry that the sell
     * callback puts first.
     */
    private int selectedIndex = 0;  //当前选中的地区
    private List<String> filiterNames = new ArrayList<>();
    /**
     * Kept parallel to filiterNames, one code per name at the same index. The code "0" stands for
     * "all counties".
     */
    private List<String> filiterCode = new ArrayList<>();
    private List<SellGoodsBean> sellGoodsList = new ArrayList<>();  //观影小吃列表
    /**
     * When this is null, empty or "0", the sell request sends no countryCode parameter.
     */
    private String mCountyCode;
    private boolean isAllGoods = false;  //是否是全部商品的标识
    private ArrayList<SubFilterBean> subFilterList = new ArrayList<>();
    /**
     * -1 means no sub-category is chosen, and the commodity request falls back to filiterBean's
     * id. onCreate sets it from subFilterBean, and loadFilterData sets it to the first tab's id.
     */
    private int selFilterId = -1; //选择的二级分类ID
    @InjectView(id = R.id.horizontalScrollView)
    private HorizontalScrollView horizontalScrollView;  //商品小BANNER滑动布局
    @InjectView(id=R.id.lin_container)
    private LinearLayout lin_container;  //banner父布局
    /**
     * First read in onCreate and read again after each sell-goods response. The commodity request
     * sends it as regionCode.
     */
    private String cityCode;
    private SubFilterBean subFilterBean;  //二级分类的实体类
    private boolean isFirFilter = true; //是否是一级分类


    /**
     * Called from onCreate and again whenever the county filter changes. Each call builds a fresh
     * manager and reloads page one, so a changed mCountyCode takes effect through the new request.
     */
    private void initDataListView() {

        //如果是一级分类，但是不是全部商品也不是观影小吃，则先获取标签
        if(isFirFilter&&!isAllGoods&&!isSellGoodsList){

            //加载过滤标题
            loadFilterData();
        }else{
            // In sell-goods mode, or for "all goods" and second-level categories, the list is
            // loaded directly with no tabs.
            if (true == isSellGoodsList) {
                //加载观影小吃
                mListSellRefreshManager = new JYListRefreshManager<>(getActivity(), mRecyclerView, getSellRefreshCallBack(), "grid");

                mListSellRefreshManager.setNoDataLayout(no_data_llayout, "");
                //第一次加载数据
                mListSellRefreshManager.loadFirstPageData();
            } else {

                //加载普通商品
                mListCommodityRefreshManager = new JYListRefreshManager<>(getActivity(), mRecyclerView, getRefreshCallBack(), "grid");

                mListCommodityRefreshManager.setNoDataLayout(no_data_llayout, "");
                //第一次加载数据
                mListCommodityRefreshManager.loadFirstPageData();
            }

        }





    }

    /**
     * Configures the title bar, the panel visibility and the click handlers for the current mode.
     * If the mode's bean is missing it returns early, before the tab scroll handler is attached.
     */
    private void initView() {
        mallTitleFragment = (MallTitleFragment) getSupportFragmentManager().findFragmentById(R.id.goodslist_fm_title);

        re_top_btn.setOnClickListener(this);

        //如果是一级分类
        if(isFirFilter){
            if(filiterBean==null){
                return;
            }

            mallTitleFragment.setTitleText(filiterBean.getName());
            JYLog.d("FiliterGoodsListActivity", "分类 id = " + filiterBean.getId() + " name = " + filiterBean.getName());


            // A category with id "888" gets no search button; every other first-level category
            // gets one.
            if (!filiterBean.getId().equals("888")) {
                mallTitleFragment.showSearch(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),SearchActivity.class));

                    }
                });
            }

            // Sell-goods mode shows the single grid container, hides the pager, and replaces the
            // cart and search buttons with a location chooser.
            if (true == filiterBean.getId().equals(String.valueOf(SELLGOODS_ID))) {
                fl_goods_list.setVisibility(View.VISIBLE);
                viewpager_goods.setVisibility(View.GONE);
                isSellGoodsList = true;
                mallTitleFragment.hideShopCart();
                mallTitleFragment.hideSearch();
                // Toggles the county grid's parent panel. The toggle does nothing until a sell
                // response has filled filiterNames.
                mallTitleFragment.showChooseLocation(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //若没有地区则点击没用
                        if(filiterNames.size()==0){
                            return;
                        }
                        if(((LinearLayout)(gv_showChoose.getParent())).getVisibility()== View.VISIBLE){
                            ((LinearLayout)(gv_showChoose.getParent())).setVisibility(View.GONE);
                        }else{
                            ((LinearLayout)(gv_showChoose.getParent())).setVisibility(View.VISIBLE);
                        }

                    }
                });


                // Uses the same filiterNames list that the sell callback fills. An entry is
                // highlighted when its text equals the name at selectedIndex, so two counties with
                // the same name would both be highlighted.
                filiterAdapter = new JYBaseAdapter<String>(getActivity(), filiterNames, R.layout.popup_simple_layout_item) {

                    @Override
                    public void convert(JYViewHolder helper, String item, int position) {
                        TextView tv_groupName = helper.getView(R.id.tv_groupName);
                        LinearLayout ll_linear = helper.getView(R.id.ll_linear);
                        if (filiterNames.get(selectedIndex).equals(item)) {
                            //选中过滤
                            ll_linear.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius));
                        } else {
                            ll_linear.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        tv_groupName.setText(item);
                    }
                };
                //取消选择按钮的点击
                tv_cancle_choose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((LinearLayout)(tv_user_choose_location.getParent())).setVisibility(View.GONE);
                        // Resetting to index 0 and code "0" means the reload sends no countryCode
                        // and so lists every county.
                        selectedIndex = 0;
                        mCountyCode = "0";
                        initDataListView();
                    }
                });


                gv_showChoose.setAdapter(filiterAdapter);

                gv_showChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped position indexes both parallel lists, so code and name stay
                        // matched.
                        mCountyCode = filiterCode.get(position);
                        String name = filiterNames.get(position);
                        selectedIndex = position;
                        filiterAdapter.notifyDataSetChanged();
                        //点击一次则消失
                        ((LinearLayout)(gv_showChoose.getParent())).setVisibility(View.GONE);

                        //全部的时候，不显示地区文本
                        if(position==0){
                            ((LinearLayout)(tv_user_choose_location.getParent())).setVisibility(View.GONE);

                        }else{

                            //点击其他地区，显示地区文本
                            ((LinearLayout)(tv_user_choose_location.getParent())).setVisibility(View.VISIBLE);
                            // For a county named X this shows 已筛选"X"的观影小吃.
                            tv_user_choose_location.setText(String.format("已筛选"+"\""+"%s"+"\""+"的观影小吃",name));
                        }
                        initDataListView();
                    }
                });

                //点击该布局，筛选消失
                ll_show_filiter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_show_filiter.setVisibility(View.GONE);
                    }
                });
            } else {
                //如果是全部商品，则显示商品列表，而不是显示tablayout
                fl_goods_list.setVisibility(isAllGoods?View.VISIBLE:View.GONE);
                viewpager_goods.setVisibility(isAllGoods?View.GONE:View.VISIBLE);
                isSellGoodsList = false;
                mallTitleFragment.showShopCart(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShopCartActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }else{


            //如果是二级分类
            if(subFilterBean==null){
                return;
            }
            fl_goods_list.setVisibility(View.VISIBLE);
            viewpager_goods.setVisibility(View.GONE);
            mallTitleFragment.setTitleText(subFilterBean.getName());
            JYLog.d("FiliterGoodsListActivity", "二级分类 id = " + subFilterBean.getId() + " name = " + subFilterBean.getName());

            isSellGoodsList = false;
            mallTitleFragment.showShopCart(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShopCartActivity.class);
                    startActivity(intent);
                }
            });

            mallTitleFragment.showSearch(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),SearchActivity.class));

                }
            });
        }

        //标签滑动展示更多的方法
        iv_tab_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves the tab strip one step right so that hidden tabs come into view.
                tabLayout_filter.arrowScroll(View.FOCUS_RIGHT);
            }
        });
    }


    //初始化ViewPager的方法
    private void initViewPager() {

        // Does nothing for a null or empty list, so the screen keeps its current panels.
        if(subFilterList!=null&&subFilterList.size()>0){
            //通过反射调整标签宽度和间距
            reflex(tabLayout_filter);

            //隐藏列表界面，显示viewpager界面
            mRecyclerView.setVisibility(View.GONE);
            viewpager_goods.setVisibility(View.VISIBLE);
            layout_tablayout.setVisibility(View.VISIBLE);

            //实例化适配器
            goodsViewPagerAdapter = new GoodsViewPagerAdapter(getSupportFragmentManager(),viewpager_goods,subFilterList);
            viewpager_goods.setAdapter(goodsViewPagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so switching between
            // nearby tabs does not rebuild their fragments.
            viewpager_goods.setOffscreenPageLimit(3);
            // The tabs are built from the adapter's pages, one tab per entry in subFilterList.
            tabLayout_filter.setupWithViewPager(viewpager_goods);




        }
    }

    //获取过滤标题数据
    private void loadFilterData(){


        // Asks for page 0 with a page size of 1, because only listChildrenType is used from the
        // response and not the goods themselves.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pageNum", "0"));
        params.add(new BasicNameValuePair("pageSize", "1"));
        params.add(new BasicNameValuePair("productType", filiterBean.getId()));
        params.add(new BasicNameValuePair("appVerType", "1"));
        params.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_GOODSLIST, params, new JYNetListener() {
            @Override
            public void netException(Throwable ex, String method) {
                super.netException(ex, method);
                //如果没获取到，隐藏标签、列表和viewpager，显示无数据界面
                layout_tablayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                viewpager_goods.setVisibility(View.GONE);
                no_data_llayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject json = entity.jsonObject;
                JYLog.d("FiliterGoodsPagerActivity", "新页面获取标签：" + json.toString());
                JSONArray childTypes = json.optJSONArray("listChildrenType");
                if(childTypes!=null&&childTypes.length()>0){

                    //如果获取到，显示并且判断是否显示全
                    layout_tablayout.setVisibility(View.VISIBLE);
                    // Replaces the list instead of appending to it, so a repeated load cannot
                    // duplicate tabs. The first tab's id becomes the selected filter.
                    subFilterList=new ArrayList<>();
                    for(int i=0;i<childTypes.length();i++){
                        JSONObject optJSONObject = childTypes.optJSONObject(i);
                        subFilterList.add(SubFilterBean.parseJsonToBean(optJSONObject));
                    }
                    selFilterId = subFilterList.get(0).getId();
                    //显示标签
                    initViewPager();

                }else{


                    //如果listChildrenType没有值，且之前也没有标签
                    if(subFilterList.size()<=0){

                        //隐藏标签、列表和viewpager，显示无数据界面
                        layout_tablayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        viewpager_goods.setVisibility(View.GONE);
                        no_data_llayout.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }




    /**
     * The manager calls loadData with a page number and size. The result comes back through
     * loadDataSucess with the server's page count, or through loadDataFailure on a network or JSON
     * error.
     */
    public JYListRefreshManager.IJYListRefreshManager<Commodity> getRefreshCallBack() {
        return new JYListRefreshManager.IJYListRefreshManager<Commodity>() {

            @Override
            public void loadData(int pageNo, int pageSize) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("pageNum", String.valueOf(pageNo)));
                params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
                // The "all goods" request has no productType. Otherwise it uses the chosen
                // sub-category, or the first-level category id when selFilterId is still -1.
                if (isAllGoods == false) {  //非全部时才加该字段,全部商品请求没该字段
                    if (selFilterId!=-1) {
                        params.add(new BasicNameValuePair("productType", selFilterId + ""));
                    } else {
                        params.add(new BasicNameValuePair("productType", filiterBean.getId()));
                    }
                }
                params.add(new BasicNameValuePair("appVerType", "1"));
                params.add(new BasicNameValuePair("regionCode", cityCode));
                JYNetUtils.postByAsyncWithJson(JYUrls.URL_GOODSLIST, params, new JYNetListener() {
                    @Override
                    public void netException(Throwable ex, String method) {
                        super.netException(ex, method);
                        mListCommodityRefreshManager.loadDataFailure();
                    }

                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        try {
                            JSONObject json = entity.jsonObject;

                            JYLog.d("FiliterGoodsListActivity", "测试分类商品：" + json.toString());
                            JSONArray dataList = json.optJSONArray("dataList");

                            if (0 < commodityList.size()) {
                                commodityList.clear();
                            }
                            // A missing dataList gives an empty page, and entries for which
                            // Commodity.getBean returns null are skipped.
                            for (int i = 0; dataList != null && i < dataList.length(); i++) {
                                JSONObject jsonObj = dataList.getJSONObject(i);
                                Commodity aCommodity = Commodity.getBean(jsonObj);
                                if (null != aCommodity) {
                                    commodityList.add(aCommodity);
                                }
                            }
                            //如果是全部商品，加载小BANNER
                            if(isAllGoods){
                                JSONArray bannerList = json.optJSONArray("bannerList");
                                JYLog.d("FiliterGoodsListActivity","全部商品小banner的size 2= "+bannerList);

                                if(bannerList!=null&&bannerList.length()>0){

                                    //显示小banner滑动控件
                                    lin_container.removeAllViews();
                                    horizontalScrollView.setVisibility(View.VISIBLE);
                                    List<BannerBean> banners = new ArrayList<BannerBean>();
                                    for (int i = 0; i < bannerList.length(); i++) {
                                        JSONObject jsonObj = bannerList.getJSONObject(i);
                                        final BannerBean aBannner = BannerBean.getBeanFromJson(jsonObj);
                                        banners.add(aBannner);
                                        View view = View.inflate(getActivity(), R.layout.item_pic_banner, null);
                                        ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);
                                        iv_item.setImageResource(R.drawable.img_default);
                                        JYImageLoaderConfig.displayIcon(aBannner.getBannerImage(),iv_item);
                                        //设置边界
                                        if (i!=0){
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_item.getLayoutParams();
                                            layoutParams.leftMargin = DisplayUtil.dip2px(getActivity(), 5);
                                            iv_item.setLayoutParams(layoutParams);
                                        }
                                        //添加到滑动布局
                                        lin_container.addView(view);
                                        // The tag carries the banner so that
                                        // SmallBannerOnclickListener can read its type and link
                                        // when the view is clicked.
                                        view.setTag(aBannner);
                                        view.setOnClickListener(new SmallBannerOnclickListener());
                                    }
                                }

                            }else{

                                horizontalScrollView.setVisibility(View.GONE);

                            }

                            // optInt gives 0 when pageCount is absent.
                            int pageCount = json.optInt("pageCount");


                            mListCommodityRefreshManager.loadDataSucess(pageCount, commodityList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListCommodityRefreshManager.loadDataFailure();
                        }
                    }
                });
            }

            // Drawable.setTint, used for the label background, needs API 21.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void convert(ViewHolder holder, final Commodity item, int position) {
                View ll_toplayout = holder.getView(R.id.ll_Top);
                ImageView iv_goodsImage = holder.getView(R.id.iv_goodsImage);
                GenHolderViewStyleUtils.setNewFilterPagerHolderViewStyle(getActivity(),ll_toplayout, position,iv_goodsImage);


                TextView goodsTitle = holder.getView(R.id.goodsTitle);
                TextView tv_goodsTitle = holder.getView(R.id.goodsDescription);
                TextView goodsPrice = holder.getView(R.id.tv_goodsPrice);
                TextView sellCount = holder.getView(R.id.sel_goods_type);
                TextView buyCount = holder.getView(R.id.btn_buy);
                TextView tv_label = holder.getView(R.id.tv_label);
                //显示销量
                buyCount.setText("已售"+(item.getSoldNum()+item.getChangeNum())+"份");
                goodsTitle.setText(item.getProductName());
                tv_goodsTitle.setText(item.getProductInfo());
                //判断并更新价格显示界面
                //如果是套餐规格设置
                String spectype = item.getProductSpecies();
                goodsPrice.setVisibility(View.VISIBLE);
                buyCount.setVisibility(View.VISIBLE);
                // For species "2" the price line shows 多种套餐可选, the sold count moves into the
                // description line, and buyCount is hidden but still takes up its space.
                if ("2".equals(spectype)) {
                    goodsPrice.setText("多种套餐可选");
                    tv_goodsTitle.setText("已售" + (item.getSoldNum() + item.getChangeNum()) + "份");
                    buyCount.setVisibility(View.INVISIBLE);
                } else {

                    // Equal min and max prices show as a single ￥ value. Otherwise it shows
                    // "￥a-￥b", where a and b are the MoneyUtils-formatted min and max prices.
                    goodsPrice.setText(item.getMaxPrice().equals(item.getMinPrice())?"￥"+MoneyUtils.format(item.getMinPrice()):String.format("￥%s-￥%s", MoneyUtils.format(item.getMinPrice()),MoneyUtils.format(item.getMaxPrice())));
                }
                //设置标签
                if (item.isShowLabel()&& !TextUtils.isEmpty(item.getLabelName())){

                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setText(item.getLabelName());
                    //设置标签背景颜色
                    tv_label.getBackground().setTint(Color.parseColor(item.getLabelColor()));

                }else{

                    tv_label.setVisibility(View.INVISIBLE);
                }
                // The placeholder is set before the async load so that a recycled cell does not
                // show the previous item's picture.
                iv_goodsImage.setImageResource(R.drawable.icon_goods_default);
                JYImageLoaderConfig.displayTopRoundImage(item.getProductPic(), iv_goodsImage, DisplayUtil.dip2px(getActivity(), 4));
            }


            @Override
            public void onItemClick(View view, int position, Commodity item) {

                // A virtual status of "1" only shows the item's tips and does not open the detail
                // screen.
                if ("1".equals(item.getVirtualStatus())) {
                    JYTools.showAppMsg(item.getTips());
                    return;
                }
                Intent intent = new Intent(getActivity(), MallActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("specId", item.getSpecId());
                startActivity(intent);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_lv_shop_layout;
            }
        };
    }

    /**
     * The sell-goods endpoint is not paged. pageNo and pageSize are ignored, and every success
     * reports exactly one page.
     */
    public JYListRefreshManager.IJYListRefreshManager<SellGoodsBean> getSellRefreshCallBack() {
        return new JYListRefreshManager.IJYListRefreshManager<SellGoodsBean>() {

            @Override
            public void loadData(int pageNo, int pageSize) {
                List<NameValuePair> params = new ArrayList<>();
                JYLog.d("FiliterGoodsListActivity","cityCode = "+ SPUtils.getLocationCityCode());
                params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
                // The county filter is sent only for a real county code; null, empty and "0" all
                // mean every county.
                if(mCountyCode!=null&&!TextUtils.isEmpty(mCountyCode)&&!"0".equals(mCountyCode)){
                    params.add(new BasicNameValuePair("countryCode",mCountyCode));
                }

                JYNetUtils.postByAsyncWithJson(JYUrls.URL_QUERYPRODUCTS, params, new JYNetListener() {
                    @Override
                    public void netException(Throwable ex, String method) {
                        super.netException(ex, method);
                        mListSellRefreshManager.loadDataFailure();
                    }

                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        try {
                            JSONObject json = entity.jsonObject;

                            JYLog.d("FiliterGoodsListActivity", "观影小吃的JSON = " + json.toString());
                            //观影小吃没有分页
                            cityCode = SPUtils.getLocationCityCode();
                            JSONArray sellGoodsArray = json.optJSONArray("list");

                            if (null != sellGoodsList && 0 < sellGoodsList.size()) {
                                sellGoodsList.clear();
                            }

                            if(null!=sellGoodsArray) {
                                int length = sellGoodsArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObj = sellGoodsArray.getJSONObject(i);
                                    SellGoodsBean aSellGoodsBean = SellGoodsBean.getBeanFromJson(jsonObj);
                                    if (null != aSellGoodsBean) {
                                        sellGoodsList.add(aSellGoodsBean);
                                    }
                                }
                            }

                            // The county lists are rebuilt on every response, with "全部"/"0" always
                            // at index 0 so that the two lists stay parallel with the adapter.
                            JSONArray arr = json.optJSONArray("countyList");
                            filiterNames.clear();
                            filiterCode.clear();
                            filiterCode.add("0");
                            filiterNames.add("全部");
                            if(arr!=null){
                                for(int i=0;i<arr.length();i++){
                                    filiterNames.add(arr.getJSONObject(i).optString("countyName"));
                                    filiterCode.add(arr.getJSONObject(i).optString("countyCode"));
                                }
                                filiterAdapter.refreshList(filiterNames);
                            }
                            //没有分页，总页数固定为1
                            json.optInt("pageCount");

                            // The page count is fixed at 1, which stops the manager from asking
                            // for more pages.
                            mListSellRefreshManager.loadDataSucess(1, sellGoodsList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            mListSellRefreshManager.loadDataFailure();
                        }
                    }
                });
            }



            @Override
            public void convert(ViewHolder holder, final SellGoodsBean item, int position) {
                View ll_toplayout = holder.getView(R.id.ll_Top);
                ImageView iv_goodsImage = holder.getView(R.id.iv_goodsImage);
                GenHolderViewStyleUtils.setFiliterPagerHolderViewStyle(getActivity(),ll_toplayout, position,iv_goodsImage);
                TextView goodsTitle = holder.getView(R.id.goodsTitle);
                TextView tv_goodsTitle = holder.getView(R.id.goodsDescription);
                TextView goodsPrice = holder.getView(R.id.tv_goodsPrice);
                TextView tv_goodsCinemaName = holder.getView(R.id.tv_goodsCinemaName);
                goodsTitle.setText(item.getGoodsTitle());
                tv_goodsCinemaName.setText(item.getGoodsCinemaName());
                Button btn_buy = holder.getView(R.id.btn_buy);
                tv_goodsTitle.setText(item.getGoodsDescription());
                goodsPrice.setText("￥"+ MoneyUtils.format(item.getGoodsPrice()));

                // The buy button and a tap on the whole cell both open SellGoodsOrderActivity for
                // this item, by two different calls.
                btn_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SellGoodsOrderActivity.intentToThisActivity(getActivity(),item);
                    }
                });

                JYImageLoaderConfig.displayGoodsIcon(item.getGoodsImageUrl(), iv_goodsImage);
            }


            @Override
            public void onItemClick(View view, int position, SellGoodsBean item) {

                Intent intent = new Intent(getActivity(), SellGoodsOrderActivity.class);
                intent.putExtra("sellGoodsBean", item);
                startActivity(intent);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_lv_sellgoods_layout;
            }
        };
    }

    /**
     * Handles the back-to-top button. In tab mode the current tab's fragment scrolls itself; in
     * the other modes the shared RecyclerView scrolls to position 0.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.re_top_btn:

                //如果是一级分类选项卡
                if(isFirFilter&&!isAllGoods&&!isSellGoodsList){
                    if(goodsViewPagerAdapter == null||goodsViewPagerAdapter.getCurrGoodsFragment()==null){
                        return;
                    }
                    goodsViewPagerAdapter.getCurrGoodsFragment().reTop();
                }else{

                    //如果不是一级分类选项卡
                    if(mRecyclerView==null){
                        return;
                    }
                    mRecyclerView.smoothScrollToPosition(0);

                }

                break;
            default:
                break;
        }
    }

    /**
     * Reads the mode flags and the matching bean before initView, because both initView and
     * initDataListView branch on them. isFirFilter defaults to true and isAllGoods to false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filiter_goodslist);
        //如果是一级分类，通过不同的id做不同的反应
        isFirFilter = getIntent().getBooleanExtra("IS_FIR_FILITER",true);
        isAllGoods = getIntent().getBooleanExtra("isAll",false);
        if(isFirFilter){
            filiterBean = (FiliterBean) getIntent().getSerializableExtra(FILITER_BEAN);
        }else{
            subFilterBean = (SubFilterBean) getIntent().getSerializableExtra(SUB_FILITER_BEAN);
            selFilterId = subFilterBean.getId();
        }

        cityCode = SPUtils.getLocationCityCode();
        initView();
        initDataListView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mallTitleFragment != null) {

            // Refreshed on every resume so that items added to the cart on another screen show in
            // the title bar count.
            mallTitleFragment.setCartCount("" + SPUtils.getShoppingCart2Array().size() + "");
        }
    }

    //通过反射调整标签宽度和间距，标签能显示全时隐藏滑动按钮
    public void reflex(final TabLayout tabLayout){
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的slidingTabIndicator属性
                    LinearLayout slidingTabIndicator = (LinearLayout) tabLayout.getChildAt(0);
                    int dp15 = DisplayUtil.dip2px(tabLayout.getContext(), 15);

                    int allTabTextViewWidth = 0;
                    //遍历所有子view
                    for (int j = 0; j < slidingTabIndicator.getChildCount(); j++) {
                        View tabView = slidingTabIndicator.getChildAt(j);
                        //拿到当前tabView的mTextView字段
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // A text view that has not been laid out reports a width of 0.
                            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives
                            // the text's natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为15dp，注意这里不能使用Padding，因为源码中线条的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab is made exactly as wide as its text, with 15dp on each side as
                        // margin rather than padding, so the indicator line matches the text
                        // width.
                        params.width = width;
                        params.leftMargin = dp15;
                        params.rightMargin = dp15;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();

                        allTabTextViewWidth += tabView.getWidth();
                    }

                    // When the summed tab widths are less than the strip's width every tab fits.
                    // In that case every child of layout_tablayout after the first is hidden;
                    // otherwise those children are shown.
                    boolean isScrQuarter = allTabTextViewWidth < slidingTabIndicator.getWidth();
                    for (int j = 0; j < layout_tablayout.getChildCount(); j++) {

                        if(j!=0){
                            layout_tablayout.getChildAt(j).setVisibility(isScrQuarter? View.GONE:View.VISIBLE);
                        }

                    }


                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    //小banner点击跳转
    class SmallBannerOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BannerBean bannerItem = (BannerBean) v.getTag();

            JYLog.d("FiliterGoodsListActivity", "当前点击的小banner: " + bannerItem.getId());
            BannerFragment.doSkip(getActivity(), bannerItem.getBannerTypeId(), bannerItem.getLink());
        }
    }

}
