/*
 * Edits one field of the logged-in user's profile: nickname, gender or password, chosen by the int
 * passed under EDIT_TYPE. onCreate shows the matching section and wires the title's save button to
 * ClickListener for nickname and gender, while password mode submits through ensureClick. Both
 * submit paths put the new value in a field (nickName, sexy or md5Pwd) and post a formData JSON
 * string through setRequest. On success setRequest copies that field into the cached login user
 * according to type, saves it, returns RESULT_OK and finishes, so the field must be set before the
 * request goes out.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MatchUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心信息编辑界面,修改昵称,性别,密码
 */
public class EditUserInfoActivity extends JYActivity {

    /**
     * 页面类型，EDIT_TYPE
     */
    public static final String EDIT_TYPE = "type";
    /**
     * 修改昵称
     */
    public static final int EDIT_NICKNAME = 0;
    /**
     * 修改性别
     */
    public static final int EDIT_SEXY = 1;
    /**
     * 修改密码
     */
    public static final int EDIT_PWD = 2;

    @InjectMultiViews(ids = {R.id.ed_again_pwd, R.id.ed_old_pwd, R.id.ed_new_pwd},
            fields = {"ed_again_pwd", "ed_old_pwd", "ed_new_pwd"},
            index = 2)
    private EditText ed_again_pwd,
            ed_old_pwd,
            ed_new_pwd;

    @InjectView(id = R.id.btn_clik)
    private Button btn_clik;
    @InjectMultiViews(ids = {R.id.ll_nickName, R.id.ll_editPwd},
            fields = {"ll_nickName", "ll_editPwd"},
            index = 1)
    private LinearLayout ll_nickName, ll_editPwd;
    @InjectMultiViews(ids = {R.id.rdo_boy, R.id.rdo_girl},
            fields = {"rdo_boy", "rdo_girl"},
            index = 2)
    private RadioButton rdo_boy,
            rdo_girl;
    @InjectView(id = R.id.rdo_sexy)
    private RadioGroup rdo_sexy;
    @InjectView(id = R.id.ed_content)
    private EditText ed_content;

    /**
     * 页面类型
     */
    private int type = EDIT_NICKNAME;

    /**
     * Set by ClickListener before its request and read back in setRequest to update the cached
     * user.
     */
    private String nickName;
    /**
     * MD5 of the confirmed new password, set in ensureClick and written into the cached user on
     * success.
     */
    private String md5Pwd;
    /**
     * 0 for the boy option and 1 for the girl option; kept in step with the radio group.
     */
    private int sexy = 0;

    /**
     * 设置请求成功后操作
     */
    public void setRequest(String url, List<NameValuePair> list) {
        // Only the success path is handled here, and the response body is not read.
        JYNetUtils.postByAsyncWithJson(url, list, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    UserInfo userInfo = SPUtils.getLoginUser();
                    // The else branch covers every type other than nickname and gender, so any
                    // other type stores md5Pwd.
                    if (type == EDIT_NICKNAME) {
                        userInfo.setNickName(nickName);
                    } else if (type == EDIT_SEXY) {
                        userInfo.setSexy(sexy);
                    } else {
                        userInfo.setPwd(md5Pwd);
                    }
                    SPUtils.saveLoginUser(userInfo);
                    setResult(RESULT_OK);
                    EditUserInfoActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used for both nickname and gender; any type other than nickname is treated as a gender
     * change here.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            JSONObject jsonObj = new JSONObject();
            try {
                if (type == EDIT_NICKNAME) {
                    nickName = ed_content.getText().toString().trim();
                    // A nickname rejected by MatchUtils.validateUserName stops the submit with a
                    // toast, and nothing is sent.
                    if (!MatchUtils.validateUserName(nickName)) {
                        JYTools.showToastAtTop(EditUserInfoActivity.this, "请输入正确格式的昵称");
                        return;
                    }
                    jsonObj.put("nickName", nickName);
                } else {
                    // Gender goes out as a string, "0" or "1".
                    jsonObj.put("gender", sexy + "");
                }
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // The fields travel as one JSON string under formData, e.g. {"nickName":"abc"}.
                nvps.add(new BasicNameValuePair("formData", jsonObj.toString()));
                setRequest(JYUrls.URL_USERMODIFY, nvps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*********** override method ***************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_edituserinfo);
        TitleFragment fm_title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        Intent intent = getIntent();
        // A missing extra falls back to nickname mode.
        type = intent.getIntExtra(EDIT_TYPE, EDIT_NICKNAME);
        UserInfo userInfo = SPUtils.getLoginUser();

        if (type == EDIT_NICKNAME) {
            fm_title.setTitleText("修改昵称");
            ll_nickName.setVisibility(View.VISIBLE);
            // Pre-fills the current nickname so the user edits it instead of retyping it.
            ed_content.setText(userInfo.getNickName());
            fm_title.setSubmitBtn("保存", new ClickListener());
        } else if (type == EDIT_SEXY) {
            fm_title.setTitleText("修改性别");
            rdo_sexy.setVisibility(View.VISIBLE);
            fm_title.setSubmitBtn("保存", new ClickListener());
            // A saved gender of 1 selects girl; any other value selects boy and sets sexy to 0.
            if (userInfo.getSexy() == 1) {
                rdo_girl.setChecked(true);
                sexy = 1;
            } else {
                rdo_boy.setChecked(true);
                sexy = 0;
            }
            rdo_sexy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than rdo_boy counts as 1.
                    if (checkedId == R.id.rdo_boy) {
                        sexy = 0;
                    } else {
                        sexy = 1;
                    }
                }
            });
        } else {
            // Password mode sets no title submit button; its submission goes through ensureClick
            // instead.
            ll_editPwd.setVisibility(View.VISIBLE);
            btn_clik.setVisibility(View.VISIBLE);
            fm_title.setTitleText("修改密码");
        }
    }

    /**
     * 确定
     */
    public void ensureClick(View v) {
        String new_pwd = ed_new_pwd.getText().toString().trim();
        String old_pwd = ed_old_pwd.getText().toString().trim();
        String again_pwd = ed_again_pwd.getText().toString().trim();
        // All three fields must be non-empty after trimming.
        if (TextUtils.isEmpty(new_pwd) || TextUtils.isEmpty(old_pwd)
                || TextUtils.isEmpty(again_pwd)) {
            JYTools.showToastAtTop(EditUserInfoActivity.this, "密码不允许为空");
            return;
        }

        // The new and repeated passwords must match after trimming, e.g. "abc1" and "abc1 " both
        // become "abc1" and pass.
        if (!new_pwd.equals(again_pwd)) {
            JYTools.showToastAtTop(EditUserInfoActivity.this, "2次输入的密码不一致");
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            // The hash is kept in md5Pwd so setRequest can store it; it goes in formData, while
            // the trimmed new and old passwords go as passwordAo and passwordOld.
            md5Pwd = MD5.md5Encode(again_pwd);
            jsonObj.put("password", md5Pwd);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("formData", jsonObj.toString()));
            nvps.add(new BasicNameValuePair("passwordAo", again_pwd));
            nvps.add(new BasicNameValuePair("passwordOld", old_pwd));
            setRequest(JYUrls.URL_USERMODIFY, nvps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
