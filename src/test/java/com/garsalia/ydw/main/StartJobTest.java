/*
 * Walks the first start of the app: the agreement dialog, every guide page, a city choice, then
 * the main screen listing a film shown in the chosen city. A second StartActivity later in the
 * same test goes through the boot advertising screen to the main screen instead. At each step
 * Jobs.opened gets the activity that the previous screen opened.
 */
package com.garsalia.ydw.main;

import static android.os.Looper.getMainLooper;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.garsalia.ydw.f_movie.activity.ChooseCityActivity;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void firstStartGoesAgreementGuideCityMainAndSecondStartGoesThroughBootScreen() throws Exception {
		FragmentActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The agreement dialog is taken to be the start screen's first fragment.
		DialogFragment agreement = (DialogFragment) start.getSupportFragmentManager().getFragments().get(0);
		agreement.getView().findViewById(R.id.tv_agree).performClick();
		// Idles the main looper after the click so that work the click posted runs before opened
		// is called.
		shadowOf(getMainLooper()).idle();
		GuideActivity guide = opened(start, GuideActivity.class);

		ViewPager pager = guide.findViewById(R.id.viewPager);
		// Each click on the current page's view must move the pager on by one, or this loop never
		// ends.
		while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			guide.welcomeList.get(pager.getCurrentItem()).performClick();
		}
		guide.findViewById(R.id.enter).performClick();
		ChooseCityActivity city = opened(guide, ChooseCityActivity.class);

		ListView cities = city.findViewById(R.id.lv_citys);
		// The hot-city grid lives in the list's header, so the test waits for a header before
		// looking it up.
		settle(() -> cities.getHeaderViewsCount() > 0);
		GridView hotCities = cities.findViewById(R.id.gv_hotCity);
		hotCities.performItemClick(hotCities.getChildAt(0), 0, 0);
		MainActivity main = opened(city, MainActivity.class);
		assertTrue(start.isFinishing() && guide.isFinishing() && city.isFinishing());
		// a film that only the chosen city's (北京) cinemas show
		settle(() -> LaunchApp.texts(main.getSupportFragmentManager().findFragmentById(R.id.homePageFragment).getView())
				.contains("小城故事"));

		// This second start runs after the first in the same test, so it sees the state the first
		// start saved and is expected to take the boot screen path.
		Activity restart = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity boot = opened(restart, BootAdvertisingActivity.class);
		opened(boot, MainActivity.class);
		assertTrue(restart.isFinishing() && boot.isFinishing());
	}
}
