/*
 * Adds one goods spec to the cart twice and checks that the cart merges it into a single line and
 * totals price times count.
 */
package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ShopCartJobTest {

	/** The same spec added twice is one cart line with the counts summed; the cart's total is price x count. */
	@Test
	public void addingGoodsMergesTheSpecAndTheCartTotalsIt() throws Exception {
		// Only the login flag is set; no server login is made for this test.
		SPUtils.setisLogin(true);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("id", "g1").putExtra("specId", "sp-g1");
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, detail).setup().get();
		TextView name = mall.findViewById(R.id.tv_name);
		settle(() -> "爆米花套餐".equals(name.getText().toString()));

		mall.findViewById(R.id.btn_add_shopcart).performClick(); // opens the spec panel
		// With the panel open, this click adds one of the spec.
		mall.findViewById(R.id.btn_add_shopcart).performClick();
		((EditText) mall.findViewById(R.id.et_count)).setText("2");
		// Adding 2 more of the same spec merges into the existing line: 1 + 2 = 3, still one line.
		mall.findViewById(R.id.btn_add_shopcart).performClick();
		assertEquals(1, SPUtils.getShoppingCart2Array().size());
		assertEquals(3, SPUtils.getShoppingCart2Array().get(0).getCount());

		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		// 3 × 39 = 117 on the cart screen.
		assertEquals("￥117", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());
	}
}
