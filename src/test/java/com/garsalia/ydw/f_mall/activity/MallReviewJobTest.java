/*
 * Reviews a bought goods item. The seeded goods order opens its detail, and the first goods row's
 * review button starts the comment screen for a result. Sending the text finishes that screen. The
 * result is then handed back to the detail by hand, the detail must hide the button, and the
 * goods' review count is checked through the goods details call.
 */
package com.garsalia.ydw.f_mall.activity;

import static com.garsalia.frame.Jobs.clickable;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.post;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MallReviewJobTest {

	/** 评价 on a bought goods of the order detail sends the review; back on the detail the goods can no longer be reviewed. */
	@Test
	public void reviewedGoodsLoseTheirReviewButton() throws Exception {
		login("13800000003", "112233");
		OrderBean bought = OrderBean.getOrderBeanAllInfoFromJson(
				post(JYUrls.URL_ORDERLIST, "orderType", "5").getJSONArray("dataList").getJSONObject(0)); // the seeded mug order
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderDetailActivity.class).putExtra("orderBean", bought);
		MallOrderDetailActivity detail = Robolectric.buildActivity(MallOrderDetailActivity.class, intent).setup().get();
		ListView goods = detail.findViewById(R.id.lv_goods);
		// A ListView has children only after layout, so the child count is checked before row 0's
		// button is read.
		settle(() -> goods.getChildCount() > 0 && goods.getChildAt(0).findViewById(R.id.btn_comment).getVisibility() == View.VISIBLE);
		goods.getChildAt(0).findViewById(R.id.btn_comment).performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();

		MallCommentActivity comment = Robolectric.buildActivity(MallCommentActivity.class, started.intent).setup().get();
		((EditText) comment.findViewById(R.id.ed_context)).setText("杯子很好看，包装完好");
		clickable(comment.findViewById(android.R.id.content), "发表评论").performClick();
		settle(comment::isFinishing);

		// The comment screen's finish is relayed by hand: receiveResult delivers RESULT_OK to the
		// detail as the finished screen would, and the button check below depends on it.
		shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
		settle(() -> goods.getChildCount() > 0 && goods.getChildAt(0).findViewById(R.id.btn_comment).getVisibility() == View.GONE);
		// The goods details call must now count exactly one review for g2.
		assertEquals(1, post(JYUrls.URL_GOODSDETAILS, "id", "g2").getInt("userEvaluateCount"));
	}
}
