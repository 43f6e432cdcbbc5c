package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.f_mall.activity.TouristsListActivity;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FilmViewersJobTest {

	/** A user who buys by real name, with no viewer yet: 添加 shows the real-name notice, and agreeing opens the viewer list. */
	@Test
	public void realNameBuyerAddsViewersFromTheOrderForm() throws Exception {
		login("13800000004", "445566");
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, seatIntent()).setup().get();
		SeatView2 map = seats.findViewById(R.id.seat_view2);
		settle(() -> !map.selectRecommendSeats(2).isEmpty());
		map.setSelectedData(map.selectRecommendSeats(2));
		seats.ensureClick(null);
		settle(() -> shadowOf(seats).peekNextStartedActivity() != null);

		ConfirmationOfOrderActivity confirmation = Robolectric.buildActivity(ConfirmationOfOrderActivity.class,
				shadowOf(seats).getNextStartedActivity()).setup().get();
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

	/** The schedule screen's extras for show s1 of film 9001 in cinema 101 (backend-data.json). */
	private static Intent seatIntent() throws Exception {
		TicketBean ticket = TicketBean.getBean(new JSONObject("{showCode:'s1',hallCode:'h1',hallName:'1号厅',showDate:'"
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + "',"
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
