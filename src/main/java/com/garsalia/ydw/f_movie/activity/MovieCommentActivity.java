/*
 * Shows a paged list of comments for one film, fetched from the comment list URL, with
 * pull-to-refresh at the top and load-more at the bottom. onCreate reads filmId from the Intent;
 * if it is empty, it returns before the list is set up or any request is made. loadRecord builds
 * the paging parameters and setRequest posts them. On success, the server's pageSize, pageCount
 * and next pageNum replace the local ones, and the new rows are appended (or replace the list on a
 * head refresh) before the adapter is refreshed. The handler takes the list view out of its
 * loading state, and marks the end when no pages remain.
 */
package com.garsalia.ydw.f_movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:加载影视的评论
 */
public class MovieCommentActivity extends JYActivity {

    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    private JYBaseAdapter<CommentBean> orderBeanAdapter;
    private ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
    /**
     * Sent as text, and overwritten by the pageSize the server returns.
     */
    private String pageSize = "50"; // 当前页显示数量
    /**
     * Holds the next page to request. A head refresh resets it to 1, and each successful response
     * sets it to the returned page plus one.
     */
    private int pageNum = 1; // 当前页数
    /**
     * Starts at 2 so that a load-more is allowed before any response arrives. It is then replaced
     * by the server's pageCount.
     */
    private int pageCount = 2; // 总页数

    /**
     * Message codes for the handler. Any other code falls to the default branch, which does the
     * same as TYPE_LOAD_EXCEPTION.
     */
    public static final int TYPE_LAST_PAGE = 101; // 尾页
    public static final int TYPE_LOAD_EXCEPTION = 102; // 加载异常

    private String filmId = "";

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread and can
     * update lv_record.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case TYPE_LAST_PAGE:
                    // Ends the list: shows the last-page footer and turns off bottom loading until
                    // a head refresh turns it back on.
                    lv_record.setLastLoading(true); // 设置尾页显示
                    lv_record.setLoading(2);
                    lv_record.setBottomRefresh(false);
                    break;

                case TYPE_LOAD_EXCEPTION:
                    lv_record.setUpdateTime(); // 设定刷新时间
                    lv_record.setLoading(2);
                    break;
                default:
                    lv_record.setUpdateTime(); // 设定刷新时间
                    lv_record.setLoading(2);
                    break;
            }
        }
    };


    private void initListView() {
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setListviewListener(new IListviewListener() {
            @Override
            public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the last item is visible and the item count is not exactly 2.
                // Above 100 items, fast scrolling is switched on.
                if (totalItemCount != 2 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount > 100) {
                        lv_record.setFastScrollEnabled(true);
                    }
                    lv_record.setLoading(1);
                    loadRecord(false);
                }
            }

            @Override
            public void headViewUpdateContent() {
                // A head refresh turns back on the bottom loading that TYPE_LAST_PAGE switched
                // off, and starts again from page 1.
                if (!lv_record.isBottomRefresh()) {
                    lv_record.setBottomRefresh(true);
                }
                lv_record.setFastScrollEnabled(false);
                loadRecord(true);
            }
        });
        orderBeanAdapter = new JYBaseAdapter<CommentBean>(MovieCommentActivity.this, commentBeans, R.layout.movie_adapter_commetn) {

            @Override
            public void convert(JYViewHolder helper, CommentBean item, int position) {
                helper.setText(R.id.tv_top_film_title, item.getTitle());
                helper.setText(R.id.tv_top_film_Comment, item.getContent());
                helper.setText(R.id.tv_userName, item.getUserName());
                helper.setText(R.id.tv_date, item.getAddTime());
                // 加载发布人的头像
                ImageView iv_headView = helper.getView(R.id.iv_headView);

                // Rows without an image key show the default avatar; all other rows load a
                // circular image from the key.
                if (TextUtils.isEmpty(item.getUserImgKey())) {
                    iv_headView.setImageResource(R.drawable.icon_photo_default);
                } else {
                    JYImageLoaderConfig.displayCircleIcon(item.getUserImgKey(), iv_headView);
                }
            }
        };

        lv_record.setDefalutHeadRefresh();
        lv_record.setAdapter(orderBeanAdapter);
        lv_record.setOnItemClickListener(new OderItemClick());
    }

    /**
     * On a load-more after page 2 has arrived with pageCount 2, pageNum is 3. Since 3 > 2,
     * TYPE_LAST_PAGE is sent and no request is made.
     */
    private void loadRecord(boolean isHeadRefresh) {
        if (isHeadRefresh) {
            pageNum = 1;
        } else {
            if (pageNum > pageCount) {
                handler.sendEmptyMessage(TYPE_LAST_PAGE);
                return;
            }
        }
        // 设置访问参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));
        params.add(new BasicNameValuePair("pageNum", "" + pageNum));
        params.add(new BasicNameValuePair("filmId", filmId));
        setRequest(JYUrls.URL_COMMENTLIST, params, isHeadRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_list);

        // 设置标题
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText("影评列表");

        filmId = getIntent().getStringExtra("filmId");
        // Without a film id, the page shows only its title: the list is not set up and no request
        // is made.
        if (TextUtils.isEmpty(filmId)) {
            return;
        }
        // 初始化列表
        initListView();
        loadRecord(true);
    }

    class OderItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MovieCommentActivity.this, MovieCommentDetailActivity.class);
            // The list's positions count header views first, so the header count is subtracted to
            // get the index into commentBeans.
            intent.putExtra(MovieCommentDetailActivity.INPUT_ID, commentBeans.get(position - lv_record.getHeaderViewsCount()).getId());
            intent.putExtra("url", JYUrls.URL_COMMENT_DETAIL + commentBeans.get(position - lv_record.getHeaderViewsCount()).getId());
            startActivity(intent);
        }
    }

    /**
     * Only success is handled here. A JSON error sends TYPE_LOAD_EXCEPTION so that the list leaves
     * its loading state.
     */
    public void setRequest(String url, List<NameValuePair> params, final boolean isHeadRefreh) {
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject jsonObject = entity.jsonObject;
                    pageSize = "" + jsonObject.getInt("pageSize");
                    pageCount = jsonObject.getInt("pageCount");
                    // For example, a response with pageNum 1 and pageCount 3 sets pageNum to 2 for
                    // the next load-more.
                    pageNum = jsonObject.getInt("pageNum") + 1;// 这里获取的是请求的页数,没有+1操作

                    // 获取每一个item数据对象
                    JSONArray dataList = jsonObject.getJSONArray("dataList");
                    // Builds a new list instead of editing commentBeans. A load-more copies the
                    // current rows first, while a head refresh starts empty, so a refresh does not
                    // duplicate rows.
                    ArrayList<CommentBean> tempCommentBeans = new ArrayList<CommentBean>();
                    // 防止刷新时重新连接网络导致数据重复添加
                    if (!isHeadRefreh) {
                        tempCommentBeans.addAll(commentBeans);
                    }
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject object = dataList.getJSONObject(i);
                        CommentBean addBean = CommentBean.getBeanFromFilmsComment(object);
                        tempCommentBeans.add(addBean);
                    }
                    // The field now points at the new list, and refreshList gives this same list
                    // to the adapter.
                    commentBeans = tempCommentBeans;// 保存数据
                    // 改变标签状态
                    lv_record.setUpdateTime(); // 设定刷新时间
                    lv_record.setLoading(2);
                    orderBeanAdapter.refreshList(commentBeans);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(TYPE_LOAD_EXCEPTION);
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Clears the view, appends middlesStr as plain text, then appends backStr at 15dp in
     * pricePrimaryColor from resources.
     */
    public void setcolorFroTextView(TextView textView, String middlesStr, String backStr, int color) {
        textView.setText("");// 清空
        textView.append(middlesStr);
        SpannableString spannableStringRedPrice = new SpannableString(backStr);
        spannableStringRedPrice.setSpan(new AbsoluteSizeSpan(15, true), 0, backStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设定字体大小
        spannableStringRedPrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pricePrimaryColor)), 0, spannableStringRedPrice.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设定字体颜色
        textView.append(spannableStringRedPrice);
    }

}
