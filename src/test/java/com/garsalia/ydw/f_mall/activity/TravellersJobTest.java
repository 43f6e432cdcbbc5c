package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TravellersJobTest {

	/** A ticket's order form shows the day picked and takes its traveller from the traveller list, then goes on to the pay screen. */
	@Test
	public void ticketOrderTakesATravellerFromTheList() throws Exception {
		login("13800000003", "112233");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("id", "g5").putExtra("specId", "sp-g5");
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
		TextView name = mall.findViewById(R.id.tv_name);
		settle(() -> "欢乐谷一日票".equals(name.getText().toString()));
		mall.findViewById(R.id.btn_buy).performClick(); // opens the spec panel
		((ViewGroup) mall.findViewById(R.id.view_date_wordwrap)).getChildAt(0).performClick(); // tomorrow
		mall.findViewById(R.id.btn_buy).performClick();

		MallOrderActivity order = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		assertTrue(LaunchApp.texts(order.findViewById(R.id.lv_shops)).contains("游玩时间：" + LocalDate.now().plusDays(1)));
		order.findViewById(R.id.tv_add_traveler).performClick();
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		TouristsListActivity list = Robolectric.buildActivity(TouristsListActivity.class, started.intent).setup().get();
		RecyclerView rows = list.findViewById(R.id.recyclerview);
		settle(() -> LaunchApp.texts(rows).contains("陈小明"));
		row(rows, "陈小明").performClick();
		list.findViewById(R.id.btn_confirm).performClick();
		assertTrue(list.isFinishing());

		shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		settle(() -> LaunchApp.texts(order.findViewById(R.id.travel_person_recyclerView)).contains("11010519491231002X"));
		shadowOf(order).clearNextStartedActivities();
		order.findViewById(R.id.btn_buy).performClick();
		settle(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals(HybridPayment.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	/** The list's row (its direct child) that shows the text. */
	private static View row(RecyclerView rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (LaunchApp.texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}
}
