/*
 * Builds styled CharSequences: one text colored as a whole, or several pieces joined while keeping
 * the spans they carry.
 */
package com.garsalia.ydw.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class XTextUtils {

    public static SpannableString getColorSpan(String text, @ColorInt int colorInt) {
        SpannableString span = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge is not colored.
        span.setSpan(new ForegroundColorSpan(colorInt), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 圖片/文本的合并
     * @param texts CharSequence可以是String 和SpannableString
     */
    public static CharSequence getString(CharSequence... texts) {
        // Null or no arguments give an empty SpannableString. Otherwise the pieces are appended in
        // order, and their spans are kept.
        if(texts == null ||texts.length == 0){
            return new SpannableString("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            spannableStringBuilder.append(texts[i]);
        }
        return spannableStringBuilder;
    }
}
