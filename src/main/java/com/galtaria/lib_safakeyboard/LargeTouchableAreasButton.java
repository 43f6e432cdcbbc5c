/*
 * A Button that widens the area accepting its taps by installing a TouchDelegate on its parent.
 * Per-side margins come from the LargeTouchableAreaView XML attributes, and onLayout rebuilds the
 * delegate rectangle only when the button's bounds change.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

/**
 * 它用来增大button的点击范围
 *
 */
public class LargeTouchableAreasButton extends Button {

    /**
     * Always 0, so the height reduction computed in onLayout leaves the bottom edge where the
     * additions put it.
     */
    private final int reserved = 0;
    private int bottomAddition = 0;
    private int leftAddition = 0;
    private int rightAddition = 0;
    private int topAddition = 0;
    /**
     * Bounds used for the last delegate rebuild; the -1 start values force a rebuild on the first
     * layout.
     */
    private int lastLeft = -1;
    private int lastRight = -1;
    private int lastBottom = -1;
    private int lastTop = -1;

    /**
     * Without attributes every addition stays 0, so the delegate area equals the button's own
     * bounds.
     */
    public LargeTouchableAreasButton(Context context) {
        super(context);
    }

    public LargeTouchableAreasButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LargeTouchableAreasButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);

        // The general addition is read first as the default for all four sides, then each
        // side-specific attribute overrides only its own side. For example, addition=10px with
        // additionTop=4px gives 4 on top and 10 elsewhere. getDimension returns pixels as a float
        // and the cast drops the fraction.
        final int size = (int) attributes.getDimension(R.styleable.LargeTouchableAreaView_addition, 0);
        bottomAddition = leftAddition = rightAddition = topAddition = size;

        bottomAddition = (int) attributes.getDimension(R.styleable.LargeTouchableAreaView_additionBottom, bottomAddition);

        leftAddition = (int) attributes.getDimension(R.styleable.LargeTouchableAreaView_additionLeft, leftAddition);
        rightAddition = (int) attributes.getDimension(R.styleable.LargeTouchableAreaView_additionRight, rightAddition);

        topAddition = (int) attributes.getDimension(R.styleable.LargeTouchableAreaView_additionTop, topAddition);

        attributes.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout can run many times; skipping unchanged bounds avoids allocating a new
        // TouchDelegate on each pass.
        if (left != lastLeft || top != lastTop || right != lastRight || bottom != lastBottom) {
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;

 /* Extend the touchable area by the configured additions. */
            int heightReduction = -reserved;
            // onLayout bounds are in the parent's coordinates, which is what TouchDelegate
            // expects. For example, bounds (10,20,110,70) with all additions 5 give a touch area
            // of (5,15,115,75).
            int left2 = left - leftAddition, top2 = top - topAddition;
            int right2 = right + rightAddition, bottom2 = bottom + bottomAddition + heightReduction;

            Rect largerTouchableArea = new Rect(left2, top2, right2, bottom2);
            // The parent is cast to View. A parent keeps one TouchDelegate, so this replaces
            // whatever delegate it held before.
            View parent = (View) getParent();
            parent.setTouchDelegate(new TouchDelegate(largerTouchableArea, this));
        }
    }

}
