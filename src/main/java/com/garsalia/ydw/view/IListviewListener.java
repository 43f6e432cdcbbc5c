package com.garsalia.ydw.view;

import android.widget.AbsListView;

/**
 * JYListView calls these before its own abstract hooks of the same name.
 */
public interface IListviewListener {

	/**
	 * 列表底部加载更多方法
	 * @param firstVisibleItem 第一条显示的item的位置
	 * @param visibleItemCount 可见的item个数
	 * @param totalItemCount item总个数
	 */
	public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
	
	/**
	 * 刷新头部 填充内容
	 */
	public void headViewUpdateContent();
}
