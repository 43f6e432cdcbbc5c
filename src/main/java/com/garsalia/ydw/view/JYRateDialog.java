/*
 * Shows a rating dialog with a RatingBar and a label describing the chosen rating, and records a
 * matching 0 to 10 score in a static field read through getScore. showCurrRatingText maps a
 * half-step star value to a label and to a score of twice the stars. It runs once for the preset
 * 4.5 stars and again on every rating change. Because score is one static value, getScore returns
 * whatever rating was last turned into text in any of these dialogs.
 */
package com.garsalia.ydw.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;

public class JYRateDialog {

	/**
	 * Last computed score, from 0 to 10; it stays 0 for no rating or for a value that matches none
	 * of the half steps.
	 */
	private static int score = 0;
	public static int getScore() {
		return score;
	}
	/**
	 * 根据评分来确定文字
	 * 
	 * @param rating
	 */
	private static String showCurrRatingText(float rating) {
		String ratingText;
		// The reset comes first so any unmatched rating leaves score at 0. Matching uses exact
		// float equality against half steps: 3.5 gives score 7 and its label, while a value such
		// as 3.3 gives an empty label and score 0.
		score = 0;
		if (rating == 0) {
			ratingText = "请评分";
		} else if (rating == 0.5f) {
			ratingText = "1.0  超烂啊";
			score = 1;
		} else if (rating == 1.0f) {
			ratingText = "2.0  超烂啊";
			score = 2;
		} else if (rating == 1.5f) {
			ratingText = "3.0   比较差";
			score = 3;
		} else if (rating == 2.0f) {
			ratingText = "4.0   比较差";
			score = 4;
		} else if (rating == 2.5f) {
			ratingText = "5.0   一般般";
			score = 5;
		} else if (rating == 3.0f) {
			ratingText = "6.0    一般般";
			score = 6;
		} else if (rating == 3.5f) {
			ratingText = "7.0   比较好";
			score = 7;
		} else if (rating == 4.0f) {
			ratingText = "8.0  比较好";
			score = 8;
		} else if (rating == 4.5f) {
			ratingText = "9.0   棒极了";
			score = 9;
		} else if (rating == 5.0f) {
			ratingText = "10    完美";
			score = 10;
		} else {
			ratingText = "";
		}
		JYLog.println("分数:"+score);
		return ratingText;
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param title
	 * @param listener
	 * @return
	 */
	public static AlertDialog showLoadingDialog(CharSequence title,DialogInterface.OnClickListener listener) {
		return showLoadingDialog(JYApplication.getInstance().currContext, title,
				listener);
	}

	@SuppressLint("InflateParams")
	public static AlertDialog showLoadingDialog(Context context,
			CharSequence title, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ratingDialog = new AlertDialog.Builder(context);
		final View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout_rate, null);

		final RatingBar rb_ratingBar = (RatingBar) dialogLayout
				.findViewById(R.id.rgb_movieScore);
		final TextView tv_rating = (TextView) dialogLayout
				.findViewById(R.id.tv_rating);
		// Presets 4.5 stars, so before the user changes anything the label already shows the
		// 9-point text and score is already 9.
		rb_ratingBar.setRating(4.5f);
		tv_rating.setText(showCurrRatingText(4.5f));
		rb_ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Goes through getRatingText, so each change, whether from the user or
						// not, also overwrites the static score.
						tv_rating.setText(getRatingText(rating));
					}
				});
		ratingDialog.setTitle("请评分");
		if (!TextUtils.isEmpty(title)) {
			ratingDialog.setTitle(title);
		}
		ratingDialog.setView(dialogLayout);
		ratingDialog.setPositiveButton("取消", null);
		// Only the 确定 button carries the caller's listener; the other button has no listener and
		// just closes the dialog.
		ratingDialog.setNegativeButton("确定", listener);
		return ratingDialog.show();
	}		

	static String getRatingText(float rating) {
		return showCurrRatingText(rating);
	}
}
