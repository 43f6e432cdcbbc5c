package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.f_mall.fragment.SnFragment;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FilmSnackOrderTest {

	/**
	 * Seats, then snacks on the confirmation screen: without a pickup time the order is refused; with one, lockSeat adds
	 * the snacks to the order for the phone typed, and the pay screen shows the split and its pay rows and pays it all
	 * with film coins.
	 */
	@Test
	public void snacksGoIntoTheOrderAndArePaidWithIt() throws Exception {
		login("13800000001", "123456");
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, seatIntent()).setup().get();
		SeatView2 map = seats.findViewById(R.id.seat_view2);
		settle(() -> !map.selectRecommendSeats(1).isEmpty());
		map.setSelectedData(map.selectRecommendSeats(1));
		seats.ensureClick(null);
		settle(() -> shadowOf(seats).peekNextStartedActivity() != null);

		ConfirmationOfOrderActivity confirmation = Robolectric.buildActivity(ConfirmationOfOrderActivity.class,
				shadowOf(seats).getNextStartedActivity()).setup().get();
		SnFragment snacks = (SnFragment) confirmation.getSupportFragmentManager().findFragmentById(R.id.sn_confirm_fragment);
		RecyclerView rows = snacks.getView().findViewById(R.id.recycler_view);
		settle(() -> rows.getChildCount() > 0 && confirmation.findViewById(R.id.ll_take_time).getVisibility() == View.VISIBLE);
		rows.getChildAt(0).findViewById(R.id.ib_add).performClick(); // 中份爆米花 ¥25
		((EditText) confirmation.findViewById(R.id.ed_mobile)).setText("13912345678");

		settle(() -> ((TextView) confirmation.findViewById(R.id.tv_tip)).getText().toString().contains("温馨提示")); // the viewer rule has come
		confirmation.findViewById(R.id.btn_enSure).performClick();
		assertTrue(LaunchApp.texts(confirmation.getWindow().getDecorView()).contains("请选择取餐时间"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		confirmation.findViewById(R.id.ll_take_time).performClick();
		((ViewGroup) confirmation.findViewById(R.id.ll_time_type)).getChildAt(0).performClick(); // 开场前15分钟
		confirmation.findViewById(R.id.btn_enSure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		Intent payIntent = shadowOf(confirmation).getNextStartedActivity();
		OrderBean order = (OrderBean) payIntent.getSerializableExtra("orderBean");
		assertTrue(order.isHxOrder());

		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		RecyclerView payRows = pay.findViewById(R.id.pay_list_recyclerview);
		settle(() -> payRows.getChildCount() > 0);
		assertTrue(payRows.isShown());
		assertTrue(LaunchApp.texts(pay.findViewById(R.id.ll_item_pay)).contains("¥" + MoneyUtils.format("25")));
		pay.findViewById(R.id.btn_pay_filmCoin).performClick();
		FilmCoinPayActivity coins = FilmOrders.opened(pay, FilmCoinPayActivity.class);
		coins.findViewById(R.id.btn_pay).performClick();
		settle(coins::isFinishing);
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());

		JSONObject stored = post(JYUrls.URL_ORDERLIST, "orderType", "-1").getJSONArray("dataList").getJSONObject(0);
		assertEquals(order.getOrderNo(), stored.getString("orderNum"));
		assertEquals(1, stored.getInt("isPay"));
		assertEquals("13912345678", stored.getString("mobile"));
		BigDecimal total = new BigDecimal(stored.getString("totalMoney"));
		assertEquals(0, total.compareTo(new BigDecimal(order.getTotalMoney())));
		assertEquals(0, total.compareTo(new BigDecimal(order.getFilmMoney()).add(new BigDecimal("25"))));
		assertEquals(new BigDecimal("120").subtract(total).setScale(2).toPlainString(),
				post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("banlance"));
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
