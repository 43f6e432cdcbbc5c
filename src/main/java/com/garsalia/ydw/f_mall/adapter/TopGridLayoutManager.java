package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for the sectioned goods list, which jumps a section to the top with
 * scrollToPositionWithOffset.
 */
public class TopGridLayoutManager extends GridLayoutManager {

    public TopGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
