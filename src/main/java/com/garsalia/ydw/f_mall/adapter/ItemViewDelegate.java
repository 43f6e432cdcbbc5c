/*
 * Contract for one row kind: its layout, which items it accepts, and how it binds them.
 */
package com.garsalia.ydw.f_mall.adapter;

public interface ItemViewDelegate<T>
{

    public abstract int getItemViewLayoutId();

    public abstract boolean isForViewType(T item , int position);

    public abstract void convert(ViewHolder holder, T t, int position);

}
