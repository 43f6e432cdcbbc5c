/*
 * Lists the photo albums in a grid and opens V5_ChoicePhotoActivity for the tapped one. onCreate
 * stores the pick limit from the "max_choose" extra in FileStore.MAX_CHOOSE. A background thread
 * then clears earlier picks, fills the static dataList and posts message 1, so the handler builds
 * the adapter on the main thread and hides the loading dialog. The image screen finds its album in
 * that static list by index. When that screen returns RESULT_OK, this one returns -1 too and
 * finishes, leaving the picks in FileStore.fileMap.
 */
package com.garsalia.ydw.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.PhotoAlbumAdapter;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumHelper;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.ydw.bean.FaxFileItem;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

public class V5_ChoosePhotoActivity extends JYActivity {
    
	/** 最多可选图片个数的参数名 */
	public static final String EXTRA_MAX_CHOOSE = "max_choose";
	
	@InjectView(id = R.id.gv_album)
	private GridView gv_album;

	/**
	 * This is static so V5_ChoicePhotoActivity can read an album by its grid index. The loader
	 * thread replaces the whole list rather than adding to it.
	 */
	public static List<ImageBucket> dataList = new ArrayList<ImageBucket>();

	PhotoAlbumAdapter adapter; // 自定义的适配器
	AlbumHelper helper;
	public static ArrayList<FaxFileItem> fileItems;
	private static final int CODE_REQUEST = 101;

	/* 加载数据 */
	private Handler handler = new Handler() {
		// The handler is created while the activity is built on the main thread, so initData runs
		// there and may touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				getJYApplication().hideLoadingDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephotoalbum);
		
		TitleFragment controlBar = (TitleFragment)this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		controlBar.setTitleText("相册");
		
	    helper = AlbumHelper.getHelper();
	    helper.init(getApplicationContext());
	   
		getJYApplication().showLoadingDialog("", "正在加载相册...");
		
		// When the extra is missing, the limit is 1 image.
		FileStore.MAX_CHOOSE = getIntent().getIntExtra(EXTRA_MAX_CHOOSE, 1);

		new Thread(new Runnable() {
			@Override
			public void run() {
				//在子线程中读取相册列表,完成后通知handler
				FileStore.fileMap.clear();// 清空已选了图片
				dataList = helper.getImagesBucketList(true);// 获取图片集合
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private void initData() {
		adapter = new PhotoAlbumAdapter(this, dataList);
		gv_album.setAdapter(adapter);// 设置适配器

		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//将该相册的位置传过去
				Intent intent = new Intent(V5_ChoosePhotoActivity.this,
						V5_ChoicePhotoActivity.class);
				intent.putExtra("position", position);
				startActivityForResult(intent, CODE_REQUEST);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the image screen gives RESULT_CANCELED, which keeps the user here to pick
		// another album.
		if(resultCode != RESULT_OK) {
			return;
		}
		
		switch(requestCode) {
			case CODE_REQUEST:
				setResult(-1);
				finish();
				break;
		}
	}
}
