/*
 * Loads album thumbnails off the main thread. displayBmp first checks a soft-reference cache keyed
 * by the thumbnail path, or by the source path when there is none. On a miss it clears the
 * ImageView and decodes on a shared pool of three threads. The decode falls back from the
 * thumbnail to the source image. The result is cached and handed to the callback on the main
 * thread.
 */
package com.garsalia.frame.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图: 后台解码(有系统缩略图用缩略图, 否则把原图缩小), 软引用缓存, 在主线程回调。
 */
public class BitmapCache {

	/**
	 * Passed as both size arguments to PictureUtil.getSmallBitmap.
	 */
	private static final int THUMB_SIZE = 256;
	/**
	 * Static, so every BitmapCache instance shares these three worker threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure; a cleared reference
	 * reads as a cache miss.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/** callback 的 params[0] 是 sourcePath */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		Bitmap cached = getCached(key);
		if (cached != null) {
			// On a hit the callback runs at once, on the caller's thread.
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		// Clears whatever the view showed before while the new bitmap loads.
		iv.setImageBitmap(null);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bmp = PictureUtil.getSmallBitmap(thumbPath, THUMB_SIZE, THUMB_SIZE, false);
				}
				// Falls back to the source image when there is no thumbnail path or it failed to
				// decode.
				if (bmp == null && !TextUtils.isEmpty(sourcePath)) {
					bmp = PictureUtil.getSmallBitmap(sourcePath, THUMB_SIZE, THUMB_SIZE, false);
				}
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							imageCache.put(key, new SoftReference<Bitmap>(result));
						}
						// The callback runs on failure too, with a null bitmap; params[0] tells it
						// which source path this result belongs to.
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		});
	}

	private Bitmap getCached(String key) {
		SoftReference<Bitmap> ref = imageCache.get(key);
		return ref == null ? null : ref.get();
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
