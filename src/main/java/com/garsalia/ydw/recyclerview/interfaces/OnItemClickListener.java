/*
 * Callback that receives the clicked item view and its position.
 */
package com.garsalia.ydw.recyclerview.interfaces;

import android.view.View;

/**
 * item的监听需要的接口
 */
public interface OnItemClickListener {


    void onItemClick(View view, int position);

}
