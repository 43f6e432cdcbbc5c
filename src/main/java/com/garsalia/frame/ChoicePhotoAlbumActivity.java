/*
 * Lists the device's image albums for picking. onCreate stores the "max_choose" extra (default 1)
 * in FileStore.MAX_CHOOSE and shows a loading dialog. A background thread then clears the shared
 * selections and loads the buckets into the static dataList. Message 1 on the handler binds the
 * adapter and hides the dialog on the main thread. Tapping an album opens ChoicePhotoActivity with
 * its index, and a RESULT_OK from there is passed on as this activity closes.
 */
package com.garsalia.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumHelper;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ChoicePhotoAlbumActivity extends JYActivity {
	AlbumHelper helper;

	@InjectView(id = R.id.gv_album)
	private GridView gv_album;

	public static final String EXTRA_MAX_CHOOSE = "max_choose";

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				initData();
				getJYApplication().hideLoadingDialog();
			}
		}


	};

	PhotoAlbumAdapter adapter;

	/**
	 * Static so ChoicePhotoActivity can read the chosen bucket by index without passing the list
	 * in the intent.
	 */
	public static List<ImageBucket> dataList = new ArrayList<ImageBucket>();

	private void initData() {
		adapter = new PhotoAlbumAdapter(ChoicePhotoAlbumActivity.this, dataList);
		gv_album.setAdapter(adapter);

		gv_album.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ChoicePhotoAlbumActivity.this, ChoicePhotoActivity.class);
				// The grid position is the index into dataList that ChoicePhotoActivity reads
				// back.
				intent.putExtra("position", position);
				startActivityForResult(intent, CODE_REQUEST);
			}
		});
	}

	private static final int CODE_REQUEST = 101;

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		switch (aRequestCode) {
		case CODE_REQUEST:
			// A cancelled result leaves the album list open for another choice.
			if (aResultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephotoalbum);

		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("相册");

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		getJYApplication().showLoadingDialog("", "正在加载相册...");

		FileStore.MAX_CHOOSE = getIntent().getIntExtra(EXTRA_MAX_CHOOSE, 1);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Selections are reset each time the picker opens, so counts never carry over from
				// an earlier session.
				FileStore.fileMap.clear();
				dataList = helper.getImagesBucketList(true);
				// Runs only after dataList is replaced, so initData binds the loaded buckets.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

}
