/*
 * Loads an animation resource for dialogs by passing the context and resource id straight to
 * AnimationUtils.
 */
package com.garsalia.frame.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** 对话框动画资源的加载 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
