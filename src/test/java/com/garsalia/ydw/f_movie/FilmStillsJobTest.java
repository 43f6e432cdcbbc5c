/*
 * Two tests drive the movie screens with city code 110100 stored first. One builds the 星河远航 detail
 * screen from a filmName extra, and the other sends the running main screen an intent that selects
 * the movie tab's coming list. Each test clicks a view and then reads the Intent that the activity
 * started, through its Robolectric shadow, checking the target class and extras.
 */
package com.garsalia.ydw.f_movie;

import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.main.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.ydw.bean.ActivityBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.f_movie.activity.MovieDetailActivity;
import com.garsalia.ydw.f_movie.activity.VideoPlayActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A film's stills and trailer from its detail; a coming film's activity from the film list. */
@RunWith(RobolectricTestRunner.class)
public class FilmStillsJobTest {

	@Test
	public void theDetailShowsTheStillsUnderTheirHeaderAndOpensThePlayerOnTheTrailer() throws Exception {
		// The city is stored before the activity is built, because setup() runs the screen's
		// create, start and resume at once.
		SPUtils.setLocationCityCode("110100");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("filmName", "星河远航");
		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
		TextView count = detail.findViewById(R.id.tv_pictureCount);
		// The label's text reaching 3张图片 is the settle condition, so the child count of ll_picture
		// is only checked after the label shows three.
		settle(() -> "3张图片".equals(count.getText().toString()));
		ViewGroup stills = detail.findViewById(R.id.ll_picture);
		assertEquals(3, stills.getChildCount());
		// isShown needs the count and all its ancestors visible, and its parent's texts must
		// include 剧照, so the count sits in the stills header row.
		assertTrue(count.isShown() && texts((View) count.getParent()).contains("剧照"));

		detail.findViewById(R.id.iv_play).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call would
		// not return it again.
		Intent trailer = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), trailer.getComponent().getClassName());
		// The expected url is the app host plus the trailer path, and the title is the film name
		// followed by 预告片.
		assertEquals(JYUrls.URL_HOST + "video/trailer-9001.mp4", trailer.getStringExtra("url"));
		assertEquals("星河远航预告片", trailer.getStringExtra("title"));
	}

	@Test
	public void aComingFilmsButtonOpensItsActivity() throws Exception {
		SPUtils.setLocationCityCode("110100");
		SPUtils.setLocationCityName("北京");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// newIntent delivers the intent to the activity that is already set up instead of building
		// a new one, and its two extras pick the movie tab and its coming list.
		main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.INPUT_TYPE, MainActivity.TYPE_MOVIE).putExtra(MainActivity.TYPE_MOVIE_SOON_MOVIE, true));
		ListView films = main.get().findViewById(R.id.fm_movie).findViewById(R.id.listView);
		// Adapter positions count the list headers, so position first is the first film row.
		// Position 0 is only that row when the list has no headers.
		int first = films.getHeaderViewsCount();
		settle(() -> films.getAdapter().getCount() > first && films.getAdapter().getItem(first) instanceof MovieBean
				&& "冬日来信".equals(((MovieBean) films.getAdapter().getItem(first)).getTitle()));

		// getView is given a null convertView, so it inflates a row bound to that film, and the
		// row's own book button is clicked.
		View row = films.getAdapter().getView(first, null, films);
		row.findViewById(R.id.bt_book).performClick();
		// peek leaves the intent queued, so the get on the next line still returns it.
		settle(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
		Intent page = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(JYBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(JYUrls.URL_HOST + "page/active-4.html", page.getStringExtra("url"));
		assertEquals("冬日来信预售观影礼", ((ActivityBean) page.getSerializableExtra("activityBean")).getTitle());
	}
}
