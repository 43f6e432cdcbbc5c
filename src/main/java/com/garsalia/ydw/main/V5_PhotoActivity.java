/*
 * Full-screen pager preview of the images named in the "paths" string-array extra, with buttons to
 * drop the current image or confirm. onCreate copies the paths into pathList, shows a loading
 * dialog and decodes each path on a background thread into bmp. Handler message 1 wraps every
 * bitmap in an ImageView page and jumps to "selectPath"; message 0 closes the screen with a toast.
 * pathList and listViews share indexes with paths, and delete keeps them in step while also
 * removing the matching entry from JYApplication.fileItems. Once no page is left, the screen
 * returns -1.
 */
package com.garsalia.ydw.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: V5_PhotoActivity 
* @Description: 图片的详细展现
*/
@SuppressLint("HandlerLeak")
public class V5_PhotoActivity extends Activity {
	private ViewPager pager;
	private MyPageAdapter adapter;
	RelativeLayout photo_relativeLayout;
	
	/*** 加载图片时显示的进度框 */
	JYLoadingDialog loadBar;  
	
	private String[] paths;
	private ArrayList<String> pathList;
	private ArrayList<View> listViews = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();//保存位图
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed whatever the outcome, before either case runs.
			if(loadBar != null && loadBar.isShowing()) {
				loadBar.dismiss();
			}
			
			switch (msg.what) {
			case 0:
				finish();
				JYTools.showToastAtTop(getApplicationContext(), "加载图片失败!");
				break;
			case 1:
				pager = (ViewPager) findViewById(R.id.viewpager);
				
				// Pages are built in paths order, so page i shows paths[i], the same index as in
				// pathList.
				for(int i=0;i<bmp.size();i++){
					initListViews(bmp.get(i));
				}
				//初始化自定义类的 adapter
				adapter = new MyPageAdapter(listViews);
				//设置适配器
				pager.setAdapter(adapter);
				
				//设置跳转 判断当前的是第几张图,找不到时显示第一张
				int current = 0;
				String path = getIntent().getStringExtra("selectPath");
				// If no entry equals selectPath, current stays 0 and the first image is shown.
				for(int i=0;i<paths.length;i++){
					if(path.equals(paths[i])) {
						current = i;
						break;
					}
				}
				//设置当前显示的是第几张图
				pager.setCurrentItem(current);
				
				break;
			}
		}
	};
	
	private void initListViews(Bitmap bitmap) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}
	
	/***
	* @Description: 初始化删除和确定按钮
	*/
	void initView(){
		
		/* 删除当前图片 */
		Button ll_delete = (Button) findViewById(R.id.photo_bt_del);
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pager is assigned only in the handler's success case, so delete does nothing
				// until the images have loaded.
				if (pager == null)
					return;

				int currItem = pager.getCurrentItem();//获取当前Item
				String path = pathList.get(currItem);
				// Stays -1 when the current path is not in JYApplication.fileItems. Then fileItems
				// does not change, but pathList and the page below still drop the current item.
				int position = -1;
				for(int i = 0 ; i < JYApplication.fileItems.size(); i++) {
					if(JYApplication.fileItems.get(i).getFilePath().equals(path)) {
						position = i;//遍历图片列表,相等的获取其位置
						break;
					}
				}

				//移除必须同步
				pathList.remove(currItem);
				if (position != -1) {
					JYApplication.fileItems.remove(position);
				}

				// Clearing the pager, together with POSITION_NONE in the adapter, makes it rebuild
				// every page from the shortened list. For example, deleting page 1 of 3 leaves
				// pages for the former items 0 and 2.
				pager.removeAllViews();
				listViews.remove(currItem);//移除View
				// The adapter already holds this same list, but it caches size. It has to be
				// refreshed here, or getCount would still report the old count.
				adapter.setListViews(listViews);
				adapter.notifyDataSetChanged();
				if(listViews.size() == 0) {
					setResult(-1);
					finish();
				}
			}
		});
		
		/* 确定 */
		Button ll_enter = (Button) findViewById(R.id.photo_bt_enter);
		ll_enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(-1);
				finish();
			}
		});
	}
	
	
	
	/***
	* @Description: 初始化图片详细页
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setBackgroundColor(0xff000000);
		
		Bundle bundle = null;
		if ((bundle = getIntent().getExtras()) != null) {
			paths = bundle.getStringArray("paths");
			
			if(paths != null) {
				pathList = new ArrayList<String>();
				
				for(String path : paths) {
					pathList.add(path);
				}
			}
		}
		
		JYApplication.getInstance().currContext = this;//全局设置当前上下文为本Activity,供JYLoadingDialog使用
		loadBar = JYLoadingDialog.showLoadingDialog(null, "正在加载图片...");//开始加载图片,..
		initView();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception on any path, including a null paths array, drops the whole
					// load and sends 0, even if earlier images had decoded.
					for(String url : paths) {
						//读取本地图片并压缩,避免 OOM
						Bitmap bm = FileStore.revitionImageSize(url);
						bmp.add(bm);
					}
					handler.sendEmptyMessage(1);
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Serves the views in listViews as pager pages. Its cached size is updated only in the
	 * constructor and in setListViews, so it must be reset after the list changes.
	 */
	class MyPageAdapter extends PagerAdapter {
		private int size;
		private ArrayList<View> listViews;

		//这是ViewPager的数据,PagerAdapter绑定这个数据,具体的加载细节
		//和页面滚动,都需要重载下方法来管理ViewPager
		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages
			// instead of keeping any.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// position % size keeps the index inside the list. When size is 0 there is nothing to
			// remove.
			if(size>0)
				((ViewPager) container).removeView(listViews.get(position % size));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Any exception from this call is swallowed, including the division by zero when size
			// is 0.
			try {
				((ViewPager) container).addView(listViews.get(position % size), 0);
			} catch (Exception e) {}
			if(size>0)
				return listViews.get(position % size);
			return listViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
}
