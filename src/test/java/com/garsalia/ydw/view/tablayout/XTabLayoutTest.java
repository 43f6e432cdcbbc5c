package com.garsalia.ydw.view.tablayout;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XTabLayoutTest {

	@Test
	public void selectWithoutNotifyLeavesListenerSilent() {
		XTabLayout layout = new XTabLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			XTabLayout.Tab tab = layout.newTab();
			tab.setTag("t" + i);
			layout.addTab(tab.setCustomView(new View(RuntimeEnvironment.getApplication())));
		}
		final List<String> events = new ArrayList<>();
		layout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
			public void onTabSelected(XTabLayout.Tab tab) {
				events.add("selected " + tab.getTag());
			}

			public void onTabUnselected(XTabLayout.Tab tab) {
				events.add("unselected " + tab.getTag());
			}

			public void onTabReselected(XTabLayout.Tab tab) {
				events.add("reselected " + tab.getTag());
			}
		});
		layout.getTabAt(1).select(false);
		layout.selectTab(layout.getTabAt(2));
		layout.selectTab(layout.getTabAt(2));
		assertEquals("[unselected t1, selected t2, reselected t2]", events.toString());
	}
}
