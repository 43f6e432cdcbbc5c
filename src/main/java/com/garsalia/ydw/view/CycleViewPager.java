/*
 * Auto-advancing image banner over ImageViews supplied by the caller, with a row of dots. setData
 * copies the views into imageViews and sizes the dots. In cycle mode there are two fewer dots than
 * views, and onPageSelected treats the first and last views as wrap-around copies that map to the
 * other end. setWheel starts a timer loop: the runnable checks how long ago the last drag ended,
 * and the handler either advances one page or waits, then reposts the runnable after time ms.
 * Attaching the view to a window restarts the loop and detaching it clears it. setCycle or
 * setWheel should come before setData, so that the dot count and the start offset already account
 * for the end copies.
 */
package com.garsalia.ydw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own page-change listener, so drag state, selection and the timer share
 * currentPosition, isScrolling and releaseTime.
 */
@SuppressLint("NewApi")
public class CycleViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** 自定义ViewPager */
    private BaseViewPager viewPager;

    private BaseViewPager parentViewPager;
    /** 轮播图片指示器布局 */
    private LinearLayout indicatorLayout;

    /** 中间用来显示广告的内容 */
    private FrameLayout viewPagerFragmentLayout;

    /** 轮播控件的数据源 */
    private List<BannerBean> infos;
    /** 装ImageView数组 */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /** 轮播间隔时间（毫秒） */
    private int time = 5000;

    /** 轮播图片指示器视图 */
    private ImageView[] indicators;
    /** 记录当前选中位置 */
    private int currentPosition = 0;

    /** 是否正在滚动，默认为false */
    private boolean isScrolling = false;

    /** 是否循环，默认为false */
    private boolean isCycle = false;

    /** 是否可以转动，默认为false */
    private boolean isWheel = false;

    /** 图片点击、初始化监听器 */
    private ImageCycleViewListener mImageCycleViewListener;

    /** 最后一次执行滚动的时间 */
    private long releaseTime = 0;

    /**
     * Rebuilt by each setData call; the timer and refreshData only touch it when it is non-null.
     */
    private ViewPagerAdapter adapter;

    /**
     * Message codes shared by the runnable and the handler: WHEEL advances one page, WHEEL_WAIT
     * only reschedules.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    /**
     * Created in initView on the constructing thread; it runs both the runnable and the message
     * handling.
     */
    private CycleViewPagerHandler handler;

    /**
     * 设置指示器视图
     *
     * @param selectedPosition
     */
    private void setIndicator(int selectedPosition) {
        // Dots are only created when there are at least two of them.
        if (indicators.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.icon_dot_n);
        }
        if (indicators.length > selectedPosition) {
            indicators[selectedPosition].setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bit_dot_s));
        }
    }

    /**
     * Only acts while isWheel is set, so after setWheel(false) a pending run does nothing and the
     * loop ends. For example, with time 5000 and a drag that ended 3000 ms ago, 3000 is not above
     * 4500, so WHEEL_WAIT is sent and the advance is put off by a full interval.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (isWheel) {
                long now = System.currentTimeMillis();
                // 检测上一次滑动时间与本次之间是否有触击(手滑动)操作，如果有，等待下一次执行
                if (now - releaseTime > time - 500) {
                    handler.sendEmptyMessage(WHEEL);
                } else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CycleViewPager(Context context) {
        super(context);
        initView();
    }

    public void disableParentViewPagerTouchEvent(BaseViewPager parentViewPager) {
        if (parentViewPager != null)
            parentViewPager.setScrollable(false);
    }

    /**
     * 获取当前的位置
     */
    public int getCurrentPostion() {
        return currentPosition;
    }

    public LinearLayout getIndicatorLayout() {
        return indicatorLayout;
    }

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    public void hide() {
        viewPagerFragmentLayout.setVisibility(View.GONE);
    }

    /**
     * Called by every constructor, so the views and the handler exist before setWheel or setData
     * use them.
     */
    public void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_cycle_viewpager_contet,null);
        addView(rootView);
        viewPager = (BaseViewPager) rootView.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.layout_viewpager_indicator);
        viewPagerFragmentLayout = (FrameLayout) rootView.findViewById(R.id.layout_viewager_content);

        handler = new CycleViewPagerHandler(getContext()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // With an empty list, neither branch runs and nothing is reposted, which stops the
                // loop.
                if (msg.what == WHEEL && imageViews.size() != 0) {
                    if (!isScrolling) {
                        int max = imageViews.size() + 1;
                        // The next index wraps by the view count. With 5 views (3 images plus 2
                        // copies) and currentPosition 3, the pager moves to 4, the trailing copy.
                        // onPageSelected then sets currentPosition to 1, and the idle callback
                        // jumps there without animation.
                        int position = (currentPosition + 1) % imageViews.size();
                        // All pages are rebuilt before the move, since getItemPosition returns
                        // POSITION_NONE.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(position, true);
                        if (position == max) { // Resume
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    // Runs even while the user is dragging, so the next advance is counted from
                    // now. Removing callbacks before posting keeps at most one pending run of this
                    // runnable.
                    releaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    return;
                } else if (msg.what == CycleViewPager.this.WHEEL_WAIT && imageViews.size() != 0) {
                    // Reposts without moving, so a recent drag delays the advance by a full
                    // interval.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
    }

    public boolean isCycle() {
        return isCycle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after reattachment; removing the runnable first avoids a second
        // pending run when setWheel has already posted one.
        if (isWheel) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending message and runnable on this handler, so the loop stays stopped
        // until the view is attached again.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public boolean isWheel() {
        return isWheel;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ViewPager state 1 is dragging and 0 is idle. isScrolling stops the timer from advancing
        // mid-drag. On idle, the pager jumps without animation to currentPosition, which may have
        // been moved off a copy page, and releaseTime is recorded for the runnable's check.
        if (state == 1) {
            isScrolling = true;

        } else {
            if (state == 0) {
                if (parentViewPager != null) {
                    parentViewPager.setScrollable(true);
                }
                releaseTime = System.currentTimeMillis();
                viewPager.setCurrentItem(currentPosition, false);
            }
            isScrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {

        // For 5 views in cycle mode, max is 4. Selecting 0 sets currentPosition to 3 and dot 2,
        // selecting 4 sets currentPosition to 1 and dot 0, and selecting 2 gives dot 1. Without
        // cycling, the dot index equals the position.
        int max = imageViews.size() - 1;
        this.currentPosition = position;
        if (isCycle) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
            position = currentPosition - 1;
        }
        setIndicator(position);
    }

    /**
     * Rebuilds every page, because getItemPosition returns POSITION_NONE.
     */
    public void refreshData() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否循环播放，默认是false
     *
     * @param isCycle
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 开始执行广告切换，传入本地图片
     *
     * @param views
     * @param imageCycleViewListener
     */
    public void setData(List<ImageView> views, List<BannerBean> infos,
            ImageCycleViewListener imageCycleViewListener) {
        setData(views, infos, imageCycleViewListener, 0);
    }

    /**
     * 设置指示器布局位置居中
     */
    public void setIndicatorCenter() {
        // Replaces the indicator's layout params entirely with wrap-content, pinned to the
        // parent's bottom and centred horizontally; any earlier rules or margins are dropped.
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(indicatorLayoutParams);
    }

    /**
     * 设置是否显示图片下的指示器布局
     */
    public void setIndicatorEnable(boolean isShow) {
        indicatorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // 轮播控件的布局底端和两侧的间距
    public void setIndicatorPadding(int left, int top, int right, int bottom) {
        // A call with all four values zero is ignored, so this method cannot clear existing
        // padding back to zero.
        if (indicatorLayout != null && (left != 0 || top != 0 || right != 0 || bottom != 0)) {
            indicatorLayout.setPadding(left, top, right, bottom);
        }
    }

    public void setScrollable(boolean state) {
        viewPager.setScrollable(state);
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 是否开启轮播模式，默认是false
     *
     * @param isWheel
     */
    public void setWheel(boolean isWheel) {
        // Also forces cycling on. Turning the loop on posts the first run after one interval.
        this.isWheel = isWheel;
        isCycle = true;
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 开始执行广告切换，传入参数初始化显示位置
     *
     * @param views
     * @param imageCycleViewListener
     * @param delay
     */
    public void setData(List<ImageView> views, List<BannerBean> infos,
            ImageCycleViewListener imageCycleViewListener, int delay) {
        this.mImageCycleViewListener = imageCycleViewListener;
        this.infos = infos;
        // The list is copied rather than kept, so later changes to the caller's list do not reach
        // the adapter.
        imageViews.clear();
        // An empty list hides the banner and returns before any dots or adapter are built.
        if (views.size() == 0) {
            viewPagerFragmentLayout.setVisibility(View.GONE);
            return;
        }
        for (ImageView imageView : views) {
            imageViews.add(imageView);
        }

        indicators = new ImageView[views.size()];

        // In cycle mode the two end copies get no dot. For example, 5 views give 3 dots, and 2
        // views give an empty array, so no dots are shown.
        if (isCycle && views.size() >= 2) {
            indicators = new ImageView[views.size() - 2];
        }

        //这里直接清除掉lineLayout，再去重新添加
        indicatorLayout.removeAllViews();
        // With fewer than two dots, none are inflated; setIndicator returns early in that case.
        if (indicators.length > 1) {//大于一张的时候才添加指示器
            for (int i = 0; i < indicators.length; i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_cycle_viewpager_indicator, null);
                indicators[i] = (ImageView) itemView.findViewById(R.id.image_indicator);
                indicatorLayout.addView(itemView);
            }
            setIndicator(0);
        }

        adapter = new ViewPagerAdapter();
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // The bound uses the full view count, which includes the copies in cycle mode.
        if (delay < 0 || delay >= views.size()) {
            delay = 0;
        }

        // Shifts past the leading copy, so delay 0 opens at item 1, the first real image.
        if (isCycle) {
            delay = delay + 1;
        }
        viewPager.setCurrentItem(delay);
    }

    /**
     * 轮播控件的监听事件
     *
     */
    public interface ImageCycleViewListener {

        /**
         * 单击图片事件
         *
         * @param position
         * @param imageView
         */
        public void onImageClick(BannerBean info, int position, View imageView);
    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Includes the end copies in cycle mode.
            return imageViews.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The click listener reads currentPosition when the click happens, not when the page
            // is built. When currentPosition is above 0, the reported info is infos at
            // currentPosition minus 1. For example, currentPosition 2 reports infos[1] with
            // position 2. At 0 it reports infos[0].
            final ImageView view = imageViews.get(position);
            if (mImageCycleViewListener != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (currentPosition > 0) {
                            mImageCycleViewListener.onImageClick(
                                    infos.get(currentPosition - 1), currentPosition, v);
                        } else {
                            mImageCycleViewListener.onImageClick(infos.get(currentPosition),
                                    currentPosition, v);
                        }
                    }
                });
            }

            // The same ImageView instance is returned as the page key, which isViewFromObject
            // matches by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged re-instantiates each visible
            // page and sets its click listener again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
