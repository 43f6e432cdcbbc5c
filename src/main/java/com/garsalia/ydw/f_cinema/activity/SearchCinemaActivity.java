/*
 * Hosts one search screen for cinemas, films or performances, chosen by the "searchType" intent
 * extra, which decides which of three embedded fragments is shown and receives each query. Text
 * typed into edit_search is debounced and passed through WeakHandler back to the activity, which
 * either runs search or clears the results. The search button and keyboard actions call search
 * directly. Past keywords are loaded from SPUtils per search type, fill a history list that shows
 * only while the box is empty, and are reloaded on every onResume. onDestroy ends the text
 * subscription and drops queued handler messages.
 */
package com.garsalia.ydw.f_cinema.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.f_cinema.fragment.CinemaListFragment;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_movie.fragment.MovieListFragment;
import com.garsalia.ydw.f_performance.fragment.PerformanceListFragment;
import com.garsalia.ydw.utils.ArrayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.RxTextView;
import com.garsalia.yxt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 搜索入口
 * 根据参数区分：搜索影院 也就适应于全部影院搜索
 * 搜索电影
 * 搜索演出
 */
public class SearchCinemaActivity extends JYActivity {
	/**搜索演出*/
	public static final int TYPE_SEARCH_PERFORMANCE = 3;
	/**搜索电影*/
	public static final int TYPE_SEARCH_MOVIE = 2;
	/**搜索影院*/
	public static final int TYPE_SEARCH_CINEMA = 1;
	/**搜索指定日期有场次的影院*/
	public static final int TYPE_SEARCH_CINEMA_BY_DATE = 4;
	@InjectView(id = R.id.layout_header)
	private RelativeLayout layout_header;
	@InjectView(id = R.id.iv_back)
	private ImageButton iv_back;
	@InjectView(id = R.id.edit_search)
	private EditText edit_search;
	@InjectView(id = R.id.search_tv)
	private TextView search_tv;

	@InjectView(id = R.id.ll_history)
	private LinearLayout llHistory;
	@InjectView(id = R.id.rv_history)
	private RecyclerView rvHistory;
	@InjectView(id = R.id.tv_clear_history)
	private TextView tvClearHistory;
	
	@InjectView(id = R.id.rl_container)
	private RelativeLayout rlContainer;
	
	private MovieListFragment movieListFragment;
	private CinemaListFragment cinemaFragment;
	private PerformanceListFragment performanceListFragment;
	/**
	 * Defaults to TYPE_SEARCH_CINEMA; in onCreate and search, any value other than 2, 3 or 4
	 * behaves like it.
	 */
	private int searchType = TYPE_SEARCH_CINEMA;
	private String tips = "";
	/**
	 * Created while the activity is constructed, on the main thread, so messages sent from the
	 * debounce thread are handled there.
	 */
	private WeakHandler mHandler =new WeakHandler(this);
	private Subscription textSubscription;
	/**
	 * showDate and filmId are read from the caller's extras only in TYPE_SEARCH_CINEMA_BY_DATE
	 * mode.
	 */
	private String showDate ="";
	private String filmId = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search_cinema_list);
		searchType = getIntent().getIntExtra("searchType", TYPE_SEARCH_CINEMA);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		
		FragmentManager fms = getSupportFragmentManager();
		movieListFragment = (MovieListFragment) fms.findFragmentById(R.id.fm_search_Movie);
		cinemaFragment = (CinemaListFragment) fms.findFragmentById(R.id.fm_search_cinema);
		performanceListFragment = (PerformanceListFragment) fms.findFragmentById(R.id.fm_search_performance);
		
		// All three fragments are hidden, then exactly one is shown in the same transaction, so
		// only the matching list is visible.
		FragmentTransaction fmt =  fms.beginTransaction();
		fmt.hide(movieListFragment);
		fmt.hide(cinemaFragment);
		fmt.hide(performanceListFragment);
		if ( searchType == TYPE_SEARCH_MOVIE )
		{
			tips = "请先输入电影名称";
			fmt.show(movieListFragment);
		}
		else if (searchType == TYPE_SEARCH_PERFORMANCE)
		{
			tips = "请先输入演出名称";
			fmt.show(performanceListFragment);
		}
		else if ( searchType == TYPE_SEARCH_CINEMA_BY_DATE )
		{
			tips = "请先输入影院名称或地址";
			fmt.show(cinemaFragment);
			// These two extras go out with every date-mode query in search.
			filmId = getIntent().getStringExtra("filmId");
			showDate = getIntent().getStringExtra("showDate");
			cinemaFragment.setCinemaShowDate();
		}
		else 
		{
			tips = "请先输入影院名称或地址";
			fmt.show(cinemaFragment);
		}
		edit_search.setHint(tips);
		// Unlike commit, this does not throw if the activity's state was already saved.
		fmt.commitAllowingStateLoss();
		
		search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
				hideKeyboard();
			}
		});

		initTitle(layout_header);
		initSearchView();
		setAutoSearch();
		JYTools.addCleanIcon(getActivity(),edit_search);
	}
	/**
	 * 清空搜索数据
	 */
	private void clearSearchData(){
		// The results container is hidden first; for a type outside the four constants, that is
		// all that happens.
		rlContainer.setVisibility(View.GONE);
		if ( searchType == TYPE_SEARCH_MOVIE ){
			movieListFragment.clearSearchData();
		}else if (searchType == TYPE_SEARCH_PERFORMANCE){
			performanceListFragment.clearSearchData();
		}else if ( searchType == TYPE_SEARCH_CINEMA_BY_DATE || searchType == TYPE_SEARCH_CINEMA){
			cinemaFragment.clearSearchData();
		}
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		hideSystemKeyboard(imm, edit_search);
	}
	
	private List<String> searchKeys = new ArrayList<String>();
	private CommonAdapter<String> searchAdapter;
	/**
	 * 初始化搜索历史。。
	 */
	private void initSearchView(){
		searchKeys.clear();
		// History is read per searchType, so each kind of search keeps its own keyword list.
		String[] keys = SPUtils.getSearchHistory(searchType);
		searchKeys.addAll(ArrayUtil.arrayToList(keys));
		searchAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_search_key, searchKeys) {
			@Override
			protected void convert(ViewHolder holder, final String keyword, int position) {
				TextView name = (TextView) holder.getView(R.id.tv_name);
				LinearLayout ll_del = (LinearLayout) holder.getView(R.id.ll_del);
				// Confirming removes the keyword from the list, the adapter and storage, then
				// rechecks whether the history panel should still show.
				ll_del.setOnClickListener(view -> JYTools.showAlertDialog(SearchCinemaActivity.this.getActivity(), "您是否要删除此搜索记录？", "确定", (dialog, which) -> {
					searchKeys.remove(keyword);
					searchAdapter.notifyDataSetChanged();
					SPUtils.deleteSearchHistory(keyword,searchType);
					setSearchViewVisibility();
				}, "取消", null));
				name.setText(keyword);
			}
		};
		// A picked keyword fills the box, with the cursor at its end, and is searched at once; the
		// text change also reaches the debounced watcher.
		searchAdapter.setOnItemClickListener((view, holder, keyword, position) -> {
			edit_search.setText(keyword);
			edit_search.setSelection(keyword.length());
			search();
			setSearchViewVisibility();
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		rvHistory.setLayoutManager(layoutManager);
		rvHistory.setAdapter(searchAdapter);
		tvClearHistory.setOnClickListener(view -> JYTools.showAlertDialog(getActivity(), "您是否要清除搜索记录？", "确定", (di,i) -> {
			searchKeys.clear();
			if (searchAdapter != null)
				searchAdapter.notifyDataSetChanged();
			SPUtils.clearSearchHistory(searchType);
			setSearchViewVisibility();
		}, "取消", null));
	}
	
	private void search(){
		String key = edit_search.getText().toString();
		// An empty box only shows the hint as a toast and leaves the results hidden.
		if (TextUtils.isEmpty(key)){
			JYTools.showToastAtTop(getActivity(),tips);
			return;
		}
		rlContainer.setVisibility(View.VISIBLE);
		if ( searchType == TYPE_SEARCH_MOVIE ){
			String dataStyle = getIntent().getStringExtra("dataStyle");
			movieListFragment.searchMovie(key,dataStyle);
		}else if (searchType == TYPE_SEARCH_PERFORMANCE){
			performanceListFragment.searchPerformance(key);
		}
		else if (searchType == TYPE_SEARCH_CINEMA_BY_DATE){
			// isExcellentCinemas defaults to false when the caller did not set it.
			cinemaFragment.searchCinema(key,getIntent().getBooleanExtra("isExcellentCinemas", false),filmId,showDate);
		}
		else {
			cinemaFragment.searchCinema(key,getIntent().getBooleanExtra("isExcellentCinemas", false));
		}
	}
	
	private void setAutoSearch() {
		// debounce passes a value on only after 700 ms without new text, so typing "abc" quickly
		// yields one emission, "abc". RxJava 1's timed debounce emits on its computation
		// scheduler, which is why onNext hands work to mHandler instead of touching views: 999
		// means search, 888 means clear.
		textSubscription = RxTextView.textChanges(edit_search).subscribeOn(AndroidSchedulers.mainThread()).debounce(700, TimeUnit.MILLISECONDS).
				subscribe(new Observer<CharSequence>() {
			@Override
			public void onCompleted() { }
			@Override
			public void onError(Throwable e) { }			
			@Override
			public void onNext(CharSequence str) {
				if (!TextUtils.isEmpty(str)){
					mHandler.sendEmptyMessage(999);
				}else{
					mHandler.sendEmptyMessage(888);
				}
			}
		});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 键盘的搜索按钮点击事件
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
					search();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search.
				return false;
			}
		});
	}
	
	public static class WeakHandler extends Handler{
		/**
		 * A weak reference keeps queued messages from holding a finished activity; once it is
		 * cleared, the message is dropped.
		 */
		WeakReference<SearchCinemaActivity> weakReference;
		
		WeakHandler(SearchCinemaActivity activity) {
			this.weakReference = new WeakReference<SearchCinemaActivity>(activity);
		}

		@Override
		public void 	handleMessage(Message msg) {
				super.handleMessage(msg);
				SearchCinemaActivity activity = weakReference.get();
				if ( activity == null){
					return;
				}
				switch (msg.what) {
				case 999:
					activity.search(); // 自动匹配搜索
					activity.setSearchViewVisibility();
					break;

				case 888:// 清空列表
					// With the text now empty, the history panel shows again if saved keys exist,
					// then the old results are cleared.
					activity.setSearchViewVisibility();
					activity.clearSearchData();
					break;
				}
		    }
	} 
	
	private void setSearchViewVisibility(){
		// The panel shows only when keys exist and the trimmed text is empty; for example, one
		// saved key with text "  " shows it, while text "a" hides it.
		if (searchKeys != null && searchKeys.size() > 0){
			String keyword = edit_search.getText().toString().trim();
			llHistory.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
		}else{
			llHistory.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//重新初始化下数据
		String[] keys = SPUtils.getSearchHistory(searchType);
		searchKeys.clear();
		searchKeys.addAll(ArrayUtil.arrayToList(keys));
		if (searchAdapter != null)
			searchAdapter.notifyDataSetChanged();
		setSearchViewVisibility();
	}

	@Override
	protected void onDestroy() {
		if (textSubscription != null && !textSubscription.isUnsubscribed()) {
			textSubscription.unsubscribe();
		}
		// A null token removes every pending 999 and 888 message, so none runs after the activity
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
