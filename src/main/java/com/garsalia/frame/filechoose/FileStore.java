/*
 * Keeps picker-wide state in static fields that every caller shares, and decodes a chosen image at
 * reduced size.
 */
package com.garsalia.frame.filechoose;

import android.graphics.Bitmap;

import com.garsalia.frame.common.PictureUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选图过程中已选的图片(按路径)和本次最多可选的张数
 */
public class FileStore {

	/**
	 * Keyed by file path, so adding the same path twice keeps one entry; LinkedHashMap keeps
	 * entries in the order they were added.
	 */
	public static Map<String, FileItemBean> fileMap = new LinkedHashMap<String, FileItemBean>();

	public static int MAX_CHOOSE = 1;

	/** 读取本地图片并压缩到 1000x1000 以内, 避免 OOM; 读不出时抛 IOException */
	public static Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = PictureUtil.getSmallBitmap(path, 1000, 1000, true);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}
}
