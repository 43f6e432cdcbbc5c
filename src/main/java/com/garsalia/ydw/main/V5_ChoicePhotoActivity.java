/*
 * Shows the images of one album and lets the user tick them. The album comes from the static
 * V5_ChoosePhotoActivity.dataList, at the index passed in the "position" extra. V5_PhotoAdapter
 * toggles picks into FileStore.fileMap and reports the count back, and the commit button shows
 * that count as "完成(N)". Committing returns -1, which the album screen takes as its cue to close
 * as well. The scroll state tells the adapter when to use placeholders instead of loading
 * thumbnails.
 */
package com.garsalia.ydw.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumHelper;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.yxt.R;

import java.util.List;

/**
 * 
* @ClassName: V5_ChoicePhotoActivity 
* @Description: 选择图片 内部
* 显示所选相册中的图片,供用户勾选
 *
 */
public class V5_ChoicePhotoActivity extends JYActivity {
	
	@InjectView(id = R.id.gv_photo)
	private GridView gridView;
	
	@InjectView(id = R.id.btn_commit2)
	private Button btn_commit;

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	V5_PhotoAdapter adapter; 
	
	List<FileItemBean> dataList; 
	AlbumHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_choicephoto);

        TitleFragment controlBar = (TitleFragment)this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        
		helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

    	try {
    		//获取数据
    		int position = getIntent().getIntExtra("position",0);
    		// This reads the static list filled by the album screen's loader thread, with position
    		// being the tapped album's grid index (default 0). A position out of range throws, and
    		// the catch below turns that into the error toast.
    		List<ImageBucket> bucketList = V5_ChoosePhotoActivity.dataList;
    		if (bucketList != null) {
    			ImageBucket bucket = bucketList.get(position);
    			String bucketName = bucket.bucketName;

    			if (TextUtils.isEmpty(bucketName)) {
    				controlBar.setTitleText("选择图片");
    			} else {
    				controlBar.setTitleText(bucketName);//相册名字
    			}
    			dataList = bucketList.get(position).imageList;
    		}
    	}catch(Exception e) {
    		JYTools.showToastAtTop(this, "对不起,获取图片信息错误!");
    		finish();
    		e.printStackTrace();
    		return;
    	}
    	
		// dataList stays null when the static list is null, so this path ends the same way as the
		// exception path.
		if(dataList == null) {
			JYTools.showToastAtTop(this, "对不起,获取图片信息错误!");
			finish();
			return;
		}
		
		initView();

		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter refuses picks beyond the limit, so this only fires when fileMap
				// already holds more than MAX_CHOOSE entries, for example 4 entries with
				// MAX_CHOOSE 3.
				if(FileStore.MAX_CHOOSE - FileStore.fileMap.size() < 0) {
					JYTools.showAppMsg("此次最多支持选择"+FileStore.MAX_CHOOSE+"个图片.");
					return;
				}
				// -1 is RESULT_OK, which V5_ChoosePhotoActivity.onActivityResult requires before
				// it also finishes.
				setResult(-1);
				finish();
			}
		});
	}
	
	
	
	private void initView() {
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		if(dataList.size() > 300) {//大于300就显示 快速滚动
			gridView.setFastScrollEnabled(true);
		}
		adapter = new V5_PhotoAdapter(this,dataList);
		gridView.setAdapter(adapter);
		
		//设置底部完成按钮内容 如果已选图片个数大于0,底部显示: 完成(N).
		if(FileStore.fileMap.size() > 0) {
			btn_commit.setText("完成(" + FileStore.fileMap.size() + ")");
		}else {
			btn_commit.setText("完成");
		}
		
		//接收已选图片个数,同时重设完成按钮内容
		adapter.setTextCallback(new V5_PhotoAdapter.V5_TextCallback() {
             public void onListen(int count){
            	 if(count > 0) {
            		 btn_commit.setText("完成(" + count + ")");
            	 }else {
            		 btn_commit.setText("完成");
            	 }
             }
        });		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// The pick itself is toggled by the image's own click listener in the adapter, so
				// this only redraws.
				adapter.notifyDataSetChanged();
			}
		});
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// When the list comes to rest, the busy flag is cleared and the grid redrawn. The
				// visible cells then swap their fling placeholders for real thumbnails.
				case SCROLL_STATE_IDLE:
					adapter.setFlagBusy(false);
					adapter.notifyDataSetChanged();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					adapter.setFlagBusy(false);
					break;
				// During a fling the adapter shows the default image instead of loading bitmaps
				// for cells that scroll past.
				case SCROLL_STATE_FLING:
					adapter.setFlagBusy(true);
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
}
