/*
 * Supplies ViewPager pages for a list of image URLs by recycling a fixed set of page views, picked
 * by position modulo 3. Each page first gets a blank black HTML page. A URL that maps to an
 * existing local file is rendered straight into the page's WebView as an img tag. Any other URL is
 * loaded by the image loader into the page's ImageView. Its listener then makes sure the result is
 * in the disk cache and renders that cached file in the WebView, hiding the ImageView and progress
 * bar.
 */
package com.garsalia.ydw.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.common.JYTools;
import com.garsalia.yxt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class ImageWebViewAdapter extends PagerAdapter {

	private List<View> pageViews;
	private List<String> imgList;
	/**
	 * These two are overwritten on each instantiateItem call and refer to the most recently set-up
	 * page.
	 */
	private WebView webView;
	private ImageView iv_smImage;
	/**
	 * When true, a network load is cached but not moved into the WebView, so the ImageView stays
	 * visible.
	 */
	private boolean showOnlyImage;
	
	
	public ImageWebViewAdapter(List<View> pageViews, List<String> imgList, boolean showOnlyImage) {
		super();
		this.pageViews = pageViews;
		this.imgList = imgList;
		this.showOnlyImage = showOnlyImage;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(View container, int position) {
		
		// Only three views exist, so positions 0, 3 and 6 all reuse the same view.
		View pageView = pageViews.get(position % 3);
		webView = (WebView) pageView.findViewById(R.id.webview);
		webView.clearFormData();
		// The blank black page hides whatever image the recycled view showed before. The markup
		// string is also passed as the base URL.
		String msg = "<html style='background:#000;'><head></head><body  ></body></html>";
		webView.loadDataWithBaseURL(msg, msg, "text/html", "utf-8", null);
		
		iv_smImage = (ImageView) pageView.findViewById(R.id.iv_smImage);
		String url = imgList.get(position);
		File file = null;
		if (!TextUtils.isEmpty(url) && url.length() > 7) {
			file = new File(url.substring(7));
		}
		
		if (file != null && file.exists()) {
			getUrl(file, webView);
		} else {
			JYImageLoaderConfig.displayImage(url, iv_smImage, JYImageLoaderConfig.otherImagOptions, new ImageLoadingLis(pageView, showOnlyImage));
		}
		
		((ViewPager)container).removeView(pageView);
		((ViewPager)container).addView(pageView);
		
		// The page view itself is the page's key, which isViewFromObject compares by identity.
		return pageView;
	}

	private void getUrl(File file, WebView webview) {
		String msg = "<html style='background:#000;'><head></head><body  ><table width='100%' height='100%' border='0'  style='text-align:center'><tr><td><img  style='width:100%' src='file://"+file.getAbsoluteFile()+"'/></td></tr></table></body></html>";
		webview.loadDataWithBaseURL(msg, msg, "text/html", "utf-8", null);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	/**
	 * Bound to one page view. It captures that page's WebView and progress bar when created, so
	 * callbacks reach the right page even after the adapter's fields move on.
	 */
	class ImageLoadingLis implements ImageLoadingListener {
		private ProgressBar progressBar1;
		private WebView webView;
		private boolean showOnlyImage;
		
		public ImageLoadingLis(View pageView, boolean showOnlyImage) {
			super();
			progressBar1 = (ProgressBar)pageView.findViewById(R.id.progressBar1);
			webView = (WebView)pageView.findViewById(R.id.webview);
			this.showOnlyImage = showOnlyImage;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
				progressBar1.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			File file = null;
			// If no cached file exists but a bitmap arrived, the bitmap is written to the disk
			// cache and looked up again. A null bitmap instead clears the cache entry and stops
			// here.
			file = ImageLoader.getInstance().getDiskCache().get(imageUri);
			if (file == null && loadedImage != null) {
				JYImageLoaderConfig.save2Disk(imageUri, loadedImage);	
				file = ImageLoader.getInstance().getDiskCache().get(imageUri);
			} else if (loadedImage == null) {
				JYImageLoaderConfig.removeCache(imageUri);
				return;
			}
			if (file != null && file.exists()) {
				if (showOnlyImage) {
					return;
				}
				// The view argument is the ImageView given to displayImage. It is hidden once the
				// WebView shows the cached file.
				getUrl(file, webView);
				((ImageView)view).setVisibility(View.GONE);
			} else {
				// No usable file: the user sees an error message, the cache entry is cleared and
				// the default image is shown.
				JYTools.showAppMsg("加载失败,请检查网络。");
				JYImageLoaderConfig.removeCache(imageUri);
				((ImageView)view).setImageResource(R.drawable.img_default);
			}
			if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
				progressBar1.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			JYTools.showAppMsg("加载失败");
			JYImageLoaderConfig.removeCache(imageUri);
			((ImageView)view).setImageResource(R.drawable.img_default);
			
			if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
				progressBar1.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// The progress bar is shown only if it is currently gone, so a repeated start does not
			// reset it.
			if (progressBar1 != null && progressBar1.getVisibility() == View.GONE) {
				progressBar1.setVisibility(View.VISIBLE);
			}
		}
	}
}
