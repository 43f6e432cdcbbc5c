/*
 * Center-crops a Glide image to the requested size and rounds all four corners through
 * RoundedCornersTransform.round.
 */
package com.garsalia.frame.img;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 圆角图片: 按目标大小居中裁剪后四角取圆, radius 单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    private final int radiusDp;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        this.radiusDp = radiusDp;
        // Converted to pixels once, e.g. 8 dp at density 3 is a 24 px radius.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        return RoundedCornersTransform.round(pool, cropped, radius, true, true, true, true);
    }

    @Override
    public String getId() {
        // Appending radiusDp keeps transforms with different radii from sharing cached results,
        // e.g. an id ending in "8".
        return getClass().getName() + radiusDp;
    }
}
