/*
 * Wraps one row's root view and caches its child views by id, so repeated binds of a recycled row
 * call findViewById for an id only once. The setters return the holder, so a delegate's convert
 * can chain its calls.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row and caches the views looked up in it.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found under mConvertView; getView fills it on first use.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * Inflates layoutId into parent's layout params, so the row root keeps RecyclerView.LayoutParams.
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found in the row stores null, so the next call searches for it again.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: if the caller expects the wrong view type, a ClassCastException
        // is thrown where the result is used.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView or one of its subclasses.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * VISIBLE or GONE.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * VISIBLE or INVISIBLE.
     */
    public ViewHolder setInVisible(int viewId, boolean visible) {
        // INVISIBLE keeps the view's space in the layout, unlike the GONE that setVisible uses.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
