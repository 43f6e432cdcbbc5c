/*
 * Builds ChooseSeatActivity from a movie, a cinema and a ticket at 30, replaces its seat map with
 * six hand-made seats, and taps them with real touch events on SeatView2. Each tap is checked
 * through the chip list and the total. Row one holds seats at columns 0 and 1 with loveFlag 1 and
 * 2 in area L at 45, plus a plain seat at column 3. Row two has a sold seat followed by two free
 * ones.
 */
package com.garsalia.ydw.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.view.seatView.SeatData;
import com.garsalia.yxt.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseSeatFlowTest {

	/**
	 * Kept in a field so that tap maps and touches the same view the test fills.
	 */
	private SeatView2 seatView;

	/** Picking seats builds the chips and total; removing a lover chip drops its pair from the map too; sold seats, single gaps and a fifth seat are refused. */
	@Test
	public void chipsFollowTheSeatMapAndItsRulesAndLoverChipRemovesThePair() throws Exception {
		TicketBean ticket = new TicketBean();
		ticket.setLastPrice("30");
		ticket.setShowDate("2026-12-17");
		ticket.setShowTime("19:30");
		ticket.setHallName("1号厅");
		CinemaBean cinema = new CinemaBean();
		cinema.setCinemaName("影院");
		MovieBean movie = new MovieBean();
		movie.setTitle("电影");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSeatActivity.class)
				.putExtra(ChooseSeatActivity.INPUT_BEAN, movie)
				.putExtra(ChooseSeatActivity.INPUT_CINEMABEAN, cinema)
				.putExtra(ChooseSeatActivity.INPUT_TICKET, ticket);
		ChooseSeatActivity activity = Robolectric.buildActivity(ChooseSeatActivity.class, intent).setup().get();
		// Idles the main looper so work posted during setup finishes before the seat data is
		// replaced.
		shadowOf(Looper.getMainLooper()).idle();

		JSONArray areas = new JSONArray("[{areaId:'L',price:'45'}]");
		List<SeatData> seats = new ArrayList<>();
		// Column 2 is left out of row one, and only columns 0 and 1 get area L, whose price is 45.
		for (int col : new int[]{0, 1, 3}) {
			seats.add(SeatData.JsonToBean(new JSONObject().put("rowIndex", 0).put("colIndex", col)
					.put("seatRow", "1").put("seatCol", "" + (col + 1))
					.put("loveFlag", col == 0 ? 1 : col == 1 ? 2 : 0).put("areaId", col < 2 ? "L" : ""), areas));
		}
		for (int col = 0; col < 3; col++) { // row 2: sold, free, free
			seats.add(SeatData.JsonToBean(new JSONObject().put("rowIndex", 1).put("colIndex", col).put("seatRow", "2").put("seatCol", "" + (col + 1))
					.put("status", col == 0 ? 1 : 0).put("areaId", ""), areas));
		}
		seatView = (SeatView2) activity.findViewById(R.id.seat_view2);
		// Gives the view a 600 by 600 size before the seats are set and scaled, so mapSeat yields
		// real positions to tap.
		seatView.layout(0, 0, 600, 600);
		seatView.setSeatData(seats);
		seatView.autoScale(0, 2);
		ViewGroup chips = (ViewGroup) activity.findViewById(R.id.wv_seat);
		TextView money = (TextView) activity.findViewById(R.id.tv_money);

		// Tapping one lover seat and the plain seat gives 3 chips, both lover seats plus the plain
		// one, and 45 + 45 + 30 = 120.
		tap(seats.get(1));
		tap(seats.get(2));
		assertEquals(3, chips.getChildCount());
		assertEquals("￥" + com.garsalia.ydw.utils.MoneyUtils.format("120"), money.getText().toString());

		// Removing the first chip, a lover seat, drops both halves of the pair, leaving 1 chip at
		// 30.
		chips.getChildAt(0).performClick();
		assertEquals(1, chips.getChildCount());
		assertEquals("￥" + com.garsalia.ydw.utils.MoneyUtils.format("30"), money.getText().toString());

		// Tapping the other half of the pair adds both seats again, back to 3 chips.
		tap(seats.get(0));
		assertEquals(3, chips.getChildCount());

		tap(seats.get(3)); // sold
		tap(seats.get(5)); // would leave one seat between it and the sold one
		assertEquals(3, chips.getChildCount());
		// Seat 4 sits next to the sold seat, so it leaves no single gap and raises the count to 4.
		// Seat 5 after it would be a fifth seat and is refused, so the count stays 4.
		tap(seats.get(4));
		tap(seats.get(5)); // a fifth seat
		assertEquals(4, chips.getChildCount());
	}

	/**
	 * Sends ACTION_DOWN then ACTION_UP 10 ms apart at the centre that mapSeat gives for the seat,
	 * so the tap lands where the view currently places it.
	 */
	private void tap(SeatData seat) {
		RectF rect = new RectF();
		seatView.mapSeat(seat, rect);
		long t = SystemClock.uptimeMillis();
		seatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
		seatView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
	}
}
