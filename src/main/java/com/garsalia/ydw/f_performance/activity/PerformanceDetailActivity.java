/*
 * Shows the detail screen for one performance, starting from the PerformanceBean passed in the
 * launching intent and then replacing it with the server's copy. init styles the buy button and
 * calls loadData, which fills the shared fields scheduleList, purchase, mBean and commentList and
 * then refreshes MyAdapter. MyAdapter renders three fixed header rows (info, address,
 * introduction/notice tabs) followed by one row per comment. The click handler sends logged-out
 * users to login and otherwise opens commenting, the rating dialog or payment. ImageClickListener
 * opens a comment image in the Transferee previewer and saves the shown image to the album off the
 * main thread.
 */
package com.garsalia.ydw.f_performance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.review.transfer.Transferee;
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.bean.ShowSchedule;
import com.garsalia.ydw.f_movie.activity.CommentActivity;
import com.garsalia.ydw.f_pay.PerformacePayActivity;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.ydw.view.JYRateDialog;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 演出详情
 */
public class PerformanceDetailActivity extends JYActivity {
    /**
     * Upper bound on how many image slots a comment row fills; it matches the three ImageViews
     * iv_one, iv_two and iv_three in the comment item layout.
     */
    private static final int MAX_IMAGE_SIZE = 3;

    @InjectView(id = R.id.listView)
    private RecordListview listView;

    /**
     * The three buttons are injected together and share the activity's click method as their
     * handler.
     */
    @InjectMultiViews(ids = {R.id.btn_Comment, R.id.btn_Score, R.id.btn_enSure}, fields = {"btn_Comment", "btn_Score", "btn_enSure"}, click = "click", index = 1)
    private Button btn_Comment, btn_Score, btn_enSure;

    /**
     * Created in init with a null list, so until loadData succeeds it reports four rows: the three
     * headers plus an empty-comment placeholder.
     */
    private MyAdapter mAdapter;

    //评论中的第一张图片，作为图片预览的起始视图
    private ImageView firImageView;

    /**
     * 评论集合
     */
    private ArrayList<CommentBean> commentList = null;

    /**
     * Starts as the bean from the intent and is replaced in loadData by the bean parsed from the
     * server's detail object; every header row and button reads it at bind or click time.
     */
    private PerformanceBean mBean;

    /**
     * 状态颜色
     */
    private int[] statusColors = null;

    /**
     * HTML for the notice tab, taken from the detail response; when empty the notice WebView loads
     * nothing.
     */
    private String purchase;

    /**
     * Must run after mBean is set, because it reads the status and loadData reads the show id.
     * Example: a passed bean with status 3 shows the stop-sell text and colours before any network
     * reply arrives.
     */
    private void init() {
        // Index order matters: MyAdapter picks 0 for status 2, 2 for status 3 and 1 for any other
        // status.
        statusColors = new int[]{getResources().getColor(R.color.color_12),
                getResources().getColor(R.color.color_13),
                getResources().getColor(R.color.color_14)};

        mAdapter = new MyAdapter(null);
        listView.setAdapter(mAdapter);

        if (3 == mBean.getStatus()) {
            btn_enSure.setBackgroundColor(getResources().getColor(R.color.color_bg_no_sell));
            btn_enSure.setTextColor(getResources().getColor(R.color.color_4));
            btn_enSure.setText(R.string.str_btn_stop_sell);
        }

        loadData();
    }

    /**
     * Posts the show id, then on success rebuilds state from the reply in a fixed order:
     * schedules, detail bean, purchase HTML, button state, comments, and finally the adapter
     * refresh that rebinds the header rows with the new bean.
     */
    private void loadData() {
        List<NameValuePair> formData = new ArrayList<NameValuePair>();
        formData.add(new BasicNameValuePair("performId", mBean.getShowId() + ""));

        JYNetListener netListener = new JYNetListener() {
            @Override
            public void netException(Throwable e, String o) {
                // Errors fall through to the base listener; no state is changed, so the screen
                // keeps the bean from the intent.
                super.netException(e, o);
            }

            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject jObj = entity.jsonObject;
                    // Any result other than 1 shows a request-error message on the current
                    // activity and leaves all fields untouched.
                    if (jObj.optInt("result") != 1) {//查询失败
                        JYTools.showAppMsg(JYApplication.getInstance().currActivity, R.string.request_error);
                        return;
                    }

                    // Schedules are appended to scheduleList, which click passes to the payment
                    // screen. If the key is absent, optJSONArray returns null, length throws, and
                    // the catch below ends parsing before the adapter is refreshed.
                    JSONArray jArr = jObj.optJSONArray("scheduleList");
                    for (int i = 0, count = jArr.length(); i < count; i++) {
                        ShowSchedule showSchedule = ShowSchedule.getBean(jArr.optJSONObject(i));
                        scheduleList.add(showSchedule);
                    }


                    JSONObject detailObj = jObj.optJSONObject("detail");

                    purchase = jObj.optString("purchase");

                    // Replacing mBean here means later clicks and shares use server values rather
                    // than the intent's bean.
                    mBean = PerformanceBean.getBean(detailObj);

                    // Repeats init's stop-sell styling because the server's status can differ from
                    // the one passed in.
                    if (3 == mBean.getStatus()) {
                        btn_enSure.setTextColor(getResources().getColor(R.color.color_4));
                        btn_enSure.setText(R.string.str_btn_stop_sell);
                        btn_enSure.setBackgroundColor(getResources().getColor(R.color.color_bg_no_sell));
                    }

                    JSONArray msgArr = jObj.optJSONArray("scoreList");
                    // A fresh list per reply; comments whose bean parses to null are skipped, so
                    // the row count equals the parsed, non-null entries.
                    commentList = new ArrayList<>();
                    for (int i = 0, count = msgArr.length(); i < count; i++) {
                        CommentBean bean = CommentBean.getBean(msgArr.optJSONObject(i));
                        if (bean != null) {
                            commentList.add(bean);
                        }
                    }

                    // Passing the list to the adapter changes getCount from the placeholder 4 to 3
                    // plus the comment count, e.g. 5 comments give 8 rows.
                    mAdapter.refresh(commentList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        JYNetUtils.postByAsyncWithJson(JYUrls.URL_SHOWDETAIL, formData, netListener);
    }

    /**
     * Opens the rating dialog; its positive click posts a score-only review for this show, with
     * empty content and fromType "2".
     */
    private void showDialog() {
        JYRateDialog.showLoadingDialog("评分", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<NameValuePair> formData = new ArrayList<>();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("filmId", mBean.getShowId());
                    jsonObject.put("filmName", mBean.getTitle());
                    // The score is read from the dialog at click time, so it reflects the user's
                    // final choice.
                    jsonObject.put("score", JYRateDialog.getScore());
                    jsonObject.put("content", "");
                    //评分来源
                    jsonObject.put("fromType", "2");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The server receives the whole JSON as the value of a single form field named
                // formData, not as separate parameters.
                formData.add(new BasicNameValuePair("formData", jsonObject.toString()));

                JYNetUtils.postByAsyncWithJson(JYUrls.URL_SCOREADD, formData, new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        try {
                            JSONObject jObj = entity.jsonObject;
                            // getString throws when msg is missing; the catch just prints it, so
                            // the user sees no message in that case.
                            JYTools.showAppMsg(jObj.getString("msg"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Login is checked first for every button, so a logged-out user never reaches the switch. Only
     * the comment and buy cases build an intent; the score case opens the dialog and leaves intent
     * null, so nothing is started.
     */
    public void click(View view) {
        if (!SPUtils.getIsLogIn()) {
            Intent intentLog = new Intent(getActivity(), LoginActitvity.class);
            startActivity(intentLog);
            return;
        }

        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_Comment:
                intent = new Intent(getActivity(), CommentActivity.class);
                // isMovie false tells CommentActivity the id is a show id; the id is sent as a
                // String.
                intent.putExtra("isMovie", false);
                intent.putExtra("filmId", String.valueOf(mBean.getShowId()));
                intent.putExtra("filmName", mBean.getTitle());
                break;
            case R.id.btn_Score:
                showDialog();
                break;
            case R.id.btn_enSure:
                // Status 3 is the stop-sell state styled in init and loadData, so the buy button
                // does nothing.
                if (3 == mBean.getStatus()) {
                    return;
                }

                intent = new Intent(getActivity(), PerformacePayActivity.class);
                intent.putExtra("performanceBean", mBean);
                // Carries the schedules parsed by loadData; before a successful reply this list is
                // empty.
                intent.putExtra("scheduleList", scheduleList);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 场次列表
     */
    private ArrayList<ShowSchedule> scheduleList = new ArrayList<>();

    /**
     * 介绍/须知中当前选中的坐标
     */
    private int selectedIndex = 0;

    /**
     * Created in onCreate only when a bean is present; ImageClickListener hands it to the
     * previewer.
     */
    private Transferee transferee;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so the share flow started from the title bar can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);

        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        titleFragment.setTitleText(R.string.str_pf_info);

        titleFragment.showShare(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show id fills %s, e.g. id 42 gives a link ending in toShowDetail?id=42.
                String shareUrl = JYUrls.URL_HOST + "MobileToPages.jy/toShowDetail?id=%s";
                shareUrl = String.format(shareUrl, mBean.getShowId());

                String context = "分享演出#%s#";
                context = String.format(context, mBean.getTitle());

                ShareUtils shareUtils = new ShareUtils(getActivity(), mBean.getTitle(), context, shareUrl, mBean.getGoodsImage());
                shareUtils.openShare();
            }
        });

        // Without a bean the screen cannot render, so after one second it shows an error toast and
        // finishes; init is skipped, leaving the adapter and transferee unset.
        mBean = (PerformanceBean) getIntent().getSerializableExtra("performanceBean");
        if (mBean == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JYTools.showAppMsg("数据错误，请您重试！");
                    finish();
                }
            }, 1000);
        } else {
            transferee = Transferee.getDefault(getActivity());
            init();
        }
    }

    /**
     * The three header rows are cached in fields and reused on every bind whatever convertView is,
     * so each is inflated once; only comment rows go through convertView recycling.
     */
    class MyAdapter extends BaseAdapter {
        private List<CommentBean> list;

        private View infoView, addressView, introduceView;

        public MyAdapter(List<CommentBean> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            // An empty or null list still yields one extra row so the comment header can show a
            // count of zero.
            return list == null || list.isEmpty() ? 4 : 3 + list.size();
        }

        @Override
        public Object getItem(int position) {
            // Header rows have no item; rows from 3 on map to list index position minus 3.
            if (position < 3) {
                return null;
            } else {
                if (list != null && !list.isEmpty()) {
                    return list.get(position - 3);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (infoView == null) {
                    infoView = View.inflate(getActivity(), R.layout.performance_info, null);
                }

                ImageView icon = (ImageView) infoView.findViewById(R.id.ic_icon);
                TextView name = (TextView) infoView.findViewById(R.id.tv_pf_name);
                TextView time = (TextView) infoView.findViewById(R.id.tv_pf_time);
                TextView price = (TextView) infoView.findViewById(R.id.tv_pf_price);
                TextView status = (TextView) infoView.findViewById(R.id.tv_status);
                TextView type = (TextView) infoView.findViewById(R.id.tv_type);

                JYImageLoaderConfig.displayIcon(mBean.getGoodsImage(), icon);
                name.setText(mBean.getTitle());

                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_4));

                String timeStr = mBean.getShowBeginTime();
                // The literal "null" is treated as empty. Example: begin "null" and end E gives "
                // 至 E" after the label.
                if (TextUtils.isEmpty(timeStr) || "null".equals(timeStr)) timeStr = "";
                if (!TextUtils.isEmpty(mBean.getShowEndTime())) {
                    timeStr = timeStr + " 至 " + mBean.getShowEndTime();
                }

                timeStr = getString(R.string.str_pf_time) + timeStr;
                // The span covers character offsets 0 to 3 of the labelled string; the same span
                // object is reused for the price line.
                JYTools.setSpan(timeStr, redSpan, 0, 3, time);

                // The price line is the label followed by the formatted minimum and maximum prices
                // joined by a hyphen.
                String priceStr = getString(R.string.str_pf_price) + MoneyUtils.format(mBean.getMinPrice()) + "-" + MoneyUtils.format(mBean.getMaxPrice());
                JYTools.setSpan(priceStr, redSpan, 0, 3, price);

                int colorIndex = 0;
                int bgRes = 0;
                // Example: status 2 gives statusColors[0] with the blue border, 3 gives [2] with
                // gray, and 1 or any other value gives [1] with yellow.
                if (mBean.getStatus() == 2) {
                    colorIndex = 0;
                    bgRes = R.drawable.status_bg_broder_blue;
                } else if (mBean.getStatus() == 3) {
                    colorIndex = 2;
                    bgRes = R.drawable.status_bg_broder_gray;
                } else {
                    colorIndex = 1;
                    bgRes = R.drawable.status_bg_broder_yellow;
                }
                status.setText(mBean.getStatusName());
                status.setTextColor(statusColors[colorIndex]);
                status.setBackgroundResource(bgRes);

                // The type tag is a transparent box whose 1dp border and text both use the bean's
                // colour string, which Color.parseColor must accept.
                if (!TextUtils.isEmpty(mBean.getTicketTypeName())) {
                    type.setVisibility(View.VISIBLE);
                    GradientDrawable gd = new GradientDrawable();// 创建drawable
                    gd.setCornerRadius(DisplayUtil.dip2px(getActivity(), 1));
                    gd.setStroke(DisplayUtil.dip2px(getActivity(), 1), Color.parseColor(mBean.getTicketTypeColor()));
                    gd.setColor(Color.parseColor("#00000000"));

                    type.setText(mBean.getTicketTypeName());
                    type.setTextColor(Color.parseColor(mBean.getTicketTypeColor()));
                    type.setBackgroundDrawable(gd);
                }

                return infoView;
            } else if (position == 1) {
                if (addressView == null) {
                    addressView = View.inflate(getActivity(), R.layout.performance_address, null);
                }

                TextView cinemaName = (TextView) addressView.findViewById(R.id.tv_name);
                cinemaName.setText(mBean.getAddress());

                TextView cinemaAddress = (TextView) addressView.findViewById(R.id.tv_address);
                cinemaAddress.setText(mBean.getAddress());

                return addressView;
            } else if (position == 2) {
                if (introduceView == null) {
                    introduceView = View.inflate(getActivity(), R.layout.performance_introduce, null);
                }

                final LinearLayout ll_lines = (LinearLayout) introduceView.findViewById(R.id.ll_lines);

                final TextView tv_introduce = (TextView) introduceView.findViewById(R.id.tv_introduce);
                TextView tv_notice = (TextView) introduceView.findViewById(R.id.tv_notice);

                WebView tv_introduce_web = (WebView) introduceView.findViewById(R.id.wv_introduce);
                WebView tv_notice_web = (WebView) introduceView.findViewById(R.id.wv_notice);

                // Both WebViews get the host as base URL, so relative links and images in the HTML
                // resolve against it; JavaScript is turned off for both.
                if (mBean != null) {
                    if (!TextUtils.isEmpty(mBean.getMemo())) {
                        final String html = mBean.getMemo();
                        tv_introduce_web.loadDataWithBaseURL(JYUrls.URL_HOST, html, "text/html", "utf-8", null);
                        tv_introduce_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //内容按单列显示
                        tv_introduce_web.getSettings().setJavaScriptEnabled(false);
                    }

                    if (!TextUtils.isEmpty(purchase)) {
                        String purchaseHtml = purchase;
                        tv_notice_web.loadDataWithBaseURL(JYUrls.URL_HOST, purchaseHtml, "text/html", "utf-8", null);
                        tv_notice_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //内容按单列显示
                        tv_notice_web.getSettings().setJavaScriptEnabled(false);
                    }
                }


                // A new listener is built on every bind of this row, but the selected tab lives in
                // the activity field selectedIndex, so the choice persists across rebinds.
                final View.OnClickListener titleClickListener = new View.OnClickListener() {

                    /**
                     * 点击转换标题,显示不同的视图
                     *
                     * @param index 点击的坐标
                     */
                    private void changeTitle(int index) {
                        // Clicking the tab that is already selected does nothing.
                        if (selectedIndex == index)
                            return;

                        showView(index);
                        selectedIndex = index;
                    }

                    /**
                     * 显示不同的视图
                     *
                     * @param position 选中的坐标, 介绍(0), 须知(1)
                     */
                    private void showView(int position) {
                        // Child i of ll_lines is the underline for tab i; INVISIBLE rather than
                        // GONE keeps the layout width fixed.
                        View childLine;
                        for (int i = 0; i < ll_lines.getChildCount(); i++) {
                            childLine = ll_lines.getChildAt(i);
                            if (position == i) {
                                childLine.setVisibility(View.VISIBLE);
                            } else {
                                childLine.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (position == 0) {
                            tv_introduce_web.setVisibility(View.VISIBLE);
                            tv_introduce.setTextColor(getResources().getColor(R.color.color_1));
                            tv_notice.setTextColor(getResources().getColor(R.color.color_3));
                            tv_notice_web.setVisibility(View.GONE);
                        } else if (position == 1) {
                            tv_introduce_web.setVisibility(View.GONE);
                            tv_notice_web.setVisibility(View.VISIBLE);
                            tv_notice.setTextColor(getResources().getColor(R.color.color_1));
                            tv_introduce.setTextColor(getResources().getColor(R.color.color_3));
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_introduce: //介绍
                                changeTitle(0);
                                break;
                            case R.id.tv_notice: //须知
                                changeTitle(1);
                                break;
                        }
                    }
                };

                tv_introduce.setOnClickListener(titleClickListener);
                tv_notice.setOnClickListener(titleClickListener);

                return introduceView;
            } else {
                // The base adapter reports a single view type, so a recycled header view can
                // arrive here; the tv_count check makes such a view be replaced by a comment
                // layout.
                if (convertView == null || convertView.findViewById(R.id.tv_count) == null) {
                    convertView = View.inflate(getActivity(), R.layout.performance_comment_item, null);
                }

                TextView count = (TextView) JYViewHolder.get(convertView, R.id.tv_count);

                // The placeholder row hides the comment body and shows the label followed by "0）".
                if (list == null || list.isEmpty()) {
                    (convertView.findViewById(R.id.rl_mid)).setVisibility(View.GONE);
                    count.setText(getString(R.string.str_wypl) + "0）");
                } else {
                    // Only the first comment row shows the count header, using commentList.size();
                    // later rows hide it.
                    if (position == 3) {
                        count.setText(getString(R.string.str_wypl) + commentList.size() + "）");
                        count.setVisibility(View.VISIBLE);
                        (convertView.findViewById(R.id.rl_mid)).setVisibility(View.VISIBLE);
                    } else {
                        count.setVisibility(View.GONE);
                    }

                    TextView name = (TextView) JYViewHolder.get(convertView, R.id.tv_comment_name);
                    TextView time = (TextView) JYViewHolder.get(convertView, R.id.tv_time);
                    TextView content = (TextView) JYViewHolder.get(convertView, R.id.tv_comment_content);

                    CommentBean bean = list.get(position - 3);
                    name.setText(bean.getUserName());
                    time.setText(bean.getAddTime());
                    content.setText(bean.getContent());

                    LinearLayout ll_images = (LinearLayout) JYViewHolder.get(convertView, R.id.ll_images);
                    ImageView[] imgs = new ImageView[3];
                    imgs[0] = (ImageView) JYViewHolder.get(convertView, R.id.iv_one);
                    // This is overwritten on every bind, so it holds the first image of the most
                    // recently bound comment row.
                    firImageView = imgs[0];
                    imgs[1] = (ImageView) JYViewHolder.get(convertView, R.id.iv_two);
                    imgs[2] = (ImageView) JYViewHolder.get(convertView, R.id.iv_three);

                    // Resetting all three slots first keeps a recycled row from showing the
                    // previous comment's images while the new ones load.
                    imgs[0].setImageResource(R.drawable.img_default);
                    imgs[1].setImageResource(R.drawable.img_default);
                    imgs[2].setImageResource(R.drawable.img_default);

                    JYLog.println("------ imgUrl = " + bean.getImgUrlKey());

                    if (TextUtils.isEmpty(bean.getImgUrlKey())) {
                        ll_images.setVisibility(View.GONE);
                    } else {
                        ll_images.setVisibility(View.VISIBLE);
                        // The key string is a comma-separated URL list. Example: "a,b" fills slots
                        // 0 and 1 and hides slot 2; five URLs still fill only three slots.
                        String[] urlKeys = bean.getImgUrlKey().split(",");
                        for (int i = 0; i < urlKeys.length && i < MAX_IMAGE_SIZE; i++) {
                            imgs[i].setVisibility(View.VISIBLE);
                            // Each listener gets the comment's full URL array plus its own index,
                            // so the previewer can page through all of that comment's images.
                            imgs[i].setOnClickListener(new ImageClickListener(urlKeys, i));
                            JYImageLoaderConfig.displayIcon(urlKeys[i], imgs[i]);
                        }

                        // 隐藏没有图片的位置
                        if (urlKeys.length < 3) {
                            for (int i = urlKeys.length; i < 3; i++) {
                                imgs[i].setVisibility(View.GONE);
                            }
                        }

                    }
                }

                return convertView;
            }
        }

        /**
         * Swaps the list reference and redraws all rows, including the header rows that read
         * mBean.
         */
        public void refresh(List<CommentBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * 预览图片
     */
    class ImageClickListener implements View.OnClickListener {
        /**
         * Holds one comment's image URLs and the index of the image that was tapped.
         */
        private String[] imageUrls = null;
        private int index = 0;

        public ImageClickListener(String[] urls, int index) {
            this.imageUrls = urls;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The tapped view is the starting view for the preview animation; the lambda is a
            // callback the previewer calls with the position of the image being shown.
            PictureUtil.reViewPictureArray(transferee, imageUrls, (ImageView) v, (imageView, position) -> {
                Observable.just("")
                        .first(integer -> {
                            boolean result = false;
                            if (imageUrls != null && imageUrls.length > 0) {
                                Bitmap saveBitmap;
                                try {
                                    saveBitmap = JYImageLoaderConfig.getBitmapForUrl(getActivity(), imageUrls[position]);
                                    result = PictureUtil.saveImageToAlbum(getActivity(), saveBitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return result;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            //保存到相册成功
                            JYTools.showToastAtTop(getActivity(), "保存到相册成功！");
                        }, throwable -> {
                            //保存到相册失败
                            JYTools.showToastAtTop(getActivity(), "保存到相册失败！");
                        });
            }, index);
        }
    }
}
