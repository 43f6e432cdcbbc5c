/*
 * Center-crops a Glide image to the target size and then rounds only the chosen corners. round
 * draws the whole bitmap as a rounded rectangle through a shader, then paints a radius-sized
 * square over each corner that stays square. It uses the same shader for those squares, so the
 * source pixels reappear there. GlideRoundTransform calls round with every corner on.
 */
package com.garsalia.frame.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 只把指定的角取圆(左上, 右上, 左下, 右下), radius 单位 dp; 默认四角都圆
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final float radius;
    private final int radiusDp;
    /**
     * All four corners are rounded until setCorner changes them.
     */
    private boolean topLeft = true, topRight = true, bottomLeft = true, bottomRight = true;

    public RoundedCornersTransform(Context context, int radiusDp) {
        super(context);
        this.radiusDp = radiusDp;
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    public void setCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        return round(pool, cropped, radius, topLeft, topRight, bottomLeft, bottomRight);
    }

    static Bitmap round(BitmapPool pool, Bitmap source, float radius, boolean topLeft, boolean topRight,
            boolean bottomLeft, boolean bottomRight) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Source and result are both w×h, so the shader maps source pixels one to one onto the
        // result.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // 不取圆的角补成直角
        if (!topLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!topRight) {
            // With w 200 and radius 24 this square spans x 176 to 200 and y 0 to 24, covering the
            // rounded top-right arc.
            canvas.drawRect(w - radius, 0, w, radius, paint);
        }
        if (!bottomLeft) {
            canvas.drawRect(0, h - radius, radius, h, paint);
        }
        if (!bottomRight) {
            canvas.drawRect(w - radius, h - radius, w, h, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The corner flags are part of the id, e.g. the class name followed by
        // "8truefalsetruetrue", so transforms with different corners cache separately.
        return getClass().getName() + radiusDp + topLeft + topRight + bottomLeft + bottomRight;
    }
}
