/*
 * Abstract span for text that changes only its drawing state, marked by UpdateAppearance, while
 * subclasses supply onTouch for code that routes touch events to it.
 */
package com.garsalia.ydw.utils;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchableSpan extends CharacterStyle implements  UpdateAppearance {


    public abstract boolean onTouch(View widget, MotionEvent event);

    @Override
    public abstract void updateDrawState(TextPaint tp);
}
