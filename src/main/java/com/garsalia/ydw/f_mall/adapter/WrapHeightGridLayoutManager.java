package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a list inside a ScrollView: it takes the height of all its rows and leaves vertical
 * scrolling to the ScrollView.
 */
public class WrapHeightGridLayoutManager extends GridLayoutManager {

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
