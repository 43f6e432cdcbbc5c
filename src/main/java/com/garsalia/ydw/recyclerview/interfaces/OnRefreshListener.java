/*
 * Single callback that is invoked when a pull-down refresh starts.
 */
package com.garsalia.ydw.recyclerview.interfaces;

public interface OnRefreshListener {

    /**
     * 下拉刷新时回调
     */
    public void onRefresh();


}
