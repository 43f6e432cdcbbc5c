/*
 * Draws three dots in a row and pulses each dot's scale between 1 and 0.3, staggered so the dots
 * pulse in sequence. The animators write each dot's scale into a shared array, and draw reads that
 * array after each postInvalidate.
 */
package com.garsalia.ydw.recyclerview.progressindicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class BallPulseIndicator extends Indicator {

    public final static float SCALE = 1.0f;

    /**
     * Current scale of each dot, indexed 0 to 2; animator callbacks write it and draw reads it.
     */
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Fits three diameters plus two gaps into the smaller side: 6r + 8 = min side, so a
        // 100-pixel side gives r = 92 / 6 ≈ 15.3.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        // Centre of the first dot, one diameter plus one gap left of the view centre, so for i = 1
        // the middle dot lands exactly on the centre.
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + (radius * 2) * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Start delays of 120, 240 and 360 ms offset the dots so the pulse travels from left to
        // right.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            // Each dot shrinks from full size to 0.3 and back over 750 ms, and the -1 repeat count
            // repeats this indefinitely.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }

        return animators;
    }
}
