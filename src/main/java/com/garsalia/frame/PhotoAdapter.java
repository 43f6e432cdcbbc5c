/*
 * Grid adapter for choosing photos: each cell shows one thumbnail and a selected marker, and
 * tapping toggles the image in the shared static FileStore.fileMap, keyed by file path. Once the
 * map holds FileStore.MAX_CHOOSE entries no more images can be added, though selected ones can
 * still be removed. Thumbnails load asynchronously through BitmapCache, and each view is tagged
 * with its file path so the callback can ignore results that arrive after a cell has been reused.
 * After every tap, the TextCallback, if set, receives the new selection count.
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
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter{
    
     private TextCallback textcallback = null;
     final String TAG = getClass().getSimpleName();
     /**
      * Sets the bitmap only when the first extra parameter equals the view's current tag, which
      * getView sets to the item's file path. A mismatch means the recycled view now shows another
      * item, so the late bitmap is dropped.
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
    List<FileItemBean> dataList;
    BitmapCache cache;
    
    public PhotoAdapter(Activity act, List<FileItemBean> list) {
        super();
        this.act = act;
        this.dataList = list;
        cache = new BitmapCache();
    }
    
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }
    
    class Holder {
        private ImageView selected;
        private ImageView iv;
        private TextView text;
    }
    
    /**
     * While true, getView shows img_default instead of asking BitmapCache for thumbnails;
     * setFlagBusy switches it.
     */
    private boolean mBusy = false;
    
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(act, R.layout.v5_photo_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final FileItemBean item = dataList.get(position);
      
        // The tag is set before displayBmp so the callback has the right path to compare against.
        holder.iv.setTag(item.getFilePath());
        
        if (mBusy) {
            holder.iv.setImageResource(R.drawable.img_default);
        } else {
            cache.displayBmp(holder.iv, item.getThumbnailPath(), item.getFilePath(), callback);
        }

        // The marker follows the bean's own selected flag, because convertView may still carry the
        // marker state of another item.
        if(item.isSelected()){
            holder.selected.setSelected(true);  
        } else {
            holder.selected.setSelected(false);
        }
        //根据isSelected来设置checkbox的选中状况
        holder.iv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String filePath = dataList.get(position).getFilePath();
                int imageSize = dataList.get(position).getImageSize();
                String imageName = dataList.get(position).getImageName();
                /** 当前已选中的图片数量小于最大选择数量 */
                if(FileStore.MAX_CHOOSE - FileStore.fileMap.size() > 0) {
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        holder.selected.setSelected(true);
                        /** 把对象赋值给全局的Map */
                        FileStore.fileMap.put(filePath, new FileItemBean(imageName, imageSize, filePath));
                    } else if (!item.isSelected()) {
                        holder.selected.setSelected(false);
                        /** 把对象从全局的Map中移除 */
                        FileStore.fileMap.remove(filePath);
                    }
                } else {
                    /** 当前已选中的图片数量已达到最大选择数量 */
                    if(item.isSelected()){
                        item.setSelected(!item.isSelected());
                        holder.selected.setSelected(false);
                        /** 把对象从全局的Map中移除 */
                        FileStore.fileMap.remove(filePath);
                    }else{
                        JYTools.showAppMsg("此次最多支持选择" + FileStore.MAX_CHOOSE + "个图片.");
                    }
                }
                if(textcallback != null)
                    textcallback.onListen(FileStore.fileMap.size());
            }
        });
        
        return convertView;
    }
    
    /** 回调 */
    public interface TextCallback {
        public void onListen(int count);
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

}
