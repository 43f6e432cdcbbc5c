/*
 * Four tests of film reviews share four helpers. detail opens a film's page by name after setting
 * the city. reviewOf builds a fresh review list and returns its first review. first reads the
 * first data row of a ListView past its headers. photo writes a small PNG to attach. Writing a
 * review starts CommentActivity for a result, and each test hands that result back to the detail
 * itself with receiveResult before checking the reloaded list. Like counts are read through newly
 * built review lists, so each check reflects a new load and not a screen already open.
 */
package com.garsalia.ydw.f_movie;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.mainOnBookTab;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.main.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.FaxFileItem;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_movie.activity.CommentActivity;
import com.garsalia.ydw.f_movie.activity.MovieCommentActivity;
import com.garsalia.ydw.f_movie.activity.MovieCommentDetailActivity;
import com.garsalia.ydw.f_movie.activity.MovieDetailActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

/** Rating a film and writing a review from its detail; its reviews, a review's page and a like (one per user). */
@RunWith(RobolectricTestRunner.class)
public class FilmReviewJobTest {

	@Test
	public void aRatingIsAcceptedAndAReviewIsListedWithItsPhotosAddress() throws Exception {
		login("13800000001", "123456");
		MovieDetailActivity detail = detail("小城故事");
		detail.findViewById(R.id.btn_Score).performClick();
		// Pressing the rating dialog's negative button leads to the success text awaited below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(() -> texts(detail.findViewById(android.R.id.content)).contains("评分成功"));

		detail.findViewById(R.id.btn_Comment).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
		TextView submit = comment.findViewById(R.id.btn_commit);
		// An empty submission must be refused with the input prompt before any text is entered.
		submit.performClick();
		settle(() -> texts(comment.findViewById(android.R.id.content)).contains("请输入内容"));

		// The photo is attached by adding it to JYApplication.fileItems before the second submit;
		// its file name review.png must end the review's image URL.
		JYApplication.fileItems.add(new FaxFileItem(photo()));
		((EditText) comment.findViewById(R.id.ed_context)).setText("面馆那场戏拍得真好");
		submit.performClick();
		settle(comment::isFinishing);
		// The screen must finish with RESULT_OK, and its result intent is what the detail receives
		// next.
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		ListView list = detail.findViewById(R.id.lv_record);
		settle(() -> first(list) != null && "面馆那场戏拍得真好".equals(first(list).getContent()));
		CommentBean mine = first(list);
		assertEquals("影迷小王", mine.getUserName());
		// List.toString gives [2D] for a single tag, so a tag repeated by the reload would fail
		// this check.
		assertEquals("[2D]", texts(detail.findViewById(R.id.ll_tag)).toString()); // the reload shows the film's tags once
		// The image URL must sit under the upload path on URL_HOST and end with the file name that
		// photo wrote.
		assertTrue(mine.getImgUrlKey().startsWith(JYUrls.URL_HOST + "img/upload/") && mine.getImgUrlKey().endsWith("review.png"));
	}

	@Test
	public void theTopReviewOpensTheListWhoseReviewPageTakesOneLikePerUser() throws Exception {
		login("13800000002", "654321");
		MovieDetailActivity detail = detail("星河远航");
		assertEquals("星河远航：值得 IMAX", ((TextView) detail.findViewById(R.id.tv_top_film_title)).getText().toString());
		detail.findViewById(R.id.tv_comment_list).performClick();
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		assertEquals(MovieCommentActivity.class.getName(), reviews.getComponent().getClassName());

		CommentBean c1 = reviewOf(reviews);
		// The like count is 12 before this user likes the review, so a single like must make it
		// 13.
		assertEquals("12", c1.getLikeCount());
		MovieCommentActivity list = Robolectric.buildActivity(MovieCommentActivity.class, reviews).setup().get();
		ListView rows = list.findViewById(R.id.lv_record);
		settle(() -> first(rows) != null);
		// The position equal to the header count is the first review row; position 0 would hit a
		// header.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals("c1", page.getStringExtra(MovieCommentDetailActivity.INPUT_ID));
		assertEquals(JYUrls.URL_COMMENT_DETAIL + "c1", page.getStringExtra("url"));

		MovieCommentDetailActivity review = Robolectric.buildActivity(MovieCommentDetailActivity.class, page).setup().get();
		assertEquals("点赞", ((TextView) review.findViewById(R.id.tv_like)).getText().toString());
		review.findViewById(R.id.ll_like).performClick();
		// reviewOf throws checked exceptions, so the condition rethrows them unchecked.
		settle(() -> {
			try {
				return "13".equals(reviewOf(reviews).getLikeCount());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		MovieCommentActivity again = Robolectric.buildActivity(MovieCommentActivity.class, reviews).setup().get();
		ListView liked = again.findViewById(R.id.lv_record);
		settle(() -> first(liked) != null);
		assertEquals(1, first(liked).getIsLike()); // the list marks it liked by this user
		liked.performItemClick(null, liked.getHeaderViewsCount(), 0);
		Intent reopened = shadowOf(again).getNextStartedActivity();
		MovieCommentDetailActivity second = Robolectric.buildActivity(MovieCommentDetailActivity.class, reopened).setup().get();
		second.findViewById(R.id.ll_like).performClick();
		// A second like by the same user must get the already-liked message instead of a new
		// count.
		settle(() -> texts(second.findViewById(android.R.id.content)).contains("您已赞过这条影评"));
		assertEquals("13", reviewOf(reviews).getLikeCount()); // a second like by the same user adds nothing
		// The first review page's WebView must have loaded the detail URL for c1.
		assertEquals(JYUrls.URL_COMMENT_DETAIL + "c1", shadowOf((WebView) review.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** A review sent with the rating dragged down to none is not scored with the 9 the bar starts at. */
	@Test
	public void aReviewWithTheRatingDraggedToNoneIsNotScoredNine() throws Exception {
		login("13800000001", "123456");
		MovieDetailActivity detail = detail("小城故事");
		detail.findViewById(R.id.btn_Comment).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
		((RatingBar) comment.findViewById(R.id.rgb_movieScore)).setRating(0f);
		((EditText) comment.findViewById(R.id.ed_context)).setText("没看懂");
		comment.findViewById(R.id.btn_commit).performClick();
		settle(comment::isFinishing);
		shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		ListView list = detail.findViewById(R.id.lv_record);
		settle(() -> first(list) != null && "没看懂".equals(first(list).getContent()));
		// Fetches the review's detail page and reads it whole: the \A delimiter matches only at
		// the start of input, so next returns the entire stream.
		try (Scanner page = new Scanner(new URL(JYUrls.URL_COMMENT_DETAIL + first(list).getId()).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("<p>评分 0</p>"));
		}
	}

	/** 发现 → 影评: a tap on the banner above the reviews opens no review. */
	@Test
	public void aTapOnTheBannerAboveTheReviewsOpensNoReview() throws Exception {
		MainActivity main = mainOnBookTab();
		main.findViewById(R.id.btn_discovery).performClick();
		ListView reviews = main.findViewById(R.id.fm_movieComment).findViewById(R.id.lv_list);
		settle(() -> first(reviews) != null);
		shadowOf(main).clearNextStartedActivities();
		// Position 0 is the banner; since earlier launches were cleared, any activity found here
		// would come from this tap.
		reviews.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The film's detail as a film row opens it, loaded. */
	private static MovieDetailActivity detail(String filmName) throws Exception {
		// The city is set before the build, so the detail loads for that city.
		SPUtils.setLocationCityCode("110100");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("filmName", filmName);
		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
		settle(() -> filmName.equals(((TextView) detail.findViewById(R.id.tv_MovieName)).getText().toString()));
		return detail;
	}

	/** The first review of a freshly opened review list. */
	private static CommentBean reviewOf(Intent reviews) throws Exception {
		MovieCommentActivity list = Robolectric.buildActivity(MovieCommentActivity.class, reviews).setup().get();
		ListView rows = list.findViewById(R.id.lv_record);
		settle(() -> first(rows) != null);
		return first(rows);
	}

	/** The list's first review, null while it has none. */
	private static CommentBean first(ListView list) {
		// A data row exists only when the adapter holds more items than headers plus footers; with
		// one header and no footers, a count of 2 returns item 1, and a count of 1 returns null.
		boolean any = list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		return any ? (CommentBean) list.getAdapter().getItem(list.getHeaderViewsCount()) : null;
	}

	/** A picture as the album would give it. */
	private static File photo() throws Exception {
		// Written into the cache dir as review.png, the suffix that the first test checks.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "review.png");
		try (OutputStream out = new FileOutputStream(file)) {
			// An 8×8 ARGB bitmap compressed as PNG at quality 100 gives a real image file to
			// upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
