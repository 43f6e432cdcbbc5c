/*
 * Shows a swipeable, full-screen set of zoomable images passed in through the launching Intent.
 * onCreate reads the list, the start index and the title flag, then initView builds one zoomable
 * view per item, attaches them to a pager and keeps a "name(n/total)" title in sync with the
 * selected page. Tapping any image closes the screen.
 */
package com.garsalia.frame.review;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.review.view.image.PhotoView;
import com.garsalia.ydw.bean.QRBean;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ReViewActivity extends JYActivity {
	
	private ViewPager vp;
	private TextView tv_site;
	private String url;
	private boolean showTitle;
	/**
	 * Built once, in the same order as dataList, so a pager position indexes both lists.
	 */
	private List<PhotoView> qrCodeList = new ArrayList<PhotoView>();
	
	private ArrayList<QRBean> dataList;
	/**
	 * Starts from the "currPos" extra, which defaults to 0, and then follows the page the user
	 * selects.
	 */
	private int currentPos;
	
	private void initView() {
		qrCodeList.clear();
		// Every image view is created and loaded up front, not lazily per page.
		for (int i = 0; i < dataList.size(); i++) {
			QRBean qrBean = dataList.get(i);
			PhotoView mPhotoView = new PhotoView(getActivity());  
			mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mPhotoView.setMaxScale(2f);
			mPhotoView.enable();
			JYImageLoaderConfig.displayImage(qrBean.getUrl(), mPhotoView);
			mPhotoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			qrCodeList.add(mPhotoView);
		}
		QrCodeAdapter adapter = new QrCodeAdapter(qrCodeList);
		vp.setAdapter(adapter);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				JYLog.println("onPageSelected=" + arg0);
				currentPos = arg0;
				if(showTitle) {//是否显示标题
					// The caption changes on swipe only when there is more than one image.
					// Example: name "Menu", position 2 of 5 gives "Menu(3/5)".
					if(dataList != null && dataList.size()>1){//展示多张图片名称
						final StringBuffer buffer = new StringBuffer(dataList.get(currentPos).getName()).append("(")
								.append(currentPos+1).append("/").append(dataList.size()).append(")");
				        tv_site.setText(buffer.toString());
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// The pager already starts on page 0, so it only has to move for a later index.
		if(currentPos > 0){
			vp.setCurrentItem(currentPos);
		}
		
		// Unlike the swipe listener, the first caption is set whenever showTitle is true, so a
		// single image still shows "(1/1)".
		if(showTitle){
	        final StringBuffer buffer = new StringBuffer(dataList.get(currentPos).getName()).append("(")
									.append(currentPos+1).append("/").append(dataList.size()).append(")");
			tv_site.setText(buffer.toString());
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		vp = (ViewPager)findViewById(R.id.vp);
		tv_site = (TextView)findViewById(R.id.tv_site);
		url = getIntent().getStringExtra("url");
		// The title defaults to shown when the extra is absent.
		showTitle = getIntent().getBooleanExtra("showTitle", true);
		dataList = getIntent().getParcelableArrayListExtra("dataList");
		currentPos = getIntent().getIntExtra("currPos", 0);
		initView();
	}
	
	private class QrCodeAdapter extends PagerAdapter {

		/**
		 * Shares the activity's list of prebuilt views, so pages are never created afresh here.
		 */
		private List<PhotoView> viewList;
		
		public QrCodeAdapter(List<PhotoView> viewList) {
		    this.viewList = viewList;
        }
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips the removal when position is outside the list.
			if (viewList.size() - 1 >= position) {
				container.removeView(viewList.get(position));
			}
		}
		
		public int getCount() {
			return viewList != null ? viewList.size() : 0;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view and returns that same view as the page key, which
			// isViewFromObject matches by identity.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
		
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
}
