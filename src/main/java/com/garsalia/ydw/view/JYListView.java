/*
 * An abstract ListView with an optional pull-down refresh header, a load-more footer and a
 * last-page footer, plus a per-row choice of selector. setHeadRefresh(true) and
 * setBottomRefresh(true) inflate and attach these views, measured once and hidden by negative
 * padding equal to their height; the headRefresh and bottomRefresh flags gate all later work.
 * Touch events drive the state field through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, and setHeadView draws each state. Releasing in RELEASE_To_REFRESH calls the listener
 * and headViewUpdateContent, and setUpdateTime ends the refresh. onScroll asks for more items
 * through the listener and bottomViewUpdateContent until setLoading(1) marks a load as running.
 */
package com.garsalia.ydw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.frame.common.JYAnimationUtils;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yxt.R;

/***
 * 自定义下拉刷新/上拉加载 
 */
@SuppressLint("HandlerLeak")
public abstract class JYListView extends ListView implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	/** 上下文关联外壳 */
	Context context;
	/** 滚动监听器 */
	private OnScrollListener mJYOnScrollListener;

	/** 滚到到底部加载更多监听器 */
	private IListviewListener listener;
	/**
	 * 头布局变量
	 */
	// 头布局文件
	LinearLayout headView = null;
	// 头布局上拉下拉Img
	ImageView headRefreshImg = null;
	// 头布局刷新加载动画
	ProgressBar headPB = null;
	// 头布局刷新提示text
	TextView headPromptTV = null;
	// 头布局上次刷新时间text
	TextView headLastUpdateTV = null;
	// listview顶端下拉刷新标志:刷新中
	static final int REFRESHING = 2;
	// listview顶端下拉刷新标志:完成 
	static final int DONE = 3;
	// listview顶端下拉刷新标志:松开刷新
	static final int RELEASE_To_REFRESH = 0;
	// listview顶端下拉刷新标志:下拉刷新
	static final int PULL_To_REFRESH = 1;
	// headview刷新状态 (REFRESHING刷新中;DONE完成;RELEASE_To_REFRESH松开刷新;PULL_To_REFRESH下拉刷新)
	int state;
	// true:headview刷新中
	boolean isHeadRefresh = false;
	// true: headview 启用刷新
	boolean headRefresh = false;
	// true: 已记录下拉起点
	boolean isRecored = false;
	// true: 头部刷新 提示箭头转回
	boolean isBackRefresh = false;
	// 头布局测量高度
	int headContentHeight;
	// 头布局测量宽度
	int headContentWidth;
	// 用户在屏幕按下y点
	int startY = -100;
	// listview第一个item显示
	int firstIntem = -100;
	// 下拉刷新比例
	int ratio = 2;
	
	
	/**
	 * 底部布局变量
	 */
	// 是否开启 底部上拉刷新功能
	boolean bottomRefresh = false;
	// true: bottomview刷新中
	boolean isBottomRefresh = false;
	// 底部布局文件
	LinearLayout bottomView = null;
	// 底部布局刷新动画
	ProgressBar bottomPB = null;
	// 底部布局提示text
	TextView bottomPrompt = null;
	// 底部布局测量高度
	int bottomContentHeight;
	// 底部布局测量宽度
	int bottomContentWidth;
	/**
	 * 最后一页显示View
	 */
	// 无更多商品提示View
	LinearLayout lastBottomView = null;
	// 无更多商品提示View 高度
	private int lastBottomHeight;


	/**
	 * 其他变量
	 */
	// listview 开启边角背景
	boolean isRound = false;
	// listview 默认item焦点变换
	boolean isNeedSelector = true;
	// listview 用户定义item焦点变换
	private int userSelector = -1;
	
	// hander对象#内部类#主动调用
	MyHandler myHandler = null;
	

	
	/**
	 * All three constructors call init after super, so the handler, click listener and stored
	 * context exist before any setter runs.
	 */
	public JYListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public JYListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public JYListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化#上下文#Handler#事件
	 */
	private void init(Context context) {

		// A Handler built with no arguments binds to the looper of the thread that builds the
		// view, so myHandleMessage runs on that thread.
		myHandler = new MyHandler();
		setDividerHeight(1);
		setOverScrollMode(OVER_SCROLL_NEVER);
		// The class declares OnItemClickListener without implementing onItemClick, so each
		// concrete subclass supplies it.
		setOnItemClickListener(this);
		// This context is kept for the later inflation in setHeadRefresh and setBottomRefresh.
		this.context = context;
	}


	/**
	 * 初始化底部加载更多
	 */
	private void initBottonView(Context context) {
		// A repeated setBottomRefresh(true) reuses the attached footer and only clears the loading
		// flag.
		if (bottomView != null) {
			isBottomRefresh = false;
			return;
		}
		bottomView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_bottomview_refresh, null);
		bottomPB = (ProgressBar) bottomView
				.findViewById(R.id.ID_ListView_bottomviewRefresh_ProgressBar_refresh);
		bottomPrompt = (TextView) bottomView
				.findViewById(R.id.ID_ListView_bottomViewRefresh_TextView_prompt);
		measureViewHeight(bottomView);
		bottomContentHeight = bottomView.getMeasuredHeight();
		bottomContentWidth = bottomView.getMeasuredWidth();
		// 设置footView的整个布局偏移量
		bottomView.setPadding(0, 0, 0, bottomContentHeight * -1);
		bottomView.invalidate();
		addFooterView(bottomView, null, false);
		// setLoading(2) hides the footer. It works here only because setBottomRefresh sets
		// bottomRefresh before calling this method.
		setLoading(2);
		isBottomRefresh = false;
		// The list is its own scroll listener, so outside listeners go through
		// setJYOnScrollListener; setOnScrollListener would replace this one.
		setOnScrollListener(this);
	}
	
	/**
	 * 设置最后一页显示View
	 */
	private void initLastView(Context context) {
		// Later calls only hide the existing last-page view instead of adding another footer.
		if (lastBottomView != null) {
			lastBottomView.setVisibility(GONE);
			return;
		}
		lastBottomView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.lv_lastpageshow, null);
		measureViewHeight(lastBottomView);
		lastBottomHeight = lastBottomView.getMeasuredHeight();
		lastBottomView.setVisibility(GONE);
		lastBottomView.invalidate();
		addFooterView(lastBottomView, null, false);
		setLastBottomVisibility(false);
	}

	/***
	 * 测量view
	 */
	private void measureViewHeight(View view) {
		// Views inflated with a null parent usually have no params, so they default to full width
		// and wrap content. A positive fixed height is measured exactly; otherwise the height is
		// left unbounded, giving the layout's natural height.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childMeasureWidth = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int tempHeight = p.height;
		int childMeasureHeight;
		if (tempHeight > 0) {
			childMeasureHeight = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			childMeasureHeight = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childMeasureWidth, childMeasureHeight);
	}

	

	/**
	 * 初始化HeadRefresh
	 */
	private void initHandView(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_headview_refresh, null);
		headRefreshImg = (ImageView) headView
				.findViewById(R.id.ID_ListView_headviewRefresh_imageview_down);
		headPB = (ProgressBar) headView
				.findViewById(R.id.ID_ListView_headviewRefresh_ProgressBar_refresh);
		headPromptTV = (TextView) headView
				.findViewById(R.id.ID_ListView_headviewRefresh_TextView_prompt);
		headLastUpdateTV = (TextView) headView
				.findViewById(R.id.ID_ListView_HeadViewRefresh_TextView_lastUpdate);
		measureViewHeight(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		// 设置headView的整个布局偏移量
		headView.setPadding(0, headContentHeight * -1, 0, 0);
		headView.invalidate();
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		// setUpdateTime writes the timestamp and draws DONE, which keeps the header hidden behind
		// -headContentHeight padding.
		state = DONE;
		isHeadRefresh = false;
		setUpdateTime();
	}

	/**
	 * 刷新列表
	 */
	private void RefreshList() {
		try {
			refreshDrawableState();

		}catch (Exception e){
			e.printStackTrace();
		}
	}


	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mJYOnScrollListener != null) {
			mJYOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/***
	 * jylistview滚动过程中调用的方法
	 * @param firstVisibleItem
	 *            第一条显示的item
	 * @param visibleItemCount
	 *            显示的多少个
	 * @param totalItemCount
	 *            总共有多少个
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (mJYOnScrollListener != null) {
			mJYOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		// onTouchEvent reads firstIntem so that a pull can start only while row 0 is showing.
		firstIntem = firstVisibleItem;
		// Loading more triggers only while it is enabled, not already running and the network is
		// reachable. isBottomRefresh turns true only through setLoading(1), so until the handler
		// calls it, every scroll callback triggers again.
		if (bottomRefresh && !isBottomRefresh && JYNetWorkUtil.isNetworkAvailableNoDialog(getContext())) {
			// This fires only when the list holds more items than are visible. For example, 20
			// total and 8 visible fires, while a list that fits on screen never does;
			// totalItemCount includes header and footer rows.
			if (totalItemCount - visibleItemCount > 0) {
				if (listener != null) {
					listener.bottomViewUpdateContent(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
				bottomViewUpdateContent(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	}

	/**
	 * 设置列表底部加载更多方法
	 * @param isOpen
	 *                true:开启底部加载功能  false:关闭底部加载功能
	 */
	public void setBottomRefresh(boolean isOpen) {
		bottomRefresh = isOpen;
		if (bottomRefresh) {
			initBottonView(context);
			initLastView(context);
		}
	}

	/** 设置列表刷新监听器
	 */
	public void setListviewListener(IListviewListener listviewListener) {
		listener = listviewListener;
	}
	
	/**
	 * 处理下拉刷新及item点击效果的touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		// -------------------------按下----------------------------------
		case MotionEvent.ACTION_DOWN:
			// Records the start point once per gesture at the top of the list; isRecored stops
			// later events from moving it until up or cancel.
			if (headRefresh && !isHeadRefresh && firstIntem == 0 && !isRecored) {
				isRecored = true;
				startY = (int) ev.getY();
			}
			// -----设置点击效果-------
			int position = pointToPosition((int)ev.getX(), (int)ev.getY());
			if(position != INVALID_POSITION){
				if(isRound){
					// For rounded lists, a single row gets all corners, the first row the top
					// corners, the last row the bottom corners, and the rest a plain background.
					if (position == 0) {
					    if(position == getAdapter().getCount()-1){
						       setSelector(R.drawable.listview_round_corner_selector);
						}else {
					           setSelector(R.drawable.listview_round_corner_top_selector);
						}
					} else if (position == getAdapter().getCount()-1) {
						setSelector(R.drawable.listview_round_corner_bottom_selector);
					} else {
						setSelector(R.drawable.listview_item_bg);
					}
				}else{
					if(isNeedSelector){
						setSelector(R.drawable.listview_item_bg);
					}else {
						// -1 means no selector was set through setUserSelector, so the row falls
						// back to transparent.
						if(userSelector != -1){
							setSelector(userSelector);
						}else {
							setSelector(android.R.color.transparent);
						}
					}
				}
			}
			break;
		// -----------------------移动-----------------------------------
		case MotionEvent.ACTION_MOVE:
			
			if (headRefresh && !isHeadRefresh) {
				int tempY = (int) ev.getY();
				// 处理当用户滚动到第一条条目时
				if (firstIntem == 0 && !isRecored) {
					isRecored = true;
					startY = tempY;
				}
				// The finger distance is divided by ratio (2), so the header shows at half the
				// finger's speed. For example, with headContentHeight 150, a 320-pixel pull gives
				// 160, which is at least 150, so the state becomes RELEASE_To_REFRESH.
				if (state != REFRESHING && isRecored) {
					if (state == RELEASE_To_REFRESH) {
						// Pinning the selection to row 0 keeps the list still while the header is
						// being pulled.
						setSelection(0);

						// 往上推了推
						if ((tempY - startY) / ratio < headContentHeight
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							setHeadView();
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							setHeadView();
						}
					}
					else if (state == PULL_To_REFRESH) {
						setSelection(0);
						// 下拉到可以进入RELEASE_To_REFRESH的状态
						if ((tempY - startY) / ratio >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							// isBackRefresh marks this change, so a later drop back to
							// PULL_To_REFRESH rotates the arrow back from 180 to 360.
							isBackRefresh = true;
							setHeadView();
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							setHeadView();
						}
					}
					else if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							setHeadView();
						}
					}

					// 更新headView的size
					if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
						// Top padding is -headContentHeight plus distance / ratio. For example,
						// height 150 and a 100-pixel pull give -100, so 50 pixels of the header
						// show.
						headView.setPadding(
								0,
								-1 * headContentHeight + (tempY - startY)
										/ ratio, 0, 0);
					}
				}
			}
			
			break;
		// ---------------------------放开---------------------------------
		case MotionEvent.ACTION_CANCEL:
		// On release, PULL_To_REFRESH falls back to DONE, while RELEASE_To_REFRESH becomes
		// REFRESHING and calls the listener before the subclass hook. Clearing both flags lets the
		// next gesture record a new start.
		case MotionEvent.ACTION_UP:
			if (headRefresh && !isHeadRefresh) {
				if (state != REFRESHING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						setHeadView();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						setHeadView();
						if (listener != null) {
							listener.headViewUpdateContent();
						}
						headViewUpdateContent();
					}
				}
				isRecored = false;
				isBackRefresh = false;
			}
			break;
		}
		// Every event still reaches ListView, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(ev);
	}
	

	/**
	 * 设置headView
	 */
	private void setHeadView() {
		if(!headRefresh){
			return;
		}
		// REFRESHING sets isHeadRefresh, which blocks touch pulls and setDefalutHeadRefresh until
		// setUpdateTime clears it.
		switch (state) {
		case REFRESHING:
			isHeadRefresh = true;
			headView.setPadding(0, 0, 0, 0);
			headPB.setVisibility(View.VISIBLE);
			headRefreshImg.clearAnimation();
			headRefreshImg.setVisibility(View.GONE);
			headLastUpdateTV.setVisibility(View.VISIBLE);
			headPromptTV.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_3);
			break;
		case PULL_To_REFRESH:
			headPB.setVisibility(View.GONE);
			headPromptTV.setVisibility(View.VISIBLE);
			headLastUpdateTV.setVisibility(View.VISIBLE);
			headRefreshImg.clearAnimation();
			headRefreshImg.setVisibility(View.VISIBLE);
			if (isBackRefresh) {
				isBackRefresh= false;
				headRefreshImg.clearAnimation();
				headRefreshImg.setAnimation(JYAnimationUtils.SetRotateAnimation(180, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, (float) 0.5, 100));
			}

			headPromptTV.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_1);
			break;
		case RELEASE_To_REFRESH:
			headRefreshImg.setVisibility(View.VISIBLE);
			headPB.setVisibility(View.GONE);
			headPromptTV.setVisibility(View.VISIBLE);
			headLastUpdateTV.setVisibility(View.VISIBLE);
			headRefreshImg.clearAnimation();
			headRefreshImg.setAnimation(JYAnimationUtils.SetRotateAnimation(0, 180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, (float) 0.5, 100));
			headPromptTV.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_2);
			break;
		case DONE:
			// DONE hides the header again by moving it up by its full height.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headPB.setVisibility(View.GONE);
			headRefreshImg.clearAnimation();
			headLastUpdateTV.setVisibility(View.VISIBLE);
			headPromptTV.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_1);
			break;
		}
		RefreshList();
	}

	/**
	 * 设置最后最后提示
	 */
	private void setLastBottomVisibility(boolean visibilty) {
		// Nothing happens until lastBottomView exists, which is only after setBottomRefresh(true).
		if (lastBottomView == null) {
			return;
		}
		// Showing removes the padding; hiding adds negative bottom padding equal to the measured
		// height and also sets GONE.
		if(visibilty){
			lastBottomView.setPadding(0, 0, 0, 0);
			lastBottomView.setVisibility(View.VISIBLE);
		}else {
			lastBottomView.setPadding(0, 0, 0,
					lastBottomHeight * -1);
			lastBottomView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置底部布局状态 1:加载中 2:隐藏
	 */
	public void setLoading(int loadingstate) {
		// This is ignored unless load-more is enabled. 1 shows the progress bar and blocks
		// onScroll triggers, 2 hides the footer and allows them again, and any other value only
		// calls RefreshList.
		if (!bottomRefresh) {
			return;
		}
		switch (loadingstate) {
		case 1:
			isBottomRefresh = true;
			bottomView.setPadding(10, 10, 10, 10);
			bottomPB.setVisibility(View.VISIBLE);
			bottomPrompt.setVisibility(View.VISIBLE);
			break;
		case 2:
			bottomView.setPadding(0, 0, 0, bottomContentHeight * -1);
			bottomPB.setVisibility(View.GONE);
			bottomPrompt.setVisibility(View.GONE);
			isBottomRefresh = false;
			break;
		}
		RefreshList();
	}
	
	/**
	 * 设置list 是否显示最后一页
	 */
	public void setLastLoading(boolean flag){
		int FirstVisibleItem = getFirstVisiblePosition();
		int lastvisibleitem = getLastVisiblePosition();
		
		int footorcount = getHeaderViewsCount()+getFooterViewsCount();
		// For example, first 0, last 11, count 13 and 3 header and footer views give 10 == 10, so
		// the view is hidden and flag is ignored.
		if((lastvisibleitem-1-FirstVisibleItem) == (getCount()-footorcount)){
			setLastBottomVisibility(false);
			return;
		}	
		
		if(!bottomRefresh){
			setLastBottomVisibility(false);
			RefreshList();
			return;
		}
		// With load-more on, flag alone decides whether the last-page view shows.
		if(flag){
			setLastBottomVisibility(true);
		}else {
			setLastBottomVisibility(false);
		}
		RefreshList();
	}
	
	/**
	 * 关闭item默认点击背景
	 */
	public void clearDefaultSelector(){
		isNeedSelector = false;
	}
	
	/**
	 * 自定义item点击背景
	 */
	public void setUserSelector(int id){
		clearDefaultSelector();
		userSelector = id;
	}
	/**
	 * 设置listview圆角背景
	 */
	public void setRound(boolean isRound){
		this.isRound = isRound;
		if(isRound){
			setBackgroundResource(R.drawable.listview_round_corner_bg);
		}
	}
	
	/**
	 * 最后一次刷新时间设置 不担负提示下拉&上拉的职责
	 */
	public void setUpdateTime(){
		// This does nothing unless the header is enabled. Otherwise it stamps the current date
		// text, clears isHeadRefresh and draws DONE, which is how a refresh ends.
		if(!headRefresh){
			return;
		}
		state = DONE;
		headLastUpdateTV.setText(getResources().getString(
				R.string.S_ListView_HeadViewRefresh_TextView_lastUpdate)
				+ JYTools.getCurrentDateText());
		isHeadRefresh = false;
		setHeadView();
	}
	
	/**
	 * 开启头部 刷新功能
	 */
	public void setHeadRefresh(boolean isOpen){
		// Passing false only clears the flag; the attached header stays, but the touch code and
		// setHeadView skip it.
		headRefresh = isOpen;
		if(headRefresh){
			initHandView(context);
		}
	}
	
	/**
	 * 头部主动刷新 不触发刷新回调 
	 */
	public void setDefalutHeadRefresh(){
		// Shows the refreshing header without calling the listener or headViewUpdateContent;
		// setUpdateTime hides it again.
		if(headRefresh && !isHeadRefresh){
			state = REFRESHING;
			setHeadView();
		}
	}
	/**
	 * @return true: 开启HeadRefresh
	 */
	public boolean isHeadRefresh(){
		// Reports whether the header feature is enabled (headRefresh), not whether a refresh is
		// running.
		return headRefresh;
	}
	/**
	 * @return true: 开启底部Refresh
	 */
	public boolean isBottomRefresh(){
		return bottomRefresh;
	}
	
	/**
	 * 向MyHandler发送消息
	 */
	public void sendMyHandlerMessage(Message msg){
		// The message reaches myHandleMessage later, on the handler's looper thread, not within
		// this call.
		if(myHandler != null){
			myHandler.sendMessage(msg);
		}
	}
	
	/***
	 * 手动调整listview高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		// This sizes the listView passed in, not necessarily this list, to the sum of all row
		// heights plus count - 1 dividers. For example, three 100-pixel rows with 1-pixel dividers
		// give 302.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Passing a null convertView makes the adapter build a new row for each measurement.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Use this instead of setOnScrollListener: onScroll forwards every callback here before its
	 * own load-more check.
	 */
	public void setJYOnScrollListener(OnScrollListener onScrollListener){
		this.mJYOnScrollListener = onScrollListener;
	}
	
	/**
	 *###内部类###
	 * 专主动调用#myHandleMessage()
	 *@see
	 *myHandleMessage()
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Each message sent through sendMyHandlerMessage is passed on to the subclass's
			// myHandleMessage.
			myHandleMessage(msg);
		}
	}
	
	/** 处理MyHandler收到的消息
	 * @see
	 * sendMyHandlerMessage()
	 */
	protected abstract void myHandleMessage(Message msg);
	/**
	 * 刷新headview内容方法
	 */
	protected abstract void headViewUpdateContent();
	/***
	 * 底部刷新
	 * @param firstVisibleItem
	 *            第一条显示的item
	 * @param visibleItemCount
	 *            显示的多少个
	 * @param totalItemCount
	 *            总共有多少个
	 */
	protected abstract void bottomViewUpdateContent(
			AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);

}
