/*
 * Lets the user add or edit the identity-card name and number tied to the logged-in user. onCreate
 * reads the add/edit flag from the launching intent, then init sets the title, the button text and
 * whether the verification-code block is shown. In edit mode the user first requests an SMS code
 * through ImgVerifyDialogFragment, whose result callback starts or resets a 60-second countdown on
 * the send button. sureClick validates the inputs in order and hands the trimmed values to
 * sureEditInfo. sureEditInfo posts them, then returns the server's cardId and cardIdName to the
 * caller with result code 222 and finishes.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MatchUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.TimeCount;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 身份信息编辑/新增
 */
public class EditIdInfoActivity extends JYActivity implements ImgVerifyDialogFragment.OnSendMessageListener {

    /**
     * Intent extra key for the add/edit flag; callers put true to open in add mode, and false or a
     * missing extra means edit mode.
     */
    public static final String EditIdInfoActivity_ISADD = "EditIdInfoActivity_ADD";
    /**
     * 发送验证码
     */
    @InjectView(id = R.id.btn_sms_code, click = "smsClick")
    private Button btn_sms_code;

    /**
     * 验证码
     */
    @InjectMultiViews(ids = {R.id.et_code, R.id.et_card_name, R.id.et_card_number},
            fields = {"et_code", "et_card_name", "et_card_number"},
            index = 1)
    private EditText et_code;
    /**
     * 姓名
     */
    @InjectMultiViews(ids = {R.id.et_code, R.id.et_card_name, R.id.et_card_number},
            fields = {"et_code", "et_card_name", "et_card_number"},
            index = 1)
    private EditText et_card_name;
    /**
     * 身份证号码
     */
    @InjectMultiViews(ids = {R.id.et_code, R.id.et_card_name, R.id.et_card_number},
            fields = {"et_code", "et_card_name", "et_card_number"},
            index = 1)
    private EditText et_card_number;

    /**
     * 编辑内容模块
     */
    @InjectView(id = R.id.ll_edit_content)
    private LinearLayout ll_edit_content;

    /**
     * 确定
     */
    @InjectView(id = R.id.btn_sure, click = "sureClick")
    private Button btn_sure;


    /**
     * The initial true is always replaced in onCreate, where a missing extra yields false, so the
     * screen defaults to edit mode.
     */
    private boolean isAdd = true;

    /*验证码倒计时*/
    private TimeCount timeCount;

    /**
     * Must run after setContentView, since it uses the injected views and the title fragment from
     * that layout.
     */
    private void init() {
        TitleFragment fm_title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        if (isAdd) {
            //新增
            fm_title.setTitleText("添加身份信息");
            // Add mode hides the edit block, so no verification code is collected and the save
            // button stays enabled from the start.
            ll_edit_content.setVisibility(View.GONE);
            btn_sure.setText("保存");
        } else {
            //编辑
            fm_title.setTitleText("身份信息修改");
            ll_edit_content.setVisibility(View.VISIBLE);
            btn_sure.setText("确认");
            // Edit mode starts with the confirm button disabled; the watcher below enables it once
            // a code is typed.
            btn_sure.setEnabled(false);
        }

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code text enables confirm, e.g. typing "1" enables it and deleting
                // back to "" disables it again; only emptiness is checked here.
                if (!TextUtils.isEmpty(s)) {
                    btn_sure.setEnabled(true);
                } else {
                    btn_sure.setEnabled(false);
                }
            }
        });
    }


    /**
     * 编辑/新增身份信息
     */
    private void sureEditInfo(String vertifyCode, String idCardName, String idCardNumber) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("userId", SPUtils.getUserId()));
        nvps.add(new BasicNameValuePair("cardId", idCardNumber));
        nvps.add(new BasicNameValuePair("cardIdName", idCardName));
        // Only edits send the verification code; adds post just userId, cardId and cardIdName to
        // the same endpoint.
        if (!isAdd) {
            nvps.add(new BasicNameValuePair("vertifyCode", vertifyCode));
        }

        JYNetUtils.postByAsyncWithJson(JYUrls.URL_ADDUSERIDCARD, nvps, new JYNetListener() {
            @Override
            public void netException(Throwable throwable, String s) {
                // Failures get only the base listener handling, so the screen stays open with its
                // input intact.
                super.netException(throwable, s);
            }

            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject jsonObj = entity.jsonObject;
                JYLog.d("", "编辑/新增身份信息接口 = " + jsonObj.toString());

                String string = "身份信息修改成功";
                if (isAdd) {
                    string = "身份信息添加成功";
                }
                JYTools.showToastAtTop(getActivity(), string);

                Intent data = new Intent();
                // The returned values come from the response rather than from the input fields;
                // optString yields an empty string for a missing key.
                data.putExtra("cardId", jsonObj.optString("cardId"));
                data.putExtra("cardIdName", jsonObj.optString("cardIdName"));
                // Result code 222 rather than RESULT_OK, so the caller has to check for 222 to
                // pick up the new card data.
                setResult(222, data);
                finish();
            }

        });
    }

    /*********** override method ***************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_id_info);

        isAdd = getIntent().getBooleanExtra(EditIdInfoActivity_ISADD, false);

        init();
    }

    /*********** click *************************************************************************************************/

    /**
     * 发送验证码
     */

    @Override
    public void sendMessageResult(boolean isSuccess) {
        if (isSuccess) {
            // 60000 ms in total with 1000 ms ticks, so the send button counts down over 60
            // one-second steps.
            timeCount = new TimeCount(60000, 1000, btn_sms_code);
            timeCount.start();
        } else {

            // On failure any running countdown is stopped and its finish step is run at once, so
            // the send button returns to its ready state; if no countdown was ever started there
            // is nothing to reset.
            if (timeCount != null) {
                timeCount.cancel();
                timeCount.onFinish();
            }
        }
    }

    public void smsClick(View v) {
        // The activity passes itself as the listener, so the dialog's outcome arrives in
        // sendMessageResult.
        ImgVerifyDialogFragment.showImgVerifyDialog(
                getSupportFragmentManager(),
                "",
                SPUtils.getUserId(),
                null,
                true,
                1,
                EditIdInfoActivity.this
        );
    }


    /**
     * 确定
     */
    public void sureClick(View v) {

        //输入检查
        if (!isAdd && TextUtils.isEmpty(et_code.getText().toString().trim())) {
            // Checks run in order and stop at the first failure with a single toast; the code is
            // required only in edit mode.
            JYTools.showToast(getActivity(), "请输入验证码");
            return;
        } else if (TextUtils.isEmpty(et_card_name.getText().toString().trim())) {
            JYTools.showToast(getActivity(), "请输入身份证姓名");
            return;
        } else if (TextUtils.isEmpty(et_card_number.getText().toString().trim())) {
            JYTools.showToast(getActivity(), "请输入身份证号码");
            return;
        } else if (!MatchUtils.isID_Card(et_card_number.getText().toString().trim())) {
            // A non-empty number must still pass MatchUtils.isID_Card before anything is sent.
            JYTools.showToast(getActivity(), "请填写正确的身份证号码");
            return;
        }


        // In add mode the hidden code field's text is still passed, but sureEditInfo does not send
        // it.
        sureEditInfo(
                et_code.getText().toString().trim(),
                et_card_name.getText().toString().trim(),
                et_card_number.getText().toString().trim()
        );
    }

}
