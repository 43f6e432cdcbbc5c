package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garsalia.ydw.f_mall.activity.TouristsListActivity;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class FilmViewersJobTest {

	/** A user who buys by real name, with no viewer yet: 添加 shows the real-name notice, and agreeing opens the viewer list. */
	@Test
	public void realNameBuyerAddsViewersFromTheOrderForm() throws Exception {
		login("13800000004", "445566");
		ConfirmationOfOrderActivity confirmation = FilmOrders.confirmation(2);
		View viewers = confirmation.findViewById(R.id.ll_viewingPerson);
		settle(() -> viewers.getVisibility() == View.VISIBLE);
		confirmation.findViewById(R.id.tv_viewingPerson_add).performClick();
		DialogFragment[] notice = new DialogFragment[1];
		settle(() -> (notice[0] = realNameNotice(confirmation)) != null && notice[0].getView() != null);
		assertEquals("本场实行一票一证，请添加观影人身份信息", ((TextView) notice[0].getView().findViewById(R.id.tv_tips)).getText().toString());

		notice[0].getView().findViewById(R.id.btn_agree).performClick();
		settle(() -> shadowOf(confirmation).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult list = shadowOf(confirmation).getNextStartedActivityForResult();
		assertEquals(TouristsListActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(2, list.intent.getIntExtra("KEY_MAX_SELECTED_COUNT", 0)); // one viewer per seat
	}

	private static DialogFragment realNameNotice(ConfirmationOfOrderActivity confirmation) {
		for (Fragment fragment : confirmation.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment) {
				return (DialogFragment) fragment;
			}
		}
		return null;
	}
}
