package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The order list of user 13800000003 (backend-data.json orders 1 to 5) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/** A paid film order (orderStatus "2") shows its pickup code, and 获取取票码 opens the QR dialog with it. */
	@Test
	public void aPaidFilmOrderShowsItsPickupCodeAndQrDialog() throws Exception {
		login("13800000003", "112233");
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(list, "3");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		settle(() -> detail.findViewById(R.id.ll_main).isShown());
		assertEquals("8866 1234", ((TextView) detail.findViewById(R.id.tv_getTicketNo)).getText().toString());

		detail.findViewById(R.id.rl_get_qrcode).performClick();
		settle(() -> {
			DialogFragment qr = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("qrCodeFragment");
			return qr != null && qr.getDialog() != null && LaunchApp.texts(qr.getDialog().getWindow().getDecorView()).contains("取票码：8866 1234");
		});
	}

	/** An express-ticket performance order's detail names its delivery as the confirmation screen does, 快递邮寄, and its 取票人. */
	@Test
	public void anExpressTicketOrdersDetailNamesItsDelivery() throws Exception {
		login("13800000003", "112233");
		String id = Jobs.post(JYUrls.URL_SHOWADDORDER, "showId", "504", "timeId", "5041", "priceId", "50411", "orderCount", "1",
				"consigneeId", "c1").getJSONObject("detail").getString("id"); // 新年音乐会, as ConfirmationOfOrderActivity orders it
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(list, id);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		settle(() -> detail.findViewById(R.id.ll_performace).isShown());
		assertTrue(Jobs.has(detail.findViewById(R.id.tv_order), "配送方式: 快递邮寄"));
		assertTrue(detail.findViewById(R.id.tv_name_phone).isShown());
		assertTrue(Jobs.has(detail.findViewById(R.id.tv_name_phone), "取票人：老陈(13800000003)"));
	}

	/** An order past its pay window is listed as closed; a long press on it and 确定 remove it from the list (modifyOrderByShow). */
	@Test
	public void anOrderPastItsPayWindowIsListedClosedAndOnceDeletedLeavesTheList() throws Exception {
		login("13800000003", "112233");
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.lv_record);
		settle(() -> position(rows, "2") >= 0);
		assertTrue(LaunchApp.texts(rows.getChildAt(position(rows, "2") - rows.getFirstVisiblePosition())).contains("已失效"));
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position(rows, "2"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> position(rows, "2") < 0 && position(rows, "1") >= 0);
	}

	/** 查看历史订单 lists this year's orders; choosing last year in its filter lists last year's only. */
	@Test
	public void historyListsTheOrdersOfTheChosenYear() throws Exception {
		login("13800000003", "112233");
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		settle(() -> position(list.findViewById(R.id.lv_record), "1") >= 0);
		list.findViewById(R.id.tv_history_order).performClick();
		OrderListActivity history = Robolectric.buildActivity(OrderListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView rows = history.findViewById(R.id.lv_record);
		settle(() -> position(rows, "1") >= 0 && position(rows, "4") < 0);

		history.findViewById(R.id.tv_chooseLocation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String lastYear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis() - 400 * 86400000L));
		assertEquals(lastYear + "年", ((TextView) history.findViewById(R.id.tv_chooseLocation)).getText().toString());
		settle(() -> position(rows, "4") >= 0 && position(rows, "1") < 0);
	}

	/** A card-bin order opens CardBinOrderDetailActivity; its 立即支付 reaches the UnionPay plugin stand-in, which answers unpaid. */
	@Test
	public void aCardBinOrderOpensItsDetailWhosePayReachesUnionPay() throws Exception {
		login("13800000003", "112233");
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(list, "5");
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CardBinOrderDetailActivity.class.getName(), open.getComponent().getClassName());
		CardBinOrderDetailActivity detail = Robolectric.buildActivity(CardBinOrderDetailActivity.class, open).setup().get();
		settle(() -> "银行卡专享观影套餐".equals(((TextView) detail.findViewById(R.id.tv_goodsTitle)).getText().toString()));

		detail.findViewById(R.id.btn_sureClick).performClick();
		settle(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult plugin = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), plugin.intent.getComponent().getClassName());
		Activity standIn = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin.intent).setup().get();
		shadowOf(detail).receiveResult(plugin.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
		settle(() -> LaunchApp.texts(detail.findViewById(android.R.id.content)).contains("用户取消了支付"));
	}

	/** Taps the list's row of the order with the id, once the list shows it. */
	private static void tap(OrderListActivity list, String id) throws Exception {
		ListView rows = list.findViewById(R.id.lv_record);
		settle(() -> position(rows, id) >= 0);
		rows.performItemClick(null, position(rows, id), 0);
	}

	/** The list position (headers counted) of the order with the id, or -1. */
	private static int position(ListView rows, String id) {
		return Jobs.position(rows, item -> item instanceof OrderBean && id.equals(((OrderBean) item).getId()));
	}
}
