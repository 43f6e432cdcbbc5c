package com.garsalia.ydw.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.recyclerview.interfaces.OnLoadMoreListener;
import com.garsalia.ydw.recyclerview.interfaces.OnRefreshListener;
import com.garsalia.ydw.view.CommonLoadingDataPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a paged list in an LRecyclerView: pages are numbered from 1 and asked for through
 * IJYListRefreshManager.loadData; each answer (loadDataSucess with the page count) is copied into
 * the list, the first page replacing what was there. Pull-to-refresh reloads page 1, scrolling to
 * the end asks for the next page while there is one. An empty list shows the no-data page.
 */
public class JYListRefreshManager<T> {

    private static final int PAGE_SIZE = 20;

    private final LRecyclerView recyclerView;
    private final IJYListRefreshManager<T> callBack;
    private final List<T> dataList = new ArrayList<>();
    private final CommonAdapter<T> adapter;
    private View noDataLayout;
    private int pageIndex;
    private int loadingPage;

    public interface IJYListRefreshManager<T> {
        void loadData(int pageIndex, int pageSize);

        void convert(ViewHolder holder, T item, int position);

        void onItemClick(View view, int position, T item);

        int getItemLayoutId();
    }

    /**
     * layout "grid" shows two columns, anything else ("linear") one.
     */
    public JYListRefreshManager(Context context, LRecyclerView recyclerView, final IJYListRefreshManager<T> callBack,
                                String layout) {
        this.recyclerView = recyclerView;
        this.callBack = callBack;
        if ("grid".equals(layout)) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        adapter = new CommonAdapter<T>(context, callBack.getItemLayoutId(), dataList) {
            @Override
            protected void convert(ViewHolder holder, final T item, final int position) {
                callBack.convert(holder, item, position);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onItemClick(v, position, item);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPageData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(pageIndex + 1);
            }
        });
    }

    public void setNoDataLayout(CommonLoadingDataPage noDataLayout, String msg) {
        this.noDataLayout = noDataLayout;
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = findChild(noDataLayout, TextView.class);
            if (textView != null) {
                textView.setText(msg);
            }
        }
    }

    /**
     * Also shows drawableRes in the page's picture and makes a tap on the page call onClickListener.
     */
    public void setNoDataLayout(CommonLoadingDataPage noDataLayout, String msg, int drawableRes,
                                View.OnClickListener onClickListener) {
        setNoDataLayout(noDataLayout, msg);
        ImageView imageView = findChild(noDataLayout, ImageView.class);
        if (imageView != null) {
            imageView.setImageResource(drawableRes);
        }
        ((View) noDataLayout).setOnClickListener(onClickListener);
    }

    private static <V extends View> V findChild(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V child = findChild(group.getChildAt(i), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public void loadFirstPageData() {
        loadPage(1);
    }

    private void loadPage(int page) {
        loadingPage = page;
        callBack.loadData(page, PAGE_SIZE);
    }

    /**
     * The page asked for last has arrived; pageCount is the number of pages there are.
     */
    public void loadDataSucess(int pageCount, List<T> page) {
        if (loadingPage == 1) {
            dataList.clear();
        }
        if (page != null) {
            dataList.addAll(page);
        }
        pageIndex = loadingPage;
        recyclerView.setNoMore(pageIndex >= pageCount);
        recyclerView.refreshComplete();
        notifyDataSetChanged();
    }

    /**
     * The page asked for last could not be had; the next load-more asks for it again.
     */
    public void loadDataFailure() {
        recyclerView.refreshComplete();
        showNoData();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        showNoData();
    }

    private void showNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void clearData() {
        dataList.clear();
        pageIndex = 0;
        adapter.notifyDataSetChanged();
    }
}
