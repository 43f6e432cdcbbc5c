/*
 * Drives the order form of a screening sold by real name. A logged-in user opens the confirmation
 * screen for a seat intent and submits without any traveller. The test then checks the prompt
 * dialog's text and that agreeing starts the traveller list for a result. seatIntent builds the
 * schedule extras, and realNameDialog finds the prompt among the form's fragments; both feed the
 * settle conditions between the steps.
 */
package com.garsalia.ydw.f_cinema;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garsalia.ydw.f_mall.activity.TouristsListActivity;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.f_pay.FilmOrders;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RealNameShowOrderTest {

	/**
	 * The order form of a show sold by real name (s8) shows the traveller block; submitting without a traveller shows
	 * the show's real-name text, and agreeing opens the traveller list.
	 */
	@Test
	public void aRealNameShowsOrderFormLeadsToTheTravellerList() throws Exception {
		login("13800000002", "654321");
		ConfirmationOfOrderActivity form = FilmOrders.confirmation(seatIntent(), 1);
		// The traveller block must be visible before submitting, so the click below is made on a
		// loaded form.
		settle(() -> form.findViewById(R.id.ll_viewingPerson).getVisibility() == View.VISIBLE);

		form.findViewById(R.id.btn_enSure).performClick();
		settle(() -> realNameDialog(form) != null);
		View dialog = realNameDialog(form).getView();
		assertEquals("本场为实名制观影，请添加观影人（身份证）后购票。", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
		dialog.findViewById(R.id.btn_agree).performClick();
		settle(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		assertEquals(TouristsListActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Picks out the prompt as the dialog fragment whose view holds an agree button, and returns
	 * null until one is attached, which lets it serve as a settle condition. The getView null
	 * check comes before findViewById because a dialog fragment may not have its view yet.
	 */
	private static DialogFragment realNameDialog(ConfirmationOfOrderActivity form) {
		for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(R.id.btn_agree) != null) {
				return (DialogFragment) fragment;
			}
		}
		return null;
	}

	/** The schedule screen's extras for show s8 of film 9002 in cinema 102 (backend-data.json). */
	private static Intent seatIntent() throws Exception {
		return FilmOrders.seatIntent("102", "海淀大学城影院", "9002", "小城故事", new JSONObject("{showCode:'s8',hallCode:'h2',hallName:'2号厅',showDate:'"
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L)) + "',"
				+ "showTime:'1900',endDate:'2045',activeTitle:'',filmType:1,filmAttr:'2D',language:'国语',price:'35',standPrice:'--',"
				+ "orderPrice:'30',lastPrice:'35'}"));
	}
}
