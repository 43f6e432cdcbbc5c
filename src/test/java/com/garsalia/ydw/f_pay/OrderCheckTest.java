package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.SmsPhone;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** The SMS check of an order: a user whose orders need it submits seats, passes the check and the order goes on. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckTest {

	@Test
	public void submittedOrderAsksForTheSmsCodeAndGoesOnToPayWithIt() throws Exception {
		login("13900000005", "778899");
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, seatIntent()).setup().get();
		SeatView2 map = seats.findViewById(R.id.seat_view2);
		settle(() -> !map.selectRecommendSeats(2).isEmpty());
		map.setSelectedData(map.selectRecommendSeats(2));
		seats.ensureClick(null);
		settle(() -> shadowOf(seats).peekNextStartedActivity() != null);
		ConfirmationOfOrderActivity confirmation = Robolectric.buildActivity(ConfirmationOfOrderActivity.class,
				shadowOf(seats).getNextStartedActivity()).setup().get();
		settle(() -> ((TextView) confirmation.findViewById(R.id.tv_tip)).getText().toString().contains("温馨提示")); // the viewer rule has come
		confirmation.findViewById(R.id.btn_enSure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		Intent next = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(OrderCheckActivity.class.getName(), next.getComponent().getClassName());

		OrderCheckActivity check = Robolectric.buildActivity(OrderCheckActivity.class, next).setup().get();
		String code = SmsPhone.requestCode(check, R.id.btn_getCode, "13900000005", "13900000005");
		EditText ed_code = check.findViewById(R.id.ed_getCode);
		ed_code.setText(code.equals("000000") ? "111111" : "000000");
		check.loginClick(null);
		settle(() -> LaunchApp.texts(check.findViewById(android.R.id.content)).contains("验证码错误"));
		assertFalse(check.isFinishing());
		ed_code.setText(code);
		check.loginClick(null);
		settle(check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

		shadowOf(confirmation).receiveResult(next, Activity.RESULT_OK, null);
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("s1", ((OrderBean) pay.getSerializableExtra("orderBean")).getTicketBeans().get(0).getShowCode());
	}

	/** The schedule screen's extras for show s1 of film 9001 in cinema 101 (backend-data.json). */
	private static Intent seatIntent() throws Exception {
		TicketBean ticket = TicketBean.getBean(new JSONObject("{showCode:'s1',hallCode:'h1',hallName:'1号厅',showDate:'" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + "',"
				+ "showTime:'1930',endDate:'2138',activeTitle:'',filmType:1,filmAttr:'IMAX',language:'国语',price:'45',standPrice:'80',"
				+ "orderPrice:'40',lastPrice:'45'}"));
		CinemaBean cinema = new CinemaBean();
		cinema.setCinemaId("101");
		cinema.setCinemaName("朝阳星光影城");
		cinema.setCinemaCode("c101");
		cinema.setSpCode("sp1");
		cinema.setCinemaLinkId("l101");
		MovieBean movie = new MovieBean();
		movie.setFilmId("9001");
		movie.setTitle("星河远航");
		HashMap<String, String> params = new HashMap<>();
		params.put("cinemaId", "101");
		params.put("showCode", "s1");
		params.put("hallCode", "h1");
		params.put("filmId", "9001");
		return new Intent(RuntimeEnvironment.getApplication(), ChooseSeatActivity.class).putExtra("params", params)
				.putExtra(ChooseSeatActivity.INPUT_BEAN, movie).putExtra(ChooseSeatActivity.INPUT_CINEMABEAN, cinema)
				.putExtra(ChooseSeatActivity.INPUT_TICKET, ticket);
	}
}
