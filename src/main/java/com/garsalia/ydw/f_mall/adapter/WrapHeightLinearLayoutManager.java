package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * List inside a ScrollView: vertical, it takes the height of all its rows and leaves scrolling to
 * the ScrollView; horizontal, it scrolls as usual.
 */
public class WrapHeightLinearLayoutManager extends LinearLayoutManager {

    public WrapHeightLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
