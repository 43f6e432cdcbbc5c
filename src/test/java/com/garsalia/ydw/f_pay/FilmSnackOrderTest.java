package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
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
import android.widget.GridView;
import android.widget.TextView;

import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_mall.fragment.SnFragment;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.yxt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilmSnackOrderTest {

	/**
	 * Seats, then snacks on the confirmation screen: without a pickup time the order is refused; with one, lockSeat adds
	 * the snacks to the order for the phone typed, and the pay screen shows the split and its pay rows; the stored order
	 * has the phone and the film and snack total; the order's detail shows its snacks.
	 */
	@Test
	public void snacksGoIntoTheStoredOrderAndThePayScreensSplit() throws Exception {
		login("13800000001", "123456");
		ConfirmationOfOrderActivity confirmation = FilmOrders.confirmation(FilmOrders.seatIntent(), 1);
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

		JSONObject stored = FilmOrders.stored(order);
		assertEquals("13912345678", stored.getString("mobile"));
		BigDecimal total = new BigDecimal(stored.getString("totalMoney"));
		assertEquals(0, total.compareTo(new BigDecimal(order.getTotalMoney())));
		assertEquals(0, total.compareTo(new BigDecimal(order.getFilmMoney()).add(new BigDecimal("25"))));

		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("orderBean", OrderBean.getOrderBeanAllInfoFromJson(stored))).setup().get(); // as the order list opens it
		settle(() -> detail.findViewById(R.id.ll_sn).isShown());
		assertTrue(LaunchApp.texts(detail.findViewById(R.id.ll_sn)).containsAll(Arrays.asList("中份爆米花 x1", "合计：¥" + MoneyUtils.format("25"))));
	}

	/** Picking the 饮品 category shows its one snack, 可乐, without the 热卖 label of the 爆米花 that its row showed before. */
	@Test
	public void aSnackCategoryShowsOnlyItsOwnSnacksLabels() throws Exception {
		login("13800000001", "123456");
		ConfirmationOfOrderActivity confirmation = FilmOrders.confirmation(FilmOrders.seatIntent(), 1);
		SnFragment snacks = (SnFragment) confirmation.getSupportFragmentManager().findFragmentById(R.id.sn_confirm_fragment);
		RecyclerView rows = snacks.getView().findViewById(R.id.recycler_view);
		settle(() -> rows.getChildCount() > 1);
		GridView types = snacks.getView().findViewById(R.id.grid_view);
		types.performItemClick(null, 2, 0); // 精选, 爆米花, 饮品
		settle(() -> rows.getChildCount() == 1);
		assertEquals("可乐", ((TextView) rows.getChildAt(0).findViewById(R.id.goods_title)).getText().toString());
		assertEquals(0, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.wv_tag)).getChildCount());
	}

	/** The snack memo keeps 20 characters: a 21st typed at its end is taken off again, with the cursor after the 20th. */
	@Test
	public void aTwentyFirstMemoCharacterTypedAtTheEndIsTakenOff() throws Exception {
		login("13800000001", "123456");
		ConfirmationOfOrderActivity confirmation = FilmOrders.confirmation(FilmOrders.seatIntent(), 1);
		settle(() -> confirmation.findViewById(R.id.ll_memo).getVisibility() == View.VISIBLE);
		EditText memo = confirmation.findViewById(R.id.et_memo);
		memo.setText("少冰".repeat(10));
		memo.setSelection(20);
		memo.getText().insert(memo.getSelectionStart(), "多"); // typed at the end
		assertEquals("少冰".repeat(10), memo.getText().toString());
		assertEquals(20, memo.getSelectionStart());
	}
}
