/*
 * Shows a cached boot advertisement before MainActivity. When the image at SPUtils.getBootUrl() is
 * not cached, onCreate goes straight to MainActivity. Otherwise it displays the image and posts a
 * Runnable that, after 4000 ms, sends MOVE_TO_MAIN to the handler, which opens MainActivity. The
 * skip button, and a banner tap when a jump target is stored, cancel that Runnable before leaving.
 */
package com.garsalia.ydw.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

public class BootAdvertisingActivity extends JYActivity {

	private static final int MOVE_TO_MAIN = 1;

	/**
	 * Extra key set to true on the MainActivity Intent when the banner is tapped and a jump target
	 * is stored.
	 */
	public static final String JUMPTOTAG = "jumptotag";

	@InjectView(id = R.id.im_banner)
	private ImageView im_banner;
	@InjectView(id = R.id.btn_jumpTomain)
	private Button btn_jumpTomain;

	private long firstTime;

	/**
	 * Created with the default constructor while the activity is being constructed, so it is tied
	 * to the main thread's looper and handleMessage's UI work runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MOVE_TO_MAIN) {
				Intent intent = new Intent(BootAdvertisingActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		firstTime = System.currentTimeMillis();

		if (!JYImageLoaderConfig.isCache(getActivity(), SPUtils.getBootUrl())) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}

		final Runnable run = new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(MOVE_TO_MAIN);
			}
		};

		im_banner.setImageBitmap(JYImageLoaderConfig.getBitmapFromDC(getActivity(), SPUtils.getBootUrl()));

		((RelativeLayout.LayoutParams) btn_jumpTomain.getLayoutParams()).topMargin = getStatusHeight();

		btn_jumpTomain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BootAdvertisingActivity.this, MainActivity.class);
				if (run != null) {
					handler.removeCallbacks(run);
				}
				startActivity(intent);
				finish();
			}
		});

		// Auto-advance after 4000 ms unless a tap cancels it first.
		handler.postDelayed(run, 4000);

		im_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no jump target stored, a tap neither cancels the timer nor navigates, so
				// the ad still closes after the delay.
				if (!TextUtils.isEmpty(SPUtils.getAdJumpBanner())) {
					handler.removeCallbacks(run);
				}
				jump();
			}

		});

	}

	private void jump() {
		String jump = SPUtils.getAdJumpBanner();
		if (TextUtils.isEmpty(jump)) {
			return;
		}
		Intent intent = new Intent(BootAdvertisingActivity.this, MainActivity.class);
		intent.putExtra(JUMPTOTAG, true);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending Runnable and message, so neither fires after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
