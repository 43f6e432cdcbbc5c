/*
 * Shows that a view bound by annotation sends its click to the method it names. Tapping the
 * card-type field of the tourist-add screen opens a choice dialog, and picking an entry there is
 * expected to set 护照 in the field.
 */
package com.garsalia.frame.annotation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.garsalia.ydw.f_mall.activity.TouristsAddActivity;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnnotaionHelperTest {

	/** tv_card_type is declared @InjectView(click = "onTypeClick"): the tap reaches the screen's handler */
	@Test
	public void injectedViewCallsItsNamedClickMethod() {
		TouristsAddActivity activity = Robolectric.buildActivity(TouristsAddActivity.class,
				new Intent().putExtra("isWhiteUser", true)).setup().get();
		TextView cardType = activity.findViewById(R.id.tv_card_type);

		cardType.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem(1) picks the dialog's second entry, the one expected to read 护照.
		shadowOf(dialog).clickOnItem(1);

		assertEquals("护照", cardType.getText().toString());
	}
}
