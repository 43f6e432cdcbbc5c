/*
 * Decides where the app starts. If the agreement was already accepted, it moves on at once.
 * Otherwise it shows the agreement dialog, which is handed MOVE_NEXT and the handler, and waits
 * for that message to call moveNext.
 */
package com.garsalia.ydw.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsalia.frame.JYActivity;
import com.garsalia.ydw.f_account.fragment.AgreementDialogFragment;
import com.garsalia.ydw.utils.SPUtils;

/**
 * 启动页: 未同意隐私协议时先弹出协议, 首次启动进入引导页, 之后进入开机广告页
 */
public class StartActivity extends JYActivity {

	private static final int MOVE_NEXT = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MOVE_NEXT) {
				moveNext();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SPUtils.hasAgreeStatement()) {
			moveNext();
		} else {
			AgreementDialogFragment.showImgVerifyDialog(getSupportFragmentManager(), MOVE_NEXT, handler);
		}
	}

	private void moveNext() {
		// getStartApp() true goes to the boot advertising page, false to the guide page. finish()
		// takes this activity off the stack, so back does not return to it.
		Class<?> next = SPUtils.getStartApp() ? BootAdvertisingActivity.class : GuideActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
