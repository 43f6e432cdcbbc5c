/*
 * Subclasses JYListView with empty item-click, message, header and footer hooks, so the shown
 * overrides add no behavior of their own beyond the base class.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * 下拉刷新、上拉加载的列表，刷新与加载交给 IListviewListener 处理
 */
public class RecordListview extends JYListView {

	public RecordListview(Context context) {
		super(context);
	}

	public RecordListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Item clicks are ignored here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void myHandleMessage(Message msg) {
	}

	@Override
	protected void headViewUpdateContent() {
	}

	@Override
	protected void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
