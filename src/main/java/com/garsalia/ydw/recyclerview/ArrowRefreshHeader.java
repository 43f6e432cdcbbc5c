/*
 * The header's visible height is the layout height of an inner row, starting at 0. LRecyclerView
 * feeds finger moves into onMove, which resizes the row and switches between the pull and release
 * texts at refreshHeight. onRelease decides whether to refresh and animates the row to
 * refreshHeight or to 0. refreshComplete shows the done text, then onReset closes the row and
 * returns to the normal state.
 */
package com.garsalia.ydw.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.recyclerview.interfaces.IRefreshHeader;
import com.garsalia.ydw.recyclerview.progressindicator.BallPulseIndicator;

/**
 * The pull-to-refresh header: a row (pulsing balls and a status text) whose height follows the
 * pull. Pulled past its full height and released, it stays open while refreshing.
 */
public class ArrowRefreshHeader extends LinearLayout implements IRefreshHeader {

    private final LinearLayout container;
    private final TextView statusText;
    private final ImageView progress;
    private final BallPulseIndicator indicator = new BallPulseIndicator();
    /**
     * 50 dp in pixels. It is both the pull distance that arms a refresh and the height held open
     * while refreshing.
     */
    private final int refreshHeight;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        refreshHeight = DisplayUtil.dip2px(context, 50);

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        progress = new ImageView(context);
        progress.setScaleType(ImageView.ScaleType.FIT_XY);
        progress.setImageDrawable(indicator);
        int size = DisplayUtil.dip2px(context, 30);
        container.addView(progress, new LayoutParams(size, size));
        statusText = new TextView(context);
        statusText.setPadding(DisplayUtil.dip2px(context, 8), 0, 0, 0);
        container.addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        this.state = state;
        // The balls are shown and animated only while refreshing; every other state hides them and
        // stops their animators.
        progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_REFRESHING) {
            indicator.start();
        } else {
            indicator.stop();
        }
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                statusText.setText("正在刷新...");
                break;
            case STATE_DONE:
                statusText.setText("刷新完成");
                break;
            default:
                statusText.setText("下拉刷新");
                break;
        }
    }

    @Override
    public boolean onRelease() {
        boolean refresh = false;
        // A refresh starts only when the row is pulled beyond refreshHeight from a state numbered
        // below STATE_REFRESHING. E.g. with refreshHeight 100 px, a release at 130 refreshes and
        // settles at 100, while a release at 80 slides back to 0.
        if (getVisibleHeight() > refreshHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refresh = true;
        }
        smoothScrollTo(state == STATE_REFRESHING ? refreshHeight : 0);
        return refresh;
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void onReset() {
        smoothScrollTo(0);
        setState(STATE_NORMAL);
    }

    @Override
    public void onPrepare() {
        setState(STATE_RELEASE_TO_REFRESH);
    }

    @Override
    public void onMove(float delta, float sumDeltaY) {
        // Upward moves only shrink a row that is already open; once it is closed, only a downward
        // move (delta > 0) opens it.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            // The text follows the height only in states numbered up to STATE_RELEASE_TO_REFRESH;
            // during a refresh a move changes the height alone.
            if (state <= STATE_RELEASE_TO_REFRESH) {
                if (getVisibleHeight() > refreshHeight) {
                    onPrepare();
                } else if (state != STATE_NORMAL) {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    @Override
    public void onRefreshing() {
        setState(STATE_REFRESHING);
        setVisibleHeight(refreshHeight);
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // The done text stays for 200 ms before the row starts to close.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onReset();
            }
        }, 200);
    }

    @Override
    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Clamped at 0 so a long upward move can't give a negative height.
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    private void smoothScrollTo(int destHeight) {
        // Animates the height from its current value to destHeight over 300 ms, setting it on each
        // frame.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
