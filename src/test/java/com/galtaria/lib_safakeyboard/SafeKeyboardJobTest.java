package com.galtaria.lib_safakeyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The password dialog as the README's example uses it, typed on its own keys. */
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
		assertEquals(Arrays.asList(Arrays.asList(6, 0, "NO_LICENSE", 0)), reached);
	}

	private static void type(PwdDialog dialog, int... keys) {
		for (int key : keys) {
			dialog.findViewById(key).performClick();
		}
	}
}
