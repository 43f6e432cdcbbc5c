/*
 * Runs third-party login through the Umeng share SDK and reports the outcome to a
 * LoginAuthSuccessListener. ssLogin first checks that the platform's client app is installed; if
 * it is not, it shows a toast and reports failure. Otherwise it asks for the user's platform info.
 * On completion the callback logs the returned fields with token-like values masked, copies uid,
 * name, gender and iconurl into a ThirdAccount, and passes it to loginAuthSuccess. Errors,
 * cancellation and a null result each lead to loginAuthFail.
 */
package com.garsalia.ydw.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.ThirdAccount;
import com.garsalia.yxt.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;
import java.util.Set;

/**
 * 登录相关的工具类
 */
public class LoginUtils {
    /**
     * This may be null, so every callback checks it before calling.
     */
    private LoginAuthSuccessListener mLoginAuthSuccessListener;
	/***
	 * 指定分享图片
	 */
	private UMImage umImage = null;

	private Activity mActivity;

	public LoginUtils(Activity activity, String shareTitleName, LoginAuthSuccessListener authSuccessListener) {
		this.mActivity = activity;
		this.mLoginAuthSuccessListener = authSuccessListener;
		// 分享图片
		umImage = new UMImage(activity, R.drawable.icon_logo_fill);
		umImage.setTitle(shareTitleName);
	}

	/***
	 * 第三方登录
	 * 
	 * @param media
	 */
	public void ssLogin(SHARE_MEDIA media) {
		UMShareConfig config = new UMShareConfig();
		// The config is set on the shared UMShareAPI for this activity, so it also applies to
		// later SDK calls made through it.
		config.isNeedAuthOnGetUserInfo(true);
		UMShareAPI.get(mActivity).setShareConfig(config);
		if (!(UMShareAPI.get(mActivity).isInstall(mActivity, media))) {
			// This is the platform label in the toast; WEIXIN and WEIXIN_CIRCLE share one label,
			// and any other platform keeps the generic word.
			String str = "客户端";
			// 判别是哪一个平台
			if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				str = "微信";
			} else if (media == SHARE_MEDIA.QZONE) {
				str = "QQ空间";
			} else if (media == SHARE_MEDIA.QQ) {
				str = "QQ";
			} else if (media == SHARE_MEDIA.SINA) {
				str = "新浪微博";
			}
			JYTools.showToast(mActivity, "您尚未安装" + str + ".");
			if (null != mLoginAuthSuccessListener) {
				mLoginAuthSuccessListener.loginAuthFail();
			}
			// No auth request is made when the client app is missing; the listener has already
			// been told of the failure.
			return;
		}
		SHARE_MEDIA platform = media;
		// The callbacks below run after this method returns and use mActivity for their toasts.
		UMShareAPI.get(mActivity).getPlatformInfo(mActivity, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int integer, Map<String, String> map) {
				JYTools.showToast(mActivity, "授权成功");
				if (map != null) {

					StringBuilder builder = new StringBuilder();
					Set<String> enu = map.keySet();
					for (String key : enu) {
						String value = map.get(key); // value
						// Null and empty values are logged as an empty string.
						if (TextUtils.isEmpty(value)) {
							value = "";
						}
						// 令牌类信息不写入日志
						if (key != null && key.toLowerCase().contains("token")) {
							value = "***";
						}
						builder.append(key + "=" + value + ",");
					}
					JYLog.d("app", "登录授权后获取的用户信息：" + builder.toString());

					// These four keys are read without a null check, so the map must contain uid,
					// name, gender and iconurl for toString() to succeed.
					String openId = map.get("uid").toString();
					String name = map.get("name").toString();
					String gender = map.get("gender").toString();
					String headImgUrl = map.get("iconurl").toString();
					// Only the exact value "男" becomes "0"; any other value, including an empty
					// one, becomes "1".
					gender = gender.equals("男") ? "0" : "1";
					if (null != mLoginAuthSuccessListener) {
						ThirdAccount thirdAccount = new ThirdAccount();
						thirdAccount.setOpenId(openId);
						thirdAccount.setName(name);
						thirdAccount.setHeadImgUrl(headImgUrl);
						thirdAccount.setGender(gender);

						mLoginAuthSuccessListener.loginAuthSuccess(thirdAccount, share_media);
					}
				} else {
					// A null map is reported as a failure, just like an error.
					JYTools.showToast(mActivity, "第三方登录发生错误");
					if (null != mLoginAuthSuccessListener) {
						mLoginAuthSuccessListener.loginAuthFail();
					}
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				JYTools.showToast(mActivity, "授权失败");
				if (null != mLoginAuthSuccessListener) {
					mLoginAuthSuccessListener.loginAuthFail();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				JYTools.showToast(mActivity, "授权取消");
				if (null != mLoginAuthSuccessListener) {
					mLoginAuthSuccessListener.loginAuthFail();
				}
			}
		});
	}

	/**
	 * 第三方登录后，获取授权后用户的基本信息
	 */
	public interface LoginAuthSuccessListener {
		/**
		 * 第三方登录成功
		 */
		public void loginAuthSuccess(ThirdAccount account, SHARE_MEDIA media);

		/**
		 * 第三方登录失败
		 */
		public void loginAuthFail();
	}
}
