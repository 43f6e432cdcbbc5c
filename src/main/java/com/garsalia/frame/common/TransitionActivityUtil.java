/*
 * Starts an activity with a shared-element scene transition on API 21 and above, and falls back to
 * a plain start below that. One overload first copies each key/value pair of a string map into the
 * intent as extras. Both overloads build ActivityOptions from the given view/name pairs and pass
 * its bundle to startActivity.
 */
package com.garsalia.frame.common;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;

import java.util.Map;

public class TransitionActivityUtil {
    public static ArrayMap<String, String> elementMap;


    /**
     * 场景跳转activity（共享元素转场）
     *
     * @param elementMap 作为附加数据放入intent
     * @param pairs   共享元素对
     */
    public static void staticActivity(Activity context, Intent intent, ArrayMap<String,String> elementMap, Pair<View, String>... pairs) {
        // Scene transitions need API 21. Below it the pairs are ignored, and the map is not copied
        // into the intent either.
        if (Build.VERSION.SDK_INT >= 21) {
            if (elementMap!=null&&elementMap.size()>0){
                for (Map.Entry<String, String> entry : elementMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, pairs).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 场景跳转activity（共享元素转场）
     *
     * @param pairs   共享元素对
     */
    public static void staticActivity(Activity context, Intent intent, Pair<View, String>... pairs) {
        if (Build.VERSION.SDK_INT >= 21) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, pairs).toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
