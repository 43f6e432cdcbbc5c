/*
 * Drives the password dialog and the pop-up pad under Robolectric by clicking their digit and
 * close keys through the two type helpers. It records what each reach-max-length listener sees.
 * The first test reads the length, the verify result and the last error code inside the listener
 * before calling clear, so one entry holds the state when the sixth digit arrives and the state
 * after clearing. The other two tests close the input after three digits, reopen it and type six
 * digits, expecting the listener to fire once with length 6.
 */
package com.galtaria.lib_safakeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The password dialog as the README's example uses it, and the pop-up pad, typed on their own keys. */
@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardJobTest {

	@Test
	public void sixDigitsReachTheListenerWithoutALicenceAndClearEmptiesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> reached = new ArrayList<>();
		KbGuradAttr attr = new KbGuradAttr();
		attr.name = "payPwd";
		PwdDialog dialog = new PwdDialog(activity);
		dialog.initialize(attr);
		// The listener runs when the sixth digit arrives. verify and getLastErrorCode are read
		// before clear and the length is read again after it, so each value is the state the step
		// before left.
		dialog.setReachMaxLengthListener(() -> {
			int length = dialog.getPwdlength();
			int check = dialog.verify();
			String error = dialog.getLastErrorCode();
			dialog.clear();
			reached.add(Arrays.asList(length, check, error, dialog.getPwdlength()));
		});
		dialog.show();

		type(dialog, R.id.key_1, R.id.key_3, R.id.key_5);
		assertEquals(1, dialog.verify()); // three digits are too short
		type(dialog, R.id.key_7, R.id.key_9, R.id.key_0);
		// Exactly one entry is expected: length 6, verify 0 with NO_LICENSE as the error because
		// no licence is set up, then length 0 once clear has run.
		assertEquals(Arrays.asList(Arrays.asList(6, 0, "NO_LICENSE", 0)), reached);
	}

	@Test
	public void popupPadReopenedAfterClosingMidwayTakesOnlyTheNewDigits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KbGuradAttr attr = new KbGuradAttr();
		attr.name = "payPwd";
		PopupPwdInputWindow pad = new PopupPwdInputWindow(activity, null);
		pad.initialize(attr);
		List<Integer> reached = new ArrayList<>();
		pad.setReachMaxLengthListener(() -> reached.add(pad.getPwdlength()));

		pad.showWindow();
		// The pad's keys sit in a PopupWindow, not in the activity's views, so they are found
		// through the application shadow's latest pop-up window. The same view is clicked again
		// after reopening.
		View keys = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		type(keys, R.id.key_1, R.id.key_3, R.id.key_5);
		// Had the three digits typed before closing survived, six would be reached at the second
		// round's third key, not its sixth, and the recorded length would differ from the single 6
		// expected.
		keys.findViewById(R.id.img_close).performClick();
		pad.showWindow();
		type(keys, R.id.key_1, R.id.key_3, R.id.key_5, R.id.key_7, R.id.key_9, R.id.key_0);
		assertEquals(Arrays.asList(6), reached);
	}

	@Test
	public void dialogReopenedAfterClosingMidwayTakesOnlyTheNewDigits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KbGuradAttr attr = new KbGuradAttr();
		attr.name = "payPwd";
		PwdDialog dialog = new PwdDialog(activity);
		dialog.initialize(attr);
		List<Integer> reached = new ArrayList<>();
		dialog.setReachMaxLengthListener(() -> reached.add(dialog.getPwdlength()));

		dialog.show();
		// img_close goes through the same click loop as the digits, so the dialog is closed by its
		// own close key in the middle of an entry.
		type(dialog, R.id.key_1, R.id.key_3, R.id.key_5, R.id.img_close);
		dialog.show();
		type(dialog, R.id.key_1, R.id.key_3, R.id.key_5, R.id.key_7, R.id.key_9, R.id.key_0);
		assertEquals(Arrays.asList(6), reached);
	}

	/**
	 * Clicks each id in order on the view found under the given root. An id not found under it
	 * gives null and fails at performClick.
	 */
	private static void type(View view, int... keys) {
		for (int key : keys) {
			view.findViewById(key).performClick();
		}
	}

	/**
	 * Same loop for the dialog, looking each key up through the dialog's own findViewById.
	 */
	private static void type(PwdDialog dialog, int... keys) {
		for (int key : keys) {
			dialog.findViewById(key).performClick();
		}
	}
}
