/*
 * Collects a product review (text, a star rating turned into a 1–10 score, and optional photos
 * held in JYApplication.fileItems) and posts it as one request with the login session id. onCreate
 * clears the shared photo list on a fresh start, then initView reads the orderId and productId
 * extras and preselects 4.5 stars. commentClick builds the JSON formData and one file part per
 * photo, and AsyncHttp handles the reply: result 1 returns RESULT_OK and closes the screen, and -1
 * triggers a login request. functionClick tells PhotoFragment which kind of photo pick to start.
 */
package com.garsalia.ydw.f_mall.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
 * 商城评论
 * 
 */
public class MallCommentActivity extends JYActivity {
	public static final String INPUT_ISMOVIE = "isMovie";
	public static final String INPUT_MOVIEBEAN = "MOVIEBEAN";
	@InjectMultiViews(ids = { R.id.ibtn_choosePhoto,
			R.id.ibtn_takePhoto }, fields = { "ibtn_choosePhoto",
			"ibtn_takePhoto" }, click = "functionClick", index = 3)
	private ImageButton ibtn_choosePhoto,ibtn_takePhoto;//选图片，拍照
	@InjectView(id = R.id.ed_context)
	private EditText ed_context;//评论内容
	@InjectView(id = R.id.rgb_movieScore)
	private RatingBar rgb_movieScore;
	@InjectView(id = R.id.tv_rating)
	private TextView tv_rating;

	private boolean isMovie = true;//默认看电影评论
	private String filmId;//影片评论
	private String filmName;//影片评论
	private String orderId;//商城评论
	private String productId;//商城评论
	/**
	 * This is the value sent as "score". It is set only as a side effect of showCurrRatingText, so
	 * it follows the last rating that function matched.
	 */
	int score =0;
	private float ratingScore;//评分
	private PhotoFragment photoFragment;
	private boolean isMovieCommentDetail;
	private JYLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_comment);
		// The list is cleared only on a fresh start, so photos chosen before the activity is
		// recreated survive, while a new screen does not inherit photos from an earlier one.
		if (savedInstanceState == null) {
			if (JYApplication.fileItems != null) {
				JYApplication.fileItems.clear();
			}
		}
		initView();
	}

	private void initView() {
		TitleFragment titleFragmet = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		titleFragmet.setTitleText("发表评论");
		photoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photoFragment);
		orderId=getIntent().getStringExtra("orderId");
		productId=getIntent().getStringExtra("productId");
		// 4.5 stars shows "9分, 好评" and sets score to 9 before the user touches the bar. The
		// listener is attached afterwards, so this preset does not go through it.
		tv_rating.setText(showCurrRatingText(4.5f));
		rgb_movieScore.setRating(4.5f);
		rgb_movieScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
						tv_rating.setText(showCurrRatingText(rating));
						ratingScore = rating;
					}
				});

	}

	/**
	 * 显示当前评分
	 */
	private String showCurrRatingText(float rating) {
		// Maps each half-star step to twice its value: 0.5→1 up to 5.0→10. A rating of 0 only
		// shows "请评分" and leaves score unchanged, so dropping from 3.0 to 0 still sends 6. Values
		// outside these steps give empty text.
		String ratingText = "";
		if (rating == 0.0f) {
			ratingText = "请评分";
		} else if (rating == 0.5f) {
			score=1;
			ratingText = 1 + "分, "+"差评";
		} else if (rating == 1.0f) {
			score=2;
			ratingText = 2 + "分, "+"差评";
		} else if (rating == 1.5f) {
			score=3;
			ratingText = 3 + "分, "+"中评";
		} else if (rating == 2.0f) {
			score=4;
			ratingText = 4 + "分, "+"中评";
		} else if (rating == 2.5f) {
			score=5;
			ratingText = 5 + "分, "+"中评";
		} else if (rating == 3.0f) {
			score=6;
			ratingText = 6 + "分, "+"中评";
		} else if (rating == 3.5f) {
			score=7;
			ratingText = 7 + "分 , "+"好评";
		} else if (rating == 4.0f) {
			score=8;
			ratingText = 8 + "分, "+"好评";
		} else if (rating == 4.5f) {
			score=9;
			ratingText = 9 + "分, "+"好评"; 
		} else if (rating == 5.0f) {
			score=10;
			ratingText = 10 + "分, "+"好评";
		}
		JYLog.println("分数:"+score);
		return ratingText;
	}
	
	/**
	 * 评论
	 */
	public void commentClick(View v) {
		// Blank or whitespace-only text is rejected before any request is built.
		if (TextUtils.isEmpty(ed_context.getText().toString().trim())) {
			JYTools.showToastAtTop(this, "请输入内容");
			return;
		}
		
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject();
			try {
				obj.put("score", ""+score);
				// orderId is concatenated into a string, so a missing extra is sent as the text
				// "null".
				obj.put("orderNum", ""+orderId);
				obj.put("productId", productId);
				obj.put("content", ed_context.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList<FaxFileItem> files = JYApplication.fileItems;
			// Each photo becomes a part named "Picture_0", "Picture_1" and so on. If any file
			// can't be opened, the whole submission stops with a toast before a request is sent.
			for (int i = 0; i < files.size(); i++) {
				FaxFileItem file = files.get(i);
				try {
					params.put("Picture_" + i, new File(file.getFilePath()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					JYTools.showToastAtTop(this, "图片读取失败，请重新选择");
					return;
				}
			}
			System.out.println("-----------------"+obj.toString());
			params.put("formData", obj.toString());
			getJYApplication().currContext = MallCommentActivity.this;
			loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 保存中.....");
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(60 * 1000);
			// The session id is appended with '&', which assumes URL_MALLCOMMENT2 already has a
			// query string.
			final String url = JYUrls.URL_MALLCOMMENT2 + "&sessionId="+ SPUtils.getLoginUser().getSessionId();
			client.post(url, params, new AsyncHttp());
	}

	/**
	 * 选择照片相关
	 */
	public void functionClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ibtn_choosePhoto:
			photoFragment.setType(2);
			break;
		case R.id.ibtn_takePhoto:
			photoFragment.setType(1);
			break;
		default:
			break;
		}
	}

	/**
	 * onFinish dismisses the loading dialog after the request ends. onSuccess shows the server's
	 * msg first; if msg or result is missing, the exception is logged and the screen stays open.
	 */
	class AsyncHttp extends JsonHttpResponseHandler {

		@Override
		public void onFinish() {
			super.onFinish();
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			try {
				JYTools.showToastAtTop(MallCommentActivity.this, response.getString("msg"));
				int result = response.getInt("result");
				
				if (result == 1) {
					setResult(RESULT_OK);
					finish();
				}else if(response.getInt("result")==-1){
					GlobalUtil.requestLogin();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Colours the text before the first comma yellow and sizes the text up to one character before
	 * it at 20 px. For "9分, 好评" the comma is at index 2, so "9分" turns yellow and "9" is enlarged.
	 * Text without a comma gets empty spans.
	 */
	public void setTextColor(String rating) {
		int start = rating.indexOf(",");
		start = start < 0 ? 0 : start;
		
		SpannableStringBuilder builder = new SpannableStringBuilder(rating);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_yellow));
		 // 设置字体颜色的样式
		builder.setSpan(yellowSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		start = start == 0 ? 0 : start - 1;
		builder.setSpan(new AbsoluteSizeSpan(20), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小的样式20 显示为20px
		tv_rating.setText(builder);
	}
	
}
