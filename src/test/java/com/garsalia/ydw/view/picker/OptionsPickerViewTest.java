package com.garsalia.ydw.view.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionsPickerViewTest {

	private final int[] picked = new int[3];

	@Test
	public void confirmReportsLinkedSelectionAndOutOfRangeIsClamped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<String> provinces = new ArrayList<>(Arrays.asList("P0", "P1"));
		ArrayList<ArrayList<String>> cities = new ArrayList<>();
		cities.add(new ArrayList<>(Arrays.asList("C00")));
		cities.add(new ArrayList<>(Arrays.asList("C10", "C11")));
		ArrayList<ArrayList<ArrayList<String>>> counties = new ArrayList<>();
		counties.add(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("D000")))));
		counties.add(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("D100")),
				new ArrayList<>(Arrays.asList("D110", "D111", "D112")))));

		OptionsPickerView<String> picker = new OptionsPickerView<>(activity);
		picker.setPicker(provinces, cities, counties, true);
		picker.setOnoptionsSelectListener((o1, o2, o3) -> {
			picked[0] = o1;
			picked[1] = o2;
			picked[2] = o3;
		});
		picker.setSelectOptions(1, 1, 2);
		picker.show();
		confirm();
		assertEquals("[1, 1, 2]", Arrays.toString(picked));

		// a code not found gives -1 positions; the first province is shown instead of failing
		picker.setSelectOptions(-1, 5, 9);
		picker.show();
		confirm();
		assertEquals("[0, 0, 0]", Arrays.toString(picked));
	}

	private void confirm() {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		findText((ViewGroup) root, "确定").performClick();
	}

	private static View findText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findText((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
