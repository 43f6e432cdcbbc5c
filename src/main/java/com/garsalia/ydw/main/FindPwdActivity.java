/*
 * Resets a forgotten password by phone number. getCodeClick shows ImgVerifyDialogFragment with
 * type "1", and its result comes back through sendMessageResult to start or stop a TimeCount on
 * the code button. registerClick validates the phone, code and new password, posts them to
 * JYUrls.URL_RESETPASSWORD and closes the screen when the request succeeds.
 */
package com.garsalia.ydw.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.utils.TimeCount;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindPwdActivity extends JYActivity implements ImgVerifyDialogFragment.OnSendMessageListener {

	@InjectView(id = R.id.btn_getCode)
	private Button btn_getCode;
	/**
	 * The three EditTexts are matched by the field names listed here, each to the id at the same
	 * position in ids.
	 */
	@InjectMultiViews(fields = { "ed_pwd","ed_mobile", "ed_getCode" }, ids = {R.id.ed_pwd, R.id.ed_mobile, R.id.ed_getCode }, index = 2)
	private EditText ed_mobile,ed_pwd,ed_getCode;

	private TimeCount timeCount;


	/**
	 * Does nothing when offline; otherwise requires a non-empty phone number before opening the
	 * dialog.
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


		ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), "1", mobile, null, this);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		TitleFragment title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		title.setTitleText(R.string.str_title_find_pwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel stops the timer, and onFinish is then called directly so the button's finishing
		// step still runs.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

	/**
	 * Checks run in the order phone, code, password, stopping at the first empty one and focusing
	 * it.
	 */
	public void registerClick(View v) {
		if (TextUtils.isEmpty(ed_mobile.getText().toString())) {
			ed_mobile.requestFocus();
			JYTools.showToastAtTop(getActivity(), "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(ed_getCode.getText().toString())) {
			ed_getCode.requestFocus();
			JYTools.showToastAtTop(getActivity(), "请填写验证码");
			return;
		}
		String pwd = ed_pwd.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			ed_pwd.requestFocus();
			JYTools.showToastAtTop(getActivity(), "请填写新密码");
			return;
		}
		// Length is counted on the untrimmed text and both bounds are inclusive: 5 characters are
		// rejected, 6 and 16 are accepted, and 17 is rejected.
		if (pwd.length() >= 6 && pwd.length() <= 16) {

			// The request carries the MD5 of the password as newPassword and the typed text itself
			// as passwordAo; the phone and code are trimmed but the password is not.
			String password_md5 = MD5.md5Encode(ed_pwd.getText().toString());

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("mobile", ed_mobile.getText().toString().trim()));
			parameters.add(new BasicNameValuePair("newPassword", password_md5));
			parameters.add(new BasicNameValuePair("passwordAo", ed_pwd.getText().toString()));
			parameters.add(new BasicNameValuePair("vertifyCode", ed_getCode.getText().toString().trim()));

			JYNetUtils.postByAsyncWithJson(JYUrls.URL_RESETPASSWORD, parameters, new JYNetListener() {

				// The screen closes on any successful network callback; the response body is not
				// inspected.
				@Override
				public void netSuccess(JYNetEntity netEnity) {
					FindPwdActivity.this.finish();
				}
			});

		} else {
			ed_pwd.requestFocus();
			JYTools.showToastAtTop(getActivity(), "密码为6-16位字符(字母、数字、符号)");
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
