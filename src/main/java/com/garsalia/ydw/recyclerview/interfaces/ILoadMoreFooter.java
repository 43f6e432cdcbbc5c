/*
 * Contract for a load-more footer: it supplies its view and receives the loading, no-more,
 * complete and reset callbacks.
 */
package com.garsalia.ydw.recyclerview.interfaces;

import android.view.View;

public interface ILoadMoreFooter {

    /**
     * 底部View
     * @return 底部View
     */
    View getFootView();


    /**
     * 执行载入更多指令
     */
    void onLoading();


    /**
     * 数据已经全部加载完毕（没有更多数据了）
     */
    void onNoMore();


    /**
     * 载入数据完成
     */
    void onComplete();

    /**
     * 重置状态
     */
    void onReset();

}
