/*
 * One album: its name, its images and count, which buildImagesBucketList raises once per added
 * image, so after a build it equals imageList.size().
 */
package com.garsalia.frame.common;

import com.garsalia.frame.filechoose.FileItemBean;

import java.util.List;

/**
 * 一个相册(同一目录下的图片)
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<FileItemBean> imageList;
}
