/*
 * Follows performance purchase paths from the 购票 tab's performance list through the detail screen,
 * the order screen, the confirmation and the hybrid pay screen, with detailFromList as the shared
 * entry. Data moves between screens by capturing each started intent and building the next
 * activity from it. Results come back by passing a result intent to the calling screen. List rows
 * are found with position and a predicate over adapter items, and settle waits until the backend
 * replies are shown. The other tests cover the date filter, a sold-out price and the review
 * picture preview.
 */
package com.garsalia.ydw.f_performance;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.mainOnBookTab;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.position;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.bean.ShowSchedule;
import com.garsalia.ydw.f_movie.activity.CommentActivity;
import com.garsalia.ydw.f_pay.AddressListActivity;
import com.garsalia.ydw.f_pay.ConfirmationOfOrderActivity;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.f_pay.PerformacePayActivity;
import com.garsalia.ydw.f_performance.activity.PerformanceDetailActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class PerformanceOrderTest {

	/**
	 * 购票 → 演出 → the express-ticket concert → its detail, where a review written is listed when it opens again →
	 * 立即购票: one more ticket, an address and its express fee redraw the total, and the order opens the pay screen
	 * with 2 × 120 + 10.
	 */
	@Test
	public void anExpressTicketShowFromTheListTakesAReviewAndReachesThePayScreen() throws Exception {
		login("13800000003", "112233");
		Activity detail = detailFromList("新年音乐会");
		ListView rows = detail.findViewById(R.id.listView);
		// An item at index 3 that is a CommentBean shows that the detail's leading rows and its
		// review section have loaded.
		settle(() -> rows.getAdapter().getItem(3) instanceof CommentBean); // the score under the detail
		detail.findViewById(R.id.btn_Comment).performClick(); // a review, listed under the detail opened again
		Activity review = opened(detail, CommentActivity.class);
		((EditText) review.findViewById(R.id.ed_context)).setText("乐团很棒");
		review.findViewById(R.id.btn_commit).performClick();
		settle(review::isFinishing);
		// A fresh detail built from the same intent loads the reviews again, so the new one can be
		// seen; the first detail is kept and used for buying.
		ListView again = Robolectric.buildActivity(PerformanceDetailActivity.class, detail.getIntent()).setup().get().findViewById(R.id.listView);
		settle(() -> position(again, item -> item instanceof CommentBean && "乐团很棒".equals(((CommentBean) item).getContent())) > 0);

		detail.findViewById(R.id.btn_enSure).performClick();
		Activity pay = opened(detail, PerformacePayActivity.class);
		assertFalse(pay.isFinishing());
		TextView count = pay.findViewById(R.id.tv_count);
		TextView sum = pay.findViewById(R.id.tv_sum_order);
		pay.findViewById(R.id.btn_add).performClick();
		assertEquals("2", count.getText().toString());
		pay.findViewById(R.id.tv_select_address).performClick();
		// The address list is opened for a result, and its intent is captured so the chosen
		// address can be returned against this same request.
		ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
		Activity addresses = Robolectric.buildActivity(AddressListActivity.class, choose.intent).setup().get();
		ListView consignees = addresses.findViewById(R.id.listView);
		settle(() -> position(consignees, item -> item instanceof AddressBean) > 0);
		// Tapping the first AddressBean row selects it and sets the result intent that the next
		// line passes back.
		consignees.performItemClick(null, position(consignees, item -> item instanceof AddressBean), 0); // the default, 老陈
		shadowOf(pay).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		// The 10 express fee shows in the sum text only after the chosen address has been applied.
		settle(() -> sum.getText().toString().contains("运费" + MoneyUtils.format("10")));
		// Choosing an address must not reset the ticket count set before it.
		assertEquals("2", count.getText().toString());

		pay.findViewById(R.id.btn_enSure).performClick();
		Activity confirm = opened(pay, ConfirmationOfOrderActivity.class);
		confirm.findViewById(R.id.btn_enSure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity hybrid = opened(confirm, HybridPayment.class);
		OrderBean order = (OrderBean) hybrid.getIntent().getSerializableExtra("orderBean");
		// 2 × 120 + 10 = 250; both sides go through MoneyUtils.format, so a difference in decimal
		// formatting cannot fail the check.
		assertEquals(MoneyUtils.format("250"), MoneyUtils.format(order.getTotalMoney()));
		assertEquals("2", order.getOrderCount());
		RecyclerView payTypes = hybrid.findViewById(R.id.pay_list_recyclerview);
		// The pay types fill in after the screen opens, so the amount is read only once the list
		// has items.
		settle(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getItemCount() > 0); // the stored order's pay info
		assertEquals("￥" + MoneyUtils.format("250"), ((TextView) hybrid.findViewById(R.id.tv_payMoney)).getText().toString());
	}

	/** 明天 on the list's date filter keeps only the performances with a session tomorrow: 冬夜星光演唱会 stays, 茶馆 (today and later) leaves. */
	@Test
	public void theTomorrowFilterListsOnlyPerformancesWithASessionTomorrow() throws Exception {
		MainActivity main = mainOnBookTab();
		// The performance list sits in the view of the fm_performance fragment on the main screen.
		View list = main.getSupportFragmentManager().findFragmentById(R.id.fm_performance).getView();
		ListView shows = list.findViewById(R.id.listView);
		Predicate<Object> teahouse = item -> item instanceof PerformanceBean && "话剧《茶馆》".equals(((PerformanceBean) item).getTitle());
		settle(() -> position(shows, teahouse) > 0);
		// This control opens a dialog of date choices, and the next line picks one by its index.
		list.findViewById(R.id.ll_second).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 明天
		// Waiting for 茶馆 to leave proves the filtered list has replaced the earlier one, so the
		// check that follows sees the new contents.
		settle(() -> position(shows, teahouse) < 0);
		assertTrue(position(shows, item -> item instanceof PerformanceBean && "冬夜星光演唱会".equals(((PerformanceBean) item).getTitle())) >= 0);
	}

	/** On 茶馆's order screen a sold-out price (480元 of the session in 3 days) is not taken: the order goes on at 80元. */
	@Test
	public void aSoldOutPriceLeavesTheOrderAtThePricePickedBefore() throws Exception {
		login("13800000003", "112233");
		// The detail reply for performId 502 is fetched directly, which gives the order screen the
		// beans it needs without going through the detail screen.
		JSONObject reply = post(JYUrls.URL_SHOWDETAIL, "performId", "502");
		ArrayList<ShowSchedule> sessions = new ArrayList<>();
		for (int i = 0; i < reply.getJSONArray("scheduleList").length(); i++) {
			sessions.add(ShowSchedule.getBean(reply.getJSONArray("scheduleList").getJSONObject(i)));
		}
		Activity pay = Robolectric.buildActivity(PerformacePayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PerformacePayActivity.class)
				.putExtra("performanceBean", PerformanceBean.getBean(reply.getJSONObject("detail"))).putExtra("scheduleList", sessions)).setup().get();
		int inThreeDays = 0;
		// Finds the first session with at least two prices whose second price has a goods count of
		// 0 or less. For example, if session 0 has one price and session 1's second price has
		// count 0, the index stops at 1.
		while (sessions.get(inThreeDays).getPriceList().size() < 2 || sessions.get(inThreeDays).getPriceList().get(1).getGoodsCount() > 0) {
			inThreeDays++;
		}
		((GridView) pay.findViewById(R.id.gv_time)).performItemClick(null, inThreeDays, 0);
		((GridView) pay.findViewById(R.id.gv_price)).performItemClick(null, 1, 0); // 480元, sold out
		((EditText) pay.findViewById(R.id.et_person)).setText("老陈");
		pay.findViewById(R.id.btn_enSure).performClick();
		Intent confirm = shadowOf(pay).getNextStartedActivity();
		// The confirm intent carries the price that is still selected, so the tap on the sold-out
		// price leaves the 80元 price chosen before.
		assertEquals("80元", ((ShowSchedule.priceBean) confirm.getSerializableExtra("priceBean")).getName());
	}

	/** On 茶馆's detail a tap on the second picture of 影迷小王's review opens the preview on that picture. */
	@Test
	public void aTapOnAReviewsSecondPictureOpensThePreviewOnIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity detail = detailFromList("话剧《茶馆》");
		ListView rows = detail.findViewById(R.id.listView);
		Predicate<Object> review = item -> item instanceof CommentBean && "演员功底深厚，值得一看".equals(((CommentBean) item).getContent());
		settle(() -> position(rows, review) > 0);
		// getView builds the row straight from the adapter, so its picture can be tapped even if
		// the row is not on screen.
		View row = rows.getAdapter().getView(position(rows, review), null, rows);
		row.findViewById(R.id.iv_two).performClick();
		settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The first child of the dialog's content holds the ViewPager, and current item 1 is the
		// second picture.
		ViewGroup preview = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, ((ViewPager) preview.getChildAt(0)).getCurrentItem());
	}

	/** 购票 → 演出 → the performance titled title → its detail. */
	private static Activity detailFromList(String title) throws Exception {
		MainActivity main = mainOnBookTab();
		ListView shows = main.getSupportFragmentManager().findFragmentById(R.id.fm_performance).getView().findViewById(R.id.listView);
		Predicate<Object> show = item -> item instanceof PerformanceBean && title.equals(((PerformanceBean) item).getTitle());
		settle(() -> position(shows, show) > 0);
		// Tapping the matched position opens the detail screen, and opened returns that activity.
		shows.performItemClick(null, position(shows, show), 0);
		return opened(main, PerformanceDetailActivity.class);
	}
}
