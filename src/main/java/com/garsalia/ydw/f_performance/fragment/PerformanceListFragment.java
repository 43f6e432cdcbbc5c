/*
 * Shows a list of performances with an optional banner header, three filter tabs (category, date,
 * sort order) and a search entry that opens a separate search screen. initView reads the page type
 * from the hosting activity's intent, builds the views and creates the adapter with mHandler,
 * whose message codes end the loading state, rebuild the banner, mark the last page or deliver the
 * category arrays. Filter dialogs write typeId, dateType or orderType, then changeTitles rebuilds
 * the shared params list and reloads from the first page. searchPerformance replaces params with a
 * name query, which later refreshes reuse. The category tab's dialog can only open after message 2
 * has filled typeIds and typeNames.
 */
package com.garsalia.ydw.f_performance.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_performance.activity.PerformanceDetailActivity;
import com.garsalia.ydw.f_performance.adapter.PerformaceAdapter;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.JYListView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceListFragment extends JYFragment {

    //演出场馆搜索结果列表
    public static final int TYPE_SEARCH_ACTIVITY_PERFORMANCE_LIST = 4;

    @InjectView(id = R.id.search_layout)
    private LinearLayout search_layout;

    @InjectView(id = R.id.tv_tips)
    private TextView tv_tips;

    @InjectMultiViews(fields = {"tv_first", "tv_second", "tv_third"}, ids = {R.id.tv_first, R.id.tv_second, R.id.tv_third}, index = 1)
    private TextView tv_first, tv_second, tv_third;

    @InjectMultiViews(fields = {"ll_first", "ll_second", "ll_third"}, ids = {R.id.ll_first, R.id.ll_second, R.id.ll_third}, index = 2, click = "click")
    private View ll_first, ll_second, ll_third;

    private PerformaceAdapter mAdapter;
    /**
     * Query sent with every load; pull-to-refresh and load-more reuse whatever list this field
     * holds when they run.
     */
    private List<NameValuePair> params;

    private String[] titles;
    /**
     * Tab index 0 to 2 that currently has the highlight colour, the selected arrow icon and the
     * underline.
     */
    private int selectedIndex = 0;

    /**
     * typeIds and typeNames are parallel arrays set by handler message 2; they stay null until
     * then, so tapping the first tab does nothing.
     */
    private String[] typeIds = null;
    private String[] typeNames = null;
    private String[] timeTypeArray = null;
    private String[] sortTypeArray = null;

    /**
     * Filter values sent to the server, all "0" by default; dateType and orderType hold the chosen
     * dialog position as text.
     */
    private String typeId = "0";
    private String dateType = "0";
    private String orderType = "0";

    @InjectView(id = R.id.listView)
    private JYListView listView;

    private View headView;
    private FrameLayout frame_cinema_banner;

    @InjectView(id = R.id.v_line)
    private View v_line;

    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Cleared when the user closes the banner or on pages without one, so later responses do not
     * show the banner again.
     */
    private boolean isBannerShow = true;
    //是否正在搜索
    private boolean isSearching = false;
    private String searchName;

    @InjectView(id = R.id.ll_top_titles)
    private LinearLayout ll_top_titles;

    @InjectView(id = R.id.rl_line)
    private RelativeLayout rl_line;

    //保存页面类型
    private int type;

    private AlertDialog.Builder mDialog = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case -1:
                    listView.setUpdateTime();
                    listView.setLoading(2);
                    break;
                case 1:
                    listView.setUpdateTime();
                    listView.setLoading(2);
                    // Types 2, 3 and the search-results page have no banner header, so banner handling stops here.
                    if((type == 2) || (type == 3) || (type == TYPE_SEARCH_ACTIVITY_PERFORMANCE_LIST)){
                        return;
                    }
                    // Code 1 requires msg.obj to be a JSONObject; any other type makes this cast
                    // throw outside the try block.
                    JSONObject responseObject = (JSONObject) msg.obj;
                    // Cleared on each response so the banner shows only the latest list, and an
                    // empty or missing "bannerList" hides the frame.
                    bannerList.clear();
                    try {
                        JSONArray bannerJsonArr = responseObject
                                .optJSONArray("bannerList");// banner list
                        if (bannerJsonArr != null && bannerJsonArr.length() > 0) {
                            for (int i = 0; i < bannerJsonArr.length(); i++) {
                                BannerBean bannerBean = BannerBean
                                        .getBeanFromJson(bannerJsonArr
                                                .getJSONObject(i));
                                bannerList.add(bannerBean);
                            }
                        }

                        if (bannerList != null && bannerList.size() > 0 && isBannerShow) {
                            if (frame_cinema_banner.getVisibility() == View.GONE)
                                frame_cinema_banner.setVisibility(View.VISIBLE);
                            FragmentTransaction fragmentTransaction = getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction();
                            BannerFragment bannerFragment = new BannerFragment();
                            // The height is 41.6% of the screen width, e.g. 1080 px wide gives
                            // floor(449.28) = 449 px.
                            int height = (int) Math.floor(GlobalUtil.SCREEN_WIDTH * 0.416);
                            bannerFragment.setHeight(height);
                            bannerFragment.setbannerList(bannerList);
                            // Replacing by container and tag swaps any earlier banner fragment, so
                            // repeated responses do not stack banners.
                            fragmentTransaction.replace(
                                    R.id.performance_banner, bannerFragment,
                                    "performance_banner");
                            // Allowing state loss means a response that arrives after the activity
                            // saved its state does not throw an IllegalStateException.
                            fragmentTransaction.commitAllowingStateLoss();

                            ImageView iv_close_banner = (ImageView) headView
                                    .findViewById(R.id.iv_close_banner);
                            // The close listener is set again on each response; closing only hides
                            // the frame and clears isBannerShow.
                            iv_close_banner
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            frame_cinema_banner
                                                    .setVisibility(View.GONE);
                                            isBannerShow = false;
                                        }
                                    });
                        } else {
                            frame_cinema_banner.setVisibility(View.GONE);
                        }
                    } catch(Exception e) {
                        frame_cinema_banner.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // Last page reached: loading stops and the footer is switched off until a
                    // pull-to-refresh turns it back on.
                    listView.setLastLoading(true);
                    listView.setLoading(2);
                    //不再显示“加载更多...”
                    listView.setBottomRefresh(false);
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    if(bundle != null) {
                        typeIds = bundle.getStringArray("typeIds");
                        typeNames = bundle.getStringArray("typeNames");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Moves the underline under tab index, moves the colour and arrow icon from the old tab to the
     * new one, then reloads page one with all three filters at once, so changing one tab keeps the
     * other two choices.
     */
    private void changeTitles(int index) {
        //改变下划线位置
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v_line.getLayoutParams();
        linearParams.width = lineWidth;
        // Example: with lineWidth 360, index 2 places the underline at leftMargin 720.
        linearParams.leftMargin = lineWidth * index;
        v_line.setLayoutParams(linearParams);

        // When the same tab is picked again the colours stay; the icon calls below still run, and
        // the selected icon overwrites the grey one just set.
        if(selectedIndex != index) {
            //设置前面选中的标题颜色
            setTitleColor(selectedIndex, getResources().getColor(R.color.color_2));
            //设置现在选中的标题颜色
            setTitleColor(index, getResources().getColor(R.color.color_1));
        }
        //图标状态设置
        setDownIcon(ContextCompat.getDrawable(getActivity(), R.drawable.icon_menu_down_grey), selectedIndex);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_menu_down_sel);
        drawable.setTint(ContextCompat.getColor(getActivity(), R.color.color_1));
        setDownIcon(drawable, index);

        selectedIndex = index;
        //重新加载
        params.clear();
        params.add(new BasicNameValuePair("typeId", typeId));
        params.add(new BasicNameValuePair("dateType", dateType));
        params.add(new BasicNameValuePair("orderType", orderType));
        mAdapter.loadData(true, params);
    }

    private int lineWidth;

    /**
     * Builds the screen, the adapter and the list listeners, sets up the page for its type and
     * returns the root view.
     */
    @SuppressLint("NewApi")
    private View initView() {

        View rootView = setContentView(R.layout.fragment_movie_list);

        /**获取页面类型*/
        type = getActivity().getIntent().getIntExtra("type", 0);

        //下划线适配
        lineWidth = getResources().getDisplayMetrics().widthPixels / 3;
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v_line.getLayoutParams();
        linearParams.width = lineWidth;
        v_line.setLayoutParams(linearParams);

        titles = getResources().getStringArray(R.array.performace_title_array);
        setTitles(titles);

        timeTypeArray = getActivity().getResources().getStringArray(R.array.performace_time_type_array);
        sortTypeArray = getActivity().getResources().getStringArray(R.array.performace_sort_type_array);

        //设置选中第一项
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_menu_down_sel);
        drawable.setTint(ContextCompat.getColor(getActivity(), R.color.color_1));
        tv_first.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_first.setCompoundDrawablePadding(10);
        tv_second.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_menu_down_grey),
                null);
        tv_second.setCompoundDrawablePadding(10);
        tv_third.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_menu_down_grey), null);
        tv_third.setCompoundDrawablePadding(10);

        listView.setHeadRefresh(true);
        listView.setBottomRefresh(false);
        mAdapter = new PerformaceAdapter(getActivity(), mHandler);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemClick);

        listView.setListviewListener(new IListviewListener() {

            @Override
            public void headViewUpdateContent() {
                // Message 0 switches the footer off at the last page, so a refresh turns it back
                // on before reloading page one.
                if(!listView.isBottomRefresh()) {
                    listView.setBottomRefresh(true);
                }
                listView.setFastScrollEnabled(false);
                mAdapter.loadData(true, params);
            }

            @Override
            public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem,
                                                int visibleItemCount, int totalItemCount) {
                // Load-more fires when the last row is visible, except when the total row count is
                // exactly 2; fast scroll is turned on once the list passes 100 rows.
                if((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 2) {
                    if (totalItemCount > 100) {
                        listView.setFastScrollEnabled(true);
                    }
                    listView.setLoading(1);
                    mAdapter.loadData(false, params);
                }
            }
        });

        // Created after the listener is set; the listener reads the field only when it fires, so
        // it sees this list or any later replacement.
        params = new ArrayList<>();
        // Pages of type 2, 3 and search results hide the tabs, underline and search bar, add no
        // header and start no load here; their data comes from searchPerformance or loadData.
        if((type == 2) || (type == 3) || (type == TYPE_SEARCH_ACTIVITY_PERFORMANCE_LIST)) {
            ll_top_titles.setVisibility(View.GONE);
            rl_line.setVisibility(View.GONE);
            search_layout.setVisibility(View.GONE);
            isBannerShow = false;
        } else {//添加页头广告并加载数据
            // headView and frame_cinema_banner are set only on this branch; handler code 1 returns
            // early for the other types, so it never reaches them while they are null.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.performance_banner_layout, null);
            frame_cinema_banner = (FrameLayout) headView
                    .findViewById(R.id.frame_cinema_banner);
            listView.addHeaderView(headView);
            mAdapter.loadData(true, params);
        }

        search_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到搜索页面
                Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
                intent.putExtra("type", TYPE_SEARCH_ACTIVITY_PERFORMANCE_LIST);
                // The search screen receives both the page type and search type 3, the same number
                // used for search history on item clicks.
                intent.putExtra("searchType", 3);
                startActivity(intent);
            }
        });

        /**设置搜索输入框提示文字*/
        tv_tips.setText("请输入演出名称");

        return rootView;
    }

    /**
     * Uses a new params list so later pull-to-refresh and load-more calls repeat this name query,
     * and records the name so an item click saves it to search history.
     */
    public void searchPerformance(String showName) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("showName", showName));
        isSearching = true;
        searchName = showName;
        mAdapter.loadData(true, params, false);
    }

    /**
     * Safe to call before onCreateView; the null check skips clearing if the adapter has not been
     * created yet.
     */
    public void clearSearchData() {
        if(mAdapter != null) {
            mAdapter.clearData();
        }
    }

    /**
     * Opens the option dialog for the tapped tab, titled from the titles array; the category
     * options come from the server and the date and sort options from resource arrays.
     */
    public void click(View v) {
        switch(v.getId()) {
            case R.id.ll_first:
                if(typeNames != null) {
                    mDialog = JYTools.setAlertDialog(
                            getActivity(), titles[0], typeNames, new DialogItemListener(0));
                    mDialog.show();
                }
                break;
            case R.id.ll_second:
                mDialog = JYTools.setAlertDialog(
                        getActivity(), titles[1], timeTypeArray, new DialogItemListener(1));
                mDialog.show();
                break;
            case R.id.ll_third:
                mDialog = JYTools.setAlertDialog(
                        getActivity(), titles[2], sortTypeArray, new DialogItemListener(2));
                mDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Needs at least three entries; a shorter or null array leaves the labels unchanged.
     */
    private void setTitles(String[] args) {
        if(args != null && args.length >= 3) {
            tv_first.setText(args[0]);
            tv_second.setText(args[1]);
            tv_third.setText(args[2]);
        }
    }

    /**
     * Any index other than 0 or 1 goes to the third tab, as in setDownIcon.
     */
    private void setTitleColor(int index, int color) {
        if(index == 0) {
            tv_first.setTextColor(color);
        } else if(index == 1) {
            tv_second.setTextColor(color);
        } else {
            tv_third.setTextColor(color);
        }
    }

    private void setDownIcon(Drawable drawable, int index) {
        if(index == 0) {
            tv_first.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if(index == 1) {
            tv_second.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tv_third.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    /**
     * Binds a dialog to one tab: index picks the filter to set, and which is the tapped option's
     * position.
     */
    class DialogItemListener implements DialogInterface.OnClickListener {

        private int index;

        public DialogItemListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(index) {
                case 0:
                    // The position indexes typeIds, so the two arrays must line up with the list
                    // shown; position 0 restores the tab's default title instead of an option
                    // name.
                    typeId = typeIds[which];
                    if(which == 0) {
                        tv_first.setText(titles[0]);
                    } else {
                        tv_first.setText(typeNames[which]);
                    }
                    changeTitles(0);
                    break;
                case 1:
                    // The position itself becomes the value, e.g. the third option gives dateType
                    // "2".
                    dateType = which + "";
                    if(which == 0) {
                        tv_second.setText(titles[1]);
                    } else {
                        tv_second.setText(timeTypeArray[which]);
                    }
                    changeTitles(1);
                    break;
                case 2:
                    orderType = which + "";
                    if(which == 0) {
                        tv_third.setText(titles[2]);
                    } else {
                        tv_third.setText(sortTypeArray[which]);
                    }
                    changeTitles(2);
                    break;
                default:
                    break;
            }
        }
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header row on pages that have one; positions 0 and below return
            // without opening anything.
            if(position <= 0) {
                return;
            }
            int headerViewsCount = listView.getHeaderViewsCount();
            // Header rows are subtracted to get the adapter index, e.g. position 3 with one header
            // reads item 2.
            PerformanceBean performanceBean = (PerformanceBean) mAdapter.getItem(position - headerViewsCount);
            if(performanceBean != null) {
                // 保存搜索历史
                if(isSearching && !TextUtils.isEmpty(searchName)) {
                    SPUtils.setSearchHistory(searchName, 3);
                }
                // 跳转到演出详情页面
                if(performanceBean.getStatus() == 3) {
                    JYTools.showAppMsg("该演出已被停售！");
                    return;
                }
                Intent intent = new Intent(getActivity(), PerformanceDetailActivity.class);
                intent.putExtra("performanceBean", performanceBean);
                startActivity(intent);
            }
        }
    };

    /**
     * Reloads page one with whatever params currently holds, whether filters or a search name.
     */
    public void loadData() {
        mAdapter.loadData(true, params);
    }

    /**
     * Selects a category by id from outside the tabs. Nothing happens if the id is empty, already
     * selected, not found, or the category list has not arrived; e.g. with typeIds {"0","5","7"},
     * "7" sets typeId and shows typeNames[2].
     */
    public void showPerformanceType(String cTypeId) {
        if(!TextUtils.isEmpty(cTypeId) && !typeId.equals(cTypeId) && typeIds != null
                && typeIds.length > 0) {
            int index = -1;
            for(int i = 0; i < typeIds.length; i++) {
                if(cTypeId.equals(typeIds[i])) {
                    index = i;
                    break;
                }
            }
            if(index != -1) {
                typeId = cTypeId;
                tv_first.setText(typeNames[index]);
                changeTitles(0);
            }
        }
    }

}
