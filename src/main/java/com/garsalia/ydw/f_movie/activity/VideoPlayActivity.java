/*
 * Plays a video full screen from the "url" extra in a VideoView with the system MediaController. A
 * loading dialog stays up until the player is prepared or reports an error. The "title" extra
 * labels an exit text that closes the activity, and each touch on the video shows or hides that
 * text. The playback position is saved as "progress" and restored by seeking when the activity is
 * recreated.
 */
package com.garsalia.ydw.f_movie.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

public class VideoPlayActivity extends JYActivity {
	@InjectView(id = R.id.video_view)
	VideoView videoView;
	public static final String INPUT_TITLE = "title";
	private String title;
	@InjectView(id = R.id.rl_title)
	RelativeLayout rl_title;
	@InjectView(id = R.id.tv_exit)
	private TextView tv_exit;
	private JYLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moive_activity_videoplay);
		// 获取url地址
		String url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra(INPUT_TITLE);
		// With no url the activity finishes at once with a toast, and the early return skips all
		// player setup.
		if (TextUtils.isEmpty(url)) {
			finish();

			JYTools.showToastAtTop(getActivity(), "此视频暂无法播放");
			return;
		}
		tv_exit.setText(title);
		tv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// OR-ing with the current flags adds full screen without clearing flags already set on the
		// window.
		lp.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | lp.flags);
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		dialog = JYLoadingDialog.showLoadingDialog(getActivity(), "", "视频加载中", false, false, null);

		// 设置系统的媒体控制条
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (dialog != null) {
					dialog.dismiss();
				}
				
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Returning false leaves the error unhandled, so VideoView goes on with its
				// default error handling after the dialog is dismissed.
				return false;
			}
		});
		videoView.setMediaController(new MediaController(this));

		videoView.setVideoPath(url);
		videoView.requestFocus();
		
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (tv_exit.getVisibility()==View.VISIBLE) {
					tv_exit.setVisibility(View.GONE);
				} else {
					tv_exit.setVisibility(View.VISIBLE);
				}
				// Returning false passes the touch on, so the view's own handling, such as showing
				// the media controller, still runs.
				return false;
			}
		});
		
		
		// getInt returns 0 when the key is absent, so one check covers both a first launch and a
		// saved position of 0. A saved 15000 seeks to 15 seconds before start.
		if (savedInstanceState!=null&&savedInstanceState.getInt("progress")>0) {
			int position = savedInstanceState.getInt("progress");
			videoView.seekTo(position);
		}
		videoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (videoView != null) {
			// Position in milliseconds, read back by onCreate on recreation.
			outState.putInt("progress",videoView.getCurrentPosition());
		}
	}
	
	
	@Override
	public int getStatusColor() {

		// The status bar color resource is transparent, to suit the full-screen layout, and
		// hadSetStatusColor returns true alongside it.
		return android.R.color.transparent;
	}

	@Override
	protected boolean hadSetStatusColor() {
		return true;
	}
}
