/*
 * Sets a layout holding a title fragment and an activity-list fragment, sets the title bar text,
 * and keeps a reference to the list fragment. INPUT_FILMID is a public key name declared here for
 * callers.
 */
package com.garsalia.ydw.f_movie.activity;

import android.os.Bundle;

import com.garsalia.frame.JYActivity;
import com.garsalia.ydw.f_discovery.fragment.ActivityListFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

public class ActivityListActivity extends JYActivity {

	public static final String INPUT_FILMID = "filmId";
	private ActivityListFragment fm_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_acitivty_activity);
		//标题栏
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("活动列表");
		//活动
		fm_activity = (ActivityListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_activity);
	}

}
