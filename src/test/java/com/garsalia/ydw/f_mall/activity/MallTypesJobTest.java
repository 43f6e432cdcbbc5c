/*
 * Sets a location city, opens the main screen's mall tab, and taps the first cell of the category
 * pager, checking that the goods page it starts is for g1.
 */
package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.clickable;
import static com.garsalia.frame.Jobs.has;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallTypesJobTest {

	/** 商城 tab → the category cell 影院小食 opens its goods. */
	@Test
	public void aCategoryCellOfTheMallTabOpensItsGoods() throws Exception {
		// City code and name are set before MainActivity is built, so the mall tab loads that
		// city's categories.
		SPUtils.setLocationCityCode("110100");
		SPUtils.setLocationCityName("北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_sale).performClick();
		View mall = main.findViewById(R.id.tab_mall);
		settle(() -> has(mall, "影院小食"));
		// The pager's first child is its first page, and that page's first child is the cell
		// tapped below.
		ViewGroup cells = (ViewGroup) ((ViewGroup) mall.findViewById(R.id.cycleFilterViewPager).findViewById(R.id.viewPager)).getChildAt(0);
		clickable(cells.getChildAt(0), "影院小食").performClick(); // its first page's first cell
		assertEquals("g1", opened(main, MallActivity.class).getIntent().getStringExtra("id"));
	}
}
