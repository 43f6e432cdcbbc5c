/*
 * Handles the server's reply to the bind check for a third-party account. If the account is bound,
 * it builds a UserInfo from the reply, broadcasts an alias update, saves the login state and
 * checkKey through SPUtils, records the platform type and finishes the activity with RESULT_OK.
 * Otherwise it opens BindAccountActivity with the account, under LoginActitvity.REQ_CODE_BIND, and
 * the calling activity's onActivityResult handles the outcome.
 */
package com.garsalia.ydw.main;

import android.app.Activity;
import android.content.Intent;

import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.ydw.bean.ThirdAccount;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.utils.SPUtils;

import org.json.JSONException;

public class LoginCheckBindListener extends JYNetListener {
    private Activity mActivity;
    private ThirdAccount account;

    public LoginCheckBindListener(Activity activity, ThirdAccount account) {
        this.mActivity = activity;
        this.account = account;
    }

    @Override
    public void netSuccess(JYNetEntity jyNetEntity) {
        try {
            // The value is not used, but getInt throws JSONException when "result" is missing or
            // not a number. That skips both branches, so nothing is saved and no screen is opened.
            jyNetEntity.jsonObject.getInt("result");
            // optInt returns 0 when isBind is absent, so a reply without it goes to the bind
            // screen.
            if (jyNetEntity.jsonObject.optInt("isBind") == 1) {
                UserInfo info = new UserInfo();
                info.setSessionId(jyNetEntity.jsonObject.optString("sessionId"));
                // The balance defaults to "0"; the other optString fields default to an empty
                // string.
                info.setBanlance(jyNetEntity.jsonObject.optString("banlance", "0"));
                info.setInviteCode(jyNetEntity.jsonObject.optString("inviteCode"));
                info.setMobile(jyNetEntity.jsonObject.optString("mobile"));
                info.setUserId(jyNetEntity.jsonObject.optString("userId"));
                info.setImgUrlKey(jyNetEntity.jsonObject.optString("headImage"));
                info.setNickName(jyNetEntity.jsonObject.optString("nickName"));
                // Each platform flag counts as bound only when it equals 1.
                info.setBindWechat(jyNetEntity.jsonObject.optInt("wxBind") == 1);
                info.setBindQQ(jyNetEntity.jsonObject.optInt("qqBind") == 1);
                info.setBindSina(jyNetEntity.jsonObject.optInt("wbBind") == 1);
                info.setVipIcon(jyNetEntity.jsonObject.optString("vipUrl"));
                info.setPwd(jyNetEntity.jsonObject.optString("md5Pwd"));

                //添加友盟增加用户别名选项
                mActivity.sendBroadcast(new Intent("ACTION_UPDATE_UMENG_ALIAS"));
                //设置当前登录的用户ID
                SPUtils.setUserId(info.getUserId());
                SPUtils.setisLogin(true);
                SPUtils.saveLoginUser(info);
                SPUtils.setCheckKey(jyNetEntity.jsonObject.optString("checkKey"));
                // Saved so that LoginActitvity.initThirdAccountLoginStatus can label this platform
                // on the next visit.
                SPUtils.setThirdAccountLoginType(account.getType());

                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
                //跳到注册绑定页面
                Intent intent = new Intent(mActivity, BindAccountActivity.class);
                intent.putExtra("account", account);
                // Started from mActivity so that the result comes back to that activity's
                // onActivityResult, which finishes on RESULT_OK.
                mActivity.startActivityForResult(intent, LoginActitvity.REQ_CODE_BIND);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
