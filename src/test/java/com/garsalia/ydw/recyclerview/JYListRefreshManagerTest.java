package com.garsalia.ydw.recyclerview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsalia.ydw.f_mall.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JYListRefreshManagerTest {

    private final List<Integer> requestedPages = new ArrayList<>();
    private final LRecyclerView recyclerView = new LRecyclerView(RuntimeEnvironment.getApplication());
    private final JYListRefreshManager<String> manager = new JYListRefreshManager<>(
            RuntimeEnvironment.getApplication(), recyclerView, new JYListRefreshManager.IJYListRefreshManager<String>() {
        @Override
        public void loadData(int pageIndex, int pageSize) {
            requestedPages.add(pageIndex);
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            ((TextView) holder.getConvertView()).setText(item);
        }

        @Override
        public void onItemClick(View view, int position, String item) {
        }

        @Override
        public int getItemLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }, "linear");

    /** Lays the list out and stops scrolling, which asks for the next page once the footer shows. */
    private void scrollToEnd() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesAreCopiedAppendedUntilThePageCountAndReplacedByARefresh() {
        List<String> page = new ArrayList<>(Arrays.asList("a", "b"));
        manager.loadFirstPageData();
        manager.loadDataSucess(2, page);
        // GoodsFragment reuses and clears its page list for the next answer
        page.clear();
        assertEquals(Arrays.asList("a", "b"), manager.getDataList());

        scrollToEnd();
        assertEquals(Arrays.asList(1, 2), requestedPages);
        page.add("c");
        manager.loadDataSucess(2, page);
        assertEquals(Arrays.asList("a", "b", "c"), manager.getDataList());

        // page 2 of 2 was the last: the footer asks for nothing more
        scrollToEnd();
        assertEquals(Arrays.asList(1, 2), requestedPages);

        manager.loadFirstPageData();
        manager.loadDataSucess(1, Arrays.asList("x"));
        assertEquals(Arrays.asList("x"), manager.getDataList());
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        manager.loadFirstPageData();
        manager.loadDataSucess(3, Arrays.asList("a"));
        scrollToEnd();
        manager.loadDataFailure();
        scrollToEnd();
        assertEquals(Arrays.asList(1, 2, 2), requestedPages);
        assertEquals(Arrays.asList("a"), manager.getDataList());
    }
}
