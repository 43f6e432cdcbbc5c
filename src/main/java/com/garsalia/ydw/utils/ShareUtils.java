/*
 * Opens a share board over the Umeng social SDK and shares a web card or an image to the chosen
 * platform. Each constructor prepares the content once and keeps it in fields: an image taken from
 * a URL or the bundled logo, plus a web card when a target URL is given. The open methods show the
 * board with a platform list. MyShareBoardlistener then handles the click: the custom browser
 * button opens browserUrl, and a platform click checks that its client is installed before sharing
 * with toast callbacks. If QQ reports that it failed to store the image, a dialog can lead on to
 * checking and requesting the storage permissions.
 */
package com.garsalia.ydw.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils {

	private Activity mActivity;
	private String title;
	private String imagUrl;
	private UMWeb umWeb;
	private UMImage umImage = null;
	private String targetUrl;
	private String content;

	/**
	 * This constructor sets no targetUrl, so umWeb stays null and every share sends the bundled
	 * logo image, titled with the app name.
	 */
	public ShareUtils(Activity mActivity, String title, String content) {
		super();
		this.mActivity = mActivity;
		this.title = title;
		this.content = content;
		umImage = new UMImage(mActivity, R.drawable.icon_logo_fill);
		umImage.setTitle(this.mActivity.getResources().getString(R.string.app_name));
	}

	public ShareUtils(Activity mActivity, String title, String content, String targetUrl, String imagUrl) {
		super();
		this.mActivity = mActivity;
		this.title = title;
		this.targetUrl = targetUrl;
		this.imagUrl = imagUrl;
		this.content = content;
		// A null or empty imagUrl falls back to the bundled logo. Either source is used both as
		// the main image and as its thumbnail.
		if (TextUtils.isEmpty(imagUrl)) {
			umImage = new UMImage(mActivity, R.drawable.icon_logo_fill);
			umImage.setThumb(new UMImage(mActivity, R.drawable.icon_logo_fill));
		} else {
			umImage = new UMImage(mActivity, imagUrl);
			umImage.setThumb(new UMImage(mActivity, imagUrl));
		}
		// umWeb is built only here, only when targetUrl is non-empty. Otherwise it stays null, and
		// sharing sends umImage instead.
		if (!TextUtils.isEmpty(targetUrl)) {
			umWeb = new UMWeb(targetUrl);
			umWeb.setTitle(title);
			umWeb.setThumb(umImage);
			umWeb.setDescription(content);
		}
	}

	/**
	 * Passing true gives two platforms, WeChat and QQ. Passing false gives five, and the board
	 * shows them in this array order.
	 */
	private SHARE_MEDIA[] getShareMedias(boolean isOnlyWexinAndQQ) {
		SHARE_MEDIA[] shareMedias;
		if (isOnlyWexinAndQQ) {
			shareMedias = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.QQ };
		} else {
			shareMedias = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
					SHARE_MEDIA.QQ, SHARE_MEDIA.SINA };
		}
		return shareMedias;
	}
	/**
	 * The empty text only belongs to the board. The real share is a new ShareAction built in the
	 * listener, and that one carries content.
	 */
	public void openShare() {
		new ShareAction(mActivity)
				.setDisplayList(getShareMedias(false))
				.withText("")
				.setShareboardclickCallback(new MyShareBoardlistener())
				.open();
	}
	/**
	 * Same click handling as openShare, but with only two platforms and the board's page indicator
	 * hidden.
	 */
	public void openShareWeiXinAndQQ() {
		ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
		shareBoardConfig.setIndicatorVisibility(false);
		new ShareAction(mActivity)
				.setDisplayList(getShareMedias(true))
				.setShareboardclickCallback(new MyShareBoardlistener())
				.open(shareBoardConfig);
	}

	/**
	 * Set only by openShareWithBrowser. The listener reads it when the custom button with keyword
	 * "browser" is clicked.
	 */
	private String browserUrl;

	/**
	 * A non-empty url adds an extra board button whose keyword "browser" matches the listener's
	 * check. An empty url falls back to the plain board without that button.
	 */
	public void openShareWithBrowser(String url) {
		if (!TextUtils.isEmpty(url)) {
			browserUrl = url;
			new ShareAction(mActivity)
					.setDisplayList(getShareMedias(false))
					.withText("")
					.addButton("浏览器", "browser",
							"umeng_socialize_copyurl", "umeng_socialize_copyurl")
					.setShareboardclickCallback(new MyShareBoardlistener())
					.open();
		} else {
			openShare();
		}
	}

	private class MyShareBoardlistener implements ShareBoardlistener {
		@Override
		public void onclick(SnsPlatform snsPlatform,
				SHARE_MEDIA share_media) {
			// Custom buttons added with addButton reach this callback with a null SHARE_MEDIA.
			// They are told apart only by snsPlatform.mKeyword.
			if (share_media == null) {
				if (snsPlatform.mKeyword.equals("browser") && !TextUtils.isEmpty(browserUrl) && mActivity != null) {
					Intent actionView = new Intent();
					actionView.setAction(Intent.ACTION_VIEW);
					actionView.setData(Uri.parse(browserUrl));
					mActivity.startActivity(actionView);
				}
			} else {
				// If the client is not installed, a toast names the platform and the method
				// returns without sharing. A platform outside the four branches leaves the name
				// empty.
				if (!UMShareAPI.get(mActivity).isInstall(mActivity, share_media)) {
					String shareName = "";
					if (share_media == SHARE_MEDIA.WEIXIN ||
							share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
						shareName = "微信";
					} else if (share_media == SHARE_MEDIA.QZONE) {
						shareName = "QQ空间";
					} else if (share_media == SHARE_MEDIA.QQ) {
						shareName = "QQ";
					} else if (share_media == SHARE_MEDIA.SINA) {
						shareName = "新浪微博";
					}
					JYTools.showToast(mActivity, "您尚未安装" + shareName + "客户端.");
					return;
				}
				ShareAction shareAction = new ShareAction(mActivity)
						.setPlatform(share_media)
						.setCallback(new UMShareListener() {

							@Override
							public void onCancel(SHARE_MEDIA media) {
								JYLog.println("ShareBoardlistener onCancel ");
								JYTools.showToastAtTop(mActivity, "分享取消");
							}

							@Override
							public void onError(SHARE_MEDIA media, Throwable throwable) {
								JYLog.println("ShareBoardlistener onError "
										+ throwable.getMessage());
								// Only an error message exactly equal to this text opens the
								// permission dialog. Any other message is passed to
								// JYTools.showAppMsg as it is.
								if ("QQ图片存储失败，请检查图片或者检查是否有读写权限".equals(throwable.getMessage())) {
									new AlertDialog.Builder(mActivity).setTitle("温馨提示：").setMessage("QQ图片存储失败，是否立即开启读写权限?")
											.setPositiveButton("开启", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													getPermissions();
												}
											}).setNegativeButton("取消", (DialogInterface.OnClickListener) null).create().show();
								} else {
									JYTools.showAppMsg(throwable.getMessage());
								}
							}

							@Override
							public void onResult(SHARE_MEDIA media) {
								JYLog.println("ShareBoardlistener onResult ");
								JYTools.showToastAtTop(mActivity, "分享成功");
							}

							@Override
							public void onStart(SHARE_MEDIA media) {
								JYLog.println("ShareBoardlistener onStart ");
							}
						}).withText(content);
				// Without a target URL there is no web page to share, so the prepared image goes instead.
				if (umWeb != null) {
					shareAction.withMedia(umWeb).share();
				} else {
					shareAction.withMedia(umImage).share();
				}
			}
		}
	}

	/**
	 * 打开权限对话框,请求获取权限的操作。
	 */
	private void getPermissions() {
		// ftag records the read permission and stag the write permission. Only when both are
		// granted does the method go straight to the request. Otherwise it first shows an
		// explanation dialog on JYApplication's current activity: confirming requests the
		// permissions, and cancelling does nothing.
		boolean ftag = false, stag = false;
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			ftag = true;
		}
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			stag = true;
		}
		if (ftag && stag) {
			requestPermissions();
		} else {
			String msg = mActivity.getResources().getString(R.string.app_short_name);
			msg += "将使用您的存储权限，为您更新新版本";
			DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity,"温馨提示",msg,
					"知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestPermissions();
                }
            }, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
	}

	/**
	 * Delegates to PermissionUtil with the write and read storage permissions and a failure
	 * message.
	 */
	private void requestPermissions() {
		PermissionUtil.requestPermissions(mActivity, "获取读写权限失败！", granted -> {
		}, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE });
	}

}
