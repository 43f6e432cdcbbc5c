/*
 * Drives the main screen on the book tab through mainOnBookTab, and reads the cinema list from its
 * adapter items through names rather than from drawn rows. The first test checks that 影院 is the
 * first tab and is selected, and that the city's three cinemas load. It then checks that the area
 * grid's third entry narrows the list to one cinema with a filter notice, and that searching an
 * address on the search screen finds that cinema. The second test opens a cinema's schedule, its
 * detail from the top row, and the nearby map. The name the map shows must be one of the listed
 * cinemas.
 */
package com.garsalia.ydw.f_cinema;

import static com.garsalia.frame.Jobs.mainOnBookTab;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.main.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.f_cinema.activity.CinemaDetailActivity;
import com.garsalia.ydw.f_cinema.activity.CinemaScheduleActivity;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_performance.activity.NearByCinemaActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The book tab's cinema list: its tabs, the area filter, the search by address, a cinema's detail and the nearby map. */
@RunWith(RobolectricTestRunner.class)
public class CinemaBookTabJobTest {

	@Test
	public void theCinemaTabListsTheCityFiltersByAreaAndFindsByAddress() throws Exception {
		MainActivity main = mainOnBookTab();
		Button first = (Button) ((ViewGroup) main.findViewById(R.id.fm_book).findViewById(R.id.tv_time)).getChildAt(0);
		assertEquals("影院", first.getText().toString());
		assertTrue(first.isSelected());
		ListView cinemas = main.findViewById(R.id.fm_cinema).findViewById(R.id.listView);
		// The list is filled asynchronously, so the test waits for the three cinemas before
		// filtering.
		settle(() -> names(cinemas).size() == 3);

		main.findViewById(R.id.fm_cinema).findViewById(R.id.tv_chooseLocation).performClick();
		GridView areas = main.findViewById(R.id.fm_cinema).findViewById(R.id.gv_showChoose);
		// Position 2 counts from 0 over the entries listed in the comment, so it picks 海淀区; the
		// click is made with a null view.
		areas.performItemClick(null, 2, 0); // 全部, 朝阳区, 海淀区
		assertEquals(Arrays.asList("海淀大学城影院"), names(cinemas));
		assertTrue(texts(main.findViewById(R.id.fm_cinema)).contains("已筛选\"海淀区\"的影院"));

		main.findViewById(R.id.fm_cinema).findViewById(R.id.search_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SearchCinemaActivity search = Robolectric.buildActivity(SearchCinemaActivity.class, intent).setup().get();
		EditText input = search.findViewById(R.id.edit_search);
		input.setText("学院路");
		// The search runs on the keyboard's search action, sent straight to the field.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = search.findViewById(R.id.fm_search_cinema).findViewById(R.id.listView);
		settle(() -> names(found).equals(Arrays.asList("海淀大学城影院")));
	}

	@Test
	public void aCinemaRowOpensItsDetailAndNearbyShowsTheCinemasOnTheMap() throws Exception {
		MainActivity main = mainOnBookTab();
		ListView cinemas = main.findViewById(R.id.fm_cinema).findViewById(R.id.listView);
		settle(() -> names(cinemas).size() == 3);
		// Row 1 is clicked with a null view; the schedule intent it starts is taken from the main
		// activity's shadow.
		cinemas.performItemClick(null, 1, 0);
		Intent schedule = shadowOf(main).getNextStartedActivity();
		assertEquals(CinemaScheduleActivity.class.getName(), schedule.getComponent().getClassName());
		CinemaScheduleActivity cinema = Robolectric.buildActivity(CinemaScheduleActivity.class, schedule).setup().get();
		// Tapping the schedule's top row starts the detail screen, which is then built from that
		// intent.
		cinema.findViewById(R.id.rl_top).performClick();
		Intent detailIntent = shadowOf(cinema).getNextStartedActivity();
		CinemaDetailActivity detail = Robolectric.buildActivity(CinemaDetailActivity.class, detailIntent).setup().get();
		TextView phone = detail.findViewById(R.id.tv_phone_number);
		// The detail fills asynchronously; the wait ends once the phone number shows, and the info
		// text is checked after it.
		settle(() -> "010-00000001".equals(phone.getText().toString()));
		assertEquals("十个影厅", ((TextView) detail.findViewById(R.id.tv_cinema_info)).getText().toString());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		main.findViewById(R.id.fm_cinema).findViewById(R.id.tv_near_cinema).performClick();
		Intent nearby = shadowOf(main).getNextStartedActivity();
		assertEquals(NearByCinemaActivity.class.getName(), nearby.getComponent().getClassName());
		Activity map = Robolectric.buildActivity(NearByCinemaActivity.class, nearby).setup().get();
		String shown = ((TextView) map.findViewById(R.id.tv_cinema_name)).getText().toString();
		// The shown name doubles as the failure message.
		assertTrue(shown, names(cinemas).contains(shown));
	}

	/** The names of the cinemas the list shows. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only CinemaBean items with a non-empty cinemaId count, so other adapter items never
			// add to the sizes the tests wait for.
			if (item instanceof CinemaBean && ((CinemaBean) item).getCinemaId() != null && !((CinemaBean) item).getCinemaId().isEmpty()) {
				names.add(((CinemaBean) item).getCinemaName());
			}
		}
		return names;
	}
}
