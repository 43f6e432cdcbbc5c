/*
 * WrapAdapter wraps the adapter passed to setAdapter, adding the header row at position 0 and the
 * footer row last, so every inner position shifts by one. onTouchEvent turns vertical drags into
 * header moves while the header is attached and nothing is busy, and on release may start a
 * refresh. onScrollStateChanged starts a page load when scrolling stops with the footer in view.
 * The refreshing and loadingData flags keep the two from overlapping, and refreshComplete clears
 * both.
 */
package com.garsalia.ydw.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garsalia.ydw.recyclerview.interfaces.ILoadMoreFooter;
import com.garsalia.ydw.recyclerview.interfaces.IRefreshHeader;
import com.garsalia.ydw.recyclerview.interfaces.OnLoadMoreListener;
import com.garsalia.ydw.recyclerview.interfaces.OnRefreshListener;

/**
 * A RecyclerView with a pull-to-refresh header above the rows and a load-more footer below them.
 * Pulling the top down past the header's height and releasing calls the OnRefreshListener;
 * scrolling to the footer calls the OnLoadMoreListener. Both stay busy until refreshComplete().
 */
public class LRecyclerView extends RecyclerView {

    /**
     * Header and footer view types sit at the bottom of the int range and must differ from every
     * type the wrapped adapter returns.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Finger travel is halved before it reaches the header: a 100 px drag opens it 50 px.
     */
    private static final float DRAG_RATE = 2.0f;

    private final IRefreshHeader refreshHeader;
    private final ILoadMoreFooter loadMoreFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private WrapAdapter wrapAdapter;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    /**
     * -1 means no touch is being tracked; the next event takes its position as the start.
     */
    private float lastY = -1;
    private float sumOffset;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        loadMoreFooter = new LoadingFooter(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call wraps the new adapter, while the header and footer stay the single instances
        // made in the constructor.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Ends a refresh or a page load.
     */
    public void refreshComplete() {
        // The header is told only if a refresh was running. The footer is always reset, to the
        // no-more state when noMore is set.
        if (refreshing) {
            refreshing = false;
            refreshHeader.refreshComplete();
        }
        loadingData = false;
        if (noMore) {
            loadMoreFooter.onNoMore();
        } else {
            loadMoreFooter.onComplete();
        }
    }

    /**
     * With noMore set, the footer says so and scrolling to it loads nothing.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        if (noMore) {
            loadMoreFooter.onNoMore();
        } else {
            loadMoreFooter.onReset();
        }
    }

    private boolean isOnTop() {
        // The list counts as at the top while the header view has a parent, that is, while row 0
        // is attached.
        return refreshHeader.getHeaderView().getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                sumOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta is positive for a downward drag and scaled down by DRAG_RATE; sumOffset
                // totals it since ACTION_DOWN.
                float deltaY = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                sumOffset += deltaY;
                if (isOnTop() && refreshListener != null && !refreshing && !loadingData) {
                    refreshHeader.onMove(deltaY, sumOffset);
                    // While the header is open, returning false keeps super from also scrolling
                    // the list for this move.
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture. onRelease decides from the
                // height reached whether the refresh listener is called, and refreshing stays true
                // until refreshComplete().
                lastY = -1;
                if (isOnTop() && refreshListener != null && !refreshing && !loadingData
                        && refreshHeader.onRelease()) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Load-more only considers the idle state with a LinearLayoutManager (GridLayoutManager
        // included), and only when nothing is loading, refreshing or exhausted.
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || loadingData || refreshing || noMore
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The last item is the footer, so it must be in view: with 20 rows the count is 22 and
        // lastVisible must reach 21. loadingData stays set until refreshComplete().
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
            loadingData = true;
            loadMoreFooter.onLoading();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Puts the header at position 0 and the footer last around the caller's adapter; in a grid both
     * span the whole row.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Change notices from the inner adapter are forwarded with every position moved up
            // one, past the header.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        private boolean isHeaderOrFooter(int position) {
            // Position 0 and the last position are the header and footer; every other position
            // maps to position - 1 inside.
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = refreshHeader.getHeaderView();
            } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
                view = loadMoreFooter.getFootView();
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // Header and footer reuse the single views from the constructor, given full-width
            // params each time a holder is created.
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer rows hold their own views and need no binding.
            if (!isHeaderOrFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
                // Header and footer take the whole span count. Other positions ask the previous
                // lookup with the inner position, e.g. in two columns position 0 spans 2 and
                // position 3 asks about inner item 2.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeaderOrFooter(position) ? gridManager.getSpanCount()
                                : lookup.getSpanSize(position - 1);
                    }
                });
            }
        }
    }
}
