/*
 * Contract for a pull-to-refresh header. It exposes its view and visible height, and reacts to
 * drag moves, finger release, refreshing and completion. It names four integer states, from normal
 * through done.
 */
package com.garsalia.ydw.recyclerview.interfaces;

import android.view.View;

public interface IRefreshHeader {

    /**
     * 正常状态
     */
    public final static int STATE_NORMAL = 0;
    /**
     * 拉到指定位置
     */
    public final static int STATE_RELEASE_TO_REFRESH = 1;
    /**
     * 刷新中状态
     */
    public final static int STATE_REFRESHING = 2;
    /**
     * 刷新完成
     */
    public final static int STATE_DONE = 3;


    /**
     * 手指放开动作
     * @return 是否拉动到指定的位置
     */
    boolean onRelease();

    View getHeaderView();

    void onReset();

    void onPrepare();

    void onMove(float delta,float sumDeltaY);

    void onRefreshing();

    void refreshComplete();

    int getVisibleHeight();


}
