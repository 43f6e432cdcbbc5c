/*
 * A ScrollView that settles each gesture on one axis and reports edge and scroll events.
 * dispatchTouchEvent first ignores touches that land inside a visible view tagged transView, then
 * records whether a finger is down. onInterceptTouchEvent compares movement with the touch slop,
 * intercepts vertical drags and leaves horizontal ones to the children. doOnBorderListener reports
 * onTop or onBottom on finger lift and on every scroll change.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

public class JYScrollView extends ScrollView {
	
	private static final int INVALID_SCREEN = -1;
	private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;

	private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;

	private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;

	private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
	private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
	
	private boolean mFirstLayout = true;  

    private int mCurrentScreen;  
    private int mNextScreen = INVALID_SCREEN;  
    private Scroller mScroller;  
    private VelocityTracker mVelocityTracker;  
    
    private int mTouchState = TOUCH_STATE_REST; 
    
    private float mLastMotionY;
    private float mLastMotionX;

   private int mTouchSlop;
    private int mMaximumVelocity;
    private int mDensityAdjustedSnapVelocity;
    
    private int mLastSeenLayoutWidth = -1;
    
    private View contentView;
    
    public JYScrollView(Context context) {
    	super(context);
    	init();
    }
    
    public JYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
    
    public JYScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs,defStyle);
           init();
    }

    private void init() {
		mScroller = new Scroller(getContext());
		
		 DisplayMetrics metrics = new DisplayMetrics();
	       ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
	       mDensityAdjustedSnapVelocity = (int) (metrics.density * SNAP_VELOCITY_DIP_PER_SECOND);
		
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // A move must exceed this distance on an axis before onInterceptTouchEvent treats it as a
        // drag on that axis.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

	
	@Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
         super.onLayout(changed, l, t, r, b);  
    }
	
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	private boolean isTouching;

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Looks two levels down: first the single scroll child, then that child's first child,
		// which may carry the transView tag.
		ViewGroup parent = (ViewGroup) getChildAt(0);
		if (parent != null) {
			View view = parent.getChildAt(0);
			if (view != null && view.getTag() != null
					&& String.valueOf(view.getTag()).equals("transView")) {
				if (inRangeOfView(view, ev) && view.getVisibility() == VISIBLE) {
					// Returning false without calling super means neither this view nor its
					// children handle the event.
					return false;
				}
			}	
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// isTouching is cleared before the border check, since doOnBorderListener does nothing
			// while a finger is down.
			isTouching = false;
			doOnBorderListener();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	

	@Override	
	 public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The superclass still sees every event so its own drag state stays current, but only this
		// method's return value decides interception.
		super.onInterceptTouchEvent(ev);
	    final int action = ev.getAction();  
	    
      switch (action) {
      case MotionEvent.ACTION_MOVE: {
          // Once locked, a direction holds until the next down, up or cancel.
          if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
              return false;
              
              
          } else if(mTouchState == TOUCH_STATE_VERTICAL_SCROLLING)
          {
        	return true;
          }
          else
          {
        	final float x = ev.getX();  
              final int xDiff = (int) Math.abs(x - mLastMotionX);
              boolean xMoved = xDiff > mTouchSlop;
              
              final float y = ev.getY();
              final int yDiff = (int) Math.abs(y - mLastMotionY);
              boolean yMoved = yDiff > mTouchSlop;
              // With slop 16 and a down at (100, 200), a move to (130, 205) gives xDiff 30 and
              // yDiff 5 and locks the gesture horizontal; a move to (105, 230) locks it vertical
              // and is intercepted.
              if(xMoved)
              {
            	  if (xDiff >= yDiff) {
            		  mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
                  }
            	  
            	  mLastMotionX = x;
              }
              
              if(yMoved)
              {
            	  if (yDiff > xDiff) {
            		  mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
                  }
            	  mLastMotionY = y;
            	  
            	  // Any move past the slop vertically is intercepted on this event, even when the
            	  // horizontal test above has just won.
            	  return true;
              }
              
          }
          break;
      }
      case MotionEvent.ACTION_DOWN: {
          // Remember location of down touch
          mLastMotionY = ev.getY();
          mLastMotionX = ev.getX();

          mTouchState = TOUCH_STATE_REST;
          break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
          // Release the drag  
          mTouchState = TOUCH_STATE_REST;  
          break;  
      }
        
      return false;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
		doOnBorderListener();
        super.onScrollChanged(l, t, oldl, oldt);
        if(srollLisetener!=null)
        {
        	srollLisetener.onSrollListener(l, t, oldl, oldt);
        }
    }

	
	public interface OnScrollListener
	{
		void onSrollListener(int l, int t, int oldl, int oldt);
	}
	
	private OnScrollListener srollLisetener;
	public void setOnSrollListener(OnScrollListener srollLisetener)
	{
		this.srollLisetener=srollLisetener;
	}
	
	public interface OnBorderListener
	{
		public void onTop();
		public void onBottom();
	}
	private OnBorderListener onBorderListener;
	
	public void setOnBorderListener(OnBorderListener onBorderListener)
	{
		this.onBorderListener=onBorderListener;
		
		// contentView is taken from the current first child only when a non-null listener is set;
		// if there is no child yet it stays null and only onTop can fire.
		if(onBorderListener==null)
			return;
		
		if(contentView==null)
			contentView=this.getChildAt(0);
	}
	
	private void doOnBorderListener()
	{
		if(isTouching)
		{
			return ;
		}
		// The bottom is reached when the content's measured height equals scrollY plus the view
		// height, e.g. 2000 = 1200 + 800. Because this test comes first, content exactly as tall
		// as the view reports onBottom at scrollY 0.
		if (contentView!=null && contentView.getMeasuredHeight() == getScrollY() + getHeight()) {
			if(onBorderListener!=null)
			{
				onBorderListener.onBottom();
			}
     	}else if(getScrollY()==0)
     	{
     		if(onBorderListener!=null)
			{
     			onBorderListener.onTop();
			}
     	}
	}
	
	/**
	 * 是否在某控件的范围内
	 * 
	 * @param view
	 * @param ev
	 * @return
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Edges count as inside, and raw coordinates are screen-based, matching
		// getLocationOnScreen.
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y
				|| ev.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;

	}


}
