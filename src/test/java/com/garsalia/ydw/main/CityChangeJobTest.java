/*
 * Checks that a city picked on the 购票 tab carries over to other tabs. The city screen is opened
 * for a result from the tab's city label and built from the captured intent. A hot city is tapped
 * and the result is passed back to the main screen. The booking tab, then the home tab, are waited
 * on until their lists switch to 上海 content and their labels read 上海.
 */
package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.mainOnBookTab;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.main.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.ydw.f_movie.activity.ChooseCityActivity;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CityChangeJobTest {

	/** Job 4: 上海 picked from the 购票 tab's label relabels and reloads the 购票 tab and the home tab. */
	@Test
	public void aCityPickedOnTheBookTabReachesTheHomeTab() throws Exception {
		MainActivity main = mainOnBookTab();
		View book = main.findViewById(R.id.fm_book);
		settle(() -> texts(book).contains("朝阳星光影城"));
		book.findViewById(R.id.tv_city).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, pick.intent).setup().get();
		ListView cities = city.findViewById(R.id.lv_citys);
		// The hot cities sit in a list header, so the header must exist before the grid inside it
		// can be found.
		settle(() -> cities.getHeaderViewsCount() > 0);
		GridView hotCities = cities.findViewById(R.id.gv_hotCity);
		hotCities.performItemClick(null, 1, 0); // 上海
		// The result carries no data, so both tabs must show the chosen city without reading it
		// from the intent.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
		// Waiting for the new cinema and for the old one to be gone shows the list was replaced
		// rather than added to.
		settle(() -> texts(book).contains("浦东滨江影城") && !texts(book).contains("朝阳星光影城"));
		assertEquals("上海", ((TextView) book.findViewById(R.id.tv_city)).getText().toString());

		main.findViewById(R.id.btn_homePage).performClick();
		View home = main.findViewById(R.id.homePageFragment);
		// The home tab must also reload its shows, so a 上海 show must appear and the earlier one
		// must be gone.
		settle(() -> texts(home).contains("话剧《雷雨》") && !texts(home).contains("话剧《茶馆》"));
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
	}
}
