package com.garsalia.ydw.f_cinema;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.f_pay.PayActivity;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.ydw.view.seatView.SeatData;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseSeatOrderTest {

	/** Confirmed seats become an unpaid order priced by the hall's area, and the seat map then shows them taken. */
	@Test
	public void confirmedSeatsBecomeAnOrderAndAreTakenAfterwards() throws Exception {
		login("13800000002", "654321");
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, seatIntent()).setup().get();
		SeatView2 map = seats.findViewById(R.id.seat_view2);
		settle(() -> !map.selectRecommendSeats(2).isEmpty());
		List<SeatData> chosen = map.selectRecommendSeats(2);
		map.setSelectedData(chosen);
		seats.ensureClick(null);
		settle(() -> shadowOf(seats).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(seats).getNextStartedActivity();
		assertEquals(ConfirmationOfOrderActivity.class.getName(), confirm.getComponent().getClassName());

		ConfirmationOfOrderActivity confirmation = Robolectric.buildActivity(ConfirmationOfOrderActivity.class, confirm).setup().get();
		settle(() -> ((TextView) confirmation.findViewById(R.id.tv_tip)).getText().toString().contains("温馨提示")); // the viewer rule has come
		confirmation.findViewById(R.id.btn_enSure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		OrderBean order = (OrderBean) pay.getSerializableExtra("orderBean");
		assertEquals(MoneyUtils.format("120"), order.getTotalMoney()); // two centre-row seats at 60
		assertEquals("s1", order.getTicketBeans().get(0).getShowCode());

		ChooseSeatActivity again = Robolectric.buildActivity(ChooseSeatActivity.class, seatIntent()).setup().get();
		SeatView2 after = again.findViewById(R.id.seat_view2);
		settle(() -> !after.selectRecommendSeats(2).isEmpty());
		List<SeatData> next = after.selectRecommendSeats(2);
		assertFalse(next.get(0).getSeatId().equals(chosen.get(0).getSeatId()));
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
