/*
 * Shows one album's images in a grid for multi-selection. onCreate reads the album index from the
 * "position" extra and takes that bucket's title and image list from the static
 * ChoicePhotoAlbumActivity.dataList. That list must already be filled by the album screen.
 * initView binds a PhotoAdapter, and its text callback keeps the commit label in step with the
 * selection count. Selections live in the shared FileStore.fileMap. Pressing commit checks the
 * count against FileStore.MAX_CHOOSE and returns RESULT_OK to the album screen.
 */
package com.garsalia.frame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumHelper;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

import java.util.List;

public class ChoicePhotoActivity extends JYActivity {

	AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	@InjectView(id = R.id.gv_photo)
	private GridView gridView;
	@InjectView(id = R.id.btn_commit2)
	private Button btn_commit;
	PhotoAdapter adapter;

	List<FileItemBean> dataList;

	private void initView() {

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Fast scrolling is turned on only for albums with more than 300 images.
		if (dataList.size() > 300) {
			gridView.setFastScrollEnabled(true);
		}
		adapter = new PhotoAdapter(this, dataList);
		gridView.setAdapter(adapter);
		// The first label counts selections already held in the shared map, e.g. two earlier picks
		// give "完成(2)".
		if (FileStore.fileMap.size() > 0) {
			btn_commit.setText("完成(" + FileStore.fileMap.size() + ")");
		} else {
			btn_commit.setText("完成");
		}
		adapter.setTextCallback(new PhotoAdapter.TextCallback() {
			public void onListen(int count) {
				if (count > 0)
					btn_commit.setText("完成(" + count + ")");
				else
					btn_commit.setText("完成");
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redraws the grid after each tap so cells reflect the adapter's current selection
				// state.
				adapter.notifyDataSetChanged();
			}
		});

		gridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					// The busy flag is true only while flinging; touch scrolling clears it, and
					// idle clears it and redraws the grid.
					adapter.setFlagBusy(true);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setFlagBusy(false);
					adapter.notifyDataSetChanged();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setFlagBusy(false);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephoto);
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		try {
			// Defaults to 0, the first album, when no index was passed.
			int position = getIntent().getIntExtra("position", 0);
			List<ImageBucket> data = ChoicePhotoAlbumActivity.dataList;
			if (data != null) {
				String title = data.get(position).bucketName;
				if (TextUtils.isEmpty(title)) {
					titleFragment.setTitleText("选择图片");
				} else {
					titleFragment.setTitleText(title);
				}

				// Uses the same bucket as the title, so the heading and grid always describe one
				// album.
				dataList = ChoicePhotoAlbumActivity.dataList.get(position).imageList;
			}
		} catch (Exception e) {
			JYTools.showToastAtTop(ChoicePhotoActivity.this, "对不起,获取图片信息错误!");
			finish();
			e.printStackTrace();
			return;
		}
		// Reached after a null album list; returning here keeps initView from using a null list.
		if (dataList == null) {
			JYTools.showToastAtTop(ChoicePhotoActivity.this, "对不起,获取图片信息错误!");
			finish();
			return;
		}
		initView();

		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = FileStore.fileMap.size();
				// Blocks only when the selections exceed the limit, e.g. MAX_CHOOSE 3 with 4
				// chosen gives -1, while exactly 3 passes.
				if (FileStore.MAX_CHOOSE - size < 0) {
					JYTools.showAppMsg("此次最多支持选择"
							+ FileStore.MAX_CHOOSE + "个图片.");
					return;
				}

				setResult(RESULT_OK);
				finish();
			}
		});
	}

}
