/*
 * Callback that receives the long-pressed item view and its position.
 */
package com.garsalia.ydw.recyclerview.interfaces;

import android.view.View;

/**
 * item的监听需要的接口
 */
public interface OnItemLongClickListener {


    void onItemLongClick(View view, int position);

}
