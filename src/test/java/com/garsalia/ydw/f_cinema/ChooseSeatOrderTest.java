/*
 * Follows one user from two recommended seats to an unpaid order and back again.
 * FilmOrders.confirmation picks the seats and opens the confirmation screen; submit presses 确定 and
 * then the phone dialog's positive button, and returns the intent that is started. A second seat
 * screen must then recommend other seats and, because the order is unpaid, raise its own dialog.
 * That dialog's negative button cancels the order, after which the same first seat is recommended
 * and can be locked again. The field confirmed carries submit's last phone dialog into the test,
 * so the wait can tell the two dialogs apart.
 */
package com.garsalia.ydw.f_cinema;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.f_pay.FilmOrders;
import com.garsalia.ydw.f_pay.PayActivity;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.ydw.view.seatView.SeatData;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseSeatOrderTest {

	/**
	 * Confirmed seats become an unpaid order priced by the hall's area, and the seat map then shows them taken; once the
	 * seat screen's 放弃之前的座位 closes that order, they can be picked and locked again.
	 */
	@Test
	public void confirmedSeatsBecomeAnOrderAreTakenAfterwardsAndComeBackWhenTheOrderIsGivenUp() throws Exception {
		login("13800000002", "654321");
		ConfirmationOfOrderActivity confirmation = FilmOrders.confirmation(FilmOrders.seatIntent(), 2);
		assertEquals(ConfirmationOfOrderActivity.class.getName(), confirmation.getIntent().getComponent().getClassName());
		List<SeatData> chosen = (List<SeatData>) confirmation.getIntent().getSerializableExtra("BEAN_SEAT");
		Intent pay = submit(confirmation);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		OrderBean order = (OrderBean) pay.getSerializableExtra("orderBean");
		// MoneyUtils.format builds the expected string in the same form the order uses for its
		// total.
		assertEquals(MoneyUtils.format("120"), order.getTotalMoney()); // two centre-row seats at 60
		assertEquals("s1", order.getTicketBeans().get(0).getShowCode());

		ChooseSeatActivity again = Robolectric.buildActivity(ChooseSeatActivity.class, FilmOrders.seatIntent()).setup().get();
		SeatView2 after = again.findViewById(R.id.seat_view2);
		// The test waits until the seat map can recommend two seats, which shows that it has
		// loaded.
		settle(() -> !after.selectRecommendSeats(2).isEmpty());
		List<SeatData> next = after.selectRecommendSeats(2);
		// The first recommended seat must differ from the first seat ordered, which shows that the
		// ordered seats now count as taken.
		assertFalse(next.get(0).getSeatId().equals(chosen.get(0).getSeatId()));

		// Until the seat screen raises its own dialog, the latest dialog is still the phone dialog
		// from submit, so the wait requires a different, showing dialog.
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmed
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()); // 你当前有未支付的订单
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 放弃之前的座位
		settle(() -> LaunchApp.texts(again.findViewById(android.R.id.content)).contains("取消之前订单成功"));
		// A fresh seat screen is built after the cancel; its first recommended seat must again be
		// the one ordered at the start.
		ConfirmationOfOrderActivity repicked = FilmOrders.confirmation(FilmOrders.seatIntent(), 2);
		List<SeatData> picked = (List<SeatData>) repicked.getIntent().getSerializableExtra("BEAN_SEAT");
		assertEquals(chosen.get(0).getSeatId(), picked.get(0).getSeatId());
		assertEquals(PayActivity.class.getName(), submit(repicked).getComponent().getClassName()); // locked again
	}

	/**
	 * Written by submit and read by the wait in the test; it holds the phone dialog that was last
	 * confirmed.
	 */
	private AlertDialog confirmed;

	/** 确定 on the confirmation screen and on its phone dialog: the screen it then starts (lockSeat has answered). */
	private Intent submit(ConfirmationOfOrderActivity confirmation) throws Exception {
		// The wait holds the submit back until tv_tip shows its notice.
		settle(() -> ((TextView) confirmation.findViewById(R.id.tv_tip)).getText().toString().contains("温馨提示")); // the viewer rule has come
		confirmation.findViewById(R.id.btn_enSure).performClick();
		confirmed = ShadowAlertDialog.getLatestAlertDialog();
		confirmed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
		// takes it.
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		return shadowOf(confirmation).getNextStartedActivity();
	}
}
