/*
 * Feeds the pay screen activity results for request code 10 directly and checks which one leads to
 * the success screen. A result without a pay_result extra must start nothing, while pay_result set
 * to success must start SuccessPayActivity. The main looper is idled after each result so any
 * start it posts is recorded.
 */
package com.garsalia.frame.pay;

import static android.os.Looper.getMainLooper;
import static com.garsalia.frame.Jobs.firstOrder;
import static com.garsalia.frame.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.PayActivity;
import com.garsalia.ydw.f_pay.SuccessPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	/** the pay screen hands every result it has no case for (the UnionPay plugin's request 10) to UnionPay: only the plugin's "success" is paid */
	@Test
	public void onlyAUnionPaySuccessReportsPaid() throws Exception {
		login("13800000003", "112233");
		OrderBean order = firstOrder();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra(PayActivity.INPUT_BEAN_ORDER, order)).setup().get();

		// RESULT_OK alone is not enough: this intent carries only deductPrice and no pay_result,
		// so no screen may be started.
		shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("deductPrice", "10"));
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(pay).getNextStartedActivity());

		// The same request code and result code now carry pay_result success, the one case
		// expected to reach the success screen.
		shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		shadowOf(getMainLooper()).idle();
		assertEquals(SuccessPayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}
}
