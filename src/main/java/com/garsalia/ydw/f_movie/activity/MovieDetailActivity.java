/*
 * Shows one film's detail page: a list header with poster, score, tags, summary, picture strip,
 * featured comment and related activity, above a paged list of short comments. onCreate postpones
 * the shared-element enter transition, builds the header and list in initListView, then loadRecord
 * posts the first page request. setRequest's success callback stores the paging fields, rebuilds
 * movieBean, commentBean and activityBean from the first page, appends comment rows, refills the
 * header through initHeadMethod and messages the Handler to end the list's loading state.
 * Scrolling fades the title bar in as the header moves away, and reaching the bottom asks for the
 * next page until pageNum passes pageCount.
 */
package com.garsalia.ydw.f_movie.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.review.transfer.Transferee;
import com.garsalia.ydw.bean.ActivityBean;
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.f_cinema.activity.CinemaListActivity;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.JYRateDialog;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Class:MovieDetailActivity
 * @Description:电影详情页面
 */
public class MovieDetailActivity extends JYActivity {
    /**
     * Intent extra key; when the extra is true, onCreate hides rl_bottom, and the default is
     * false.
     */
    public static final String INPUT_isHideBottom = "isHideBottom";
    /**
     * Intent extra key that loadRecord sends as the filmName parameter; without it loadRecord
     * returns before building a request, so neither the header nor the list is ever filled.
     */
    public static final String GET_ITENT_FILMNAME = "filmName";
    /**
     * Request code for the comment screen; onActivityResult reloads from page one only when that
     * screen returns RESULT_OK.
     */
    public static final int COMMENTRESULT = 10;
    /**
     * Sent by loadRecord when pageNum has passed pageCount; the Handler then marks the list as
     * being at its last page and turns bottom refresh off.
     */
    public static final int TYPE_LAST_PAGE = 101;//最后一页查询
    /**
     * Sent when the response result is not 1, when parsing throws JSONException, or when the
     * request fails; the Handler only ends the loading state.
     */
    public static final int TYPE_LOAD_EXCEPTION = 102;//加载出现问题
    /**
     * True while the summary is expanded; the summary click listener applies the opposite state
     * and then flips this flag, and the value survives each header refill.
     */
    private boolean isSummaryClick = false;

    /****************** 分页参数 start ********************/
    private String pageSize = "50";
    /**
     * Next page to request. loadRecord resets it to 1 on a first load, and each successful
     * response sets it to the server's pageNum + 1, so it equals 2 right after page one;
     * setRequest relies on that to detect the first page.
     */
    private int pageNum = 1;
    /**
     * Page total reported by the server; loadRecord compares pageNum with it before requesting
     * another page.
     */
    private int pageCount = 2;
    /**
     * Total comment count from the server, shown in the heading drawn above the first comment row.
     */
    private int recordCount = 0;
    /****************** 分页参数 end ********************/

    /****************** 列表参数 start ********************/
    private JYBaseAdapter<CommentBean> commentAdapter;//短评列表
    /**
     * Current comment rows. setRequest replaces this reference with a new list on every response
     * that has dataList and hands it to the adapter, whose convert compares rows with the first
     * element by identity.
     */
    private List<CommentBean> dataList = new ArrayList<>();//短评列表
    /**
     * Title bar background, rebuilt only when the scroll percentage changes; alpha holds the
     * matching 0–255 value.
     */
    private GradientDrawable bgDrawable;
    private int alpha;
    /**
     * Inflated once in initListView and added as the list header; initHeadMethod refills it after
     * every successful response.
     */
    private View headView;

    /**
     * Maps each shared-element view to whether it has reached its first pre-draw; the postponed
     * enter transition starts once every value is true.
     */
    private ArrayMap<View, Boolean> shareViewMap = new ArrayMap<>();

    /**
     * Picture URLs of the current film, rebuilt from movieBean on the first page; both the poster
     * click and the picture strip open the viewer over this array.
     */
    private String[] moviePictrues;

    /***************** 各种参数对象 start ***********************/

    private MovieBean movieBean;
    /**
     * Featured comment parsed from commentForm; replaced only when a first-page response carries a
     * non-empty one, and while null the featured comment block is hidden.
     */
    private CommentBean commentBean;
    /**
     * Related activity parsed from activeInfo, kept the same way as commentBean; null hides the
     * activity block.
     */
    private ActivityBean activityBean;
    private int activeFlag;

    /*************** 各种控件 start *********************/

    @InjectMultiViews(ids = {R.id.btn_Comment, R.id.btn_Score}, fields = {"btn_Comment", "btn_Score"}, click = "bottomBtnClick", index = 1)
    private Button btn_Comment, btn_Score;
    @InjectView(id = R.id.tv_title)
    private TextView tv_title;
    @InjectView(id = R.id.iv_logo)
    private ImageView iv_logo;
    @InjectView(id = R.id.rl_title)
    private RelativeLayout rl_title;
    @InjectView(id = R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @InjectView(id = R.id.iv_back, click = "MovieDetailClick")
    private ImageView iv_back;
    @InjectView(id = R.id.btn_share, click = "MovieDetailClick")
    private ImageView btn_share;
    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;

    /*************** 各种控件 end *********************/

    private Transferee transferee;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: the enter transition is postponed before initListView registers
        // the pre-draw listeners that restart it, and loadRecord(true) runs last so the adapter
        // and header already exist when the response arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_activity_moviedetail);
        // API 21 and above use the framework call, older versions the support variant;
        // scheduleStartPostponedTransition uses the same split, so the postpone and start calls
        // always match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        } else {
            supportPostponeEnterTransition();
        }
        // Shows the logo and hides the title text in the title bar.
        dealFromClient();
        if (getIntent().getBooleanExtra(INPUT_isHideBottom, false)) {
            rl_bottom.setVisibility(View.GONE);
        }
        // One viewer instance, shared by every ImageClick listener created on this page.
        transferee = Transferee.getDefault(getActivity());
        initListView();
        loadRecord(true);
        initTitleWithOutGradient(rl_title);
    }

    /**
     * Switches the title bar to logo mode by showing iv_logo and hiding tv_title.
     */
    private void dealFromClient() {
        showView(iv_logo);
        hideView(tv_title);
    }

    /**
     * 初始化滑动固定头部
     */
    private void initHeadMethod(View headView) {
        // Looks up every header view again on each call; since the method runs after each
        // successful page, texts and listeners are reassigned each time, and movieBean must
        // already hold the first page's film info.
        ImageView iv_moive_bigPicture = (ImageView) headView.findViewById(R.id.iv_moive_bigPicture);

        TextView tv_MovieName = (TextView) headView.findViewById(R.id.tv_MovieName);
        ImageView iv_moivePicture = (ImageView) headView.findViewById(R.id.iv_moivePicture);
        ImageView iv_play = (ImageView) headView.findViewById(R.id.iv_play);
        TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
        LinearLayout ll_tag = (LinearLayout) headView.findViewById(R.id.ll_tag);
        LinearLayout ll_filmsComment = (LinearLayout) headView.findViewById(R.id.ll_filmsComment);
        TextView tv_comment_list = (TextView) headView.findViewById(R.id.tv_comment_list);

        LinearLayout ll_allImage = (LinearLayout) headView.findViewById(R.id.ll_allImage);
        LinearLayout ll_activity = (LinearLayout) headView.findViewById(R.id.ll_activity);
        TextView tv_date = (TextView) headView.findViewById(R.id.tv_date);
        ImageView iv_headView = (ImageView) headView.findViewById(R.id.iv_headView);
        TextView tv_score = (TextView) headView.findViewById(R.id.tv_score);
        TextView tv_userName = (TextView) headView.findViewById(R.id.tv_userName);
        TextView tv_Director = (TextView) headView.findViewById(R.id.tv_Director);
        TextView tv_starring = (TextView) headView.findViewById(R.id.tv_starring);
        TextView tv_pictureCount = (TextView) headView.findViewById(R.id.tv_pictureCount);
        LinearLayout ll_picture = (LinearLayout) headView.findViewById(R.id.ll_picture);
        TextView tv_activityCount = (TextView) headView.findViewById(R.id.tv_activityCount);
        ImageView tv_activityPic = (ImageView) headView.findViewById(R.id.tv_activityPic);
        TextView tv_activityName = (TextView) headView.findViewById(R.id.tv_activityName);

        TextView tv_top_film_Comment = (TextView) headView.findViewById(R.id.tv_top_film_Comment);
        TextView tv_top_film_title = (TextView) headView.findViewById(R.id.tv_top_film_title);

        //剧情介绍控件
        TextView tv_movieSummary = (TextView) headView.findViewById(R.id.tv_movieSummary);
        LinearLayout ll_movieSummary = (LinearLayout) headView.findViewById(R.id.ll_movieSummary);
        // Toggles between a 3-line summary with a down arrow and up to 100 lines with an up arrow;
        // the branch chosen depends on the flag before it is flipped.
        ll_movieSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSummaryClick) {
                    tv_movieSummary.setMaxLines(3);
                    tv_movieSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_more_down));
                } else {
                    tv_movieSummary.setMaxLines(100);
                    tv_movieSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_more_up));
                }
                isSummaryClick = !isSummaryClick;

            }
        });

        // The description is shown after a fixed "剧情介绍: " label, with the colour resource passed
        // to MovieUtils.
        MovieUtils.setPartOfTextColor(tv_movieSummary, "剧情介绍: " + movieBean.getDescription(), R.color.color_2);

        tv_MovieName.setText(movieBean.getTitle());
        // The score is padded with one space on each side. For "8.5" the text is " 8.5 " (length
        // 5): characters 1–3, "8.", get a 15sp size, and the whole string gets the coloured
        // background and white text. An empty score gives "  ", which trims to nothing, so
        // tv_score is left unchanged.
        SpannableString spanscore = new SpannableString(" " + movieBean.getFilmScore() + " ");
        if (spanscore.toString().trim().length() > 0) {
            if (spanscore.length() == 1)
                spanscore.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spanscore.length() >= 3)
                spanscore.setSpan(new AbsoluteSizeSpan(15, true), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanscore.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.color_1)), 0, spanscore.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanscore.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, spanscore.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_score.setText(spanscore);
        }

        // One LayoutParams object with a 10px left margin is shared by every generated tag.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 0, 0);
        // Old tags are removed first because this method runs again after every page.
        ll_tag.removeAllViews();
        // Tags come from filmAttr split on commas; an empty piece such as the middle one in "a,,b"
        // produces no view.
        for (String tag : movieBean.getFilmAttr().split(",")) {
            if (!TextUtils.isEmpty(tag)) {
                //使用代码动态生成标签TextView

                final TextView temp = new TextView(this);
                temp.setTextSize(10);
                temp.setTextColor(getResources().getColor(R.color.white));
                temp.setLayoutParams(params);
                temp.setText(tag);
                temp.setLines(1);
                temp.setEllipsize(TextUtils.TruncateAt.END);
                temp.setBackgroundResource(R.drawable.bg_label);
                ll_tag.addView(temp);
                // TagViewObserver hides this tag on its first pre-draw if its single line was
                // ellipsized, so a truncated tag disappears instead of showing cut text.
                ViewTreeObserver vto = temp.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new TagViewObserver(temp));
                }

            }
        }

        JYImageLoaderConfig.displayImage(movieBean.getImgUrl(), iv_moivePicture);
        JYImageLoaderConfig.displayBigImage(movieBean.getViewPic(), iv_moive_bigPicture);

        // Three lines: duration and language, film types with commas turned into slashes, and the
        // release date; for example "剧情,爱情" becomes "剧情/爱情".
        tv_content.setText(movieBean.getDuration() + "分钟-" + movieBean.getLanguage() + "\n" + movieBean.getFilmType().replace(",", "/") + "\n" + movieBean.getShowDate() + "上映");
        MovieUtils.setPartOfTextColor(tv_Director, "导演: " + movieBean.getDirector(), R.color.color_2);
        MovieUtils.setPartOfTextColor(tv_starring, "主演: " + movieBean.getActor(), R.color.color_2);

        // Counts every picture, although the strip below shows at most four.
        tv_pictureCount.setText(movieBean.getPictueList().size() + "张图片");


        // Fills the picture strip; each thumbnail opens the viewer over the full moviePictrues
        // array.
        setImageViewVisible(movieBean, ll_picture);

        // With no featured comment the whole block is hidden and neither click target gets a
        // listener.
        if (commentBean != null) {
            tv_comment_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full comment list for this film, keyed by filmId.
                    Intent intent = new Intent(MovieDetailActivity.this, MovieCommentActivity.class);
                    intent.putExtra("filmId", movieBean.getFilmId());
                    startActivity(intent);
                }
            });

            ll_filmsComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this comment's detail, passing its id both as an extra and appended to
                    // the detail URL.
                    Intent intent = new Intent(MovieDetailActivity.this, MovieCommentDetailActivity.class);
                    intent.putExtra(MovieCommentDetailActivity.INPUT_ID, commentBean.getId());
                    intent.putExtra("url", JYUrls.URL_COMMENT_DETAIL + commentBean.getId());
                    startActivity(intent);
                }
            });
            tv_top_film_title.setText(commentBean.getTitle());
            tv_top_film_Comment.setText(commentBean.getContent());

            tv_userName.setText(commentBean.getUserName());

            // An empty avatar key shows the default photo instead of loading an image.
            if (TextUtils.isEmpty(commentBean.getUserImgKey())) {
                iv_headView.setImageResource(R.drawable.icon_photo_default);
            } else {
                JYImageLoaderConfig.displayCircleIcon(commentBean.getUserImgKey(), iv_headView);
            }

            tv_date.setText(commentBean.getAddTime());
        } else {
            ll_filmsComment.setVisibility(View.GONE);
        }

        if (activityBean != null) {
            ll_activity.setVisibility(View.VISIBLE);
            // The count comes from activeCount, which setRequest copies into movieBean from the
            // top level of the first-page response.
            tv_activityCount.setText("相关活动(" + movieBean.getActiveCount() + ")");
            tv_activityName.setText(activityBean.getTitle());
            JYImageLoaderConfig.displayImage(activityBean.getActiveImgUrl(), tv_activityPic);
            ll_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MovieDetailActivity.this, ActivityListActivity.class);
                    intent.putExtra("filmId", movieBean.getFilmId());
                    startActivity(intent);
                }
            });
        } else {
            ll_activity.setVisibility(View.GONE);
        }

        // The poster opens the viewer at index 0 over all pictures; ImageClick reads that start
        // index from the view's tag, so the tag must be set first. With no pictures the poster
        // gets no click listener.
        if (moviePictrues.length > 0) {
            iv_moivePicture.setTag(0);
            iv_moivePicture.setOnClickListener(new ImageClick(moviePictrues[0], moviePictrues));
        }

        // The play button is shown only when viewFileId is non-empty, and that value is what the
        // player receives as "url".
        if (!TextUtils.isEmpty(movieBean.getViewFileId())) {
            iv_play.setOnClickListener(new ImageButtonClickListener());
            iv_play.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
        }
    }

    /**
     * Opens VideoPlayActivity with the film's viewFileId as "url" and the title plus "预告片" as
     * "title".
     */
    class ImageButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MovieDetailActivity.this, VideoPlayActivity.class);
            intent.putExtra("url", movieBean.getViewFileId());
            intent.putExtra("title", movieBean.getTitle() + "预告片");
            startActivity(intent);
        }
    }


    /****
     * 初始化listview
     ****/
    private void initListView() {
        // A fresh list, which is also the one handed to the adapter constructed below.
        dataList = new ArrayList<>();

        // Inflated with no parent and added as the list's header; pull-down refresh is turned off
        // and bottom loading on.
        headView = LayoutInflater.from(this).inflate(R.layout.movie_moviedetail_item_head, null);
        lv_record.addHeaderView(headView);
        lv_record.setHeadRefresh(false);
        lv_record.setBottomRefresh(true);

        // On API 21 and above these views take their transition names from intent extras, matching
        // the names the opening screen used for its shared elements.
        TextView tv_MovieName = (TextView) headView.findViewById(R.id.tv_MovieName);
        ImageView iv_moivePicture = (ImageView) headView.findViewById(R.id.iv_moivePicture);
        TextView tv_score = (TextView) headView.findViewById(R.id.tv_score);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            tv_MovieName.setTransitionName(getIntent().getStringExtra("nameTrans"));
            iv_moivePicture.setTransitionName(getIntent().getStringExtra("picTrans"));
            tv_score.setTransitionName(getIntent().getStringExtra("scoreTrans"));
            findViewById(R.id.btn_enSure).setTransitionName(getIntent().getStringExtra("btnTrans"));
            findViewById(R.id.ll_tag).setTransitionName(getIntent().getStringExtra("tagTrans"));
            // Cleared before registering, so the all-ready check in
            // scheduleStartPostponedTransition covers only these five views.
            shareViewMap.clear();
            scheduleStartPostponedTransition(tv_MovieName);
            scheduleStartPostponedTransition(iv_moivePicture);
            scheduleStartPostponedTransition(tv_score);
            scheduleStartPostponedTransition(findViewById(R.id.btn_enSure));
            scheduleStartPostponedTransition(findViewById(R.id.ll_tag));

        }

        // Fades the title bar in as the header scrolls away.
        lv_record.setJYOnScrollListener(new AbsListView.OnScrollListener() {
            // Last applied percentage, kept in the listener so an unchanged value skips rebuilding
            // the drawable.
            int oldPercent = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (headView == null) {
                    return;
                }
                // Worked example: a header top of -165 gives 165 / 331 * 100 = 49.8, truncated to
                // 49, and alpha = 0.49 * 255 = 124.95, truncated to 124. A top of -400 gives 120,
                // clamped to 100, so alpha is 255; a top of 0 leaves the bar fully transparent.
                int headHeight = 331;
                int percent = (int) Math.abs((double) headView.getTop() / headHeight * 100);
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
                if (percent == oldPercent)
                    return;
                oldPercent = percent;
                bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(getActivity(), R.color.color_1_1), ContextCompat.getColor(getActivity(), R.color.color_1)});
                alpha = (int) (((float) percent / 100) * 255);
                bgDrawable.setAlpha(alpha);
                rl_title.setBackground(bgDrawable);

            }
        });
        lv_record.setListviewListener(new IListviewListener() {
            @Override
            public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible. A total of exactly 2 items loads nothing;
                // above 100 items fast scroll is turned on. setLoading(1) runs before
                // loadRecord(false) requests pageNum.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {//滑到底部了
                    if (totalItemCount != 2) {
                        if (totalItemCount > 100)
                            lv_record.setFastScrollEnabled(true);
                        lv_record.setLoading(1);
                        loadRecord(false);
                    }

                }
            }

            @Override
            public void headViewUpdateContent() {
                // Turns bottom loading back on if a last-page message turned it off, turns fast
                // scroll off, then reloads from page one.
                if (!lv_record.isBottomRefresh()) {
                    lv_record.setBottomRefresh(true);
                }
                lv_record.setFastScrollEnabled(false);
                loadRecord(true);
            }
        });

        commentAdapter = new JYBaseAdapter<CommentBean>(MovieDetailActivity.this, dataList, R.layout.movie_moviedetail_comment_item) {

            @Override
            public void convert(JYViewHolder holder, final CommentBean commentBean, int position) {

                ImageView iv_headView = (ImageView) holder.getView(R.id.iv_headView);
                TextView tv_commentCount = (TextView) holder.getView(R.id.tv_commentCount);

                // The "网友评论(n)" heading appears only on the row whose bean is the same object as
                // the first element of dataList, for example "网友评论(37)" when recordCount is 37.
                if (dataList != null && dataList.size() > 0 && dataList.get(0) == commentBean) {
                    tv_commentCount.setText("网友评论(" + recordCount + ")");
                    tv_commentCount.setVisibility(View.VISIBLE);
                } else {
                    tv_commentCount.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(commentBean.getHeadImgUrl())) {
                    iv_headView.setImageResource(R.drawable.default_photo);
                } else {
                    JYImageLoaderConfig.displayCircleIcon(commentBean.getHeadImgUrl(), iv_headView);
                }

                holder.setText(R.id.tv_userName, commentBean.getUserName());
                holder.setText(R.id.tv_date, commentBean.getAddDate());
                holder.setText(R.id.tv_content, commentBean.getContent());

                LinearLayout ll_showImage = (LinearLayout) holder.getView(R.id.linear_showImage);

                // Comma-separated image keys become thumbnails, each a fifth of the row width, or
                // 80dp when the row has not been laid out and its width is 0. An empty key hides
                // the strip and returns, leaving any thumbnails already added. Each thumbnail is
                // tagged with its index and opens the viewer over this comment's keys.
                if (!TextUtils.isEmpty(commentBean.getImgUrlKey())) {
                    // Existing thumbnails are removed first, so each bind starts from an empty
                    // strip.
                    ll_showImage.removeAllViews();
                    String[] imgUrlKeys = commentBean.getImgUrlKey().split(",");
                    String[] imgUrls = new String[imgUrlKeys.length];
                    //控制图片大小
                    int picSize = ll_showImage.getWidth() / 5;
                    if (picSize == 0) {
                        picSize = DisplayUtil.dip2px(getActivity(), 80);
                    }
                    for (int i = 0; i < imgUrlKeys.length; i++) {
                        if (TextUtils.isEmpty(imgUrlKeys[i])) {
                            ll_showImage.setVisibility(View.GONE);
                            return;
                        }
                        imgUrls[i] = imgUrlKeys[i];
                        //通过LayoutInflater引入CustomView
                        View custview = LayoutInflater.from(getActivity()).inflate(R.layout.v5_approvedetail_image, null);
                        ImageView imgView = (ImageView) custview.findViewById(R.id.iv_showImage);
                        LinearLayout.LayoutParams imgLayParse = (LinearLayout.LayoutParams) imgView.getLayoutParams();
                        imgLayParse.setMargins(8, 0, 8, 0);
                        imgLayParse.width = picSize;
                        imgLayParse.height = picSize;
                        imgView.setLayoutParams(imgLayParse);
                        imgView.setScaleType(ImageView.ScaleType.CENTER);

                        JYImageLoaderConfig.displayImage(imgUrls[i], imgView);
                        imgView.setTag(i);
                        imgView.setOnClickListener(new ImageClick(imgUrls[i], imgUrls));
                        ll_showImage.addView(custview);
                    }
                    ll_showImage.setVisibility(View.VISIBLE);
                } else {
                    // No image keys: the strip is emptied and hidden.
                    ll_showImage.removeAllViews();
                    ll_showImage.setVisibility(View.GONE);
                }
            }
        };
        commentAdapter.setNeedListEmptyHint(false);
        lv_record.clearDefaultSelector();
        lv_record.setDefalutHeadRefresh();
        lv_record.setDivider(null);
        lv_record.setAdapter(commentAdapter);
    }

    /**
     * Marks the view as not ready and adds a pre-draw listener that removes itself, marks the view
     * ready and starts the postponed transition only when every entry in shareViewMap is true.
     * Because each listener runs once, only the last of the five views to draw finds all entries
     * true, so the transition starts once. Returning true lets that frame draw.
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {
        shareViewMap.put(sharedElement, false);
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        shareViewMap.put(sharedElement, true);
                        if (!shareViewMap.isEmpty()) {
                            // Start the transition only once every shared element is ready to draw.
                            boolean exit = true;
                            for (Map.Entry<View, Boolean> entry : shareViewMap.entrySet()) {
                                if (!entry.getValue()) exit = false;
                            }
                            if (exit) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    startPostponedEnterTransition();
                                } else {
                                    supportStartPostponedEnterTransition();
                                }
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Shows a short toast at the top of the screen, 70dp below the top edge.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, DisplayUtil.dip2px(getActivity(), 70));
        toast.show();
    }


    /**
     * Handles the back and share views. Sharing needs movieBean, which is null until the first
     * page arrives. The title is URL-encoded into the share link, and the one-line tagline is
     * dropped when empty or the literal "null"; for title X, score 8.5 and no tagline this gives
     * tags "#X#" and text "《X》8.5分".
     */
    public void MovieDetailClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://关闭
                finish();
                break;
            case R.id.btn_share://分享
                if (movieBean == null) break;
                String shareUrl = String.format(JYUrls.URL_HOST + "MobileToPages.jy/toMovieDetail?filmName=%s", Uri.encode(movieBean.getTitle()));
                String oneWord = "";
                if (!TextUtils.isEmpty(movieBean.getOneWord()) && !movieBean.getOneWord().equals("null")) {
                    oneWord = movieBean.getOneWord();
                }
                String shareTitleTags = String.format("#%s#%s", movieBean.getTitle(), oneWord);
                String shareText = String.format("《%s》%s分", movieBean.getTitle(), movieBean.getFilmScore());
                new ShareUtils(getActivity(), shareText, shareTitleTags, shareUrl, movieBean.getImgUrl()).openShare();
                break;
        }
    }

    /**
     * 底部按钮点击监听
     *
     * @param view
     */
    public void bottomBtnClick(View view) {
        // Both buttons require login; a logged-out tap opens the login screen and does nothing
        // else.
        if (!SPUtils.getIsLogIn()) {
            startActivity(new Intent(this, LoginActitvity.class));
            return;
        }

        switch (view.getId()) {
            case R.id.btn_Comment://点击评论
                // The comment screen gets the current movieBean; its result arrives in
                // onActivityResult under COMMENTRESULT.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("MOVIEBEAN", movieBean);
                startActivityForResult(intent, COMMENTRESULT);
                break;
            case R.id.btn_Score://点击评分
                // On the dialog's click, a formData JSON is built with filmId, filmName, the
                // dialog's score, empty content and fromType "1", and posted with filmId
                // alongside; only success shows a toast.
                JYRateDialog.showLoadingDialog("评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (movieBean == null) return;
                        List<NameValuePair> params = new ArrayList<>();
                        JSONObject formDataObj = new JSONObject();
                        try {
                            formDataObj.put("filmId", movieBean.getFilmId());
                            formDataObj.put("filmName", movieBean.getTitle());
                            formDataObj.put("score", JYRateDialog.getScore());
                            formDataObj.put("content", "");
                            formDataObj.put("fromType", "1");//评分来源
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.add(new BasicNameValuePair("filmId", movieBean.getFilmId()));
                        params.add(new BasicNameValuePair("formData", formDataObj.toString()));

                        JYNetUtils.postByAsyncWithJson(addSessionIdUrl(JYUrls.URL_SCOREADD), params, new JYNetListener() {
                            @Override
                            public void netSuccess(JYNetEntity jyNetEntity) {
                                JYTools.showToastAtTop(MovieDetailActivity.this, "评分成功");
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * 订票
     *
     * @param view
     */
    public void buyTicketClick(View view) {
        // Opens the cinema list for this film with type 1; does nothing before the film info has
        // loaded.
        if (movieBean == null) return;
        Intent intent = new Intent(this, CinemaListActivity.class);
        intent.putExtra("movieBean", movieBean);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * 查询影评短评数据
     *
     * @param isFirstLoad 是否为首次刷新（下拉刷新）
     */
    public void loadRecord(boolean isFirstLoad) {
        // A first load restarts at page 1. A later load stops with TYPE_LAST_PAGE once pageNum has
        // passed pageCount; with pageCount 3, pageNum is 4 after the third page, so the next
        // bottom scroll requests nothing.
        if (isFirstLoad) {
            pageNum = 1;
        } else {
            if (pageNum > pageCount) {
                handler.sendEmptyMessage(TYPE_LAST_PAGE);
                return;
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        String filmName = getIntent().getStringExtra(GET_ITENT_FILMNAME);
        // Without the film name, no request is sent and no Handler message is posted.
        if (TextUtils.isEmpty(filmName))
            return;
        params.add(new BasicNameValuePair("filmName", filmName));
        params.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));

        // pageSize is sent as stored; after each response it holds the server's value.
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("pageNum", pageNum + ""));
        setRequest(JYUrls.URL_MOVIEDETAIL, params, isFirstLoad);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the comment screen shows its "msg" extra and reloads from page
        // one; every result, whatever its code, is then passed to UMShareAPI.
        if (requestCode == COMMENTRESULT && resultCode == RESULT_OK) {
            if (data != null) {
                JYTools.showToastAtTop(getActivity(), data.getStringExtra("msg"));
            }
            loadRecord(true);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the thread that created the activity and ends the list's loading state. Codes 0 and
     * 1 stamp the update time; 3 and 4 show album save toasts; TYPE_LAST_PAGE also turns bottom
     * loading off until a refresh turns it back on; any other code, TYPE_LOAD_EXCEPTION included,
     * stamps the time and ends loading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //查询/刷新成功
                    lv_record.setUpdateTime();
                    lv_record.setLoading(2);
                    break;
                case 1:
                    lv_record.setUpdateTime();
                    lv_record.setLoading(2);
                    break;
                case 3://保存相册成功
                    JYTools.showToastAtTop(getActivity(), "保存到相册成功！");
                    break;
                case 4://保存相册失败
                    JYTools.showToastAtTop(getActivity(), "保存到相册失败！");
                    break;
                case TYPE_LAST_PAGE:
                    lv_record.setLastLoading(true);
                    lv_record.setLoading(2);
                    lv_record.setBottomRefresh(false);
                    break;
                case TYPE_LOAD_EXCEPTION://加载异常
                default:
                    lv_record.setUpdateTime();
                    lv_record.setLoading(2);
                    break;
            }
        }
    };

    /**
     * 短评请求数据
     *
     * @param cmd
     * @param requestParams
     * @param isFirstLoad
     */
    public void setRequest(String cmd, List<NameValuePair> requestParams, final boolean isFirstLoad) {
        // All response handling happens in these callbacks; each path ends with one Handler
        // message.
        JYNetUtils.postByAsyncWithJson(cmd, requestParams, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                try {
                    JSONObject jsonObject = jyNetEntity.jsonObject;
                    if (jsonObject.getInt("result") == 1) {
                        // The paging fields are assigned in order, so a missing key throws
                        // JSONException after the earlier ones have already changed.
                        pageSize = jsonObject.getInt("pageSize") + "";
                        pageCount = jsonObject.getInt("pageCount");
                        // The server's page number plus one; a first-page response with pageNum 1
                        // leaves 2 here, which selects the film-info block below.
                        pageNum = jsonObject.getInt("pageNum") + 1;
                        recordCount = jsonObject.getInt("recordCount");
                        List<CommentBean> list = new ArrayList<CommentBean>();
                        // On a later page the existing rows are copied first and new rows
                        // appended; a first load starts from an empty list.
                        if (!isFirstLoad && dataList.size() > 0) {
                            list.addAll(dataList);
                        }

                        // Film info, pictures, activity, featured comment and activeFlag are
                        // parsed only from the first page.
                        if (pageNum == 2) {
                            JSONObject filmInfoObj = jsonObject.getJSONObject("filmInfo");
                            movieBean = MovieBean.getBeanFromJsonForMovieDetail(filmInfoObj);
                            movieBean.setActiveCount(jsonObject.getString("activeCount"));

                            moviePictrues = movieBean.getPictueList().toArray(new String[movieBean.getPictueList().size()]);

                            // activeInfo: 活动信息
                            if (jsonObject.has("activeInfo") && !TextUtils.isEmpty(jsonObject.getString("activeInfo"))) {
                                activityBean = ActivityBean.getBeanFromJson(jsonObject.getJSONObject("activeInfo"));
                            }
                            if (jsonObject.has("commentForm") && !TextUtils.isEmpty(jsonObject.getString("commentForm"))) {
                                commentBean = CommentBean.getBeanFromFilmsComment(jsonObject.getJSONObject("commentForm"));
                            }

                            activeFlag = jsonObject.getInt("activeFlag");

                        }

                        // When dataList is absent the current rows and adapter are left as they
                        // are.
                        if (jsonObject.has("dataList")) {
                            JSONArray array = jsonObject.getJSONArray("dataList");
                            for (int i = 0; i < array.length(); i++) {
                                //将列表数据加入list
                                JSONObject object = array.getJSONObject(i);
                                CommentBean bean = CommentBean.getBeanFromMovieDetailComment(object);
                                list.add(bean);
                            }
                            dataList = list;
                            commentAdapter.refreshList(dataList);
                        }
                        // The header is refilled after every successful page, not only the first.
                        initHeadMethod(headView);
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(TYPE_LOAD_EXCEPTION);
                    }

                } catch (JSONException e) {
                    handler.sendEmptyMessage(TYPE_LOAD_EXCEPTION);
                    e.printStackTrace();
                }

            }

            @Override
            public void netException(Throwable e, String errorMsg) {
                super.netException(e, errorMsg);
                // A failed request ends the loading state like a bad result.
                handler.sendEmptyMessage(TYPE_LOAD_EXCEPTION);
            }
        });
    }

    /*
     * 图片显示逻辑
     */
    public void setImageViewVisible(MovieBean movieBean, LinearLayout ll_showImage) {

        // Acts only on a non-empty picture list; otherwise the strip keeps its previous contents
        // and visibility.
        if (movieBean.getPictueList() != null && movieBean.getPictueList().size() > 0) {
            ll_showImage.removeAllViews();
            String[] imgUrlKeys = movieBean.getPictueList().toArray(new String[movieBean.getPictueList().size()]);
            String[] imgUrls = new String[imgUrlKeys.length];
            //控制图片大小
            int picSize = ll_showImage.getWidth() / 5;
            // At most four thumbnails are added; with seven pictures only indices 0 to 3 appear,
            // but each opens the viewer over all seven at its own index.
            for (int i = 0; i < (imgUrlKeys.length > 4 ? 4 : imgUrlKeys.length); i++) {
                if (TextUtils.isEmpty(imgUrlKeys[i])) {
                    ll_showImage.setVisibility(View.GONE);
                    return;
                }
                imgUrls[i] = imgUrlKeys[i];
                //通过LayoutInflater引入CustomView

                View custview = LayoutInflater.from(getActivity()).inflate(R.layout.v5_approvedetail_image, null);
                ImageView imgView = (ImageView) custview.findViewById(R.id.iv_showImage);
                LinearLayout.LayoutParams imgLayParse = (LinearLayout.LayoutParams) imgView.getLayoutParams();
                imgLayParse.setMargins(8, 0, 8, 0);
                imgLayParse.width = picSize;
                imgLayParse.height = picSize;
                imgView.setLayoutParams(imgLayParse);
                imgView.setScaleType(ImageView.ScaleType.CENTER);

                JYImageLoaderConfig.displayImage(imgUrls[i], imgView);
                imgView.setTag(i);
                imgView.setOnClickListener(new ImageClick(imgUrls[i], moviePictrues));
                ll_showImage.addView(custview);
            }
            ll_showImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picture viewer over moviePictrue, starting at the index stored in the clicked
     * view's tag, so every view given this listener needs an Integer tag.
     */
    class ImageClick implements View.OnClickListener {
        private String url;
        private String[] moviePictrue;

        public ImageClick(String url, String[] moviePictrue) {
            this.url = url;
            this.moviePictrue = moviePictrue;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                ImageView view = (ImageView) v;
                // Unboxing the tag throws if it is not an Integer.
                int position = (int) v.getTag();
                PictureUtil.reViewPictureArray(transferee, moviePictrue, view, (imageView, index) -> {
                    showToast("图片保存中..");
                    // The save runs on an io thread and the toasts on the main thread. first with
                    // a predicate emits only when the save returns true; a false result finds no
                    // match, which RxJava reports as an error, so the failure toast appears.
                    Observable.just("").first(o -> {
                        boolean isSave = false;
                        if (moviePictrue != null && moviePictrue.length > 0) {
                            try {
                                Bitmap bmp = JYImageLoaderConfig.getBitmapForUrl(getActivity(), moviePictrue[index]);
                                isSave = PictureUtil.saveImageToAlbum(getActivity(), bmp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return isSave;
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    aBoolean -> showToast("保存至相册成功!"),
                                    throwable -> showToast("保存至相册失败!"));
                }, position);
            }
        }
    }

    /**
     * One-shot pre-draw check for a generated tag: if its last line is ellipsized it is hidden,
     * and the listener removes itself either way.
     */
    private class TagViewObserver implements ViewTreeObserver.OnPreDrawListener {

        TextView textView;

        public TagViewObserver(TextView textView) {
            this.textView = textView;
        }

        @Override
        public boolean onPreDraw() {
            Layout layout = textView.getLayout();
            // Before the first layout getLayout returns null, so the tag stays visible and the
            // listener is removed without a check.
            if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                textView.setVisibility(View.GONE);
            }
            try {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true lets the current frame draw even when the tag was just hidden.
            return true;
        }
    }

}
