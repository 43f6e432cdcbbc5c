/*
 * Single callback that lets the user retry after a load error.
 */
package com.garsalia.ydw.recyclerview.interfaces;

public interface OnNetWorkErrorListener {

    /**
     * 如果加载数据错误，这个监听可以相应用户的点击刷新数据
     */
    public void reload();
}
