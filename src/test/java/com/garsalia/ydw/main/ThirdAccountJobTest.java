package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsalia.frame.Jobs;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.activity.UserInfoActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The linked accounts list (user info → 第三方账号), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountJobTest {

	@Test
	public void unbindingWeChatClearsItAndTheRowOffersBinding() throws Exception {
		Jobs.login("13800000002", "654321"); // WeChat linked
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		((View) info.findViewById(R.id.iv_account_wechat).getParent()).performClick();
		ThirdAccountListActivity accounts = Robolectric.buildActivity(ThirdAccountListActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		RecyclerView list = accounts.findViewById(R.id.recyclerview);
		assertEquals("[已绑定, 去绑定, 去绑定]", LaunchApp.texts(list).toString());

		list.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> !SPUtils.getLoginUser().isBindWechat());
		assertEquals("[去绑定, 去绑定, 去绑定]", LaunchApp.texts(list).toString());
		assertEquals(0, Jobs.post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getInt("wxBind"));

		accounts.findViewById(R.id.iv_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(accounts).getResultCode());
	}
}
