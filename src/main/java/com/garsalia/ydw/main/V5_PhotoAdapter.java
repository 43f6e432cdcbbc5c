/*
 * Grid adapter for one album's images that draws each cell's thumbnail through BitmapCache, adds a
 * selection marker, and toggles the pick on tap. A pick is recorded twice: in the item's selected
 * flag and in FileStore.fileMap keyed by file path. A tap updates both, caps the map at
 * FileStore.MAX_CHOOSE and reports the map size through V5_TextCallback. While mBusy is set by the
 * activity during flings, cells get a placeholder instead of a load. The ImageView tag carries the
 * path so that late load results skip recycled cells.
 */
package com.garsalia.ydw.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsalia.frame.common.BitmapCache;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;

import java.util.List;

public class V5_PhotoAdapter extends BaseAdapter {
	
	/*** 此处传递图片个数数据给 ChoicePhotoActivity,底部完成按钮用 */
	public interface V5_TextCallback {
		public void onListen(int count);
	}
	
	private V5_TextCallback textcallback = null;

	final String TAG = getClass().getSimpleName();
	
	private boolean mBusy = false;

	private Context context;
	List<FileItemBean> dataList;
	BitmapCache cache;
	
	public V5_PhotoAdapter(Context context,List<FileItemBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class Holder {
		private ImageView iv;
		private ImageView selected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		 
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.v5_photo_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The tag is set before the load starts, so a result still pending for a recycled view's
		// old path fails the check in callback.
		final FileItemBean item = dataList.get(position);
		//用文件路径标记当前ImageView
		holder.iv.setTag(item.getFilePath());
		
		if (mBusy) {
			holder.iv.setImageResource(R.drawable.img_default);
		} else {
			cache.displayBmp(holder.iv, item.getThumbnailPath(), item.getFilePath(), callback);
		}

		if(item.isSelected()) {
			holder.selected.setSelected(true);
		}else {
			holder.selected.setSelected(false);
		}
		
		// A new listener is attached on each bind, capturing this position's item and holder.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selectFilePath = dataList.get(position).getFilePath();
				int selectImageSize = dataList.get(position).getImageSize();
				String selectImageName = dataList.get(position).getImageName();
				// The room left is MAX_CHOOSE minus the current count; while there is room, a tap
				// flips the item either way. At the limit, for example 3 of 3 chosen, only
				// deselecting works, and tapping an unselected item shows the limit message.
				if(FileStore.MAX_CHOOSE - FileStore.fileMap.size() > 0) {
					 item.setSelected(!item.isSelected());
					 if(item.isSelected()) {
						    holder.selected.setSelected(true);
						    FileStore.fileMap.put(selectFilePath, new FileItemBean(selectImageName,selectImageSize,selectFilePath));
					 }else if(!item.isSelected()){
						 holder.selected.setSelected(false);
						 FileStore.fileMap.remove(selectFilePath);
					 }
				}else {
					if(item.isSelected()) {
						item.setSelected(!item.isSelected());
						holder.selected.setSelected(false);
						FileStore.fileMap.remove(selectFilePath);
					}else {
						JYTools.showAppMsg("此次最多支持选择"+FileStore.MAX_CHOOSE+"个图片.");
					}
				}
				// The count is reported after every tap, even a refused one, so the button label
				// always matches fileMap.
				if (textcallback != null){
					textcallback.onListen(FileStore.fileMap.size());			
				}
			}
		});
		
		return convertView;
	}
	
    //忙碌时只显示默认图片,空闲时才读取图片
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			
			// A missing view or bitmap is logged and ignored, leaving the placeholder or previous
			// image.
			if (imageView == null || bitmap == null) {
				JYLog.e(TAG, "callback, bmp null");
				return;
			}
			 
			//tag仍是当前路径则显示图片,否则imageView已被复用,不需要显示图片
			if (params[0] != null && ((String)params[0]).equals((String) imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}else {
				JYLog.e(TAG, "callback, bmp not match");
			}
		}
	};
	
	 //设置已选图片个数的回调,由底部的完成按钮重设值
   	 public void setTextCallback(V5_TextCallback listener)
   	 {
   		  this.textcallback = listener;
   	 }
}
