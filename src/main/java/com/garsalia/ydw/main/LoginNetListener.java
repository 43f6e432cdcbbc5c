/*
 * Handles the server's reply to a login request for the activity that sent it. On result 1 it
 * fills a UserInfo from the reply and saves it, the user id, the login flag and the check key
 * through SPUtils. It then broadcasts an alias-update action, sets RESULT_OK and finishes the
 * activity. On result 2 it opens LoginCheckActivity for result with request code 101. Any other
 * result, or a missing or non-integer "result" field, leaves the activity as it is.
 */
package com.garsalia.ydw.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetListener extends JYNetListener {
	private Activity mActivity;
	/**
	 * Forwarded unchanged to the check screen and stored in UserInfo, since the reply carries no
	 * password.
	 */
	private String md5Pwd;
	private String userId;

	public LoginNetListener(Activity mActivity, String userId, String md5Pwd) {
		this.mActivity = mActivity;
		this.userId = userId;
		this.md5Pwd = md5Pwd;
	}

	@Override
	public void netSuccess(JYNetEntity entity) {
		JSONObject json = entity.jsonObject;
		try {
			// getInt throws when "result" is absent or not a number, which drops to the catch
			// below.
			int result = json.getInt("result");
			if (result == 1) {
				UserInfo bean = new UserInfo();
				bean.setSessionId(entity.jsonObject.optString("sessionId"));
				// Balance falls back to "0", while the other optString calls fall back to an empty
				// string.
				bean.setBanlance(entity.jsonObject.optString("banlance", "0"));
				bean.setInviteCode(entity.jsonObject.optString("inviteCode"));
				bean.setMobile(entity.jsonObject.optString("mobile"));
				bean.setUserId(entity.jsonObject.optString("userId"));
				bean.setImgUrlKey(entity.jsonObject.optString("headImage"));
				bean.setNickName(entity.jsonObject.optString("nickName"));
				bean.setPwd(md5Pwd);

				// Each binding is true only for a value of exactly 1, so a missing key reads as 0
				// and gives false.
				bean.setBindWechat(entity.jsonObject.optInt("wxBind") == 1);
				bean.setBindQQ(entity.jsonObject.optInt("qqBind") == 1);
				bean.setBindSina(entity.jsonObject.optInt("wbBind") == 1);
				bean.setVipIcon(entity.jsonObject.optString("vipUrl"));
				mActivity.sendBroadcast(new Intent(
						"ACTION_UPDATE_UMENG_ALIAS"));// 友盟推送
				SPUtils.setUserId(bean.getUserId());// 保存当前用户的id。

				SPUtils.setisLogin(true);// 保存用户登录状态
				SPUtils.saveLoginUser(bean);// 保存当前用户

				SPUtils.setCheckKey(entity.jsonObject.optString("checkKey"));
				// The result is set before finish so the caller receives RESULT_OK.
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();

			} else if (result == 2) {
				// Result 2 asks for a second check, so the same credentials and the phone model go
				// to LoginCheckActivity.
				String device = Build.MODEL;
				Intent intent = new Intent(mActivity, LoginCheckActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("password", md5Pwd);
				intent.putExtra("device", device);
				mActivity.startActivityForResult(intent, 101);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
