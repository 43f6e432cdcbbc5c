/*
 * Carries image-loading settings built through the nested Builder, which is the only way to create
 * an instance because the constructor is private. Each Builder method writes one field of a single
 * options object and returns the builder for chaining, and the getters expose those fields to the
 * loader.
 */
package com.garsalia.frame.img;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;

/**
 * JYImageLoaderConfig 的加载选项; -1 / null / false 表示未设置, 用 Glide 的默认值
 */
public class ImageLoaderOptions {

    /**
     * -1 means that no placeholder resource was chosen.
     */
    private int placeHolder = -1;
    private int errorDrawable = -1;
    private boolean isCrossFade = false;
    private boolean isSkipMemoryCache = false;
    private DiskCacheStrategy diskCacheStrategy;
    private ViewPropertyAnimation.Animator animator;
    private ImageSize size;
    private BitmapTransformation transformation;
    private boolean isCenterCrop = false;

    private ImageLoaderOptions() {
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public boolean isSkipMemoryCache() {
        return isSkipMemoryCache;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public ViewPropertyAnimation.Animator getAnimator() {
        return animator;
    }

    public ImageSize getSize() {
        return size;
    }

    public BitmapTransformation getTransformation() {
        return transformation;
    }

    public boolean isCenterCrop() {
        return isCenterCrop;
    }

    /** 指定的图片宽高(px) */
    public static class ImageSize {
        /**
         * Width and height in pixels; both are 0 until assigned.
         */
        public int reWidth;
        public int reHeight;
    }

    public static class Builder {
        /**
         * build returns this same object rather than a copy, so builder calls made after build
         * still change options already handed out.
         */
        private final ImageLoaderOptions options = new ImageLoaderOptions();

        public Builder placeHolder(int drawableId) {
            options.placeHolder = drawableId;
            return this;
        }

        public Builder errorDrawable(int drawableId) {
            options.errorDrawable = drawableId;
            return this;
        }

        public Builder isSkipMemoryCache(boolean skip) {
            options.isSkipMemoryCache = skip;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy strategy) {
            options.diskCacheStrategy = strategy;
            return this;
        }

        public Builder anmiator(ViewPropertyAnimation.Animator animator) {
            options.animator = animator;
            return this;
        }

        /**
         * Holds one transformation, so a second call replaces the first instead of combining with
         * it.
         */
        public Builder transformationShape(BitmapTransformation transformation) {
            options.transformation = transformation;
            return this;
        }

        public ImageLoaderOptions build() {
            return options;
        }
    }
}
