/*
 * Shows a list of filter items as paged grids in a ViewPager, with a row of dots marking the
 * current page. setData splits the list into pages of up to pageSize items and builds one GridView
 * per page, each given the whole list and its page index. When cycling is on and there is more
 * than one page, it also adds a copy of the last page at the front and a copy of the first page at
 * the end. The page-change callbacks map those copies back onto real pages and keep
 * currentPosition and the highlighted dot in step. setCycle or setWheel must be called before
 * setData, or the copies and the start offset are not applied.
 */
package com.garsalia.ydw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.f_mall.adapter.GridViewAdapter;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its own pager layout and registers itself as the pager's page-change listener, so
 * selection and scroll-state events arrive in this class.
 */
@SuppressLint("NewApi")
public class CycleFilterViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Replaced by the list passed to setData; every page's GridViewAdapter reads from this same
     * list.
     */
    private List<FiliterBean> filiterList = new ArrayList<>();
    /**
     * Pages in adapter order; in cycle mode index 0 and the last index hold the copy pages.
     */
    private List<View> views;
    private List<BannerBean> infos;
    private BaseViewPager parentViewPager;
    /**
     * Interval in milliseconds; the runnable compares elapsed time against it minus 500.
     */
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

    private RelativeLayout viewPagerLayout;

    private ViewPagerAdapter adapter;

    /**
     * Message codes posted by the runnable: WHEEL means advance, WHEEL_WAIT means wait another
     * interval.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    private CycleViewPagerHandler handler;

    /**
     * Counts real pages only, not the two copy pages added in cycle mode.
     */
    private int totalPage; //总的页数
    private int pageSize = 15; //每页显示的最大的数量


    /**
     * 设置指示器视图
     *
     * @param selectedPosition
     */
    private void setIndicator(int selectedPosition) {

        // All dots are reset first, so exactly one dot stays highlighted after a call, or none if
        // the index is past the last dot.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.icon_dot_n);
        }
        if (indicators.length > selectedPosition) {
            indicators[selectedPosition].setBackgroundResource(R.drawable.icon_bit_dot_s);
        }
    }

    /**
     * Only acts while isWheel is set. WHEEL is sent when more than time minus 500 ms has passed
     * since releaseTime; otherwise WHEEL_WAIT is sent. For example, with time 5000 and a drag that
     * ended 3000 ms ago, 3000 is not above 4500, so WHEEL_WAIT is sent.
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

    public CycleFilterViewPager(Context context) {
        super(context);
        initView();
    }

    /**
     * Only the pager passed in is changed; it is not stored, so the parentViewPager field read on
     * idle is a separate reference.
     */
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

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    public void hide() {
        viewPagerLayout.setVisibility(View.GONE);
    }

    /**
     * Every constructor calls this, so viewPager, indicatorLayout and viewPagerLayout are set
     * before any other method runs.
     */
    public void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_filiter_cycle_viewpager_contet, null);
        addView(rootView);
        viewPager = (BaseViewPager) rootView.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.layout_viewpager_indicator);
        viewPagerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_viewager_content);
    }

    public boolean isCycle() {
        return isCycle;
    }

    public boolean isWheel() {
        return isWheel;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ViewPager state 1 is dragging and 0 is idle. On idle, the pager jumps without animation
        // to currentPosition, which onPageSelected may have moved from a copy page to its real
        // page; this jump is what hides the wrap-around. releaseTime is also recorded here for the
        // runnable's check.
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

        // For 3 real pages plus 2 copies, views has 5 entries and max is 4. Selecting 0 sets
        // currentPosition to 3 and dot 2, selecting 4 sets currentPosition to 1 and dot 0, and
        // selecting 2 gives dot 1. Without cycling, the dot index equals the position.
        int max = views.size() - 1;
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
     * getItemPosition returns POSITION_NONE, so this makes the pager rebuild every page.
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
     * 设置筛选数据，从第一页开始显示
     *
     * @param filiterList
     * @param imageCycleViewListener
     */
    public void setData(List<FiliterBean> filiterList,
                        ImageCycleViewListener imageCycleViewListener) {
        setData(filiterList, imageCycleViewListener, 0);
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
        // Also turns cycling on whatever the argument is, so the copy pages are built by the next
        // setData.
        this.isWheel = isWheel;
        isCycle = true;
    }


    public void setData(List<FiliterBean> filiterList, ImageCycleViewListener imageCycleViewListener,
                        int delay) {
        this.mImageCycleViewListener = imageCycleViewListener;

        this.filiterList = filiterList;
        // A null or empty list leaves the current pages, dots and adapter as they were.
        if (filiterList != null && filiterList.size() > 0) {

            if (this.filiterList.size() == 0) {
                viewPagerLayout.setVisibility(View.GONE);
                return;
            }

            //得到页数
            totalPage = (int) Math.ceil(this.filiterList.size() * 1.0 / pageSize);


            //创建view
            views = new ArrayList<>();
            for (int i = 0; i < totalPage; i++) {
                GridView gridView = (GridView) View.inflate(getContext(), R.layout.item_gridview, null);

                gridView.setAdapter(new GridViewAdapter(getContext(), this.filiterList, i, this.pageSize));

                views.add(gridView);
            }
            // The copies are separate GridViews from createPage, because a View can sit in only
            // one parent. They are added only when there are at least two real pages.
            if (isCycle && totalPage > 1) {
                views.add(0, createPage(totalPage - 1));
                views.add(createPage(0));
            }


            // One dot per real page, so the copy pages never get a dot of their own.
            indicators = new ImageView[totalPage];

            //这里直接清除掉lineLayout，再去重新添加
            indicatorLayout.removeAllViews();
            // With a single page, no dots are inflated and the array entries stay null.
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
            // This replaces any listener set before, so this class stays the only page-change
            // listener.
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(adapter);
            // delay is the starting page index among the real pages; out-of-range values fall back
            // to the first page.
            if (delay < 0 || delay >= totalPage) {
                delay = 0;
            }

            // In cycle mode the pager index is shifted past the leading copy. For example, delay 0
            // opens at item 1, which is the real first page.
            if (isCycle) {
                delay = delay + 1;
            }
            viewPager.setCurrentItem(delay);
        }

    }

    /**
     * Builds a fresh grid for the given page index, with the same list and page size as the
     * regular pages.
     */
    private View createPage(int page) {
        GridView gridView = (GridView) View.inflate(getContext(), R.layout.item_gridview, null);
        gridView.setAdapter(new GridViewAdapter(getContext(), this.filiterList, page, this.pageSize));
        return gridView;
    }

    public CycleFilterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CycleFilterViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 轮播控件的监听事件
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
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * Removes the page view from the container; the view itself stays in views for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Counts the copy pages too, so in cycle mode this is totalPage plus 2.
            return views.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view for the position; pages are never created lazily here.
            container.addView(views.get(position));

            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged re-instantiates all of them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched by identity, because instantiateItem returns the view itself as
            // the key.
            return arg0 == arg1;
        }
    }

}
