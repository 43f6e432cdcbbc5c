/*
 * Shows a paged server list of tourists or moviegoers and lets the user tick entries and return
 * them to the caller. onCreate reads the mode, the selection limit and any earlier selection into
 * mSelectSet, then initRecyclerView hands a callback to JYListRefreshManager and loads the first
 * page. Each page response is parsed into beans, mSelectSet is pruned to ids on that page, and
 * convert draws tick marks from it. Taps toggle ids, and confirm returns the ticked beans. The add
 * and edit buttons open TouristsAddActivity with request code 1, and an OK result from it reloads
 * the first page.
 */
package com.garsalia.ydw.f_mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.TouristsBean;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.recyclerview.JYListRefreshManager;
import com.garsalia.ydw.recyclerview.LRecyclerView;
import com.garsalia.ydw.view.CommonLoadingDataPage;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户模块-被观影人/出行人列表
 */
public class TouristsListActivity extends JYActivity {

    public static final int KEY_SELECT_DATA = 0x123;

    public static final String KEY_SELECTED_DATA = "KEY_SELECTED_DATA";
    public static final String KEY_MAX_SELECTED_COUNT = "KEY_MAX_SELECTED_COUNT";


    @InjectView(id = R.id.recyclerview)
    private LRecyclerView mRecyclerView;

    private JYListRefreshManager<TouristsBean> mListRefreshManager;
    @InjectView(click = "onConfirmClick", id = R.id.btn_confirm)
    private Button btn_confirm;
    @InjectView(id = R.id.no_data_layout)
    private CommonLoadingDataPage noDataLayout;
    /**
     * Holds only bean ids, not beans, so selecting the same person twice collapses to one entry;
     * convert, onItemClick and filterSelectedList all read or rewrite this shared set.
     */
    private HashSet<Integer> mSelectSet = new HashSet<>();

    //是否为影院模式
    private boolean isMoive;

    //是否白名单
    private boolean isWhiteUser;

    //卡id类型
    private String mCardTypesArray;

    /**
     * 最大选择个数，不大于0时不限制
     */
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tourists_list);
        //使用注解
        Intent intent = getIntent();
        isMoive = intent.getBooleanExtra("isMovie", false);
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        titleFragment.setTitleText(isMoive ? "选择观影人" : "选择出行人");
        titleFragment.setSubmitBtn("新增", view -> startTouristsAddActivity(null));
        // Defaults to -1 when the caller passes no limit, and onItemClick only enforces a limit
        // above 0, so the default means unlimited selection.
        mMaxCount = getIntent().getIntExtra(KEY_MAX_SELECTED_COUNT, -1);

        //previous selected data
        ArrayList<TouristsBean> selectedItems = (ArrayList<TouristsBean>) getIntent().getSerializableExtra(KEY_SELECTED_DATA);
        // Seeds the set with ids before the first page loads, so convert can show earlier choices
        // as ticked.
        if (selectedItems != null && selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                TouristsBean item = selectedItems.get(i);
                mSelectSet.add(item.getId());
            }
        }

        initRecyclerView();
    }

    /**
     * 过滤 已选择的item
     */
    private ArrayList<TouristsBean> filterSelectedList(List<TouristsBean> currentList) {
        // Keeps list order rather than selection order, and as a side effect replaces mSelectSet
        // with only the ids found in currentList; an empty or null list clears the selection.
        ArrayList<TouristsBean> selectedList = new ArrayList<>();
        HashSet<Integer> validSelectSet = new HashSet<>();
        if (currentList != null && currentList.size() > 0) {
            for (int i = 0; i < currentList.size(); i++) {
                TouristsBean item = currentList.get(i);
                if (mSelectSet.contains(item.getId())) {
                    selectedList.add(item);
                    validSelectSet.add(item.getId());
                }
            }
        }

        //get valid select set (sometimes there are some invalid item for current list )
        mSelectSet.clear();
        mSelectSet.addAll(validSelectSet);

        return selectedList;
    }

    private void initRecyclerView() {
        // The manager drives paging through the callback below, calling loadData and convert and
        // reporting taps to onItemClick.
        mListRefreshManager = new JYListRefreshManager<>(getActivity(), mRecyclerView, getListRefreshCallBack(), "linear");

        // 设置没数据时显示的View
        int tint = isMoive ? R.drawable.icon_nodata_moviegoers : R.drawable.icon_nodata_tourists;
        mListRefreshManager.setNoDataLayout(noDataLayout, "", tint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTouristsAddActivity(null);
            }
        });
        mListRefreshManager.loadFirstPageData();
    }


    public JYListRefreshManager.IJYListRefreshManager<TouristsBean> getListRefreshCallBack() {

        return new JYListRefreshManager.IJYListRefreshManager<TouristsBean>() {

            @Override
            public void loadData(final int index, final int pageSize) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("pageSize", pageSize + ""));
                params.add(new BasicNameValuePair("pageNum", index + ""));
                params.add(new BasicNameValuePair("isMovie", (isMoive ? 1 : 0) + ""));
                // Sends pageSize, pageNum and isMovie as 1 or 0; the reply also carries
                // isWhiteUser and cardTypes, which are kept for the add screen.
                JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERCARDINFO_LIST, params, new JYNetListener() {

                    @Override
                    public void netException(Throwable e, String errorMsg) {
                        super.netException(e, errorMsg);
                        // A failed request hides confirm so nothing can be returned from a list
                        // that did not load.
                        btn_confirm.setVisibility(View.GONE);
                        mListRefreshManager.loadDataFailure();

                    }

                    @Override
                    public void netSuccess(JYNetEntity result) {
                        try {
                            JSONObject jsonObject = result.jsonObject;
                            // Only an explicit 1 turns white-list mode on; a missing key reads as
                            // 0 and leaves it off.
                            isWhiteUser = jsonObject.optInt("isWhiteUser", 0) == 1;
                            mCardTypesArray = jsonObject.optString("cardTypes", "");
                            // getJSONArray throws when dataList is missing, and the catch below
                            // then reports the load as failed.
                            JSONArray jsonArray = jsonObject.getJSONArray("dataList");
                            ArrayList<TouristsBean> beans = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                TouristsBean bean = TouristsBean.getBean(item);
                                // Items that TouristsBean.getBean cannot turn into a bean are
                                // skipped instead of aborting the page.
                                if (bean != null) {
                                    beans.add(bean);
                                }
                            }
                            // An empty page leaves the confirm button's visibility unchanged, so
                            // it stays as it was.
                            if (beans.size() > 0) {
                                btn_confirm.setVisibility(View.VISIBLE);
                            }

                            //filter current valid selected data
                            filterSelectedList(beans);

                            mListRefreshManager.loadDataSucess(1, beans);


                        } catch (Exception e) {
                            e.printStackTrace();
                            mListRefreshManager.loadDataFailure();
                        }

                    }


                });
            }


            @Override
            public void convert(ViewHolder holder, final TouristsBean item, int position) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_phone, String.format("（%s）", item.getMobile()));
                holder.setText(R.id.tv_idcard, item.getCardNo());

                ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
                // Rows are recycled, so both branches must set the image; otherwise a reused row
                // would keep the previous row's tick.
                if (mSelectSet.contains(item.getId())) {
                    iv_check.setImageResource(R.drawable.icon_radio_checked);
                } else {
                    iv_check.setImageResource(R.drawable.radio_uncheck);
                }

                ImageButton ibtn_edit = (ImageButton) holder.getView(R.id.ibtn_edit);
                ibtn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEditClick(item);
                    }
                });

            }

            @Override
            public void onItemClick(View v, int position, TouristsBean item) {
                // A ticked item can always be unticked, and the limit applies only when adding.
                // Example: with mMaxCount 2 and two ids already in the set, tapping a third person
                // shows the message and returns without change.
                if (mSelectSet.contains(item.getId())) {
                    mSelectSet.remove(item.getId());
                } else {
                    if (mMaxCount > 0 && mMaxCount == mSelectSet.size()) {
                        JYTools.showAppMsg("最多选择" + mMaxCount + "人");
                        return;
                    }
                    mSelectSet.add(item.getId());
                }
                // Redraws all rows, because convert reads the tick state from mSelectSet.
                mListRefreshManager.notifyDataSetChanged();

            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_tourists_list_layout;
            }
        };

    }

    private void onEditClick(TouristsBean item) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", item.getId() + ""));
        // Fetches the full record by id before editing; a reply without a form object shows a
        // failure message and opens nothing.
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERCARDINFO_DETAIL, params, new JYNetListener() {
            @Override
            public void netException(Throwable e, String errorMsg) {
                super.netException(e, errorMsg);
            }

            @Override
            public void netSuccess(JYNetEntity result) {
                JSONObject json = result.jsonObject;
                JSONObject form = json.optJSONObject("form");
                if (null == form) {
                    JYTools.showAppMsg((isMoive ? "观影人" : "出行人") + "信息查询失败");
                    return;
                }

                TouristsBean touristsBean = TouristsBean.getBean(form);
                startTouristsAddActivity(touristsBean);

            }
        });

    }

    private void refreshDataList() {
        mListRefreshManager.loadFirstPageData();
    }

    /**
     * A null bean opens the screen in add mode; a bean adds isEdit and the record. Request code 1
     * must match the case handled in onActivityResult.
     */
    private void startTouristsAddActivity(TouristsBean touristsBean) {
        Intent intent = new Intent(getActivity(), TouristsAddActivity.class);
        intent.putExtra("isMovie", isMoive);
        intent.putExtra("isWhiteUser", isWhiteUser);
        intent.putExtra("cardTypesArray", mCardTypesArray);
        if (touristsBean != null) {
            intent.putExtra("isEdit", true);
            intent.putExtra("touristsInfo", touristsBean);
        }
        startActivityForResult(intent, 1);
    }

    public void onConfirmClick(View v) {
        Intent intent = new Intent();
        // Filters the manager's full list, not just the last page, so only ids still present in
        // loaded data are returned as beans.
        intent.putExtra(KEY_SELECTED_DATA, filterSelectedList(mListRefreshManager.getDataList()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The message is shown only when the add screen sends back an intent, but
                        // the list is reloaded on any OK result.
                        String msg = data.getStringExtra("msg");
                        JYTools.showAppMsg(msg);
                    }

                    refreshDataList();
                }
                break;
            default:
                break;
        }
    }
}
