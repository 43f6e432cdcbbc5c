/*
 * Covers two flows over snack goods. The first goes from a cinema's detail through the snack order
 * screen to the pay screen, then checks the stored order's name and amount. The second opens the
 * order screen straight from the first goods that the city query returns. Both log in first, and
 * the first waits for the pay screen to list its pay types before it reads the amount.
 */
package com.garsalia.ydw.f_discovery;

import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.f_cinema.activity.CinemaDetailActivity;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsOrderActivity;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SnacksOrderTest {

	/** A cinema's snack, bought twice from its order screen, opens the pay screen with 2 × 39 and is stored so. */
	@Test
	public void aCinemaSnackOrderOpensThePayScreenWithPriceTimesCount() throws Exception {
		login("13800000001", "123456");
		CinemaBean cinema = new CinemaBean();
		cinema.setCinemaId("101");
		cinema.setCinemaName("朝阳星光影城");
		// A CinemaBean holding only an id and a name is what the detail screen is given here to
		// load its snack section.
		Activity detail = Robolectric.buildActivity(CinemaDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class).putExtra("cinemaBean", cinema)).setup().get();
		LinearLayout snacks = detail.findViewById(R.id.ll_sellGoodsTitle);
		// The buy button inside the snack block exists only once that block has loaded, so it is
		// awaited before the click.
		settle(() -> snacks.findViewById(R.id.btn_buy) != null);
		snacks.findViewById(R.id.btn_buy).performClick();
		Activity order = opened(detail, SellGoodsOrderActivity.class);

		// One add click takes the count to 2, which gives the 2 × 39 = 78 checked on the pay
		// screen.
		order.findViewById(R.id.btn_add).performClick();
		order.findViewById(R.id.btn_enSure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
		Activity pay = opened(order, HybridPayment.class);
		assertEquals("爆米花套餐", ((OrderBean) pay.getIntent().getSerializableExtra("orderBean")).getOrderName());
		RecyclerView payTypes = pay.findViewById(R.id.pay_list_recyclerview);
		settle(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getItemCount() > 0); // the stored order's pay info
		// The expected text is built with MoneyUtils.format, so it follows the app's own money
		// formatting instead of a hand-written string.
		assertEquals("￥" + MoneyUtils.format("78"), ((TextView) pay.findViewById(R.id.tv_payMoney)).getText().toString());
	}

	/** The order screen of a city's sell goods names the goods in its title and the cinema below it. */
	@Test
	public void aSellGoodsOrderShowsTheGoodsTitleAndItsCinema() throws Exception {
		login("13800000001", "123456");
		// Takes the first entry of the list returned for city code 110100 and turns it into the
		// bean the order screen reads under the sellGoodsBean extra.
		SellGoodsBean goods = SellGoodsBean.getBeanFromJson(post(JYUrls.URL_QUERYPRODUCTS, "cityCode", "110100").getJSONArray("list").getJSONObject(0));
		Activity order = Robolectric.buildActivity(SellGoodsOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SellGoodsOrderActivity.class).putExtra("sellGoodsBean", goods)).setup().get();
		assertEquals("观影双人套餐", ((TextView) order.findViewById(R.id.tv_goodsTitle)).getText().toString());
		assertEquals("朝阳星光影城", ((TextView) order.findViewById(R.id.tv_goodsCinemaName)).getText().toString());
	}
}
