/*
 * Holds one image's name, size and path for the photo picker, plus a thumbnail path and a
 * selection flag that start empty and are set afterwards.
 */
package com.garsalia.frame.filechoose;

/**
 * 相册中的一张图片
 */
public class FileItemBean {

	private String imageName;
	private int imageSize;
	private String filePath;
	private String thumbnailPath;
	/**
	 * False for a new item until setSelected is called.
	 */
	private boolean selected;

	public FileItemBean(String imageName, int imageSize, String filePath) {
		this.imageName = imageName;
		this.imageSize = imageSize;
		this.filePath = filePath;
	}

	public String getImageName() {
		return imageName;
	}

	public int getImageSize() {
		return imageSize;
	}

	public String getFilePath() {
		return filePath;
	}

	/** 系统缩略图路径, 没有时为 null */
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
