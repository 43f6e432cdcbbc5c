/*
 * An EditText that paints over its own text with a white rounded rectangle and draws
 * passwordLength slots instead. In style 0, filled slots are drawn as dots and empty slots as
 * dashes; any other style draws boxed cells with dots. onTextChanged tracks the text length in
 * filledCount, invalidates the view, and in style 0 notifies the length-full listener. onDraw
 * reads filledCount and the paints set up by the constructor and setters. Colors, widths and slot
 * count come from resource defaults, overridden by PasswordInputView XML attributes.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class PwdEidtTextCoustonView extends EditText {

    private final int marginLeft = 1;
    private final int marginRight = 1;

    private int borderColor;
    private float borderWidth;
    private float borderRadius;
    private int passwordLength;
    private int eidtPwdTag;

    /**
     * Number of characters currently in the field; onDraw fills this many slots.
     */
    private int filledCount;

    public float getPasswordWidth() {
        return passwordWidth;
    }

    private float passwordWidth;

    private int passwordColor;
    private float passwordRadius;

    private OnEidtTextLengthFullListener onEidtTextLengthFullListener;

    public Paint getPasswordPaint() {
        return passwordPaint;
    }

    public void setPasswordPaint(Paint passwordPaint) {
        this.passwordPaint = passwordPaint;
    }

    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PwdEidtTextCoustonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        items = new ArrayList<>();

        Resources r = getResources();
        // Resource values serve as defaults for any attribute the layout XML leaves out.
        final int defaultBorderColor = r.getColor(R.color.default_ev_border_color);

        final float defaultBorderWidth = r.getDimension(R.dimen.default_ev_border_width);
        final float defaultBorderRadius = r.getDimension(R.dimen.default_ev_border_radius);

        final int defaultPasswordColor = r.getColor(R.color.default_ev_password_color);
        final int defaultPasswordLength = r.getInteger(R.integer.default_ev_password_length);
        final float defaultPasswordWidth = r.getDimension(R.dimen.default_ev_password_width);
        final float defaultPasswordRadius = r.getDimension(R.dimen.default_ev_password_radius);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        try {
            // 输入框边框颜色
            borderColor = a.getColor(
                    R.styleable.PasswordInputView_borderColor, defaultBorderColor);
            // 输入框边框宽度
            borderWidth = a.getDimension(
                    R.styleable.PasswordInputView_borderWidth2, defaultBorderWidth);
            // 输入框边框圆角
            borderRadius = a.getDimension(
                    R.styleable.PasswordInputView_borderRadius, defaultBorderRadius);

            // 输入文本最大长度
            passwordLength = a.getInt(
                    R.styleable.PasswordInputView_passwordLength, defaultPasswordLength);
            // 输入文本字体颜色
            passwordColor = a.getColor(
                    R.styleable.PasswordInputView_passwordColor, defaultPasswordColor);
            // 输入文本半径
            passwordWidth = a.getDimension(
                    R.styleable.PasswordInputView_passwordWidth, defaultPasswordWidth);
            passwordRadius = a.getDimension(
                    R.styleable.PasswordInputView_passwordRadius, defaultPasswordRadius);

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
        passwordPaint.setTextSize(30);

        linePaint.setStrokeWidth(5);
        linePaint.setColor(passwordColor);

        // Clears the will-not-draw flag so the custom onDraw runs.
        setWillNotDraw(false);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getEidtPwdTag() {
        return eidtPwdTag;
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        RectF rect = new RectF(0, 0, w, h);
        // Inset by one pixel on each side so the rounded edge is not clipped at the view bounds.
        rect = new RectF(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1);

        // The paint's default FILL style makes this a white background drawn over the text from
        // super.onDraw. The color is reset on every draw, so setBorderColor only affects the
        // dividers in the non-zero style.
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);

        // eidtPwdTag为0时，已输入的位置画圆点，未输入的位置画横线
        if (eidtPwdTag == 0) {
            // passwordLength must be positive, since w / passwordLength is integer division.
            // Example: w = 600 and passwordLength = 6 give padding 50 and slot centers at 50, 150,
            // ... 550; with h = 80 the centers sit at y = 40.
            float r = h / 2;

            float padding = w / passwordLength / 2;
            for (int i = 0; i < filledCount; i++) {
                // Style 0 dots use a radius two pixels larger than passwordWidth.
                canvas.drawCircle(padding + w * i / passwordLength, r, passwordWidth + 2, passwordPaint);
            }
            // 未填值的位置
            for (int i = filledCount; i < passwordLength; i++) {
                // 左侧X
                float left = padding + w * i / passwordLength - passwordWidth;
                // 右侧X
                float right = padding + w * i / passwordLength + passwordWidth * 2 + 10;

                // Each dash runs from passwordWidth left of the slot center to 2 * passwordWidth +
                // 10 right of it; e.g. with passwordWidth 5, the first slot's dash goes from 45 to
                // 70.
                canvas.drawLine(left, r, right, r,linePaint);
            }

            return;
        }


        // Restores the configured color and sets a 1-pixel stroke for the dividers between slots,
        // overriding any width set through setBorderWidth.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(1);
        // Draws passwordLength - 1 vertical lines, e.g. at x = 100, 200, ... 500 for w = 600 and
        // six slots.
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(i * w / passwordLength, 0, i * w / passwordLength, h, borderPaint);
        }

        float r = h / 2;

        float padding = w / passwordLength / 2;
        for (int i = 0; i < filledCount; i++) {
            canvas.drawCircle(padding + w * i / passwordLength, r, passwordWidth, passwordPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // The length of the whole text, not the cursor position, decides how many slots are
        // filled.
        filledCount = text.toString().length();
        // Fires at exactly six characters in style 0, independent of passwordLength; nothing is
        // notified if no listener has been set.
        if (eidtPwdTag == 0 && filledCount == 6 && onEidtTextLengthFullListener != null) {
            onEidtTextLengthFullListener.onEidtTextLengthFull();
        }
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(borderColor);

        invalidate();
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setContentColor(int color) {
        passwordColor = color;
        passwordPaint.setColor(passwordColor);
        linePaint.setColor(passwordColor);
        invalidate();
    }

    public void setEidtPwdTag(int tag) {

        eidtPwdTag = tag;
        invalidate();
    }

    public void setOnEidtTextChangeListener(OnEidtTextLengthFullListener listener) {
        onEidtTextLengthFullListener = listener;
    }

    /**
     * Changes only the drawn slot count; the length-full check in onTextChanged stays at six.
     */
    public void setPasswordLength(int maxLength) {
        passwordLength = maxLength;
        invalidate();
    }

    public void setPasswordRadius(float radius) {
        passwordRadius = radius;
        invalidate();
    }

    public void setPasswordWidth(float width) {
        passwordWidth = width;
        passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }

    private List<String> items;

    public interface OnEidtTextLengthFullListener {
        public abstract void onEidtTextLengthFull();
    }
}
