/*
 * Runs a phone-verification screen for the logged-in user. It fills in the account, hint, help
 * link and button label from intent extras. The user asks for an SMS code through an
 * image-verification dialog, whose outcome reaches sendMessageResult and starts or stops a
 * countdown on the get-code button. Tapping the button posts the entered code to the order-check
 * URL. On success the activity shows the server message, returns RESULT_OK to its caller and
 * finishes.
 */
package com.garsalia.ydw.f_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.TimeCount;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderCheckActivity extends JYActivity implements ImgVerifyDialogFragment.OnSendMessageListener{
	@InjectView(id=R.id.tv_account)
	private TextView tv_account;
	@InjectView(id=R.id.ed_getCode)
	private EditText ed_getCode;
	@InjectView(id=R.id.btn_getCode)
	private Button btn_getCode;
	@InjectView(id=R.id.tv_hint)
	private TextView tv_hint;
	@InjectView(id=R.id.tv_help)
	private TextView tv_help;
	@InjectView(id=R.id.btn_login)
	private Button btn_login;
	/**
	 * URL opened in the in-app browser when the help text is tapped; initView replaces this empty
	 * default with the "pageUrl" extra.
	 */
	private String helpUril = "";
	/**
	 * Stays null until the first successful send, so onDestroy and the failure branch must check
	 * it before use.
	 */
	private TimeCount timeCount;
	public static final int REQUEST_CHECK_ACCOUNT = 996;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_check);
		TitleFragment fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(
				R.id.titleFragment);
		fragment.setTitleText("手机验证");
		initView();
	}
	
	private void initView() {
		String tips = this.getIntent().getStringExtra("tips");
		tv_account.setText(SPUtils.getLoginUser().getUserId());
		// The help text is shown and given the "btnTips" label only when this extra is true;
		// without it the default false hides the view.
		boolean isShowBtn = getIntent().getBooleanExtra("isShowBtn", false);
		if(isShowBtn) {
			String btnTpis = getIntent().getStringExtra("btnTips");
			tv_help.setText(btnTpis);
		}
		if(!TextUtils.isEmpty(tips)) {
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(tips);
		} else {
			tv_hint.setVisibility(View.GONE);
		}
		helpUril = getIntent().getStringExtra("pageUrl");
		tv_help.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
		// The listener reads helpUril when clicked, so it uses whatever the "pageUrl" extra
		// supplied.
		tv_help.setOnClickListener(v ->{
			Intent intent = new Intent(getActivity(),JYBrowserActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("url", helpUril);
			startActivity(intent);
		});
		btn_login.setText(getIntent().getStringExtra("btnText"));
	}
	/**
	 * Opens the image-verification dialog for the current user id, with this activity as listener;
	 * the send result comes back through sendMessageResult.
	 */
	public void getCodeClick(View v) {
		String sendCheckTo = SPUtils.getLoginUser().getUserId();
		ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(),"3",sendCheckTo,null,this);
	}
	public void loginClick(View v) {
		String checkCode = ed_getCode.getText().toString();
		// An empty code only shows a prompt; no request is sent.
		if(TextUtils.isEmpty(checkCode)) {
			JYTools.showAppMsg("请输入验证码");
			return;
		}
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("smsCode", checkCode));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_ORDER_CHECK, list, new JYNetListener() {
			@Override
			public void netException(Throwable e, String msg) {
				super.netException(e, msg);
			}
			@Override
			public void netSuccess(JYNetEntity entity) {
				JSONObject json = entity.jsonObject;
				JYTools.showToastAtTop(getActivity(), json.optString("msg"));
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeCount!=null) {
			timeCount.cancel();
			// onFinish is called by hand so its end-of-count handling still runs after the
			// countdown was cut short.
			timeCount.onFinish();
		}
		
	}

	@Override
	public void sendMessageResult(boolean isSuccess) {
		if(isSuccess) {
			// 60000 ms total with 1000 ms ticks, giving 60 one-second ticks bound to btn_getCode.
			timeCount = new TimeCount(60000, 1000, btn_getCode);
			timeCount.start();
		}else{
			if(timeCount!=null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
	}
}
