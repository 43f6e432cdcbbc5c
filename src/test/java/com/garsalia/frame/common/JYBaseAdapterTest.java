package com.garsalia.frame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JYBaseAdapterTest {

	private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

	/** the county filter list of CinemaListFragment: one row per name */
	private JYBaseAdapter<String> adapter(List<String> names) {
		return new JYBaseAdapter<String>(RuntimeEnvironment.getApplication(), names, R.layout.popup_simple_layout_item) {
			@Override
			public void convert(JYViewHolder viewHolder, String text, int position) {
				viewHolder.setText(R.id.tv_groupName, position + ":" + text);
			}
		};
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_groupName)).getText().toString();
	}

	@Test
	public void bindsEachRowAndReusesTheRecycledRow() {
		JYBaseAdapter<String> adapter = adapter(Arrays.asList("A", "B"));
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, parent);
		assertEquals("0:A", text(row));
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("1:B", text(row));
	}

	@Test
	public void refreshWithTheSameListShowsItsNewRows() {
		List<String> names = new ArrayList<>();
		JYBaseAdapter<String> adapter = adapter(names);
		names.add("A");
		names.add("B");
		adapter.refreshList(names);
		assertEquals(2, adapter.getCount());
		assertEquals("1:B", text(adapter.getView(1, null, parent)));
	}

	@Test
	public void emptyListShowsOneDisabledHintRowUnlessTurnedOff() {
		JYBaseAdapter<String> adapter = adapter(null);
		assertEquals(1, adapter.getCount());
		assertFalse(adapter.isEnabled(0));
		assertNull(adapter.getItem(0));
		adapter.setNeedListEmptyHint(false);
		assertEquals(0, adapter.getCount());
	}
}
