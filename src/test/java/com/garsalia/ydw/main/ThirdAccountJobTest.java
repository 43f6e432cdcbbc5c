package com.garsalia.ydw.main;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garsalia.frame.Jobs;
import com.garsalia.frame.SmsPhone;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.ThirdAccount;
import com.garsalia.ydw.f_account.activity.UserInfoActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** Linked third-party accounts, against the backend replacement: the list (user info → 第三方账号) and binding a phone after a sign-in. */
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

	/**
	 * A WeChat sign-in that no account is bound to (loginByOpenId) opens the bind screen; binding a new phone there makes
	 * an account with WeChat's name, picture and gender, linked to WeChat (its linked accounts show 已绑定), and the next
	 * WeChat sign-in logs straight in.
	 */
	@Test
	public void aWeChatSignInBindsAPhoneAndThenLogsStraightIn() throws Exception {
		ThirdAccount weChat = new ThirdAccount();
		weChat.setOpenId("wx-open-777");
		weChat.setName("微信小林");
		weChat.setHeadImgUrl("http://img.example/wx-777.png");
		weChat.setGender("1"); // 女, as the sign-in gives it
		LoginActitvity login = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		checkBind(login, weChat);
		BindAccountActivity bind = Jobs.opened(login, BindAccountActivity.class);
		((EditText) bind.findViewById(R.id.ed_mobile)).setText("13900000777");
		String code = SmsPhone.requestCode(bind, R.id.btn_getCode, "13900000777", "13900000777");
		settle(() -> SmsPhone.captcha(bind) == null);
		((EditText) bind.findViewById(R.id.ed_getCode)).setText(code);
		bind.checkClick(null);
		settle(bind::isFinishing);
		assertEquals("http://img.example/wx-777.png", SPUtils.getLoginUser().getImgUrlKey());
		assertEquals(1, Jobs.post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getInt("sex"));
		ThirdAccountListActivity accounts = Robolectric.buildActivity(ThirdAccountListActivity.class).setup().get();
		assertEquals("[已绑定, 去绑定, 去绑定]", LaunchApp.texts(accounts.findViewById(R.id.recyclerview)).toString());

		SPUtils.setisLogin(false);
		LoginActitvity again = Robolectric.buildActivity(LoginActitvity.class).setup().get();
		checkBind(again, weChat);
		settle(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("微信小林", SPUtils.getLoginUser().getNickName());
	}

	/** LoginActitvity.checkAccountIsBind, which the WeChat sign-in calls once it gives an account (the sign-in stand-in refuses). */
	private static void checkBind(LoginActitvity login, ThirdAccount account) throws Exception {
		Method check = LoginActitvity.class.getDeclaredMethod("checkAccountIsBind", ThirdAccount.class, SHARE_MEDIA.class);
		check.setAccessible(true);
		check.invoke(login, account, SHARE_MEDIA.WEIXIN);
	}
}
