/*
 * Covers two traveller flows on the mall side. The first buys a day ticket: it picks a date on the
 * goods page, gets a traveller from the traveller list as a result, and submits to the pay screen.
 * It then checks that the stored order's detail keeps the date and the traveller and has no
 * express row. The second manages the list itself, adding, renaming and deleting a traveller
 * through the add screen and checking the list after each return. Both rely on a seeded traveller
 * already being in the list.
 */
package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.clickable;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.returnTo;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TravellersJobTest {

	/**
	 * A ticket's order form shows the day picked and takes its traveller from the traveller list, then goes on to the pay
	 * screen; the order's detail shows that day and traveller, and no consignee.
	 */
	@Test
	public void ticketOrderShowsThePickedDayAndTakesATravellerFromTheListAndItsDetailKeepsThem() throws Exception {
		login("13800000003", "112233");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("id", "g5").putExtra("specId", "sp-g5");
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
		TextView name = mall.findViewById(R.id.tv_name);
		settle(() -> "欢乐谷一日票".equals(name.getText().toString()));
		mall.findViewById(R.id.btn_buy).performClick(); // opens the spec panel
		((ViewGroup) mall.findViewById(R.id.view_date_wordwrap)).getChildAt(0).performClick(); // tomorrow
		mall.findViewById(R.id.btn_buy).performClick();

		MallOrderActivity order = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		// LocalDate's toString gives the yyyy-MM-dd form that the form's play-time line is
		// compared with.
		assertTrue(LaunchApp.texts(order.findViewById(R.id.lv_shops)).contains("游玩时间：" + LocalDate.now().plusDays(1)));
		order.findViewById(R.id.tv_add_traveler).performClick();
		// The traveller list is started for a result; its request intent is reused when the result
		// is handed back.
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		TouristsListActivity list = Robolectric.buildActivity(TouristsListActivity.class, started.intent).setup().get();
		RecyclerView rows = list.findViewById(R.id.recyclerview);
		settle(() -> LaunchApp.texts(rows).contains("陈小明"));
		clickable(rows, "陈小明").performClick();
		list.findViewById(R.id.btn_confirm).performClick();
		// Confirming must finish the list, and its result intent carries the chosen traveller.
		assertTrue(list.isFinishing());

		// Passes the list's result back by hand; the form shows the traveller only after this.
		shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		settle(() -> LaunchApp.texts(order.findViewById(R.id.travel_person_recyclerView)).contains("11010519491231002X"));
		// Earlier started intents are cleared, so the next peek can only see what the buy click
		// starts.
		shadowOf(order).clearNextStartedActivities();
		order.findViewById(R.id.btn_buy).performClick();
		settle(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals(HybridPayment.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

		JSONArray goodsOrders = post(JYUrls.URL_ORDERLIST, "orderType", "5").getJSONArray("dataList"); // the order list's goods orders
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MallOrderDetailActivity.class)
				.putExtra("orderBean", OrderBean.getOrderBeanAllInfoFromJson(goodsOrders.getJSONObject(goodsOrders.length() - 1)));
		MallOrderDetailActivity detail = Robolectric.buildActivity(MallOrderDetailActivity.class, open).setup().get();
		settle(() -> LaunchApp.texts(detail.findViewById(R.id.ll_travel)).contains("11010519491231002X"));
		assertTrue(LaunchApp.texts(detail.findViewById(android.R.id.content)).contains(LocalDate.now().plusDays(1).toString()));
		// A ticket order's detail has no express row, since no consignee was taken.
		assertEquals(View.GONE, detail.findViewById(R.id.rl_express).getVisibility());
	}

	/** 新增 adds a traveller; the row's edit button (its userCardInfoDetail) opens it to rename it and then to 删除 it. The list follows each. */
	@Test
	public void aTravellerIsAddedRenamedAndDeleted() throws Exception {
		login("13800000003", "112233");
		TouristsListActivity list = Robolectric.buildActivity(TouristsListActivity.class).setup().get();
		RecyclerView rows = list.findViewById(R.id.recyclerview);
		settle(() -> LaunchApp.texts(rows).contains("陈小明"));
		// The 新增 control is found by its text within the title bar.
		clickable(list.findViewById(R.id.fm_title), "新增").performClick();
		TouristsAddActivity add = opened(list, TouristsAddActivity.class);
		((EditText) add.findViewById(R.id.edt_name)).setText("张三");
		((EditText) add.findViewById(R.id.edt_card_num)).setText("110101199003070011");
		((EditText) add.findViewById(R.id.edt_phone)).setText("13912345678");
		clickable(add.findViewById(android.R.id.content), "保存").performClick();
		// After control is back on the list, the new name is awaited in its rows.
		returnTo(list, add);
		settle(() -> LaunchApp.texts(rows).contains("张三"));

		// The row's edit button opens that traveller in the add screen, which is used here for
		// editing.
		clickable(rows, "张三").findViewById(R.id.ibtn_edit).performClick();
		TouristsAddActivity edit = opened(list, TouristsAddActivity.class);
		((EditText) edit.findViewById(R.id.edt_name)).setText("张三丰");
		clickable(edit.findViewById(android.R.id.content), "保存").performClick();
		returnTo(list, edit);
		settle(() -> LaunchApp.texts(rows).contains("张三丰"));

		clickable(rows, "张三丰").findViewById(R.id.ibtn_edit).performClick();
		TouristsAddActivity delete = opened(list, TouristsAddActivity.class);
		clickable(delete.findViewById(R.id.fm_title), "删除").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 是否确认删除？ 确定
		returnTo(list, delete);
		// Only the added traveller is gone; the seeded one must still be listed.
		settle(() -> !LaunchApp.texts(rows).contains("张三丰") && LaunchApp.texts(rows).contains("陈小明"));
	}
}
