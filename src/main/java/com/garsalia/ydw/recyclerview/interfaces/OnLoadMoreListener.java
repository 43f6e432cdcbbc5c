/*
 * Single callback that is invoked when more data should load.
 */
package com.garsalia.ydw.recyclerview.interfaces;

public interface OnLoadMoreListener {

    /**
     * 加载更多时回调
     */
    public void onLoadMore();
}
