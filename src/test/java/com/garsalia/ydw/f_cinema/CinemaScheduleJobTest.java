/*
 * Walks from cinema lists to schedules and seats. cinemaFromBookTab logs in, opens the book tab
 * and builds the named cinema's schedule from the intent that open gets by tapping its row. ticket
 * finds a show's row by its code through Jobs.position, and seatScreen taps that row, builds
 * ChooseSeatActivity and waits until the seat map can recommend a seat. For the partner seat page,
 * the test reads the page's links with link and hands the return link to the page's WebViewClient.
 * That client must finish the browser and start the order confirmation with the picked seat. Other
 * tests cover a closed show's label, the route from a film's detail and the snack list.
 */
package com.garsalia.ydw.f_cinema;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.mainOnBookTab;
import static com.garsalia.frame.Jobs.position;
import static com.garsalia.frame.Jobs.settle;
import static com.garsalia.ydw.f_cinema.CinemaBookTabJobTest.names;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SeatBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_cinema.activity.ChooseSeatActivity;
import com.garsalia.ydw.f_cinema.activity.CinemaListActivity;
import com.garsalia.ydw.f_cinema.activity.CinemaScheduleActivity;
import com.garsalia.ydw.f_movie.activity.MovieDetailActivity;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.main.WebViewBrowserActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.SeatView2;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** From a cinema's and from a film's schedule to the seat screen; a Wanda cinema's seat page and its return. */
@RunWith(RobolectricTestRunner.class)
public class CinemaScheduleJobTest {

	@Test
	public void aCinemasScheduleOpensTheSeatsAndGivesAClosedShowItsReason() throws Exception {
		CinemaScheduleActivity schedule = cinemaFromBookTab("海淀大学城影院");
		ListView shows = schedule.findViewById(R.id.listView);
		// The schedule loads asynchronously, so the test waits until show s3 is in the list.
		settle(() -> ticket(shows, "s3") >= 0); // 星河远航, the first film it shows
		seatScreen(schedule, shows, "s3");

		((ViewPager) schedule.findViewById(R.id.view_pager)).setCurrentItem(1); // 小城故事, today only
		settle(() -> ticket(shows, "s5") >= 0);
		// The row is built straight from the adapter at the show's position, so its views can be
		// read whether or not it is on screen.
		View closed = shows.getAdapter().getView(ticket(shows, "s5"), null, shows); // today 00:00, past the 15 minutes
		TextView reason = closed.findViewById(R.id.tv_close_tips);
		assertTrue(reason.getVisibility() == View.VISIBLE && "已停售".equals(reason.getText().toString()));
		// A closed show has its reason visible and its book button gone.
		assertEquals(View.GONE, closed.findViewById(R.id.bt_book).getVisibility());
	}

	@Test
	public void aFilmsCinemasOpenTheScheduleAndTheSeats() throws Exception {
		login("13800000001", "123456");
		SPUtils.setLocationCityCode("110100");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("filmName", "星河远航");
		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
		settle(() -> "星河远航".equals(((TextView) detail.findViewById(R.id.tv_MovieName)).getText().toString()));
		// The detail's button starts the film's cinema list, which is built from the intent that
		// the button starts.
		detail.findViewById(R.id.btn_enSure).performClick();
		CinemaListActivity list = Robolectric.buildActivity(CinemaListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView cinemas = list.findViewById(R.id.fm_cinema).findViewById(R.id.listView);
		settle(() -> names(cinemas).contains("朝阳星光影城"));
		CinemaScheduleActivity schedule = Robolectric.buildActivity(CinemaScheduleActivity.class, open(list, cinemas, "朝阳星光影城")).setup().get();
		ListView shows = schedule.findViewById(R.id.listView);
		settle(() -> ticket(shows, "s1") >= 0);
		seatScreen(schedule, shows, "s1");
	}

	@Test
	public void aWandaShowOpensItsSeatPageWhosePickedSeatReturnsToTheOrderConfirmation() throws Exception {
		CinemaScheduleActivity schedule = cinemaFromBookTab("万达影城CBD店");
		ListView shows = schedule.findViewById(R.id.listView);
		settle(() -> ticket(shows, "s7") >= 0);
		shows.performItemClick(null, ticket(shows, "s7"), 0);
		Intent intent = shadowOf(schedule).getNextStartedActivity();
		assertEquals(WebViewBrowserActivity.class.getName(), intent.getComponent().getClassName());
		WebViewBrowserActivity wanda = Robolectric.buildActivity(WebViewBrowserActivity.class, intent).setup().get();
		WebView page = wanda.findViewById(R.id.webview);
		// The page counts as loaded once the WebView's last URL is the host's partner seat page
		// for show s7.
		settle(() -> (JYUrls.URL_HOST + "page/wanda-seat.html?showCode=s7").equals(shadowOf(page).getLastLoadedUrl()));

		// The WebView renders nothing here, so the test follows the partner page's links as its browser would:
		// the first free seat's, then the return link the picked seat's page offers.
		Matcher seat = link(shadowOf(page).getLastLoadedUrl(), "seat=(\\d+):(\\d+)");
		// The seat link is itself fetched as a page, and the link holding cmd=wandaBack is taken
		// from it.
		String back = link(seat.group(1), "cmd=wandaBack").group(1);
		// A true return means the browser's client handled the return link itself instead of
		// loading it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back));
		settle(wanda::isFinishing);
		Intent confirm = shadowOf(wanda).getNextStartedActivity();
		assertEquals(ConfirmationOfOrderActivity.class.getName(), confirm.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<SeatBean> seats = (ArrayList<SeatBean>) confirm.getSerializableExtra("BEAN_SEAT");
		assertEquals(1, seats.size());
		assertEquals(seat.group(2), seats.get(0).getSeatRow());
		assertEquals(seat.group(3), seats.get(0).getSeatCol());
		assertEquals("h4", seats.get(0).getSectionId());
		assertEquals("wd-s7", confirm.getStringExtra("snid"));
	}

	@Test
	public void aCinemasSnacksShowTheirTitleAndTheCinema() throws Exception {
		CinemaScheduleActivity schedule = cinemaFromBookTab("朝阳星光影城");
		LinearLayout snacks = schedule.findViewById(R.id.ll_sell_good);
		settle(() -> snacks.getChildCount() > 0);
		assertEquals("爆米花套餐", ((TextView) snacks.findViewById(R.id.goodsTitle)).getText().toString());
		assertEquals("朝阳星光影城", ((TextView) snacks.findViewById(R.id.tv_goodsCinemaName)).getText().toString());
	}

	/** The first link of the page at the address whose target holds the pattern (group 1 the whole link). */
	private static Matcher link(String address, String pattern) throws Exception {
		// The whole page is read as UTF-8 in one go.
		String html = new String(new URL(address).openStream().readAllBytes(), UTF_8);
		// &amp; is turned back into & before matching so query strings read as written; the
		// pattern may sit anywhere inside an href value that has no quote.
		Matcher link = Pattern.compile("href=\"([^\"]*" + pattern + "[^\"]*)\"").matcher(html.replace("&amp;", "&"));
		// The address is the failure message when the page has no such link.
		assertTrue(address, link.find());
		return link;
	}

	/** The cinema's schedule opened from its row on the book tab, logged in. */
	private static CinemaScheduleActivity cinemaFromBookTab(String name) throws Exception {
		login("13800000001", "123456");
		MainActivity main = mainOnBookTab();
		ListView cinemas = main.findViewById(R.id.fm_cinema).findViewById(R.id.listView);
		settle(() -> names(cinemas).contains(name));
		return Robolectric.buildActivity(CinemaScheduleActivity.class, open(main, cinemas, name)).setup().get();
	}

	/** Taps the cinema's row and returns the Intent it starts. */
	private static Intent open(Activity screen, ListView cinemas, String name) {
		// Jobs.position finds the row whose item is the named CinemaBean, and that row is clicked
		// with a null view.
		cinemas.performItemClick(null, position(cinemas, item -> item instanceof CinemaBean && name.equals(((CinemaBean) item).getCinemaName())), 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(CinemaScheduleActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The list position of the show, -1 while not listed. */
	private static int ticket(ListView shows, String showCode) {
		// The predicate matches a TicketBean by show code only.
		return position(shows, item -> item instanceof TicketBean && showCode.equals(((TicketBean) item).getShowCode()));
	}

	/** Taps the show and checks that its seat screen loads the seat map. */
	private static void seatScreen(CinemaScheduleActivity schedule, ListView shows, String showCode) throws Exception {
		shows.performItemClick(null, ticket(shows, showCode), 0);
		Intent intent = shadowOf(schedule).getNextStartedActivity();
		assertEquals(ChooseSeatActivity.class.getName(), intent.getComponent().getClassName());
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, intent).setup().get();
		SeatView2 map = seats.findViewById(R.id.seat_view2);
		// A one-seat recommendation becoming non-empty is taken as the seat map having loaded; the
		// screen must still be open then.
		settle(() -> !map.selectRecommendSeats(1).isEmpty());
		assertFalse(seats.isFinishing());
	}
}
