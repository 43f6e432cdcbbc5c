package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.has;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** What the film order tests share: the seat screen of a show, a film order locked as the confirmation screen locks it, and the screens it opens. */
public final class FilmOrders {

	private FilmOrders() {
	}

	/** The confirmation screen of the seats the seat screen (of these extras) recommends (count of them), as 确认选座 opens it. */
	public static ConfirmationOfOrderActivity confirmation(Intent seatIntent, int count) throws Exception {
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, seatIntent).setup().get();
		SeatView2 map = seats.findViewById(R.id.seat_view2);
		settle(() -> !map.selectRecommendSeats(count).isEmpty());
		map.setSelectedData(map.selectRecommendSeats(count));
		seats.ensureClick(null);
		settle(() -> shadowOf(seats).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ConfirmationOfOrderActivity.class, shadowOf(seats).getNextStartedActivity()).setup().get();
	}

	/** The order bean ConfirmationOfOrderActivity passes on after lockSeat of the seats ("row:col|...") of the show. */
	static OrderBean lock(String showCode, String seatCross) throws Exception {
		JSONObject reply = post(JYUrls.URL_LOCKSEAT, "showCode", showCode, "seatCross", seatCross, "inceptPhone", SPUtils.getLoginUser().getMobile());
		OrderBean order = OrderBean.getBeanFromJson(reply.getJSONObject("order"));
		order.setHxOrder(reply.optInt("isHxOrder") == 1);
		order.setFilmMoney(reply.optString("filmHxPayMoney", "0"));
		order.setDrinksMoney(reply.optString("drinkHxPayMoney", "0"));
		return order;
	}

	/** The stored order of the session user. */
	static JSONObject stored(OrderBean order) throws Exception {
		return Jobs.stored(order.getOrderNo());
	}

	/** The pay screen for the order, with the extras ConfirmationOfOrderActivity gives it. */
	static PayActivity pay(OrderBean order, String cinemaId) throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("orderBean", order).putExtra("orderInfo", "").putExtra("CINEMA_ID", cinemaId)).setup().get();
		RecyclerView rows = pay.findViewById(R.id.pay_list_recyclerview);
		settle(() -> rows.getChildCount() > 0);
		return pay;
	}

	/** Clicks the list row showing the text, once the list has it. */
	static void clickRow(ListView list, String text) throws Exception {
		settle(() -> row(list, text) >= 0);
		int position = row(list, text);
		View view = list.getAdapter().getView(position, null, list);
		list.performItemClick(view, position, list.getAdapter().getItemId(position));
	}

	private static int row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (has(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	/** The schedule screen's extras for show s1 of film 9001 in cinema 101 (backend-data.json). */
	public static Intent seatIntent() throws Exception {
		return seatIntent("101", "朝阳星光影城", "9001", "星河远航", new JSONObject("{showCode:'s1',hallCode:'h1',hallName:'1号厅',showDate:'"
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + "',"
				+ "showTime:'1930',endDate:'2138',activeTitle:'',filmType:1,filmAttr:'IMAX',language:'国语',price:'45',standPrice:'80',"
				+ "orderPrice:'40',lastPrice:'45'}"));
	}

	/** The schedule screen's extras for a show of the film in a cinema of sp1 (the seed's cinema codes are c and l before its id). */
	public static Intent seatIntent(String cinemaId, String cinemaName, String filmId, String title, JSONObject show) throws Exception {
		TicketBean ticket = TicketBean.getBean(show);
		CinemaBean cinema = new CinemaBean();
		cinema.setCinemaId(cinemaId);
		cinema.setCinemaName(cinemaName);
		cinema.setCinemaCode("c" + cinemaId);
		cinema.setSpCode("sp1");
		cinema.setCinemaLinkId("l" + cinemaId);
		MovieBean movie = new MovieBean();
		movie.setFilmId(filmId);
		movie.setTitle(title);
		HashMap<String, String> params = new HashMap<>();
		params.put("cinemaId", cinemaId);
		params.put("showCode", show.getString("showCode"));
		params.put("hallCode", show.getString("hallCode"));
		params.put("filmId", filmId);
		return new Intent(RuntimeEnvironment.getApplication(), ChooseSeatActivity.class).putExtra("params", params)
				.putExtra(ChooseSeatActivity.INPUT_BEAN, movie).putExtra(ChooseSeatActivity.INPUT_CINEMABEAN, cinema)
				.putExtra(ChooseSeatActivity.INPUT_TICKET, ticket);
	}
}
