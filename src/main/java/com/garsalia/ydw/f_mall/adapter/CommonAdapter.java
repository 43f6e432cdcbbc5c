/*
 * Builds a RecyclerView adapter with one row type on top of MultiItemTypeAdapter: the constructor
 * registers a single delegate under view type 0 that accepts every item, supplies the given layout
 * and hands binding to the subclass's convert.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;

import java.util.List;

/**
 * An adapter with one row layout; subclasses bind each row in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(0, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item means that, with only this delegate registered, every row
                // gets view type 0.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Binds one row; it is called for every item, because the single delegate accepts them all.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
