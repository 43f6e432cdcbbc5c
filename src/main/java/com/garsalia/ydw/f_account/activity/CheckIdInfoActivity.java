/*
 * Shows the logged-in user's ID card record and lets them view it in full, edit it, add one or
 * unbind it. loadData posts the user id to the server, and its netSuccess sets hasInfo, the title
 * bar's unbind button and which of the two panels is visible. Viewing and unbinding both run a
 * two-dialog chain. ImgVerifyDialogFragment calls back sendMessageResult, which opens
 * CodeVerifyDialogFragment, whose editSuccessResult routes the entered code by smsType: 2 unbinds,
 * and any other value reloads the record with the code. Editing and adding go through
 * EditIdInfoActivity, and onActivityResult updates the same panels and hasInfo from its returned
 * extras.
 */
package com.garsalia.ydw.f_account.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.fragment.ImgVerifyDialogFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements both dialog callbacks so that each step of the verification chain reports back here,
 * with smsType carried through unchanged.
 */
public class CheckIdInfoActivity extends JYActivity implements ImgVerifyDialogFragment.OnCheckIdMessageListener,
                                                               CodeVerifyDialogFragment.OneEditSuccessListener {
    @InjectView(id = R.id.ll_content)
    private LinearLayout ll_content;
    @InjectView(id = R.id.tv_name)
    private TextView tv_name;
    @InjectView(id = R.id.tv_number)
    private TextView tv_number;
    @InjectView(id = R.id.tv_look)
    private TextView tv_look;
    @InjectView(id = R.id.tv_edit)
    private TextView tv_edit;

    @InjectView(id = R.id.ll_content_no)
    private LinearLayout ll_content_no;
    @InjectView(id = R.id.tv_add)
    private TextView tv_add;
    /**
     * The same request code is used for both the edit and the add launches, so onActivityResult
     * handles both alike.
     */
    public static final int EDIT_IDCARD_INFO = 199;

    /**
     * Set true only after a code for viewing was entered, so that the next netSuccess disables
     * tv_look. Unbinding resets it to false.
     */
    private boolean isCheckCardMsg = false;
    /**
     * Stays empty until a view code is entered. From then on every loadData sends it with viewType
     * 1 instead of viewType 0.
     */
    private String vertifyCode;
    /**
     * Mirrors whether a card record is shown. It gates unbind() and decides whether the title
     * offers the unbind button.
     */
    private boolean hasInfo = false;
    private TitleFragment titleFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_id_info);
        // Looked up before loadData because netSuccess calls showUnBindBtn, which dereferences
        // titleFragment.
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        loadData();
    }

    /**
     * Only one of the two panels is visible at a time. Each call reattaches the same shared
     * listener to all three buttons.
     */
    private void initView(boolean exist, String cardIdName, String cardId) {
        if (exist) {
            ll_content.setVisibility(View.VISIBLE);
            ll_content_no.setVisibility(View.GONE);
            tv_name.setText(cardIdName);
            tv_number.setText(cardId);
        } else {
            ll_content.setVisibility(View.GONE);
            ll_content_no.setVisibility(View.VISIBLE);
        }
        tv_look.setOnClickListener(checkOnclickListener);
        tv_edit.setOnClickListener(checkOnclickListener);
        tv_add.setOnClickListener(checkOnclickListener);
    }

    private void loadData() {
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("userId", SPUtils.getUserId()));
        // The first load has no code and asks for viewType 0. Once editSuccessResult stores a
        // code, the reload asks for viewType 1 with that code.
        if (!TextUtils.isEmpty(vertifyCode)) {
            paramsList.add(new BasicNameValuePair("vertifyCode", vertifyCode));
            paramsList.add(new BasicNameValuePair("viewType", "1"));
        } else {
            paramsList.add(new BasicNameValuePair("viewType", "0"));
        }
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERSCCARD,
                paramsList,
                new JYNetListener() {

                    @Override
                    public void netException(Throwable e, String des) {
                        super.netException(e, des);
                    }

                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        JSONObject jsonObject = entity.jsonObject;
                        JYLog.d("", "身份信息接口 = " + jsonObject.toString());
                        // A missing isExist reads as 0, so the no-record panel shows. For example,
                        // {"isExist":1,"cardIdName":"A","cardId":"B"} shows A and B.
                        int isExist = jsonObject.optInt("isExist", 0);
                        String cardIdName = jsonObject.optString("cardIdName");
                        String cardId = jsonObject.optString("cardId");
                        hasInfo = isExist == 1;
                        showUnBindBtn(hasInfo);
                        initView(isExist == 1, cardIdName, cardId);
                        if (isCheckCardMsg) {
                            //用户已登录查看过身份信息
                            tv_look.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * When flag is true, the title shows the unbind button wired to unbind() along with the
     * viewing title. When false, the button is hidden and the checking title is used.
     */
    private void showUnBindBtn(boolean flag) {
        if (flag) {
            titleFragment.showUnBindBtn(getResources().getString(R.string.str_unbind), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbind();
                }
            });
            titleFragment.setTitleText("查看身份信息");
        } else {
            titleFragment.hideUnBindBtn();
            titleFragment.setTitleText("身份信息检验");
        }
    }

    /**
     * Sends the SMS code with operateType 2 to the add-card URL, which unbinds the record.
     */
    private void unBindIdInfo(String vertifyCode) {
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("userId", SPUtils.getUserId()));
        paramsList.add(new BasicNameValuePair("vertifyCode", vertifyCode));
        paramsList.add(new BasicNameValuePair("operateType", "2"));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_ADDUSERIDCARD,
                paramsList,
                new JYNetListener() {

                    @Override
                    public void netException(Throwable e, String des) {
                        super.netException(e, des);
                    }

                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        JSONObject jsonObject = entity.jsonObject;
                        int result = jsonObject.optInt("result", -1);
                        String remark = jsonObject.optString("msg");
                        // The server's msg is toasted whatever the result.
                        JYTools.showToastAtTop(getActivity(), remark);
                        // Only a missing or -1 result keeps the current panel. Any other value
                        // clears the shown record and hasInfo.
                        if (result != -1) {
                            hasInfo = false;
                            initView(false, "", "");
                        }

                        showUnBindBtn(hasInfo);

                    }
                });
    }

    private void unbind() {
        // Stops the dialog chain when no record is bound.
        if (!hasInfo) {
            JYTools.showToast(getActivity(), "您还未绑定过身份信息");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("您确定要解绑？");
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            // smsType 2 makes the code entered later go to unBindIdInfo rather than to loadData.
            public void onClick(DialogInterface dialog, int which) {
                //发送短信
                ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), "", SPUtils.getUserId(), null,
                        true, 2, CheckIdInfoActivity.this);
            }
        });
        dialog.setPositiveButton("取消", null);
        dialog.create().show();
    }

    @Override
    public void sendMessageResult(boolean result, int smsType) {
        if (result) {
            CodeVerifyDialogFragment.showCodeVerifyDialog(getSupportFragmentManager(), getActivity(), this, smsType);
        }
    }

    @Override
    public void editSuccessResult(String code, int smsType) {
        // An empty code means the code dialog was cancelled, so nothing changes.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (smsType == 2) {
            isCheckCardMsg = false;
            unBindIdInfo(code);
        } else {
            isCheckCardMsg = true;
            vertifyCode = code;
            loadData();
        }
    }

    /**
     * Shared by tv_look, tv_edit and tv_add, and branches on the clicked view id.
     */
    View.OnClickListener checkOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (v.getId() == R.id.tv_edit) {
                //修改
                intent = new Intent(getActivity(), EditIdInfoActivity.class);
                intent.putExtra("EditIdInfoActivity_ADD", false);

            } else if (v.getId() == R.id.tv_look) {
                //查看
                ImgVerifyDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), "",
                        SPUtils.getUserId(),
                        null, true, 0, CheckIdInfoActivity.this);
                // Returns early because viewing starts the dialog chain, not an activity.
                return;
            } else if (v.getId() == R.id.tv_add) {
                //添加
                DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示",
                        getString(R.string.str_idcard_tips), "知道了", (dialog, which) -> {
                            Intent t_intent = new Intent(getActivity(), EditIdInfoActivity.class);
                            t_intent.putExtra("EditIdInfoActivity_ADD", true);
                            startActivityForResult(t_intent, EDIT_IDCARD_INFO);
                        }, "取消", (dialog,
                                             which) -> {

                        });
            }

            // Only the edit branch sets intent, so this launch serves edit only.
            if (intent != null) {
                startActivityForResult(intent, EDIT_IDCARD_INFO);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, such as closing the editor without a result, leaves the screen as it was.
        // resultCode is not checked.
        if (requestCode == EDIT_IDCARD_INFO && data != null) {
            String cardIdName = data.getStringExtra("cardIdName");
            String cardId = data.getStringExtra("cardId");
            // Both the name and the number must be non-empty. If either is empty, the screen
            // switches to the no-record panel.
            if (!TextUtils.isEmpty(cardIdName) && !TextUtils.isEmpty(cardId)) {
                //证明有数据返回了,应该刷新一下UI
                ll_content.setVisibility(View.VISIBLE);
                ll_content_no.setVisibility(View.GONE);
                tv_name.setText(cardIdName);
                tv_number.setText(cardId);
                // Disabled after a return from the editor, the same as after a verified view.
                tv_look.setEnabled(false);
                hasInfo = true;
            } else {
                hasInfo = false;
                ll_content.setVisibility(View.GONE);
                ll_content_no.setVisibility(View.VISIBLE);
            }

            // Keeps the title button in step with the hasInfo set above.
            showUnBindBtn(hasInfo);
        }
    }
}
