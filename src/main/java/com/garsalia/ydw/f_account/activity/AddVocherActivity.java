/*
 * Lets the user add a voucher or top up with a card by typing or scanning an account and password,
 * then posts them to one of three endpoints chosen by the chooseType extra. onCreate reads the
 * extras into type and isNeedFinish and sets the title and hints. The scan button runs
 * getPermissions, then requestPermissions, then the scanner. The scanner's result comes back in
 * onActivityResult, which fills both fields and calls ensureClick. ensureClick picks endpoint and
 * parameter names from type and hands them to setRequest, which reports success, sets RESULT_OK
 * and may finish the activity.
 */
package com.garsalia.ydw.f_account.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.activity.JYScanUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加券或使用福卡充值
 */
public class AddVocherActivity extends JYActivity {

    @InjectMultiViews(ids = {R.id.ed_account, R.id.ed_pwd}, fields = {"ed_account", "ed_pwd"}, index = 1)
    private EditText      ed_account;
    @InjectMultiViews(ids = {R.id.ed_account, R.id.ed_pwd}, fields = {"ed_account", "ed_pwd"}, index = 1)
    private EditText      ed_pwd;
    /**
     * 0 excellent_exchange  1 电影兑换券   2 福卡充值影点  3电影通兑券
     */
    private int           type           = 0;
    //是否需要关闭Activity
    private boolean       isNeedFinish   = true;

    /**
     * The explanation dialog appears only while the camera permission is not yet granted; if it is
     * already granted this goes straight to requestPermissions, and choosing cancel in the dialog
     * does nothing, so no scan starts.
     */
    private void getPermissions() {
        boolean isPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (isPermission) {
            this.requestPermissions();
        } else {
            String content = this.getResources().getString(R.string.app_short_name) + "将使用您的相机权限，为您减少录入操作，扫码快速添加券";
            DialogUtil.OnDialogClickListener positiveClick = new DialogUtil.OnDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddVocherActivity.this.requestPermissions();
                }
            };
            DialogUtil.OnDialogClickListener negativeClick = new DialogUtil.OnDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示", content, "知道了", positiveClick, "取消", negativeClick);
        }
    }

    /**
     * The scanner opens only when allGranted is true; the failure text is handed to PermissionUtil
     * for the denied case.
     */
    private void requestPermissions() {
        PermissionUtil.requestPermissions(this.getActivity(), "获取相机权限失败！", new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted(boolean allGranted) {
                if (allGranted) {
                    JYScanUtil.startScanActivity(AddVocherActivity.this.getActivity());
                }
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * The view argument is never read, so onActivityResult can pass null. Both fields are trimmed
     * before the empty check and before sending, so input of only spaces counts as empty and "
     * 1234 " is sent as "1234".
     */
    public void ensureClick(View v) {
        if ((!TextUtils.isEmpty(ed_account.getText().toString().trim()))
                && (!TextUtils.isEmpty(ed_pwd.getText().toString().trim()))) {
            List<NameValuePair> params = new ArrayList<>();
            // Types 1 and 3 share one endpoint and types 0 another, both with the keys code and
            // password; every other type, including 2, falls to the card endpoint, whose password
            // key is pwd.
            if (type == 1 || type == 3) {
                params.add(new BasicNameValuePair("code", ed_account.getText().toString().trim()));
                params.add(new BasicNameValuePair("password", ed_pwd.getText().toString().trim()));
                setRequest(JYUrls.URL_ADDMOVIETICKET, params);
            } else if (type == 0) {
//			code	优合码号
//			password	优合码密码
                params.add(new BasicNameValuePair("code", ed_account.getText().toString().trim()));
                params.add(new BasicNameValuePair("password", ed_pwd.getText().toString().trim()));
                setRequest(JYUrls.URL_ADDUSERVOUCHER, params);
            } else {
//			code	电影卡号
//			pwd 	电影卡密码
                params.add(new BasicNameValuePair("code", ed_account.getText().toString().trim()));
                params.add(new BasicNameValuePair("pwd", ed_pwd.getText().toString().trim()));
                setRequest(JYUrls.URL_CARDTOYINGBI, params);
            }
        } else {
            JYTools.showToastAtTop(this.getActivity(), "账号或密码不能为空");
        }
    }

    /**
     * A null from parseResult means the code was not recognised and the fields stay untouched;
     * otherwise the first two entries become account and password and are submitted at once,
     * without the user pressing confirm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1088: 扫码页面的请求码
        if (requestCode == 1088 && resultCode == RESULT_OK) {
            String vouchers[] = JYScanUtil.parseResult(data);
            if (vouchers == null) {
                JYTools.showToastAtTop(this.getActivity(), "无法识别该券!");
                return;
            }
            String voucherId = vouchers[0];
            String password = vouchers[1];
            this.ed_account.setText(voucherId);
            this.ed_pwd.setText(password);
            this.ensureClick(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_activity_voucher_add);
        // Missing extras default to type 0 and to closing after success.
        type = this.getIntent().getIntExtra("chooseType", 0);
        isNeedFinish = this.getIntent().getBooleanExtra("isNeedFinish", true);
        String t1 = "请输入券帐号";
        String t2 = "请输入券密码";
        TitleFragment titleFragment = (TitleFragment) this.getSupportFragmentManager().findFragmentById(R.id.fm_title);
        if (type == 1) {
            titleFragment.setTitleText("添加电影兑换券");
            t1 = "请输入电影兑换券账号";
            t2 = "请输入电影兑换券密码";
        } else if (type == 3) {
            titleFragment.setTitleText("添加电影通兑券");
            // cardType only matters for type 3 and defaults to 2; a value other than 2 or 3 keeps
            // the generic voucher hints set above.
            int cardType = this.getIntent().getIntExtra("cardType", 2);
            if (cardType == 2) {
                t1 = "请输入电影通兑券账号";
                t2 = "请输入电影通兑券密码";
            } else if (cardType == 3) {
                t1 = "请输入城市通兑券账号";
                t2 = "请输入城市通兑券密码";
            }
        } else if (type == 0) {
            titleFragment.setTitleText("添加" + this.getResources().getString(R.string.excellent_exchange));
            t1 = "请输入" + this.getResources().getString(R.string.excellent_exchange) + "账号";
            t2 = "请输入" + this.getResources().getString(R.string.excellent_exchange) + "密码";
        } else {
            titleFragment.setTitleText("使用福卡充值");
            t1 = "请输入福卡账号";
            t2 = "请输入福卡密码";
        }
        titleFragment.showScanBtn("扫码添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVocherActivity.this.getPermissions();
            }
        });
        ed_account.setHint(t1);
        ed_pwd.setHint(t2);
    }

    /**
     * Only success is handled here: type 2 gets the top-up message and every other type the
     * generic one. The result is then set to RESULT_OK with isFromCard true. The activity closes
     * only when isNeedFinish is true; otherwise it stays open with the result already set.
     */
    public void setRequest(String url, List<NameValuePair> params) {
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    if (type == 2) {
                        JYTools.showToastAtTop(AddVocherActivity.this, "恭喜,影点充值成功");
                    } else {
                        JYTools.showToastAtTop(AddVocherActivity.this, "恭喜,添加成功");
                    }
                    AddVocherActivity.this.setResult(RESULT_OK, new Intent().putExtra("isFromCard", true));
                    if (isNeedFinish) {
                        AddVocherActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
