/*
 * Collects a text comment, an optional rating and photos for a film, and posts them together as
 * one multipart request. onCreate reads the film and the mode from the Intent and clears the
 * shared photo list on a fresh start. It also wires the rating bar and the title's submit button.
 * showCurrRatingText turns the 0–5 star rating into a 0–10 score kept in the score field, and the
 * submit handler sends that field. The submit handler packs the fields into a JSON string under
 * formData, attaches each file in JYApplication.fileItems as Picture_i, and posts them. AsyncHttp
 * then either returns the server's message to the caller with RESULT_OK, asks for login on result
 * -1, or shows an error toast.
 */
package com.garsalia.ydw.f_movie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.FaxFileItem;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.loopj.net.AsyncHttpClient;
import com.garsalia.ydw.loopj.net.JsonHttpResponseHandler;
import com.garsalia.ydw.loopj.net.RequestParams;
import com.garsalia.ydw.main.PhotoFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:发表评论
 */
public class CommentActivity extends JYActivity {

    /**
     * Intent extra key. A false value hides the rating views and takes filmId and filmName from
     * separate extras instead of from the MovieBean.
     */
    public static final String INPUT_ISMOVIE = "isMovie";
    /**
     * Intent extra key for a serializable MovieBean. When it is absent, an empty MovieBean is
     * used.
     */
    public static final String INPUT_MOVIEBEAN = "MOVIEBEAN";

    /**
     * All three buttons send their clicks to functionClick.
     */
    @InjectMultiViews(ids = {R.id.ibtn_takePhoto, R.id.ibtn_choosePhoto, R.id.ibtn_chooseWords}, fields = {
            "ibtn_takePhoto", "ibtn_choosePhoto", "ibtn_chooseWords"}, click = "functionClick", index = 3)
    private ImageButton ibtn_takePhoto, ibtn_choosePhoto, ibtn_chooseWords;

    @InjectView(id = R.id.rgb_movieScore)
    private RatingBar rgb_movieScore;

    @InjectView(id = R.id.ed_context)
    private EditText ed_context;

    @InjectView(id = R.id.tv_rating)
    private TextView tv_rating;

    private boolean isMovie = true; // 是否是评影
    private String filmId; // 影视的id
    private String filmName; // 影视的名字
    private float ratingScore; // 评分数
    private MovieBean movieBean; // 影视
    private PhotoFragment photoFragment;
    /**
     * Read at the end of onCreate, after the submit listener is attached. The listener reads it
     * only when clicked, so it sees the final value. When true, the request's fromType becomes 3
     * and the quick-reply button is hidden.
     */
    private boolean isMovieCommentDetail; // 是否是影评添加评论

    private JYLoadingDialog loadingDialog;

    /**
     * The camera button passes type 1 to PhotoFragment and the gallery button passes type 2. The
     * word button opens a list dialog of preset phrases from R.array.commentWords, and the chosen
     * phrase is added to the end of the current text rather than replacing it.
     */
    public void functionClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_takePhoto:
                photoFragment.setType(1);
                break;
            case R.id.ibtn_choosePhoto:
                photoFragment.setType(2);
                break;
            case R.id.ibtn_chooseWords:
                final String[] word = this.getResources().getStringArray(R.array.commentWords);
                JYTools.setAlertDialog(this, "快捷回复", word, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 将选取的字符显示在EditText上
                        ed_context.append(word[which]);
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moive_activity_comment);

        // 设置标题
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText("发表评论");
        titleFragment.replaceSubmitText("发表");
        // 防止activity被杀死重启后又将此缓存集合重新赋值
        if (savedInstanceState == null) {
            if (JYApplication.fileItems != null) {
                JYApplication.fileItems.clear();
            }
        }
        photoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photoFragment);
        // 初始化哪个影视实体信息
        movieBean = (MovieBean) getIntent().getSerializableExtra(INPUT_MOVIEBEAN);
        if (movieBean == null) {
            movieBean = new MovieBean();
        }
        // Defaults to true, so a caller that passes no flag gets the rated film comment.
        isMovie = getIntent().getBooleanExtra(INPUT_ISMOVIE, true);

        if (isMovie) { // 是评影
            filmId = movieBean.getFilmId();
            filmName = movieBean.getTitle();
        } else {// 观影
            filmId = getIntent().getStringExtra("filmId");
            filmName = getIntent().getStringExtra("filmName");
            // With the rating hidden, no score is sent, because the submit handler adds score only
            // when isMovie is true.
            rgb_movieScore.setVisibility(View.GONE);
            tv_rating.setVisibility(View.GONE);
        }

        // Sets the starting label and, through showCurrRatingText, sets score to 9 for 4.5 stars.
        // A submit without touching the bar therefore sends 9.
        tv_rating.setText(showCurrRatingText(4.5f));
        rgb_movieScore.setRating(4.5f);
        rgb_movieScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_rating.setText(showCurrRatingText(rating));
                ratingScore = rating;
            }
        });
        // 发表按钮监听器
        titleFragment.showSubmitBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text stops the submit with a toast, and no request is
                // sent.
                String desc = ed_context.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    JYTools.showToastAtTop(CommentActivity.this, "请输入内容");
                    return;
                }
                RequestParams params = new RequestParams();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("filmId", filmId);
                    jsonObject.put("filmName", filmName);
                    if (isMovie) {
                        // Sends the 0–10 score from showCurrRatingText as a string.
                        jsonObject.put("score", "" + score);
                        System.out.println("---------------" + score);
                    }

                    jsonObject.put("content", ed_context.getText().toString().trim());
                    // fromType is 1 for a rated film comment and 2 otherwise. A value of 3
                    // overrides both when isMovieCommentDetail is set.
                    String fromType = "";
                    if (isMovie) {
                        fromType = "1";
                    } else {
                        fromType = "2";
                    }
                    if (isMovieCommentDetail) {
                        fromType = "3";
                    }
                    jsonObject.put("fromType", fromType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 设置图片信息
                ArrayList<FaxFileItem> fileItems = JYApplication.fileItems;
                // Each photo path becomes a file part named Picture_0, Picture_1, and so on. If
                // any file is missing, the whole submit stops with a toast and nothing is sent.
                for (int i = 0; i < fileItems.size(); i++) {
                    FaxFileItem fileItem = fileItems.get(i);
                    try {
                        File file = new File(fileItem.getFilePath());
                        params.put("Picture_" + i, file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        JYTools.showToastAtTop(CommentActivity.this, "图片不存在,请重新选择");
                        return;
                    }
                }
                System.out.println("formData--------------------------" + jsonObject.toString());
                params.put("formData", jsonObject.toString());
                // Set before showLoadingDialog is called with a null context.
                getJYApplication().currContext = CommentActivity.this;
                loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 保存中.....");
                // 发送网络请求，发送参数
                AsyncHttpClient client = new AsyncHttpClient();
                // 60000 ms is 60 seconds.
                client.setTimeout(60000);
                // The session id comes from the saved login user; the other query fields are
                // fixed.
                client.post(JYUrls.URL_SCOREADD + "&sessionId=" + SPUtils.getLoginUser().getSessionId()
                        + "&YDFromClient=sampleclient&key=YOUR_API_KEY&version=32&device=android", params,
                        new AsyncHttp());
            }
        });

        // 是否是影评添加评论
        isMovieCommentDetail = getIntent().getBooleanExtra("isMovieCommentDetail", false);
        if (isMovieCommentDetail) {
            ibtn_chooseWords.setVisibility(View.GONE);
        }
    }

    /**
     * Score on a 0–10 scale, written only by showCurrRatingText and read by the submit handler. It
     * starts at 0, but onCreate sets it to 9 before any click.
     */
    int score = 0;

    /**
     * Maps each half-star step to twice its value: for example, 3.5 stars gives score 7 and the
     * label "7.0   比较好". The comparisons are exact, so a rating off the half-star grid returns an
     * empty label and leaves score at its previous value.
     */
    private String showCurrRatingText(float rating) {
        String showTextRating = "";
        if (rating == 0.0f) {
            score = 0;
            showTextRating = "请评分";
        } else if (rating == 0.5f) {
            score = 1;
            showTextRating = "1.0  超烂啊";
        } else if (rating == 1.0f) {
            score = 2;
            showTextRating = "2.0  超烂啊";
        } else if (rating == 1.5f) {
            score = 3;
            showTextRating = "3.0   比较差";
        } else if (rating == 2.0f) {
            score = 4;
            showTextRating = "4.0   比较差";
        } else if (rating == 2.5f) {
            score = 5;
            showTextRating = "5.0   一般般";
        } else if (rating == 3.0f) {
            score = 6;
            showTextRating = "6.0    一般般";
        } else if (rating == 3.5f) {
            score = 7;
            showTextRating = "7.0   比较好";
        } else if (rating == 4.0f) {
            score = 8;
            showTextRating = "8.0  比较好";
        } else if (rating == 4.5f) {
            score = 9;
            showTextRating = "9.0   棒极了";
        } else if (rating == 5.0f) {
            score = 10;
            showTextRating = "10    完美";
        }else{
            showTextRating = "";
        }
        JYLog.println("分数:" + score);
        return showTextRating;
    }

    /**
     * Callbacks for the comment post. Every path dismisses the loading dialog.
     */
    class AsyncHttp extends JsonHttpResponseHandler {

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            // The two onFailure overloads handle JSON and text error bodies and show the same
            // toast.
            loadingDialog.dismiss();
            JYTools.showToastAtTop(getApplicationContext(), "保存失败,请重新保存!");
        };

        @Override
        public void onSuccess(int statusCode, org.json.JSONObject jsonObject) {
            try {
                // Result 1 returns to the caller with RESULT_OK and the server's msg extra,
                // defaulting to "评论成功". Result -1 shows msg and starts login. Any other value
                // shows msg as a toast and keeps the page open for another try.
                if (jsonObject.getInt("result") == 1) {
                    loadingDialog.dismiss();// 隐藏加载动画
                    Intent data = new Intent();
                    // 获取发表成功后的提示信息
                    data.putExtra("msg", jsonObject.optString("msg", "评论成功"));
                    setResult(RESULT_OK, data);
                    finish();
                } else if (jsonObject.getInt("result") == -1) {
                    JYTools.showAppMsg(jsonObject.getString("msg"));
                    loadingDialog.dismiss();// 隐藏加载动画
                    GlobalUtil.requestLogin();
                } else {
                    loadingDialog.dismiss();// 隐藏加载动画
                    JYTools.showToastAtTop(CommentActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();// 隐藏加载动画
                JYTools.showToastAtTop(CommentActivity.this, "保存失败,请重新保存!");
            }
        }

        @Override
        public void onFailure(Throwable error, String responseString) {
            loadingDialog.dismiss();
            JYTools.showToastAtTop(getApplicationContext(), "保存失败,请重新保存!");
        }
    };

}
