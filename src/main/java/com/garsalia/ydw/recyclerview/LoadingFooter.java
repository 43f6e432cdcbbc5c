/*
 * Each callback from LRecyclerView picks one of three hints through show(). show() displays and
 * runs the ball indicator only for the loading state. onComplete and onReset lead to the same idle
 * hint.
 */
package com.garsalia.ydw.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.recyclerview.interfaces.ILoadMoreFooter;
import com.garsalia.ydw.recyclerview.progressindicator.BallPulseIndicator;

/**
 * The row below the list: pulsing balls while the next page loads, otherwise a hint.
 */
public class LoadingFooter extends LinearLayout implements ILoadMoreFooter {

    private final TextView text;
    private final ImageView progress;
    private final BallPulseIndicator indicator = new BallPulseIndicator();

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // At least 50 dp tall, so the row keeps its height when the balls are hidden.
        setMinimumHeight(DisplayUtil.dip2px(context, 50));
        progress = new ImageView(context);
        progress.setScaleType(ImageView.ScaleType.FIT_XY);
        progress.setImageDrawable(indicator);
        int size = DisplayUtil.dip2px(context, 30);
        addView(progress, new LayoutParams(size, size));
        text = new TextView(context);
        text.setPadding(DisplayUtil.dip2px(context, 8), 0, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the idle state with the balls hidden.
        onReset();
    }

    @Override
    public View getFootView() {
        return this;
    }

    @Override
    public void onLoading() {
        // Called by LRecyclerView when a page load starts.
        show(true, "正在加载...");
    }

    @Override
    public void onNoMore() {
        show(false, "没有更多了");
    }

    @Override
    public void onComplete() {
        onReset();
    }

    @Override
    public void onReset() {
        show(false, "上拉加载更多");
    }

    private void show(boolean loading, String hint) {
        // The drawable's animators run only while the balls are visible; the other states stop
        // them.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            indicator.start();
        } else {
            indicator.stop();
        }
        text.setText(hint);
    }
}
