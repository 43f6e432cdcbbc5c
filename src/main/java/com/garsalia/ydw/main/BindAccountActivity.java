/*
 * Binds a third-party account (a ThirdAccount passed in the launching Intent under "account") to a
 * phone number. getCodeClick opens ImgVerifyDialogFragment, which reports back through
 * sendMessageResult to start or stop the TimeCount on the code button. checkClick then posts the
 * phone, code, device model and third-party profile to JYUrls.URL_LOGIN. A result of 1 saves the
 * returned user through SPUtils and finishes with RESULT_OK, while a result of 2 hands off to
 * LoginCheckActivity.
 */
package com.garsalia.ydw.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.ThirdAccount;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.TimeCount;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class BindAccountActivity extends JYActivity implements ImgVerifyDialogFragment.OnSendMessageListener {

	@InjectView(id = R.id.btn_getCode)
	private Button btn_getCode;
	@InjectMultiViews(fields = { "ed_mobile", "ed_getCode" }, ids = { R.id.ed_mobile, R.id.ed_getCode }, index = 2)
	private EditText ed_mobile;
	@InjectMultiViews(fields = { "ed_mobile", "ed_getCode" }, ids = { R.id.ed_mobile, R.id.ed_getCode }, index = 2)
	private EditText ed_getCode;

	/**
	 * Null until the first successful code send, and replaced with a new instance on each later
	 * success.
	 */
	private TimeCount timeCount;
	/**
	 * Read once in onCreate and dereferenced in checkClick, so the activity must be started with a
	 * ThirdAccount extra or submitting throws a NullPointerException.
	 */
	private ThirdAccount account;

	/**
	 * Submit handler. Both fields are tested for emptiness before trimming, so whitespace-only
	 * input passes here and is then sent as an empty string.
	 */
	public void checkClick(View v) {
		if (TextUtils.isEmpty(ed_mobile.getText().toString())) {
			ed_mobile.requestFocus();
			JYTools.showToastAtTop(getActivity(), "请填写帐号");
			return;
		}
		if (TextUtils.isEmpty(ed_getCode.getText().toString())) {
			ed_getCode.requestFocus();
			JYTools.showToastAtTop(getActivity(), "请填写验证码");
			return;
		}
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Build build = new Build();
		String phone_MODEL = Build.MODEL;
		parameters.add(new BasicNameValuePair("userId", ed_mobile.getText().toString().trim()));
		parameters.add(new BasicNameValuePair("device", phone_MODEL));
		parameters.add(new BasicNameValuePair("isNew", "2"));
		parameters.add(new BasicNameValuePair("isHasPwd", "0"));
		parameters.add(new BasicNameValuePair("vertifyCode", ed_getCode.getText().toString().trim()));

		// The third-party identity from account goes out in the same request as the phone and
		// code; openIdType is its numeric type turned into text by string concatenation.
		parameters.add(new BasicNameValuePair("openId", account.getOpenId()));
		parameters.add(new BasicNameValuePair("openIdType", account.getType() + ""));
		parameters.add(new BasicNameValuePair("nickName", account.getName()));
		parameters.add(new BasicNameValuePair("headImgUrl", account.getHeadImgUrl()));
		parameters.add(new BasicNameValuePair("gender", account.getGender()));

		JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, parameters, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEnity) {
				try {
					// getInt throws JSONException when "result" is missing or not numeric, which
					// the catch below only prints, leaving the screen as it was; result codes
					// other than 1 and 2 also fall through with no action.
					int resultCode = netEnity.jsonObject.getInt("result");
					switch (resultCode) {
					case 1:
						UserInfo userInfo = new UserInfo();
						userInfo.setSessionId(netEnity.jsonObject.optString("sessionId"));
						// A missing balance becomes "0" and other missing strings become empty;
						// the optInt bind flags give 0 when absent, so only an explicit 1 counts
						// as bound.
						userInfo.setBanlance(netEnity.jsonObject.optString("banlance", "0"));
						userInfo.setInviteCode(netEnity.jsonObject.optString("inviteCode"));
						userInfo.setMobile(netEnity.jsonObject.optString("mobile"));
						userInfo.setUserId(netEnity.jsonObject.optString("userId"));
						userInfo.setImgUrlKey(netEnity.jsonObject.optString("headImage"));
						userInfo.setNickName(netEnity.jsonObject.optString("nickName"));
						userInfo.setBindWechat(netEnity.jsonObject.optInt("wxBind") == 1);
						userInfo.setBindQQ(netEnity.jsonObject.optInt("qqBind") == 1);
						userInfo.setBindSina(netEnity.jsonObject.optInt("wbBind") == 1);

						userInfo.setVipIcon(netEnity.jsonObject.optString("vipUrl"));
						userInfo.setPwd(netEnity.jsonObject.optString("md5Pwd"));

						sendBroadcast(new Intent("ACTION_UPDATE_UMENG_ALIAS"));
						// The user id, the login flag and the whole UserInfo are persisted before
						// finish(), so whichever screen resumes next can read the logged-in state.
						SPUtils.setUserId(userInfo.getUserId());
						SPUtils.setisLogin(true);
						SPUtils.saveLoginUser(userInfo);

						SPUtils.setThirdAccountLoginType(account.getType());
						SPUtils.setCheckKey(netEnity.jsonObject.optString("checkKey"));

						SPUtils.setisLogin(true);

						// Tells a caller that started this screen for a result that binding and
						// login succeeded.
						setResult(RESULT_OK);
						finish();

						break;
					case 2:
						Build build = new Build();
						String phone_MODEL = Build.MODEL;

						// Code 2 starts LoginCheckActivity for a result with request code 101,
						// passing the typed phone, an empty password and the device model; this
						// activity stays open beneath it.
						Intent itLoginCheckActivity = new Intent(BindAccountActivity.this, LoginCheckActivity.class);
						itLoginCheckActivity.putExtra("userId", ed_mobile.getText().toString().trim());
						itLoginCheckActivity.putExtra("password", "");
						itLoginCheckActivity.putExtra("device", phone_MODEL);
						startActivityForResult(itLoginCheckActivity, 101);

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Returns silently when offline and requires a phone number, then shows the image-verification
	 * dialog with type "2"; the dialog's outcome arrives in sendMessageResult.
	 */
	public void getCodeClick(View v) {

		if (!JYNetWorkUtil.isNetworkConnected(this)) {
			return;
		}

		String mobile = ed_mobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			JYTools.showToastAtTop(getActivity(), "请填写手机号");
			ed_mobile.requestFocus();
			return;
		}

		ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), "2", mobile, null, this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		// activity_bind_account must contain a TitleFragment with this id, otherwise the lookup
		// returns null and setTitleText throws.
		TitleFragment title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		title.setTitleText("验证手机号码绑定");
		account = (ThirdAccount) getIntent().getSerializableExtra("account");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel stops the timer, and onFinish is then called directly so its finishing step still
		// runs on the button.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

	@Override
	public void sendMessageResult(boolean isSuccess) {
		if (isSuccess) {
			timeCount = new TimeCount(60000, 1000, btn_getCode);
			timeCount.start();
		} else {
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
	}
}
