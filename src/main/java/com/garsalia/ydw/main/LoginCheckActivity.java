/*
 * Second login step that asks for an SMS code. userId, password and device are taken from the
 * starting Intent's extras, and vertifyCode and isNew "2" are added before posting to URL_LOGIN
 * through LoginNetListener. The code is requested through ImgVerifyDialogFragment, whose
 * sendMessageResult callback starts or stops a 60-second countdown on btn_getCode. onDestroy stops
 * any countdown still running.
 */
package com.garsalia.ydw.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.utils.TimeCount;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginCheckActivity extends JYActivity implements ImgVerifyDialogFragment.OnSendMessageListener {

    @InjectView(id = R.id.btn_getCode)
    private Button btn_getCode;
    /**
     * 验证码倒计时
     */
    private TimeCount timeCount;
    @InjectView(id = R.id.ed_getCode)
    private EditText ed_getCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_check);

        // The layout must contain a TitleFragment with this id; otherwise the cast or setTitleText
        // fails.
        TitleFragment fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        fragment.setTitleText("登录验证");
    }

    public void getCodeClick(View view) {
        // Requests a code for the userId extra with the same dialog type "2" that LoginActitvity
        // uses.
        String mobileString = getIntent().getStringExtra("userId");
        ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), "2", mobileString, null, this);
    }

    public void loginClick(View view) {
        String code = ed_getCode.getText().toString();
        // Only an empty field is rejected; unlike LoginActitvity, the code is not trimmed.
        if (TextUtils.isEmpty(code)) {
            JYTools.showAppMsg("请输入验证码");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        String userId = getIntent().getStringExtra("userId");
        // The password extra is sent unchanged and also passed to LoginNetListener.
        String password = getIntent().getStringExtra("password");
        String device = getIntent().getStringExtra("device");
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("device", device));
        params.add(new BasicNameValuePair("vertifyCode", code));
        params.add(new BasicNameValuePair("isNew", "2"));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, params, new LoginNetListener(getActivity(), userId, password));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.onFinish();
        }
    }

    @Override
    public void sendMessageResult(boolean success) {
        if (success) {
            // Countdown of 60000 ms in 1000 ms ticks on btn_getCode; a failed send cancels any
            // countdown already running.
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
