/*
 * Login screen with two modes that share one input field, switched by tapping tv_login_type. In
 * SMS mode the field takes a code, and in password mode it takes a password that is MD5-hashed
 * before posting. Both modes post to URL_LOGIN and hand the reply to LoginNetListener. Requesting
 * a code goes through ImgVerifyDialogFragment, which reports back through sendMessageResult to
 * start a countdown on the code button. Third-party login goes from loginByElse through LoginUtils
 * to loginAuthSuccess and checkAccountIsBind, and then to LoginCheckBindListener. onActivityResult
 * passes results to UMShareAPI and closes this screen with RESULT_OK after a successful
 * verification, registration or bind screen.
 */
package com.garsalia.ydw.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.ThirdAccount;
import com.garsalia.ydw.f_account.activity.AgreementAndStatementActivity;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.LoginUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.StatusUtils;
import com.garsalia.ydw.utils.TimeCount;
import com.garsalia.yxt.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 */
@SuppressWarnings("all")
public class LoginActitvity extends JYActivity implements ImgVerifyDialogFragment.OnSendMessageListener, LoginUtils.LoginAuthSuccessListener {

    /**
     * Log tag, used when logging the third-party openId in loginAuthSuccess.
     */
    final String TAG = getClass().getSimpleName();

    @Override
    public int getStatusColor() {
        return R.color.white;
    }

    @Override
    protected boolean hadSetStatusColor() {
        return true;
    }

    @Override
    protected boolean setStatusTextColorWhite() {
        return false;
    }

    /**
     * onActivityResult finishes this screen with RESULT_OK for each of these codes.
     * LoginCheckBindListener also uses REQ_CODE_BIND when it opens BindAccountActivity from this
     * activity.
     */
    public static final int REQ_CODE_LOGIN_CHECK = 101;//登录验证码页面
    public static final int REQ_CODE_REG = 102;//注册
    public static final int REQ_CODE_BIND = 103;//绑定页面

    /**
     * 改变登录方式
     */
    @InjectMultiViews(ids = {R.id.tv_question, R.id.tv_wechat, R.id.tv_qq, R.id.tv_weibo, R.id.tv_login_type, R.id.tv_login_psw, R.id.tv_forgetPwd}, fields = {"tv_question", "tv_wechat", "tv_qq", "tv_weibo", "tv_login_type", "tv_login_psw", "tv_forgetPwd"}, index = 1, click = "textViewClick")
    private TextView tv_login_type, tv_question, tv_wechat, tv_qq, tv_weibo, tv_login_psw, tv_forgetPwd;
    /**
     * 输入框
     */
    @InjectMultiViews(ids = {R.id.ed_pwd, R.id.ed_mobile}, fields = {"ed_pwd", "ed_mobile"}, index = 2)
    private EditText ed_pwd, ed_mobile;
    /**
     * 验证码按钮
     */
    @InjectView(id = R.id.btn_sms_code, click = "smsClick")
    private Button btn_sms_code;
    /**
     * 验证码倒计时
     */
    private TimeCount timeCount;
    /**
     * Press-and-hold button that reveals the password; it is only shown in password mode once the
     * field has text.
     */
    @InjectView(id = R.id.ibtn_show_pwd)
    private ImageButton ibtn_show_pwd;
    @InjectView(id = R.id.ll_find_pwd)
    private LinearLayout ll_find_pwd;
    @InjectView(id = R.id.ll_bottom_login)
    private LinearLayout ll_bottom_login;
    @InjectView(id = R.id.ll_tips)
    private LinearLayout ll_tips;
    @InjectView(id = R.id.login_type_rg)
    private RadioGroup login_type_rg;
    /**
     * 是否为密码登录模式
     */
    private boolean isPwdLogin = false;
    /**
     * Icon shown only in SMS mode; the toggle swaps it with tv_login_psw.
     */
    @InjectView(id = R.id.iv_login_sms)
    private ImageView iv_login_sms;

    @InjectView(id = R.id.tv_agreement)
    private TextView tv_agreement;

    /**
     * Hash of the trimmed password, computed in loginClick and handed to LoginNetListener.
     */
    private String md5Pwd;

    /**
     * Installs two listeners on the password field: a watcher that keeps the reveal button matched
     * to whether the field has text, and a touch handler that unmasks the text only while the
     * button is held.
     */
    private void addPwdTextChange() {
        ed_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In SMS mode the reveal button stays hidden whatever is typed, so the watcher
                // does nothing.
                if (!isPwdLogin) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    ibtn_show_pwd.setVisibility(View.GONE);
                } else {
                    ibtn_show_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

        ibtn_show_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing shows the text unmasked and releasing masks it again. The cursor is
                // moved back to the end after each input-type change so typing continues where it
                // left off.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ed_pwd.setSelection(ed_pwd.getText().length());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    ed_pwd.setSelection(ed_pwd.getText().length());
                }
                // Returning false leaves the touch unconsumed, so the button's normal press
                // handling still runs.
                return false;
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Prefills the account field with the stored user id and puts the cursor after it.
        ed_mobile.setText(SPUtils.getUserId());
        ed_mobile.setSelection(ed_mobile.getText().length());
        JYTools.addCleanIcon(LoginActitvity.this.getActivity(), ed_mobile);

        addPwdTextChange();

        // Clearing the field first keeps a typed code from being sent as a password, or the other
        // way round, after switching modes. isPwdLogin is flipped last, so each branch reads the
        // mode being left.
        tv_login_type.setOnClickListener(v -> {
            ed_pwd.setText("");
            if (isPwdLogin) {//切换成短信登录
                tv_login_type.setText(getResources().getString(R.string.str_login_psw));
                ed_mobile.setHint(getResources().getString(R.string.str_consignee_phone_hint));
                ed_pwd.setHint(getResources().getString(R.string.string_input_code));
                hideView(ibtn_show_pwd);
                showView(btn_sms_code);
                // SMS codes are shown unmasked.
                ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ll_find_pwd.setVisibility(View.INVISIBLE);
                isPwdLogin = false;
            } else {//切换成密码登录
                tv_login_type.setText(getResources().getString(R.string.str_login_sms));
                ed_mobile.setHint(getResources().getString(R.string.string_input_psw));
                ed_pwd.setHint(getResources().getString(R.string.string_pwd_tips));
                ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                hideView(btn_sms_code);
                // ed_pwd was cleared above, so this always takes the GONE branch; the watcher
                // shows the button once the user types.
                if (TextUtils.isEmpty(ed_pwd.getText())) {
                    ibtn_show_pwd.setVisibility(View.GONE);
                } else {
                    ibtn_show_pwd.setVisibility(View.VISIBLE);
                }
                ll_find_pwd.setVisibility(View.VISIBLE);
                isPwdLogin = true;
            }
            tv_login_psw.setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
            iv_login_sms.setVisibility(isPwdLogin ? View.GONE : View.VISIBLE);

        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgreementAndStatementActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                // Applies the exit animation for this finish.
                getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            }
        });
        initStatus();
        // Marks whichever third-party button was used for the last login.
        initThirdAccountLoginStatus();

    }

    /**
     * Tries the MIUI light status bar first and falls back to Flyme; each helper is called again
     * when its first call returns true.
     */
    private void initStatus() {
        if (StatusUtils.MIUISetStatusBarLightMode(getActivity().getWindow(), true)) {
            StatusUtils.MIUISetStatusBarLightMode(getActivity().getWindow(), true);
        } else if (StatusUtils.FlymeSetStatusBarLightMode(getActivity().getWindow(), true)) {
            StatusUtils.FlymeSetStatusBarLightMode(getActivity().getWindow(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown and calls its onFinish directly when the screen closes.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.onFinish();
        }
    }

    /**
     * Needs a non-blank account. The dialog is opened with type "2" and reports back through
     * sendMessageResult.
     */
    public void smsClick(View view) {
        if (TextUtils.isEmpty(ed_mobile.getText().toString().trim())) {
            JYTools.showToastAtTop(LoginActitvity.this, "请先输入账号");
            return;
        }
        String mobileString = ed_mobile.getText().toString();
        ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), "2", mobileString, null, this);
    }

    @Override
    public void sendMessageResult(boolean success) {
        if (success) {
            // 60000 ms in 1000 ms steps gives 60 ticks on btn_sms_code. On failure, any countdown
            // already running is stopped instead.
            timeCount = new TimeCount(60000, 1000, btn_sms_code);
            timeCount.start();
        } else {
            if (timeCount != null) {
                timeCount.cancel();
                timeCount.onFinish();
            }
        }
    }


    /**
     * Click handler for the injected text views. tv_login_type, tv_login_psw and any other id fall
     * to default and do nothing here; tv_login_type has its own listener set in onCreate.
     */
    public void textViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_question://帮助与反馈
                Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
                // Extras read by JYBrowserActivity: a type of 0 and the help page URL.
                intent.putExtra("type", 0);
                intent.putExtra("url", JYUrls.URL_LOGIN_QUESTION);
                startActivity(intent);

                break;
            case R.id.tv_wechat://微信授权登录
                loginByElse(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_qq:
                loginByElse(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_weibo:
                loginByElse(SHARE_MEDIA.SINA);
                break;
            case R.id.tv_forgetPwd://找回密码
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * The stored type uses the same codes as openIdType in checkAccountIsBind: 1 WeChat, 2 QQ, 3
     * Weibo. -1 means nothing is stored, so the labels are left as they are. For example, after a
     * Weibo login 3 is stored, and the next visit labels only tv_weibo. Any other value clears all
     * three labels.
     */
    private void initThirdAccountLoginStatus() {
        int loginType = SPUtils.getThirdAccountLoginType();
        if (loginType == -1) {
            return;
        }
        if (loginType == 1) {
            tv_wechat.setText("上次登录");
            tv_qq.setText("");
            tv_weibo.setText("");
        } else if (loginType == 2) {
            tv_wechat.setText("");
            tv_qq.setText("上次登录");
            tv_weibo.setText("");
        } else if (loginType == 3) {
            tv_wechat.setText("");
            tv_qq.setText("");
            tv_weibo.setText("上次登录");
        } else {
            tv_wechat.setText("");
            tv_qq.setText("");
            tv_weibo.setText("");
        }
    }

    /**
     * 第三方授权
     */
    private void loginByElse(SHARE_MEDIA loginType) {
        // The loading dialog stays up through authorization; loginAuthFail hides it.
        JYApplication.getInstance().showLoadingDialog("请稍后", "正在登录中...");
        // A new LoginUtils is created for each attempt, with this activity as the listener that
        // receives loginAuthSuccess or loginAuthFail.
        LoginUtils mLoginUtils = new LoginUtils(this, getResources().getString(R.string.app_name), this);
        mLoginUtils.ssLogin(loginType);

    }

    @Override
    public void loginAuthSuccess(ThirdAccount account, SHARE_MEDIA type) {
        JYLog.d(TAG, "三方授权登录获取到的用户唯一标识 uid = " + account.getOpenId() + " accountType = " + type);
        // Next asks the server whether this openId is already bound to an account.
        checkAccountIsBind(account, type);
    }

    @Override
    public void loginAuthFail() {
        JYApplication.getInstance().hideLoadingDialog();
    }

    /**
     * 登录验证
     */
    public void loginClick(View view) {
        // Both modes require a non-blank account. Password mode sends isNew "1" with the MD5
        // password and the stored checkKey. SMS mode sends isNew "2" and isHasPwd "0" with
        // vertifyCode, and passes an empty password to LoginNetListener.
        if (TextUtils.isEmpty(ed_mobile.getText().toString().trim())) {
            JYTools.showToastAtTop(this, "请先输入账号");
            return;
        }
        List<NameValuePair> params;
        if (isPwdLogin) {//密码登录方式
            if (TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
                JYTools.showToastAtTop(this, "请先输入密码");
                return;
            }
            md5Pwd = MD5.md5Encode(ed_pwd.getText().toString().trim());
            params = new ArrayList<>();
            Build build = new Build();
            // MODEL is a static field of Build, so the instance adds nothing; the value is the
            // device model name.
            String device = build.MODEL;
            params.add(new BasicNameValuePair("userId", ed_mobile.getText().toString().trim()));
            params.add(new BasicNameValuePair("password", md5Pwd));
            params.add(new BasicNameValuePair("device", device));
            params.add(new BasicNameValuePair("isNew", "1"));
            params.add(new BasicNameValuePair("checkKey", SPUtils.getCheckKey()));
            JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, params, new LoginNetListener(getActivity(), ed_mobile.getText().toString().trim(), md5Pwd));
        } else {//短信登录
            if (TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
                JYTools.showToastAtTop(this, "请先输入验证码");
                return;
            }
            params = new ArrayList<>();
            Build build = new Build();
            String device = build.MODEL;
            params.add(new BasicNameValuePair("userId", ed_mobile.getText().toString().trim()));
            params.add(new BasicNameValuePair("device", device));
            params.add(new BasicNameValuePair("isNew", "2"));
            params.add(new BasicNameValuePair("isHasPwd", "0"));
            params.add(new BasicNameValuePair("vertifyCode", ed_pwd.getText().toString().trim()));
            JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOGIN, params, new LoginNetListener(getActivity(), ed_mobile.getText().toString().trim(), ""));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code checks so that third-party authorization results reach
        // the share SDK whatever the code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_LOGIN_CHECK && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQ_CODE_REG && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQ_CODE_BIND && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 第三方登录状态检查
     **/
    private void checkAccountIsBind(ThirdAccount account, SHARE_MEDIA type) {
        // WeChat maps to 1, QQ to 2 and Sina to 3, and any other platform stays at -1. The type is
        // stored on the account so that LoginCheckBindListener can save it as the last login type.
        List<NameValuePair> params = new ArrayList<>();
        int openIdType = -1;
        if (SHARE_MEDIA.WEIXIN == type) {
            openIdType = 1;
        } else if (SHARE_MEDIA.QQ == type) {
            openIdType = 2;
        } else if (SHARE_MEDIA.SINA == type) {
            openIdType = 3;
        }
        account.setType(openIdType);
        params.add(new BasicNameValuePair("openId", account.getOpenId()));
        params.add(new BasicNameValuePair("openIdType", openIdType + ""));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_ISBIND, params, new LoginCheckBindListener(getActivity(), account));
    }

}
