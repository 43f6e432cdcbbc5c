/*
 * Shows one tab of goods as a paged grid list, in one of two modes chosen before the view is
 * built: ordinary commodities posted to URL_GOODSLIST with a type filter or a search name, or
 * snack goods posted to URL_QUERYPRODUCTS with only the city code. initRecyclerView builds a
 * single JYListRefreshManager for the current mode, and that manager drives the matching callback
 * object through loadData (network request), convert (row binding) and onItemClick (navigation).
 * The mode flag comes from initSearchFragment, or from setUserVisibleHint when the SubFilterBean
 * argument has id 99999. Automatic loading waits until the fragment is visible, its activity is
 * created and no page has loaded yet; the network callbacks set hasLoadedData. In search mode,
 * automatic loading is skipped and a load starts only through loadData(String).
 */
package com.garsalia.ydw.f_mall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.bean.SubFilterBean;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsOrderActivity;
import com.garsalia.ydw.f_mall.activity.MallActivity;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.recyclerview.JYListRefreshManager;
import com.garsalia.ydw.recyclerview.LRecyclerView;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.CommonLoadingDataPage;
import com.garsalia.ydw.view.GenHolderViewStyleUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城主界面二级tab 商品Fragment
 */

public class GoodsFragment extends JYFragment {

    @InjectView(id = R.id.goodslist_recycleview)
    private LRecyclerView mRecyclerView;

    /**
     * Handed to whichever refresh manager is built, which uses it as the empty-list page.
     */
    @InjectView(id = R.id.no_data_llayout)
    private CommonLoadingDataPage no_data_llayout;

    /**
     * Read from the fragment arguments on each setUserVisibleHint; a null value makes the
     * commodity request send an empty productType.
     */
    private SubFilterBean subFilterBean = null;
    /**
     * Reused buffer for one response page: it is cleared and refilled on every commodity response
     * before being passed to the manager.
     */
    private List<Commodity> commodityList = new ArrayList<>();
    private List<SellGoodsBean> sellGoodsList = new ArrayList<>();
    /**
     * Only one of the two managers is created, depending on isSellGoods when initRecyclerView
     * runs; the other stays null, so commodity-only methods need commodity mode.
     */
    private JYListRefreshManager<Commodity> mListCommodityRefreshManager = null;
    private JYListRefreshManager<SellGoodsBean> mListSellRefreshManager = null;
    private boolean isFragmentInited = false; // 标识fragment是否已经初始化
    private boolean hasLoadedData = false; // 标识是否已经加载出数据,已加载则不再重新加载
    private boolean isSellGoods = false;// 是否为放映小吃：小吃和普通商品是使用不同的url获取数据
    private boolean isSearch = false; // 标识是否搜索界面
    private String searchKey = ""; // 搜索模式下的搜索关键字
    /**
     * Supplied by the search screen; shown when a search request fails and hidden when a search
     * returns rows for a non-empty key.
     */
    private View noDataView = null;

    // 初始化RecyclerView
    private void initRecyclerView(){
        // isSellGoods must already be set here, because it is read only this once to pick the
        // manager, item layout and endpoint.
        if (isSellGoods){
            mListSellRefreshManager = new JYListRefreshManager<>(getActivity(),
                    mRecyclerView,getSellRefreshCallBack(), "grid");
            mListSellRefreshManager.setNoDataLayout(no_data_llayout, "");
            // Snack mode requests its first page as soon as the view is built, without waiting for
            // the visibility checks in loadData().
            mListSellRefreshManager.loadFirstPageData();
        }else {
            mListCommodityRefreshManager = new JYListRefreshManager<>(getActivity(),
                    mRecyclerView, getRefreshCallBack(), "grid");
            // Commodity mode does not load here; its first page comes from loadData() or
            // loadData(String).
            mListCommodityRefreshManager.setNoDataLayout(no_data_llayout, "");
        }
    }

    /**
     * The layout must be set before initRecyclerView, since the injected RecyclerView and empty
     * page are passed to the manager.
     */
    private View initView() {
        View view = setContentView(R.layout.fragment_goods_layout);
        initRecyclerView();
        return view;
    }

    // 加载数据
    private void loadData() {

        // Search results come only from loadData(String), so lifecycle and visibility changes
        // never trigger a plain list load here.
        if (isSearch){
            return;
        }

        // All three conditions are needed: the manager exists only once the activity is created,
        // the user must see the tab, and a successful page must not be refetched when the tab is
        // shown again.
        if (getUserVisibleHint() && isFragmentInited && !hasLoadedData) {
            if (isSellGoods){
                mListSellRefreshManager.loadFirstPageData();
            }else {
                mListCommodityRefreshManager.loadFirstPageData();
            }
        }
    }

    /**
     * Hides the list and empties the commodity manager's rows; it touches only the commodity
     * manager.
     */
    public void clearData(){
        mRecyclerView.setVisibility(View.GONE);
        mListCommodityRefreshManager.clearData();
    }

    /**
     * @return 获取刷新处理的回调接口
     */
    public JYListRefreshManager.IJYListRefreshManager<Commodity> getRefreshCallBack() {

        // Callback set for ordinary commodities; the manager calls loadData with the page to fetch
        // and convert for each visible row.
        JYListRefreshManager.IJYListRefreshManager<Commodity> listRefreshManager =
                new JYListRefreshManager.IJYListRefreshManager<Commodity>() {
            @Override
            public void loadData(int pageIndex, int pageSize) {
                // 加载数据
                List<NameValuePair> paramList = new ArrayList<>();
                // Page index and size come straight from the manager, so paging state lives there,
                // not in this fragment.
                paramList.add(new BasicNameValuePair("pageNum", String.valueOf(pageIndex)));
                paramList.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
                paramList.add(new BasicNameValuePair("appVerType", "1"));
                paramList.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));

                // Search mode filters by product name with the stored key; otherwise it filters by
                // the tab's type id.
                if (isSearch) {
                    paramList.add(new BasicNameValuePair("productName", searchKey));
                } else {
                    // With no filter bean, productType is sent as an empty string.
                    String typeId = (subFilterBean == null) ? "" : String.valueOf(subFilterBean.getId());
                    paramList.add(new BasicNameValuePair("productType", typeId));
                }
                // The listener methods may run after the user has left the tab, and they write the
                // shared hasLoadedData flag.
                JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_GOODSLIST, paramList, new JYNetListener() {
                    @Override
                    public void netException(Throwable e, String text) {
                        super.netException(e, text);
                        // Clearing the flag lets the next loadData() call retry when the tab
                        // becomes visible again.
                        hasLoadedData = false;
                        mListCommodityRefreshManager.loadDataFailure();
                        // On failure in search mode, the external no-data view is shown.
                        if (isSearch && noDataView != null){
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        try {
                            JSONObject jsonObject = entity.jsonObject;
                            JYLog.d("GoodsFragment", "普通商品：" + jsonObject.toString());
                            JSONArray dataList = jsonObject.optJSONArray("dataList");

                            // Only this response's rows are handed to the manager; earlier pages
                            // are not kept here.
                            if (commodityList.size() > 0){
                                commodityList.clear();
                            }
                            Commodity commodity = null;
                            JSONObject object = null;
                            // The null check sits in the loop condition because optJSONArray
                            // returns null when "dataList" is missing, which yields an empty page
                            // instead of an exception.
                            for (int i = 0; dataList != null && i < dataList.length(); i++) {
                                object = dataList.getJSONObject(i);
                                // Entries that Commodity.getBean cannot turn into a bean come back
                                // as null and are skipped.
                                commodity = Commodity.getBean(object);
                                if (commodity != null) {
                                    commodityList.add(commodity);
                                }
                            }

                            // A missing "pageCount" becomes 0 through optInt; the manager uses
                            // this value as the total when it decides about further pages.
                            int totalCount = jsonObject.optInt("pageCount");
                            mListCommodityRefreshManager.loadDataSucess(totalCount, commodityList);
                            // Set only after the manager has accepted the page, so a JSON error
                            // leaves the flag unchanged and triggers loadDataFailure instead.
                            hasLoadedData = true;

                            // The no-data view is hidden only for a non-empty key with at least
                            // one row; an empty result leaves it in whatever state it already had.
                            if (isSearch){
                                if (commodityList.size() > 0 && noDataView != null && !TextUtils.isEmpty(searchKey)){
                                    noDataView.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListCommodityRefreshManager.loadDataFailure();
                        }
                    }
                });
            }

            // Marked for Lollipop because the label background is tinted with setTint further
            // down.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void convert(ViewHolder viewHolder, final Commodity commodity, int pos) {
                View llTop = viewHolder.getView(R.id.ll_Top);
                ImageView imageView = viewHolder.getView(R.id.iv_goodsImage);
                GenHolderViewStyleUtils.setNewFilterPagerHolderViewStyle(getActivity(),
                        llTop, pos, imageView);

                TextView goodsTitle = viewHolder.getView(R.id.goodsTitle);
                TextView goodsDescription = viewHolder.getView(R.id.goodsDescription);
                TextView goodsPrice = viewHolder.getView(R.id.tv_goodsPrice);
                TextView btnBuy = viewHolder.getView(R.id.btn_buy);
                TextView tvLabel = viewHolder.getView(R.id.tv_label);

                // The sold count adds soldNum and changeNum; for example, 10 sold and 3 changed
                // shows "已售13份".
                int saleAmount = commodity.getSoldNum() + commodity.getChangeNum();
                btnBuy.setText( "已售"+ saleAmount +"份");

                goodsTitle.setText(commodity.getProductName());
                goodsDescription.setText(commodity.getProductInfo());

                /*
                商品规格,2:多规格
                 */
                String productSpecies = commodity.getProductSpecies();
                // Both views are made visible again first, because a recycled holder may have
                // hidden the buy text for a multi-spec item.
                goodsPrice.setVisibility(View.VISIBLE);
                btnBuy.setVisibility(View.VISIBLE);
                // For multi-spec items ("2"), the price line shows a choice hint, the sold text
                // moves into the description line and the buy text is hidden.
                if ("2".equals(productSpecies)){
                    goodsPrice.setText("多种套餐可选");
                    goodsDescription.setText("已售"+ saleAmount +"份");
                    btnBuy.setVisibility(View.INVISIBLE);
                }else {
                    String minPrice = commodity.getMinPrice();
                    String maxPrice = commodity.getMaxPrice();
                    String text = "";
                    // Equal strings show a single price; otherwise a range is shown, such as min
                    // "10" and max "20" giving "￥" plus the formatted 10, then "-￥" plus the
                    // formatted 20. maxPrice must not be null here.
                    if (maxPrice.equals(minPrice)){
                        text = "￥" + MoneyUtils.format(minPrice);
                    } else {
                        text = String.format("￥%s-￥%s", MoneyUtils.format(minPrice),
                                MoneyUtils.format(maxPrice));
                    }
                    goodsPrice.setText(text);
                }

                //设置专属标签
                if (commodity.isShowLabel() && !TextUtils.isEmpty(commodity.getLabelName())){
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(commodity.getLabelName());
                    // labelColor must be a string Color.parseColor accepts, such as "#FF0000", or
                    // it throws IllegalArgumentException while the row is bound.
                    tvLabel.getBackground().setTint(Color.parseColor(commodity.getLabelColor()));
                } else {
                    tvLabel.setVisibility(View.INVISIBLE);
                }

                // The placeholder is set before the asynchronous load, so a recycled view does not
                // briefly show the previous item's picture.
                imageView.setImageResource(R.drawable.icon_goods_default);

                // Corners are rounded by 4dp, converted to pixels for the current screen density.
                JYImageLoaderConfig.displayTopRoundImage(commodity.getProductPic(), imageView,
                        DisplayUtil.dip2px(getActivity(), 4));
            }

            @Override
            public void onItemClick(View view, int pos, Commodity item) {

                // The keyword is saved to history only when the user taps a search result, not
                // when the search runs.
                if (isSearch && !TextUtils.isEmpty(searchKey)){
                    // 搜索模式 保存搜索关键字
                    SPUtils.setSearchHistory(searchKey, 5);
                }

                // Items with virtualStatus "1" show their tips message and do not open the detail
                // screen.
                if ("1".equals(item.getVirtualStatus())){
                    JYTools.showAppMsg(item.getTips());
                    return;
                }

                // The detail screen receives both the product id and the spec id as extras.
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
        return listRefreshManager;
    }

    /**
     * @return 获取刷新处理的回调接口
     */
    public JYListRefreshManager.IJYListRefreshManager<SellGoodsBean> getSellRefreshCallBack() {

        // Callback set for snack goods; its request sends only the city code and ignores pageIndex
        // and pageSize.
        JYListRefreshManager.IJYListRefreshManager<SellGoodsBean> listRefreshManager =
                new JYListRefreshManager.IJYListRefreshManager<SellGoodsBean>() {
                    @Override
                    public void loadData(int pageIndex, int pageSize) {
                        // 加载数据
                        List<NameValuePair> paramList = new ArrayList<>();
                        JYLog.d("GoodsFragment", "cityCode = " + SPUtils.getLocationCityCode());
                        paramList.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));

                        JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_QUERYPRODUCTS,
                                paramList, new JYNetListener() {
                                    @Override
                                    public void netException(Throwable e, String text) {
                                        super.netException(e, text);
                                        // On failure, the manager is told first and the flag is
                                        // cleared so the tab can reload when shown again.
                                        mListSellRefreshManager.loadDataFailure();
                                        hasLoadedData = false;
                                    }

                                    @Override
                                    public void netSuccess(JYNetEntity entity) {
                                        try {
                                            JSONObject jsonObject = entity.jsonObject;
                                            JYLog.d("GoodsFragment", "观影小吃的JSON = " + jsonObject.toString());
                                            // Snack responses put their rows under "list", not
                                            // "dataList"; a missing key gives an empty page.
                                            JSONArray sellGoodsArray = jsonObject.optJSONArray("list");

                                            if (sellGoodsList.size() > 0){
                                                sellGoodsList.clear();
                                            }
                                            SellGoodsBean sellGoodsBean = null;

                                            if (sellGoodsArray != null) {
                                                int length = sellGoodsArray.length();
                                                for (int i = 0; i < length; i++) {
                                                    sellGoodsBean = SellGoodsBean.getBeanFromJson
                                                            (sellGoodsArray.getJSONObject(i));
                                                    if (sellGoodsBean != null) {
                                                        sellGoodsList.add(sellGoodsBean);
                                                    }
                                                }
                                            }
                                            int totalCount = jsonObject.optInt("pageCount");
                                            // The manager receives 1 as the total, not the parsed
                                            // pageCount.
                                            mListSellRefreshManager.loadDataSucess(1, sellGoodsList);
                                            hasLoadedData = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mListSellRefreshManager.loadDataFailure();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void convert(ViewHolder viewHolder, final SellGoodsBean item, int pos) {

                        View llTop = viewHolder.getView(R.id.ll_Top);
                        ImageView imageView = viewHolder.getView(R.id.iv_goodsImage);
                        // Snack rows use a different holder style helper from the commodity rows.
                        GenHolderViewStyleUtils.setFiliterPagerHolderViewStyle(getActivity(),
                                llTop, pos, imageView);

                        TextView goodsTitle = viewHolder.getView(R.id.goodsTitle);
                        TextView goodsCinemaName = viewHolder.getView(R.id.tv_goodsCinemaName);
                        goodsTitle.setText(item.getGoodsTitle());

                        goodsCinemaName.setText(item.getGoodsCinemaName());
                        final Button btnBuy = viewHolder.getView(R.id.btn_buy);

                        TextView goodsDescription = viewHolder.getView(R.id.goodsDescription);
                        goodsDescription.setText(item.getGoodsDescription());

                        TextView goodsPrice = viewHolder.getView(R.id.tv_goodsPrice);
                        goodsPrice.setText("￥" + MoneyUtils.format(item.getGoodsPrice()));
                        // The buy button opens the order screen through SellGoodsOrderActivity's
                        // own helper, while a tap on the row builds the intent here; both pass the
                        // same item.
                        btnBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SellGoodsOrderActivity.intentToThisActivity(getActivity(), item);
                            }
                        });

                        JYImageLoaderConfig.displayGoodsIcon(item.getGoodsImageUrl(), imageView);
                    }

                    @Override
                    public void onItemClick(View view, int pos, SellGoodsBean item) {
                        Intent intent = new Intent(getActivity(), SellGoodsOrderActivity.class);
                        // The bean goes in as an extra under "sellGoodsBean", so it must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("sellGoodsBean", item);
                        startActivity(intent);
                    }

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.item_lv_sellgoods_layout;
                    }
                };
        return listRefreshManager;
    }


    /**
     * 初始化Fragment
     * @param isSellGoods       是否为小吃：只有小吃使用的不是同一个url
     * @param isSearch          true代表是搜索界面
     * @param noDataView        提示无数据View
     */
    public void initSearchFragment(boolean isSellGoods, boolean isSearch, View noDataView){
        // This must be called before the view is created, since initRecyclerView reads these flags
        // once.
        this.isSellGoods = isSellGoods;
        this.isSearch = isSearch;
        this.noDataView = noDataView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before loadData(), because the manager built in onCreateView exists by
        // now and loading was blocked until this point.
        isFragmentInited = true;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }


    /**
     * 回到顶部
     */
    public void reTop() {
        // Called before the view is created, the injected list is still null and nothing happens.
        if (mRecyclerView == null) {
            return ;
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Arguments must be set with a "subFilterBean" entry, or the cast fails; a null
        // getArguments() would throw here, and this can run before onCreateView.
        subFilterBean = (SubFilterBean) getArguments().getSerializable("subFilterBean");
        // This only ever sets snack mode; a later bean with a different id does not switch it
        // back.
        if (subFilterBean != null && subFilterBean.getId() == 99999){
            isSellGoods = true;
        }
        // Each visibility change retries the load; the checks inside loadData() stop it while the
        // tab is hidden or once data has loaded.
        loadData();
    }

    /**
     * @param searchKey 搜索的关键字
     */
    public void loadData(String searchKey){
        // The key is stored even when no request starts, and later commodity page requests in
        // search mode reuse it.
        this.searchKey = searchKey;
        mRecyclerView.setVisibility(View.VISIBLE);
        // Unlike loadData(), this ignores hasLoadedData, so every new keyword reloads from the
        // first page; it needs the commodity manager to exist.
        if (getUserVisibleHint() && isFragmentInited){
            mListCommodityRefreshManager.loadFirstPageData();
        }
    }

}
