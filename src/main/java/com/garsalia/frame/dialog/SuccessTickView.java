/*
 * Draws a green check mark as two line segments whose drawn length follows one progress value from
 * 0 to 1. startTickAnim resets progress to 0 and runs a 750 ms animation. Each frame of that
 * animation copies the interpolated time into progress and redraws, so the short stroke grows
 * during the first third and the long stroke during the rest.
 */
package com.garsalia.frame.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 成功对话框中的对勾: startTickAnim 先画短边再画长边。
 */
public class SuccessTickView extends View {

    private static final long TICK_DURATION = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 什么都不画, 1 画完整的对勾 */
    private float progress = 1f;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(76, 175, 80));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp in pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float startX = w * 0.2f, startY = h * 0.5f;
        float midX = w * 0.42f, midY = h * 0.72f;
        float endX = w * 0.8f, endY = h * 0.28f;
        // 短边占前三分之一
        float shortPart = Math.min(progress * 3f, 1f);
        canvas.drawLine(startX, startY, startX + (midX - startX) * shortPart, startY + (midY - startY) * shortPart, paint);
        if (progress > 1f / 3f) {
            // Maps the remaining two thirds onto 0..1: progress 0.5 gives 0.25 of the long stroke
            // and progress 1 gives all of it.
            float longPart = (progress - 1f / 3f) * 1.5f;
            canvas.drawLine(midX, midY, midX + (endX - midX) * longPart, midY + (endY - midY) * longPart, paint);
        }
    }

    public void startTickAnim(Animation.AnimationListener listener) {
        progress = 0f;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                progress = interpolatedTime;
                invalidate();
            }
        };
        tickAnim.setDuration(TICK_DURATION);
        tickAnim.setAnimationListener(listener);
        startAnimation(tickAnim);
    }
}
