/*
 * Shows the user's coin balance and lets the user top it up with a card. The stored balance is
 * shown at once, then the user-detail request refreshes it: its reply stores the new balance and
 * redraws the label. The top-up itself runs in AddVocherActivity. When that screen returns
 * RESULT_OK, the balance is reloaded, and if the caller set NEED_CLOSE_PAGE to true, this screen
 * passes RESULT_OK back and closes.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 充值影点：显示影点余额，使用福卡充值
 */
public class RechargeCoinActivity extends JYActivity {

    /**
     * true：充值成功后返回 RESULT_OK 并关闭本页
     */
    public static final String NEED_CLOSE_PAGE = "needClosePage";
    /**
     * Tells onActivityResult that the result came from the card top-up screen.
     */
    private static final int REQUEST_CARD_RECHARGE = 1;

    @InjectView(id = R.id.tv_balance)
    private TextView tv_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_coin);
        TitleFragment fm_title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        fm_title.setTitleText("影点充值");
        // The stored balance is drawn first, so the label already has a value before the network
        // reply arrives.
        showBalance();
        loadBalance();
    }

    /**
     * 使用福卡充值
     */
    public void cardRechargeClick(View v) {
        Intent intent = new Intent(this, AddVocherActivity.class);
        intent.putExtra("chooseType", 2);
        // Started for a result so that a successful top-up can trigger a balance reload.
        startActivityForResult(intent, REQUEST_CARD_RECHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed top-up leaves everything as it is; only RESULT_OK reloads the
        // balance and may close the page.
        if (requestCode == REQUEST_CARD_RECHARGE && resultCode == RESULT_OK) {
            loadBalance();
            if (getIntent().getBooleanExtra(NEED_CLOSE_PAGE, false)) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void showBalance() {
        tv_balance.setText("影点余额：" + MoneyUtils.format(SPUtils.getLoginUser().getBanlance()) + "个");
    }

    /**
     * 从用户详情刷新余额
     */
    private void loadBalance() {
        // With no one logged in, no request is sent and the label keeps the stored balance.
        if (!SPUtils.getIsLogIn()) return;
        // The request carries no parameters of its own, and the reply's JSON arrives in
        // netSuccess.
        JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_USERDETAIL, new ArrayList<NameValuePair>(), new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject userData = entity.jsonObject.optJSONObject("userData");
                // A reply without userData changes nothing; a userData without banlance stores
                // "0".
                if (userData != null) {
                    // The balance is stored through SPUtils first, and showBalance then redraws
                    // the label from SPUtils.getLoginUser.
                    SPUtils.setBalance(userData.optString("banlance", "0"));
                    showBalance();
                }
            }
        });
    }
}
