/*
 * For each row, asks the registered delegates in turn which one accepts the item and uses that
 * delegate's key as the row's view type. The same delegate then supplies the layout when the
 * holder is created and binds the item when the row is bound. A click on any row root goes to one
 * optional listener, together with the item and position the row has at that moment. Delegates
 * must be added before the RecyclerView asks for view types, and each item must be accepted by
 * some delegate.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter whose row types are ItemViewDelegates, each under its view type key. The
 * list is the caller's own: changes to it show after a notify call.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;

    /**
     * SparseArray keeps its keys in ascending order, so delegates are asked from the lowest key
     * up, whatever order they were added in; adding a delegate under a key that is already used
     * replaces the first one.
     */
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // The first delegate that accepts the item wins; e.g. if the delegates under keys 0 and 1
        // both accept it, the row gets type 0.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // An item that no delegate accepts throws here; there is no default row type.
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent,
                delegates.get(viewType).getItemViewLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created,
                // because a recycled holder moves between positions; NO_POSITION means the row has
                // no current position, so the click is dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, mDatas.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The delegate is found by the holder's view type, which is the key getItemViewType chose,
        // so the delegate that supplied the layout also binds it.
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are asked for.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T data, int position);
    }
}
