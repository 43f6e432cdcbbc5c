/*
 * Holds what one Transferee.show call reads, in package-private fields that Transferee reads
 * directly. build() returns a Builder whose setters fill the optional indicators and save listener
 * of a single config. bindImageView ends the chain by setting the image list and returning that
 * config, and nowThumbnailIndex is set afterwards on the config itself.
 */
package com.garsalia.frame.review.transfer;

import android.widget.ImageView;

import com.garsalia.frame.review.style.index.NumberIndexIndicator;
import com.garsalia.frame.review.style.progress.ProgressBarIndicator;

import java.util.List;

/**
 * 大图浏览的设置：图片地址、缩略图、起始页、页码与进度样式、保存回调
 */
public class TransferConfig {

	ProgressBarIndicator progressIndicator;
	NumberIndexIndicator indexIndicator;
	Transferee.OnTransfereeSaveClickListener saveClickListener;
	ImageView originImageView;
	List<String> sourceImageList;
	/**
	 * Start page, 0 unless set; show() clamps it into the list range.
	 */
	int nowThumbnailIndex;

	public static Builder build() {
		return new Builder();
	}

	public void setNowThumbnailIndex(int nowThumbnailIndex) {
		this.nowThumbnailIndex = nowThumbnailIndex;
	}

	public static class Builder {
		private final TransferConfig config = new TransferConfig();

		public Builder setProgressIndicator(ProgressBarIndicator indicator) {
			config.progressIndicator = indicator;
			return this;
		}

		public Builder setIndexIndicator(NumberIndexIndicator indicator) {
			config.indexIndicator = indicator;
			return this;
		}

		public Builder setSaveClickListener(Transferee.OnTransfereeSaveClickListener listener) {
			config.saveClickListener = listener;
			return this;
		}

		public TransferConfig bindImageView(ImageView imageView, List<String> sourceImageList) {
			config.originImageView = imageView;
			config.sourceImageList = sourceImageList;
			return config;
		}
	}
}
