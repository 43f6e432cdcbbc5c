/*
 * Shows a full-screen dialog that pages through the configured images. show() builds a FrameLayout
 * around a ViewPager whose adapter makes one zoomable PhotoView page per image. Each page loads
 * its image through JYImageLoaderConfig and hides its progress view once loading ends, whether it
 * succeeds or fails. The optional index indicator sits over the pager and follows page changes.
 * apply must be called before show, or show returns without showing anything.
 */
package com.garsalia.frame.review.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.review.view.image.PhotoView;

/**
 * 全屏大图浏览：左右滑动翻页，单击关闭，长按可保存
 */
public class Transferee {

	public interface OnTransfereeSaveClickListener {
		void onTransfereeSaveClick(ImageView imageView, int position);
	}

	private final Context context;
	private TransferConfig config;

	private Transferee(Context context) {
		this.context = context;
	}

	public static Transferee getDefault(Context context) {
		return new Transferee(context);
	}

	public Transferee apply(TransferConfig config) {
		this.config = config;
		return this;
	}

	public void show() {
		// With nothing to page through, no dialog is created.
		if (config == null || config.sourceImageList == null || config.sourceImageList.isEmpty()) {
			return;
		}
		// The adapter and listeners capture this config, so a later apply does not affect an open
		// dialog.
		final TransferConfig cfg = config;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout root = new FrameLayout(context);
		ViewPager pager = new ViewPager(context);
		root.addView(pager);
		if (cfg.indexIndicator != null) {
			// Attached after the pager, so the FrameLayout draws the counter above the pages.
			cfg.indexIndicator.attach(root);
			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					cfg.indexIndicator.onShow(position, cfg.sourceImageList.size());
				}
			});
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return cfg.sourceImageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				FrameLayout page = new FrameLayout(context);
				PhotoView photoView = new PhotoView(context);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				photoView.enable();
				// PhotoView turns confirmed single taps into clicks, so one tap closes the whole
				// viewer.
				photoView.setOnClickListener(v -> dialog.dismiss());
				if (cfg.saveClickListener != null) {
					photoView.setOnLongClickListener(v -> {
						new AlertDialog.Builder(context)
								.setItems(new String[]{"保存图片"}, (d, which) -> cfg.saveClickListener.onTransfereeSaveClick(photoView, position))
								.show();
						return true;
					});
				}
				page.addView(photoView);
				// This is null when no progress style is set; hide() ignores null.
				final View progress = cfg.progressIndicator == null ? null : cfg.progressIndicator.attach(page);
				JYImageLoaderConfig.displayImageWithSource(cfg.sourceImageList.get(position), photoView, new RequestListener() {
					@Override
					public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
						hide(progress);
						// Returning false lets Glide go on with its own handling of the error or
						// the loaded image.
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
						hide(progress);
						return false;
					}
				});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Keeps the start page inside the list: with 3 images, 7 becomes 2 and -1 becomes 0.
		int index = Math.max(0, Math.min(cfg.nowThumbnailIndex, cfg.sourceImageList.size() - 1));
		pager.setCurrentItem(index);
		if (cfg.indexIndicator != null) {
			// Sets the first label directly rather than waiting for a page change.
			cfg.indexIndicator.onShow(index, cfg.sourceImageList.size());
		}
		dialog.setContentView(root);
		dialog.show();
	}

	private static void hide(View progress) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
