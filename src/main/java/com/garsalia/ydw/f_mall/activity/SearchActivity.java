/*
 * Search screen that shows stored search history while the box is empty and product results in a
 * GoodsFragment while it holds text. Each edit posts a delayed message through LoadDataHandler, so
 * only the last keyword typed within 700 ms is loaded. The search button and the keyboard action
 * load at once. Clearing the text cancels any pending search and hides the results. History is
 * read from SPUtils under TYPE_SEARCH_MALL when the screen starts and again on every resume;
 * deleting one entry or clearing all of them updates both the in-memory list and storage.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.fragment.GoodsFragment;
import com.garsalia.ydw.utils.ArrayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.KeyboardLayout;
import com.garsalia.yxt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends JYActivity {

    /**
     * Key under which this screen's history is read, deleted and cleared in SPUtils.
     */
    public static final int TYPE_SEARCH_MALL = 5;
    /**
     * Message code for a delayed keyword search; it is removed whenever a newer edit or an empty
     * box makes it stale.
     */
    private static final int MSG_SEARCH_DATA = 1;
    private GoodsFragment goodsFragment = null;
    /**
     * The handler holds the activity only through a WeakReference, so a pending delayed message
     * does not keep a finished screen alive.
     */
    private LoadDataHandler handler = new LoadDataHandler(this);

    private List<String> searchKeys = new ArrayList<>();
    private CommonAdapter<String> searchAdapter;
    private KeyboardLayout keyboardLayout;


    @InjectView(id = R.id.iv_no_data)
    private ImageView noDataView;
    @InjectView(id = R.id.rl_container)
    private RelativeLayout rlContainer;

    @InjectView(id = R.id.rl_title)
    private RelativeLayout rl_title;

    @InjectView(id = R.id.iv_back)
    private ImageButton iv_back;              // 返回按钮

    @InjectView(id = R.id.search_tv)
    private TextView search_tv;                 // 搜索按钮

    @InjectView(id = R.id.et_search)
    private EditText etSearch;

    @InjectView(id = R.id.del_ib)
    private ImageButton del_ib;

    // 搜索历史的布局
    @InjectView(id = R.id.ll_history)
    private LinearLayout llHistory;

    @InjectView(id = R.id.rv_history)
    private RecyclerView rvHistory;

    @InjectView(id = R.id.tv_clear_history)
    private TextView tvClearHistory;

    /**
     * Removes the pending delayed search first, so a keyword typed just before the box was emptied
     * cannot reopen the results afterwards.
     */
    private void clearSearchData() {
        handler.removeMessages(MSG_SEARCH_DATA);
        rlContainer.setVisibility(View.GONE);
        goodsFragment.clearData();
    }

    /**
     * Called once from initView, before any search, so loadData and the handler can use
     * goodsFragment.
     */
    private void initSearchFragment() {
        goodsFragment = new GoodsFragment();
        goodsFragment.initSearchFragment(false,true,null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_goods, goodsFragment);
        ft.show(goodsFragment);
        ft.commitAllowingStateLoss();
    }

    private void initSearchView() {
        searchKeys.clear();
        // 获取搜索历史记录
        String []searchHistory = SPUtils.getSearchHistory(TYPE_SEARCH_MALL);
        List<String> temp = ArrayUtil.arrayToList(searchHistory);
        searchKeys.addAll(temp);
        searchAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_search_key, searchKeys) {
            @Override
            protected void convert(ViewHolder holder, final String s, int position) {
                TextView tv = holder.getView(R.id.tv_name);
                LinearLayout llDel = holder.getView(R.id.ll_del); // 删除按钮
                // After confirmation, the entry is removed from the in-memory list, the list view
                // and storage, and the history panel is rechecked, since this may have been the
                // last entry. remove drops the first equal string.
                llDel.setOnClickListener(v -> {
                    JYTools.showAlertDialog(getActivity(), "您是否要删除此搜索记录？", "确定", (dialog, which) -> {
                            searchKeys.remove(s);
                            searchAdapter.notifyDataSetChanged();
                            SPUtils.deleteSearchHistory(s, TYPE_SEARCH_MALL);
                            setSearchViewVisibility();
                    }, "取消", null);
                });
                tv.setText(s);
            }
        };
        // Setting the text fires afterTextChanged, which starts the delayed search and hides the
        // history; the cursor is moved to the end.
        searchAdapter.setOnItemClickListener((view,holder,item,position) -> {
            etSearch.setText(item);
            etSearch.setSelection(item.length());
            setSearchViewVisibility();
        });
        // 设置显示
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvHistory.setLayoutManager(layoutManager);
        rvHistory.setAdapter(searchAdapter);
        // 添加清空搜索记录监听
        tvClearHistory.setOnClickListener(view -> {
            // After confirmation, both the in-memory list and stored history are emptied, and the
            // panel is hidden.
            JYTools.showAlertDialog(getActivity(),"您是否要清除搜索记录？","确定",(dialog,which) -> {
                    searchKeys.clear();

                    if (searchAdapter != null){
                        searchAdapter.notifyDataSetChanged();
                    }
                    // 清除记录
                    SPUtils.clearSearchHistory(TYPE_SEARCH_MALL);
                    setSearchViewVisibility();
            }, "取消",null);
        });
    }

    private void initView() {

        // Looked up by hand; dispatchTouchEvent and onDestroy both depend on it.
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);

        initSearchFragment();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        del_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) // 搜索按钮点击事件
            {
                // An empty box shows a toast and loads nothing; otherwise the keyboard is hidden
                // and the trimmed text is loaded at once.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    JYTools.showToast("搜索内容不能为空");
                    return;
                }
                hideKeyboard();
                loadData(etSearch.getText().toString().trim());
            }
        });
        setSearchTextChanged();
        initTitle(rl_title);
        initSearchView();
    }


    private void loadData(String keyWord) // 根据搜索条件加载数据
    {
        rlContainer.setVisibility(View.VISIBLE);
        goodsFragment.loadData(keyWord);
    }

    /**
     * 搜索关键字变化
     */
    private void search(String keyword) {

        // Replacing the pending message gives the 700 ms delay its effect. For example, typing
        // "a", "ab" and "abc" less than 700 ms apart leaves only "abc", which loads 700 ms after
        // the last key.
        if (handler.hasMessages(MSG_SEARCH_DATA)){
            handler.removeMessages(MSG_SEARCH_DATA);
        }

        Message message = Message.obtain();
        message.what = MSG_SEARCH_DATA;
        message.obj = keyword;

        handler.sendMessageDelayed(message,700);

        // The clear button appears whenever there is text to search.
        del_ib.setVisibility(View.VISIBLE);
    }

    private void setSearchTextChanged() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Non-empty text schedules a search; empty text cancels any pending one, hides the
                // results and the clear button.
                if (!TextUtils.isEmpty(s)){

                    search(s.toString().trim());
                }else{
                    clearSearchData();
                    del_ib.setVisibility(View.GONE);
                }

                // History visibility is rechecked after every edit, since it depends on whether
                // the box is empty.
                setSearchViewVisibility();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search, done and next actions are treated alike. On empty text the event is
                // consumed and a toast is shown; after a load, false lets the default action
                // handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (TextUtils.isEmpty(etSearch.getText())) {
                        JYTools.showToast("搜索内容不能为空");
                        return true;
                    }
                    hideKeyboard();
                    loadData(etSearch.getText().toString().trim());
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        initView();
    }

    private void setSearchViewVisibility(){
        // History shows only when at least one entry exists and the trimmed text is empty.
        if (searchKeys != null && searchKeys.size() > 0){
            String keyword = etSearch.getText().toString().trim();
            llHistory.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
        }else{
            llHistory.setVisibility(View.GONE);
        }
    }


    private static class LoadDataHandler extends Handler{
        WeakReference<SearchActivity> weakReference;

        LoadDataHandler(SearchActivity activity) {
            this.weakReference = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the activity has already been collected, the message is dropped; otherwise the
            // results container is shown and the keyword loaded.
            String keyWord = String.valueOf(msg.obj);
            SearchActivity activity = weakReference.get();
            if (activity != null){
                activity.rlContainer.setVisibility(View.VISIBLE);
                activity.goodsFragment.loadData(keyWord);
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Releases the keyboard observer before the activity is torn down.
        keyboardLayout.releaseObserver();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down while the keyboard is open hides it; the event is still passed on
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && keyboardLayout.isKeyboardActive()){
            hideKeyboard();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        hideSystemKeyboard(imm, etSearch);
    }

    @Override
    protected void onResume() {
        // Reloads history on each resume so entries added or removed elsewhere appear here; on
        // first start this repeats the load done in initSearchView.
        super.onResume();
        // 获取搜索历史记录
        String []searchHistory = SPUtils.getSearchHistory(TYPE_SEARCH_MALL);
        searchKeys.clear();
        List<String> temp = ArrayUtil.arrayToList(searchHistory);
        searchKeys.addAll(temp);
        if (searchAdapter != null){
            searchAdapter.notifyDataSetChanged();
        }
        setSearchViewVisibility();
    }
}
