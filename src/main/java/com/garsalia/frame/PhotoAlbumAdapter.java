/*
 * Adapter for the album list: each row shows one image bucket's display name, its image count and
 * a cover thumbnail taken from the bucket's first image. A few well-known folder names are
 * replaced by Chinese labels, matched without regard to case. Covers load through BitmapCache with
 * a tag check, so results that arrive for a reused row are dropped.
 */
package com.garsalia.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.common.BitmapCache;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;

import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter{
    
     final String TAG = getClass().getSimpleName();
     /**
      * Sets the bitmap only when the first extra parameter equals the view's tag. The null tag set
      * for empty buckets never matches, so a late cover cannot land on such a row.
      */
     BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
         public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
             if (imageView != null && bitmap != null) {
                 String url = (String) params[0];
                 String tag = (String) imageView.getTag();
                 if (url != null && url.equals(tag)) {
                     imageView.setImageBitmap(bitmap);
                 } else {
                    JYLog.e(TAG, "callback, bmp not match");
                 }
             } else {
                JYLog.e(TAG, "callback, bmp null");
             }
         }
     };
    
    Activity act;
    List<ImageBucket> dataList;
    BitmapCache cache;
    
    public PhotoAlbumAdapter(Activity act, List<ImageBucket> list) {
        super();
        this.act = act;
        this.dataList = list;
        cache = new BitmapCache();
    }
    
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public Object getItem(int position) {
        // Always returns null, so callers must read buckets from their own list by position.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }
    
    class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView count;
        private TextView name;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(act, R.layout.plugin_camera_select_folder, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.file_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.filenum);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final ImageBucket item = dataList.get(position);
        // The count is joined with an empty string so setText receives a CharSequence; passing the
        // int directly would be read as a string resource id.
        holder.count.setText(item.count+"");
        String name = item.bucketName;
        if("Camera".equalsIgnoreCase(name)){
            name = "相机";
        }else if("Screenshots".equalsIgnoreCase(name)){
            name = "屏幕截图";
        }else if("WeiXin".equalsIgnoreCase(name)){
            name = "微信";
        }
        holder.name.setText(name);
        
        List<FileItemBean> images = item.imageList;
        if (images != null && images.size() > 0) {
            String thumbPath = item.imageList.get(0).getThumbnailPath();
            String realPath = item.imageList.get(0).getFilePath();

            holder.iv.setTag(realPath);
            cache.displayBmp(holder.iv, thumbPath, realPath, callback);
        } else {
            holder.iv.setTag(null);
            holder.iv.setImageBitmap(null);
            JYLog.e(TAG, "no images in bucket " + item.bucketName);
        }
        
        return convertView;
    }
}
