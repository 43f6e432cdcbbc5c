/*
 * Lazily created singleton that lists the device's images grouped by album. init must supply a
 * ContentResolver before the first getImagesBucketList call. The first call, or any call with
 * refresh true, rebuilds the buckets: thumbnail paths are read first and then joined to each image
 * by image id. The buckets are kept in a LinkedHashMap between calls, and each caller receives a
 * new list over them.
 */
package com.garsalia.frame.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garsalia.frame.filechoose.FileItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读出所有图片, 按所在相册(bucket)分组。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	/**
	 * Null until init; both queries use it, so listing before init throws NullPointerException.
	 */
	private ContentResolver cr;
	/**
	 * Keyed by bucket id. Insertion order, combined with the newest-first query, orders buckets by
	 * their most recently modified image.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later init calls change nothing.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/** refresh 为 false 时返回上次的结果(若有) */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// With refresh false, the first call builds and later calls reuse the map; with refresh
		// true, the map is rebuilt every time.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// The list is new on each call, but the ImageBucket objects inside it are shared until the
		// next rebuild replaces them.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null,
				null);
		if (cur == null) {
			return thumbnails;
		}
		try {
			while (cur.moveToNext()) {
				// Keyed by image id as a string; when one image has several thumbnail rows, the
				// last row read wins.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
		} finally {
			cur.close();
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		// Cleared before querying, so a refresh drops images that are gone.
		bucketList.clear();
		HashMap<String, String> thumbnails = getThumbnails();
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String path = cur.getString(1);
					// Rows without a file path are skipped and count toward no bucket.
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					FileItemBean item = new FileItemBean(cur.getString(2), cur.getInt(3), path);
					// Left null when the image has no thumbnail row.
					item.setThumbnailPath(thumbnails.get(cur.getString(0)));
					String bucketId = cur.getString(4);
					ImageBucket bucket = bucketList.get(bucketId);
					// The first image seen in a bucket creates it, and that row supplies the
					// bucket's name.
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(5);
						bucket.imageList = new ArrayList<FileItemBean>();
						bucketList.put(bucketId, bucket);
					}
					bucket.count++;
					bucket.imageList.add(item);
				}
			} finally {
				cur.close();
			}
		}
		// Set even when the query returned null, so an empty result is reused until a refresh.
		hasBuildImagesBucketList = true;
	}
}
