/*
 * Shows the products of one category grouped by sub-filter in a single grid, with a tab bar that
 * stays in step with the grid in both directions. onCreate reads the category from the intent,
 * sets up the title bar and the grid, then loadData posts the category id and city code. The
 * response goes to initData, which flattens each sub-filter into a header row followed by its
 * product rows, adds one trailing placeholder row, and rebuilds the tabs. Selecting a tab scrolls
 * that group's header to the top, and scrolling selects the tab of the first visible row.
 * currentFilterTypeId records the group last synced, which stops the two directions from
 * re-triggering each other.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.bean.FilterTypeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SubFilterBean;
import com.garsalia.ydw.f_mall.adapter.FilterGoodsTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.TopGridLayoutManager;
import com.garsalia.ydw.main.MallTitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.CommonLoadingDataPage;
import com.garsalia.ydw.view.tablayout.XTabLayout;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewFilterGoodsListActivity extends JYActivity{
    @InjectView(id = R.id.recyclerview)
    RecyclerView recyclerView;
    @InjectView(id = R.id.no_data_layout)
    CommonLoadingDataPage noDataLayout;

    @InjectView(id = R.id.xTablayout)
    XTabLayout tabLayout;

    /**
     * Intent extra holding a sub-filter id whose tab is preselected once tabs are built; only
     * values above zero are honoured.
     */
    public static final String FILTER_SELECTED_ID = "FILTER_SELECTED_ID";
    private FilterGoodsTypeAdapter adapter;
    private FiliterBean filiterBean = null;
    private MallTitleFragment mallTitleFragment;
    // viewType: 1 为筛选类型项, 2 为商品项
    private List<FilterTypeBean> dataList = new ArrayList<>();
    /**
     * One entry per sub-filter in response order, so index i here is also tab index i, which
     * scrollSelectTabFilter relies on.
     */
    private List<SubFilterBean> subFilterList = new ArrayList<>();


    /**
     * Id of the group whose tab was last synced; -1 until data arrives, then the first group's id.
     */
    private int currentFilterTypeId = -1;

    /**
     * A null response returns early and leaves the current rows and tabs as they are; otherwise
     * both lists are cleared first, so a reload replaces the data rather than appending to it.
     */
    private void initData(JSONObject responseObject){
        if (responseObject == null){
            return;
        }

        JSONArray filterList = responseObject.optJSONArray("dataList");
        dataList.clear();
        subFilterList.clear();
        // A missing or empty array shows the no-data page; subFilterList then stays empty, so
        // initTabLayout hides the tabs.
        if (filterList != null && filterList.length() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            JSONObject filterObject;
            SubFilterBean filterBean;
            JSONArray listProductInfoMap;
            JSONObject product;
            Commodity commodity;
            for (int i = 0; i < filterList.length(); i++) {
                filterObject = filterList.optJSONObject(i);
                filterBean = SubFilterBean.parseJsonToBean(filterObject);
                // 先添加筛选项
                dataList.add(FilterTypeBean.builderTypeItem(filterBean));
                subFilterList.add(filterBean);
                // The first group starts as current, so being at the top on load does not fire a
                // tab selection for it.
                if (i == 0){
                    currentFilterTypeId = filterBean.getId();
                }
                listProductInfoMap = filterObject.optJSONArray("listProductInfoMap");
                if (listProductInfoMap != null && listProductInfoMap.length() > 0){
                    for (int j = 0; j < listProductInfoMap.length(); j++) {
                        product = listProductInfoMap.optJSONObject(j);
                        commodity = Commodity.getBean(product);
                        // Links the product to its group so that scrolling onto a product row can
                        // find the matching tab.
                        commodity.setParentSubId(filterBean.getId());
                        FilterTypeBean goodsBean = FilterTypeBean.builderItem(commodity);
                        dataList.add(goodsBean);
                    }
                }
            }

            // Appended after the last group. Its view type is not 2, so the span lookup gives it a
            // full row.
            dataList.add(FilterTypeBean.builderPlace());

        }else{
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        initTabLayout();
        adapter.notifyDataSetChanged();

    }

    private void initRecyclerView() {
        // The grid has 30 spans: product rows (type 2) take 15, so two sit side by side, and every
        // other row takes all 30. For example, a header at 0 and products at 1 to 3 give one full
        // row, then products 1 and 2 share a row, and product 3 is alone on the next.
        final int TOTAL_COUNT = 30;
        TopGridLayoutManager layoutManager = new TopGridLayoutManager(getActivity(), TOTAL_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the same list the adapter shows, so it must stay in step with the adapter
                // data.
                FilterTypeBean filterTypeBean = dataList.get(position);
                if (filterTypeBean.getViewType() == 2){
                    return 15;
                }else{
                    return TOTAL_COUNT;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the dataList reference itself; initData mutates that list in place and
        // calls notifyDataSetChanged.
        adapter = new FilterGoodsTypeAdapter(getActivity(), recyclerView,dataList);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<FilterTypeBean>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, FilterTypeBean item, int position) {
                int viewType = item.getViewType();
                // Header taps have no effect; only product rows react.
                if (viewType == 1){
                    // 子类型筛选

                }else if(viewType == 2){
                    Commodity goodsBean = item.getCommodity();

                    // A virtualStatus of "1" shows the product's tips text instead of opening it;
                    // any other value opens MallActivity with the product id and spec id.
                    if (!"1".equals(goodsBean.getVirtualStatus())){
                        Intent intent = new Intent(getActivity(), MallActivity.class);
                        intent.putExtra("id", goodsBean.getId());
                        intent.putExtra("specId", goodsBean.getSpecId() );

                        startActivity(intent);
                    }else{
                        // 提示虚拟商品文案
                        JYTools.showAppMsg(goodsBean.getTips());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);


        // Syncing on every scroll step and again when scrolling settles keeps the tab right after
        // a fling ends.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollingSelectTab(recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    scrollingSelectTab(recyclerView);
                }
            }
        });
    }


    private void initTabLayout(){
        // 设置Tab列表
        if (subFilterList.size() <= 0){
            // With no groups, the tab bar is hidden and no tabs are built.
            tabLayout.setVisibility(View.GONE);
            return;
        }

        // 0: 可滚动模式, 1: 固定模式
        if (subFilterList.size() > 4){
            // More than four groups use mode 0 with four tabs visible; otherwise mode 1 shows all
            // of them. For example, six groups give a scrolling bar showing four, and three groups
            // give three fixed tabs.
            tabLayout.setTabMode(0);
            tabLayout.setxTabDisplayNum(4);
        }else{
            tabLayout.setTabMode(1);
            tabLayout.setxTabDisplayNum(subFilterList.size());
        }


        XTabLayout.Tab selectedTab  = null;

        int lastSelect = getIntent().getIntExtra(FILTER_SELECTED_ID, -1);
        XTabLayout.Tab newTab;
        for (int i = 0; i < subFilterList.size(); i++) {
            final SubFilterBean subFilterBean = subFilterList.get(i);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.mall_type_filiter,null);
            ImageView filiterIcon = (ImageView) view.findViewById(R.id.filiter_iv_icon);
            JYImageLoaderConfig.displayImage(subFilterBean.getImgUrl(),filiterIcon);
            TextView filiterName = (TextView) view.findViewById(R.id.filiter_tv_name);
            filiterName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_3));
            filiterName.setText(subFilterBean.getName());

            newTab = tabLayout.newTab();
            // The tag carries the SubFilterBean that onTabSelected reads back to find the group.
            newTab.setTag(subFilterBean);
            tabLayout.addTab(newTab.setCustomView(view));
            // If several groups share the preselected id, the last matching tab wins.
            if (lastSelect > 0 && subFilterBean.getId() == lastSelect){
                selectedTab = newTab;
            }
        }

        // The listener is attached before selectTab, so a preselected tab also scrolls the grid to
        // its group.
        setTabListener();

        if (selectedTab != null){
            tabLayout.selectTab(selectedTab);
        }
    }

    private void initView(){

        // The title is set only when the intent carries this bean.
        filiterBean = (FiliterBean) getIntent().getSerializableExtra("FILITER_BEAN");

        mallTitleFragment = (MallTitleFragment) getSupportFragmentManager().findFragmentById(R.id.new_goodslist_fm_title);

        if (filiterBean != null)
        mallTitleFragment.setTitleText(filiterBean.getName());

        mallTitleFragment.showSearch(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });
        mallTitleFragment.showShopCart(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ShopCartActivity.class));
            }
        });
    }

    /**
     * Finds the header row of the given group and scrolls it to the top with zero offset.
     * currentFilterTypeId is updated before the scroll, so the scroll callback sees no change and
     * does not select a tab again. If no header matches, nothing scrolls.
     */
    private void reTopFilter(SubFilterBean filterBean){

        if (filterBean == null){
            return;
        }

        FilterTypeBean typeBean;

        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            typeBean = dataList.get(i);
            if (typeBean.getViewType() == 1 &&
                    filterBean.getId() == typeBean.getFilterBean().getId()){
                this.currentFilterTypeId = typeBean.getFilterBean().getId();

                position = i;
                break;
            }
        }
        if (position != -1){
            // TopGridLayoutManager is cast to GridLayoutManager elsewhere, and GridLayoutManager
            // extends LinearLayoutManager, so this cast holds.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }


    /**
     * Maps the first visible row to its group: a header uses its own id, a product uses its
     * parentSubId, and the placeholder row matches neither branch and is ignored. A position of
     * -1, which occurs when there are no rows, returns early.
     */
    private void scrollingSelectTab(RecyclerView recyclerView){

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int currentPos = layoutManager.findFirstVisibleItemPosition();
        if (currentPos < 0){
            return;
        }
        int viewType = dataList.get(currentPos).getViewType();

        if (viewType == 1){
            FilterTypeBean filterTypeBean = dataList.get(currentPos);
            SubFilterBean subFilter = filterTypeBean.getFilterBean();
            if (subFilter != null){
                scrollSelectTabFilter(subFilter.getId());
            }
        }else if (viewType == 2){
            FilterTypeBean filterTypeBean = dataList.get(currentPos);
            Commodity commodity = filterTypeBean.getCommodity();
            if (commodity != null){
                scrollSelectTabFilter(commodity.getParentSubId());
            }
        }
    }

    private void setTabListener() {
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Stops any fling first, so the ongoing scroll cannot select another tab after
                // this jump.
                recyclerView.stopScroll();
                SubFilterBean subBean = (SubFilterBean) tab.getTag();

                reTopFilter(subBean);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }


    /**
     * Searches subFilterList in order for the id and selects that tab only when the group differs
     * from currentFilterTypeId. For example, if current is 5 and the first visible product has
     * parent 7 at index 2, tab 2 is selected and current becomes 7; further scrolling within group
     * 7 then does nothing.
     */
    private void scrollSelectTabFilter(int filterId){

        SubFilterBean selectedFilter = null;
        int selectPos = -1;
        for (int i = 0; i < subFilterList.size(); i++) {
            selectedFilter = subFilterList.get(i);
            if (filterId == selectedFilter.getId()){
                selectPos = i;
                break;
            }
        }


        if (selectPos != -1 && currentFilterTypeId != selectedFilter.getId()){
            currentFilterTypeId = selectedFilter.getId();
            tabLayout.getTabAt(selectPos).select(false);
        }
    }

    public void loadData(){
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("productType", filiterBean.getId()));
        parameters.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));

        JYNetUtils.postByAsyncWithJson(JYUrls.URL_NEWGOODSLIST, parameters, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                // Errors thrown while building rows are printed and swallowed.
                try {
                    JSONObject jsonObject = entity.jsonObject;
                    initData(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_filter_goods_list);

        // Order matters here: initData uses the adapter created by initRecyclerView, so loadData
        // must come last.
        initView();
        initRecyclerView();

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mallTitleFragment != null){
            // Refreshes the cart badge from the stored cart on every resume, so changes made on
            // other screens appear when returning.
            mallTitleFragment.setCartCount(""+ SPUtils.getShoppingCart2Array().size());
        }
    }
}
