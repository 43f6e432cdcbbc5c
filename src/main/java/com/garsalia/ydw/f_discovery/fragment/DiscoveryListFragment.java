/*
 * Displays a titled list that uses a caller-supplied adapter, plus a button that starts a
 * caller-supplied intent. onCreateView only inflates the layout, and callers fill it through
 * initView.
 */
package com.garsalia.ydw.f_discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.view.MyListView;
import com.garsalia.yxt.R;

/**
 * 
 * 发现列表
 */
public class DiscoveryListFragment extends JYFragment {

	@InjectView(id = R.id.tv_title)
	private TextView tv_title;

	@InjectView(id = R.id.lv_list)
	private MyListView lv_list;

	@InjectView(id = R.id.btn_more)
	private Button btn_more;

	public void initView(String title, BaseAdapter adapter, String btnText,
			final Intent btnIntent) {
		tv_title.setText(title);
		lv_list.setAdapter(adapter);
		btn_more.setText(btnText);

		// Each initView call installs a new listener, so the button starts the intent from the
		// most recent call.
		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(btnIntent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_discovery_list_layout);
	}
}
