/*
 * Builds the home tab from one index request: loadData posts the stored city code, and the reply
 * handler in setRequest clears and refills the shared banner, promotion, comment, hot-film,
 * upcoming-film and show lists. It then rebuilds each section: the banner fragment, the promotion
 * carousel and the horizontal RecyclerView lists. Each section is shown or hidden by whether its
 * list has entries. The init methods run again after every successful reply and create fresh
 * adapters over the same list fields, so the lists must be refilled before they run. The promotion
 * carousel pads its pages with a copy of the last item in front and a copy of the first at the
 * end, and VPChange maps those copies back to real pages so paging wraps around. City changes come
 * from ChooseCityActivity or from the location-mismatch dialog, and both end in loadData plus a
 * reload of MainActivity's booking tab.
 */
package com.garsalia.ydw.f_movie.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.TransitionActivityUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.ActivityBean;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.CityBean;
import com.garsalia.ydw.bean.CommentBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.f_cinema.activity.CinemaListActivity;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.f_movie.activity.ChooseCityActivity;
import com.garsalia.ydw.f_movie.activity.MovieCommentDetailActivity;
import com.garsalia.ydw.f_movie.activity.MovieDetailActivity;
import com.garsalia.ydw.f_movie.adapter.MovieImagePagerAdapter;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.f_performance.activity.PerformanceDetailActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.NotchUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.JYScrollView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 首页电影Fragment
 */
public class TabHomePageFragment extends JYFragment {
	/**
	 * Request code for both startActivityForResult calls to ChooseCityActivity; onActivityResult
	 * acts only when this code returns with RESULT_OK.
	 */
	public static final int CITY_REQUESTCODE = 10;


	/**
	 * 轮播图布局
	 */
	@InjectView(id = R.id.vp_topImage)
	private ViewPager vp_topImage;// 顶部广告预告片存放VIewPager
	/**
	 * Holds one dot per promotion, and only when there are at least two promotions;
	 * initActivityListData clears and refills it.
	 */
	@InjectView(id = R.id.vp_indicator)
	LinearLayout vp_indicator; // 小圆点布局
	// 电影
	@InjectView(id = R.id.ll_movie)
	LinearLayout ll_movie;
	@InjectView(id = R.id.tv_movie_more)
	TextView tv_movie_more;
	@InjectView(id = R.id.movie_recycle)
	RecyclerView movie_recycle;
	/**
	 * Replaced by initMovieView after every successful load and bound to movieList.
	 */
	private CommonAdapter movieAdapter;


	// 即将上映
	@InjectView(id = R.id.ll_soon_movie)
	LinearLayout ll_soon_movie;
	@InjectView(id = R.id.tv_soon_movie_more)
	private TextView tv_soon_movie_more;
	@InjectView(id = R.id.soon_movie_recycle)
	RecyclerView mRecycleSoonMovie;
	/**
	 * Created only when soonMovieList has entries.
	 */
	private CommonAdapter mSoonMovieAdapter;

	// 演出
	@InjectView(id = R.id.ll_performance)
	LinearLayout ll_performance;
	@InjectView(id = R.id.performance_recycle)
	RecyclerView performance_recycle;
	@InjectView(id = R.id.tv_performance_more)
	private TextView tv_performance_more;
	/**
	 * Built over performanceList after initPerformanceView appends a see-all sentinel whose show
	 * id is -999.
	 */
	private CommonAdapter performanceAdapter;

	// 优惠
	@InjectView(id = R.id.ll_activity)
	LinearLayout ll_activity;
	@InjectView(id = R.id.tv_more_activity)
	private TextView tv_more_activity;


	// 社区
	@InjectView(id = R.id.ll_comment)
	LinearLayout ll_comment;
	@InjectView(id = R.id.tv_more_comment)
	private TextView tv_more_comment;
	@InjectView(id = R.id.comment_recycle)
	RecyclerView comment_recycle;
	private CommonAdapter commentAdapter;


	// 搜索属性
	@InjectView(id = R.id.rl_title)
	private RelativeLayout rl_title;
	/**
	 * The bottom coordinate of this view sets the scale of the title-bar fade in the scroll
	 * listener.
	 */
	@InjectView(id = R.id.view_calc)
	View viewCalc;
	/**
	 * Spacer given the same height as the banner when banners exist, and hidden when there are
	 * none.
	 */
	@InjectView(id = R.id.trans_view)
	View trans_view;

	@InjectView(id = R.id.sv_scroll)
	private JYScrollView sv_scroll;
	@InjectView(id = R.id.ib_search)
	ImageButton ib_search;
	@InjectView(id = R.id.ibtn_luck)
	private ImageButton ibtn_luck;
	@InjectView(id = R.id.tv_city)
	private TextView tv_city;
	// 搜索属性结束

	@InjectView(id = R.id.swipeRefreshLayout)
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Floors used by CubeTransformer: a page one full width off center gets scale 0.85 and alpha
	 * 0.5.
	 */
	private static final float MIN_ALPHA = 0.5f;
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_TRANZ = 0.85f;

	/**
	 * Negative margin so neighbouring carousel pages overlap the current one; computed in
	 * initActivityListData.
	 */
	private int pageMargin;
	private int position;
	private String tempTime;
	/**
	 * Carousel page views, size activityList.size() + 2 because of the leading and trailing wrap
	 * copies.
	 */
	private List<View> activityViewList = new ArrayList<>();// 对应存放图片imageview
	private List<BannerBean> bannerList = new ArrayList<>();// 存放轮播图数据
	/**
	 * The list the hot-film adapter shows; copied from moviebeanList, including its see-all
	 * placeholder.
	 */
	private List<MovieBean> movieList = new ArrayList<>();// 存放电影
	/**
	 * Hot films parsed from the reply, plus a trailing placeholder whose film id is "seeAll" when
	 * at least one film arrived.
	 */
	private List<MovieBean> moviebeanList = new ArrayList<>();// 存放热映电影及查看全部
	/**
	 * Upcoming films, plus a trailing "seeAll" placeholder when non-empty.
	 */
	private List<MovieBean> soonMovieList = new ArrayList<>();// 存放即将上映
	/**
	 * Shows from the reply; initPerformanceView appends a sentinel with show id -999 after each
	 * refill.
	 */
	private List<PerformanceBean> performanceList = new ArrayList<>();// 存放演出
	private List<ActivityBean> activityList = new ArrayList<>();//临时优惠活动
	private List<CommentBean> commentList = new ArrayList<>();//社区信息
	/**
	 * Totals from filmMap shown in the "共N部>" labels; they can differ from the list lengths and
	 * keep their old values when filmMap is absent.
	 */
	private int hotFilmCount =0;
	private int soonFilmCount = 0;
	/**
	 * A new instance replaces the banner container on each load that has banners; the previous one
	 * is hidden when a reply has none.
	 */
	private BannerFragment fragment_banner;

	private MovieImagePagerAdapter movieImagePagerAdapter;
	/**
	 * Parallel to activityList; entries are filled only when there are two or more promotions, and
	 * setIndicator reads them.
	 */
	private ImageView[] indicators;
	/**
	 * True while the user drags the carousel; an auto-advance tick then skips changing the page.
	 */
	private boolean isScrolling = false;// 记录手势的状况
	/**
	 * Milliseconds between carousel ticks; the runnable advances only if more than time - 500 =
	 * 4500 ms have passed since releaseTime.
	 */
	private int time = 5000;// 轮播图间隔时间
	/**
	 * Index in activityViewList of the real page on screen, with the wrap copies already mapped to
	 * real pages by onPageSelected.
	 */
	private int currentPosition = 0;// 记录当前页面位置
	/**
	 * Set when the pager settles to idle and after each auto-advance; the runnable measures
	 * elapsed time from it.
	 */
	private long releaseTime = 0;// 松手时间记录

	/**
	 * Message codes: WHEEL advances a page, WHEEL_WAIT only reschedules.
	 */
	private int WHEEL = 100;// 转动轮播
	private int WHEEL_WAIT = 101;// 等待轮播


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a city is picked, refresh the label from preferences, reload this tab and ask the
		// host to reload its booking tab; the cast requires the host activity to be MainActivity.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CITY_REQUESTCODE && resultCode == Activity.RESULT_OK) {
			tv_city.setText(SPUtils.getLocationCityName());// 城市跳转选择
			setUmengTag();
			loadData();
			((MainActivity) getActivity()).loadDataForTabBookFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is set first because the listeners below use the bound views; the request is
		// sent before the loading dialog is shown, and initView or the failure branch later hides
		// it.
		View v = this.setContentView(R.layout.movie_activity_homepage);
		loadData();// 加载数据
		JYApplication.getInstance().showLoadingDialog("正在加载", "请稍等");
		ibtn_luck.setOnClickListener(new ButtonClickListener());

		// A city counts as chosen only when both the stored name and code are non-empty; otherwise
		// the picker opens and the label is set in onActivityResult.
		if (!TextUtils.isEmpty(SPUtils.getLocationCityName()) && !TextUtils.isEmpty(SPUtils.getLocationCityCode())) {
			tv_city.setText(SPUtils.getLocationCityName());
		} else {
			startActivityForResult(new Intent(getActivity(), ChooseCityActivity.class), CITY_REQUESTCODE);
		}
		tv_city.setOnClickListener(new ButtonClickListener());

		// Stored globally and read later in setRequest to pick the taller banner ratio for notch
		// screens.
		JYApplication.isNotchScreen = NotchUtil.hasNotchInScreen(getActivity());
		JYLog.println("hasNotchInScreen 是否是凹形屏：" + JYApplication.isNotchScreen);
		checkisSameCity();

		// The city chip background must be a GradientDrawable; 204 of 255 is 80 percent opacity,
		// the same pair the scroll listener restores when the header is mostly transparent.
		GradientDrawable gd = ((GradientDrawable) tv_city.getBackground());
		gd.setColor(ContextCompat.getColor(getActivity(), R.color.color_trans));
		gd.setAlpha(204);

		// The refresh spinner colours are set only on API 23 and above.
		if (Build.VERSION.SDK_INT >= 23) swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_1), ContextCompat.getColor(getActivity(), R.color.color_1_1));
		// The reload is delayed 200 ms; the spinner is stopped by the success, parse-failure and
		// network-error handlers in setRequest.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			new Handler().postDelayed(() -> {
				loadData();// 加载数据
                if (getActivity() instanceof MainActivity) {
                    JYLog.println("下拉刷新加载主题...");
                    ((MainActivity) getActivity()).loadImage();
                }
            }, 200);
		});
		return v;
	}

	/**
	 * Offers to switch when the located city name differs from the chosen one and both are
	 * non-empty; on confirmation setCity looks up and stores the located city.
	 */
	public void checkisSameCity() {
		if (!SPUtils.getbaiduLocationCityName().equals(SPUtils.getLocationCityName()) && !TextUtils.isEmpty(SPUtils.getbaiduLocationCityName()) && !TextUtils.isEmpty(SPUtils.getLocationCityName())) {
			if(android.os.Build.VERSION.SDK_INT>=23){
				int login2 = getActivity().checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
				int login3 = getActivity().checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
				JYLog.println("ACCESS_COARSE_LOCATION="+login2+" ACCESS_FINE_LOCATION="+login3);
				// Both permission checks must return 0 (PackageManager.PERMISSION_GRANTED); if
				// either is denied, no dialog appears on API 23 and above.
				if(login2==0&&login3==0){
				}else{
					return;
				}
			}
			JYTools.showAlertDialog(getActivity(), "您当前的城市为：" + SPUtils.getbaiduLocationCityName() + "，是否要切换城市？", "确定", (dialog, which) -> {
				setCity(SPUtils.getbaiduLocationCityName());
			},
					"取消", null);
		}
	}

	private void setUmengTag() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			((JYActivity) getActivity()).setBarColor(android.R.color.transparent);
			((JYActivity) getActivity()).setFitsSystemWindows(false);
			initTitleWithOutGradient(rl_title);
		}
	}

	@SuppressLint("NewApi")
	private void initActivityListData() {
		activityViewList.clear();
		vp_indicator.removeAllViews();
		// With no promotions only the clearing above happens; setRequest hides the promotion
		// section itself.
		if(activityList != null && activityList.size() > 0) {
			indicators = new ImageView[activityList.size()];

			View imageLayout = LayoutInflater.from(getActivity()).inflate(R.layout.movie_homepage_viewpage_item, null);
			imageLayout.setOnClickListener(new ImageClickListener(activityList.size()-1));
			ImageView imageView = imageLayout.findViewById(R.id.iv_moviePicture);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			// Image height is (screen width - 120) * 0.4158, so a 1080 px screen gives 960 *
			// 0.4158 = 399 px after truncation.
			lp.height = (int) ((GlobalUtil.SCREEN_WIDTH - 120) * 0.4158);
			JYImageLoaderConfig.displayRoundImage(getActivity(), activityList.get(activityList.size()-1).getActiveImgUrl(), imageView, 4);//网络加载图片
			imageLayout.setTag(activityList.size()-1);
			activityViewList.add(imageLayout);

			for (int i = 0; i < activityList.size(); i++) {
				View imageLayout2 = LayoutInflater.from(getActivity()).inflate(R.layout.movie_homepage_viewpage_item, null);
				imageLayout2.setOnClickListener(new ImageClickListener(i));
				ImageView imageView2 = imageLayout2.findViewById(R.id.iv_moviePicture);
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
				lp2.height = (int) ((GlobalUtil.SCREEN_WIDTH - 120) * 0.4158);
				JYImageLoaderConfig.displayRoundImage(getActivity(), activityList.get(i).getActiveImgUrl(), imageView2, 4);//网络加载图片
				imageLayout2.setTag(i);
				activityViewList.add(imageLayout2);
				// Dots are added only when there are two or more promotions; the first starts
				// selected and the rest get a 5 dp left gap.
				if (activityList.size() > 1) {
					ImageView img = new ImageView(getActivity());
					LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					if (i == 0) {
						img.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bit_dot_s));
					} else {
						ls.leftMargin = DisplayUtil.dip2px(getActivity(), 5);
						img.setBackgroundResource(R.drawable.icon_dot_n);
					}
					indicators[i] = img;
					vp_indicator.addView(img, ls);
				}
			}

			// The trailing copy of the first promotion, which the pager reaches when swiping past
			// the last real page.
			View imageLayout3 = LayoutInflater.from(getActivity()).inflate(R.layout.movie_homepage_viewpage_item, null);
			imageLayout3.setOnClickListener(new ImageClickListener(0));
			ImageView imageView3 = imageLayout3.findViewById(R.id.iv_moviePicture);
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
			lp3.height = (int) ((GlobalUtil.SCREEN_WIDTH - 120) * 0.4158);
			JYImageLoaderConfig.displayRoundImage(getActivity(), activityList.get(0).getActiveImgUrl(), imageView3, 4);//网络加载图片
			imageLayout3.setTag(0);
			activityViewList.add(imageLayout3);

			movieImagePagerAdapter = new MovieImagePagerAdapter(activityViewList);// 设置广告图片
			vp_topImage.setAdapter(movieImagePagerAdapter);
			// Keeps three pages on each side attached, so the overlapping neighbours stay drawn.
			vp_topImage.setOffscreenPageLimit(3);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Integer division of the width: 1080 px gives -360 - (-10) = -350; 480 px gives -160
			// - 10 = -170. The negative margin makes neighbours overlap the center page.
			pageMargin = -dm.widthPixels / 3 - (dm.widthPixels == 0 || dm.widthPixels > 480 ? -10 : 10);
			JYLog.println("pageMargin = " + pageMargin);
			vp_topImage.setPageMargin(pageMargin);
			vp_topImage.setOnPageChangeListener(new VPChange());
			vp_topImage.setPageTransformer(true, new CubeTransformer());// 添加动画
			// Item 1 is the first real promotion; item 0 is the leading copy of the last one.
			vp_topImage.setCurrentItem(1);// 设置当前显示为第一个位置 非常重要
		}
	}

	// 优惠活动
	private class ImageClickListener implements View.OnClickListener {
		private int position;
		public ImageClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			//优惠活动
			ActivityBean bean = activityList.get(position);
			if (bean.getLinkType() == 0) {
				Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("url", bean.getLinkUrl());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("activityBean", bean);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("url", JYUrls.URL_HOST + bean.getLinkUrl());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("activityBean", bean);
				startActivity(intent);
			}
		}
	}



	/**
	 * Rebuilt on every successful load. The "more" link reopens MainActivity with inputType 6 and
	 * the comment flag, and an item click opens the comment detail.
	 */
	private void initCommentView() {
		tv_more_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("inputType", 6);
				intent.putExtra("TYPE_DISCOVERY_COMMENT", true);
				startActivity(intent);
			}
		});
		// Each row shows like and comment counts, title, subtitle and a thumbnail, with a default
		// image when the thumbnail URL is empty.
		commentAdapter = new CommonAdapter<CommentBean>(getActivity(), R.layout.item_find_activities_layout, commentList) {
			@Override
			protected void convert(ViewHolder holder, CommentBean commentBean, int position) {
				holder.getView(R.id.ll_like_comment).setVisibility(View.VISIBLE);
				ImageView imageView = holder.getView(R.id.iv_activityPicture);
				TextView tv_title = holder.getView(R.id.tv_activity_title);
				TextView tv_content = holder.getView(R.id.tv_activity_content);
				TextView tv_like = holder.getView(R.id.tv_like_count);
				TextView tv_commnet = holder.getView(R.id.tv_commnet_count);
				tv_like.setText(commentBean.getLikeCount());
				tv_commnet.setText(commentBean.getCommentCount());
				tv_title.setText(commentBean.getTitle());
				tv_content.setText(commentBean.getViceTitle());
				if (TextUtils.isEmpty(commentBean.getMinImgUrl())) {
					imageView.setImageResource(R.drawable.img_default);
				} else {
					JYImageLoaderConfig.displayIcon(commentBean.getMinImgUrl(), imageView);
				}
			}
		};
		comment_recycle.setAdapter(commentAdapter);
		WrapHeightLinearLayoutManager wll = new WrapHeightLinearLayoutManager(getActivity());
		comment_recycle.setLayoutManager(wll);
		commentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<CommentBean>() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, CommentBean commentBean, int position) {
				// The detail screen gets the comment id, the bean, its like state and a URL built
				// by appending the id to URL_COMMENT_DETAIL.
				Intent intent = new Intent(getActivity(), MovieCommentDetailActivity.class);
				intent.putExtra(MovieCommentDetailActivity.INPUT_ID, commentBean.getId());
				intent.putExtra("bean", commentBean);
				intent.putExtra("isLike", commentBean.getIsLike());
				intent.putExtra("url", JYUrls.URL_COMMENT_DETAIL + commentBean.getId());
				startActivity(intent);
			}
		});
	}

	private static final int TOTAL_COUNT = 3;

	/**
	 * @Description: 初始化赋值
	 */
	@SuppressLint("NewApi")
	private void initView() {
		tv_more_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("inputType", 6);
				intent.putExtra("TYPE_DISCOVERY_ACTIVITY", true);
				startActivity(intent);
			}
		});
		ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("searchType", 2);
				startActivity(intent);
			}
		});

		// 头部的轮播图
		initActivityListData();
		sv_scroll.setOnSrollListener(new JYScrollView.OnScrollListener() {
			@Override
			@SuppressLint("NewApi")
			public void onSrollListener(int x, int y, int oldx, int oldy) {
				// Pull-to-refresh is enabled only at scroll offset 0, so scrolling back up inside
				// the content does not start a reload.
				if (swipeRefreshLayout != null)
					swipeRefreshLayout.setEnabled(y == 0);
				// Fade percent is y / viewCalc bottom * 400, clamped to 0..100. With a bottom of
				// 800 px, y = 100 gives 50, and y of 200 or more gives a fully opaque header.
				int alpha = (int) (y / (double) viewCalc.getBottom() * 400);
				alpha = alpha < 0 ? 0 : alpha;
				alpha = alpha > 100 ? 100 : alpha;
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(getActivity(), R.color.color_1_1), ContextCompat.getColor(getActivity(), R.color.color_1)});

				// Maps the 0..100 percent to 0..255, so 50 becomes 127; a new gradient drawable is
				// created on each scroll event.
				gd.setAlpha((int) (((float) alpha) / 100f * 255f));
				rl_title.setBackground(gd);

				// The lottery button fades the opposite way; mutate gives it its own drawable
				// state, so the alpha change does not reach other users of the same resource.
				ibtn_luck.getBackground().mutate().setAlpha((int) (((float) (100 - alpha)) / 100.0f * 255.0f));

				GradientDrawable gd2 = (GradientDrawable) tv_city.getBackground();
				// Past 60 percent the city chip turns white at alpha 50; at 60 or below it returns
				// to the translucent colour at 204 used in onCreateView.
				if(alpha > 60)  {
					gd2.setAlpha(50);
					gd2.setColor(ContextCompat.getColor(getActivity(), R.color.white));
				} else {
					gd2.setColor(ContextCompat.getColor(getActivity(), R.color.color_trans));
					gd2.setAlpha(204);
				}
			}
		});
		JYApplication.getInstance().hideLoadingDialog();
	}

	/**
	 * The stored city code is the only request parameter; the reply is handled by the listener in
	 * setRequest.
	 */
	private void loadData() {// 加载数据
		List<NameValuePair> nps = new ArrayList<>();
		nps.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
		setRequest(JYUrls.URL_INDEX, nps);
	}

	/**
	 * Posts without a progress dialog. "bannerList" and "hotActiveList" are read with
	 * getJSONArray, which throws when they are missing and lands in the catch branch; the other
	 * sections use opt calls and are just hidden when absent.
	 */
	public void setRequest(String subUrl, List<NameValuePair> datas) {
		JYNetUtils.postByAsyncNoDialogWithJson(subUrl, datas, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					JSONObject response = entity.jsonObject;
					bannerList.clear();
					JSONArray bannerArray = response.getJSONArray("bannerList");
					for(int i=0; i< bannerArray.length(); i++) {
						bannerList.add(BannerBean.getBeanFromJson(bannerArray.getJSONObject(i)));
					}

					activityList.clear();
					JSONArray activityArray = response.getJSONArray("hotActiveList");
					if (activityArray != null && activityArray.length() > 0 ) {
						ll_activity.setVisibility(View.VISIBLE);
						for(int i=0; i< activityArray.length(); i++) {
							JSONObject jsonObject = activityArray.getJSONObject(i);
							// Adds a tabType field to each promotion's JSON before bean parsing;
							// comments get "2" in the same way.
							jsonObject.put("tabType", "0");
							activityList.add(ActivityBean.getBeanFromJson(jsonObject));
						}
					} else {
						ll_activity.setVisibility(View.GONE);
					}

					commentList.clear();
					JSONArray commentArray = response.optJSONArray("commentList");
					if (commentArray != null && commentArray.length() > 0 ) {
						ll_comment.setVisibility(View.VISIBLE);
						for (int i = 0; i < commentArray.length(); i++) {
							commentArray.getJSONObject(i).put("tabType", "2");
							commentList.add(CommentBean.getBeanFromFilmsComment(commentArray.getJSONObject(i)));
						}
					} else {
						ll_comment.setVisibility(View.GONE);
					}

					moviebeanList.clear();
					soonMovieList.clear();
					movieList.clear();
					// Without filmMap both film lists stay empty, so both film sections hide,
					// while the two counts keep their previous values.
					JSONObject filmMap = response.optJSONObject("filmMap");
					JSONArray hotFilmArray = null;//热映
					JSONArray soonFilmArray = null;//即将上映
					if (filmMap != null) {
						hotFilmCount = filmMap.optInt("hotFilmNum");
						soonFilmCount= filmMap.optInt("soonFilmNum");
						hotFilmArray = filmMap.optJSONArray("hotFilmList");
						soonFilmArray = filmMap.optJSONArray("soonFilmList");
						if (hotFilmArray != null && hotFilmArray.length() > 0) {
							for(int i=0; i< hotFilmArray.length(); i++) {
								moviebeanList.add(MovieBean.getBeanFromJson(hotFilmArray.getJSONObject(i)));
							}
						}
						// The "seeAll" placeholder is added only after real films; the adapters
						// draw it as a see-all tile and send its click to goMovie.
						if (moviebeanList.size() > 0) {
							MovieBean mb = new MovieBean();
							mb.setFilmId("seeAll");
							moviebeanList.add(mb);
						}

						if (soonFilmArray != null && soonFilmArray.length() > 0) {

							for(int i=0; i< soonFilmArray.length(); i++) {
								soonMovieList.add(MovieBean.getBeanFromJson(soonFilmArray.getJSONObject(i)));
							}
						}
						if (soonMovieList.size() > 0) {
							MovieBean mb = new MovieBean();
							mb.setFilmId("seeAll");
							soonMovieList.add(mb);
						}

						// movieList ends up equal to moviebeanList, placeholder included, so both
						// film adapters check the same sentinel.
						if (moviebeanList.size() > 0) {
							movieList.addAll(moviebeanList);
						}
					}

					performanceList.clear();
					JSONArray performanceArray = response.optJSONArray("showList");
					if (performanceArray != null && performanceArray.length() > 0) {
						ll_performance.setVisibility(View.VISIBLE);
						for (int i = 0; i < performanceArray.length(); i++) {
							performanceList.add(PerformanceBean.getBean(performanceArray.getJSONObject(i)));
						}
					} else {
						ll_performance.setVisibility(View.GONE);
					}
					// The banner is shown or hidden in one transaction; commitAllowingStateLoss
					// lets the commit go ahead even if the reply arrives after the activity has
					// saved its state.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					if (bannerList.size() == 0) {
						if (fragment_banner != null) {
							ft.hide(fragment_banner);
						}
						trans_view.setVisibility(View.GONE);
					} else {
						// Banner height is screen width * 0.602, or * 0.659 on notch screens. For
						// 1080 px that floors to 650 or 711, and trans_view gets the same height
						// so the content starts below it.
						double coverHeight = (double) GlobalUtil.SCREEN_WIDTH * 0.602;
						if (JYApplication.isNotchScreen) {
							coverHeight = (double) GlobalUtil.SCREEN_WIDTH * 0.659;
						}
						//热门页面设置
						fragment_banner = new BannerFragment();
						fragment_banner.setHeight((int) Math.floor(coverHeight));
						fragment_banner.setbannerList(bannerList);
						fragment_banner.setTime(3000);// 间隔时间
						fragment_banner.setIndicatorPadding(0, 0, 0, DisplayUtil.dip2px(getActivity(), 15));
						ft.replace(R.id.fragment_home_banner, fragment_banner, "home_banner");
						ft.show(fragment_banner);
						trans_view.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) trans_view.getLayoutParams();
						ll.height = (int) Math.floor(coverHeight);
						trans_view.setLayoutParams(ll);
						trans_view.setMinimumHeight(0);
					}
					ft.commitAllowingStateLoss();
					// initView comes first and hides the loading dialog. initPerformanceView then
					// appends its sentinel to the freshly cleared list, so each load adds exactly
					// one.
					initView();
					initMovieView();
					initSoonMovieView();
					initPerformanceView();
					initCommentView();

					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					// Global captcha prompt and hint texts, both defaulting to "请输入验证码" when the
					// reply omits them.
					GlobalUtil.SMSImgTip = response.optString("smsImgTip","请输入验证码");
					GlobalUtil.SMSImgHint = response.optString("smsImgHint","请输入验证码");

				} catch (Exception e) {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					JYApplication.getInstance().hideLoadingDialog();
					JYTools.showAppMsg("加载失败，请下拉刷新重试");
					e.printStackTrace();
				}
			}

			@Override
			public void netException(JSONObject result, String msg) {
				// Both network-error overloads defer to the base listener and then only stop the
				// refresh spinner.
				super.netException(result, msg);
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void netException(Throwable arg0, String arg1) {
				super.netException(arg0, arg1);
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}


	/**
	 * The section is shown when movieList has entries, with "共N部>" taken from hotFilmCount; the
	 * adapter is rebuilt even when the list is empty.
	 */
	private void initMovieView(){
		if (movieList != null && movieList.size() > 0) {
			ll_movie.setVisibility(View.VISIBLE);
			tv_movie_more.setText("共" + hotFilmCount + "部>");
			tv_movie_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goMovie(v, 0);
				}
			});
		} else {
			ll_movie.setVisibility(View.GONE);
		}
		movieAdapter = new CommonAdapter<MovieBean>(getActivity(), R.layout.item_movie, movieList) {
			@Override
			protected void convert(ViewHolder holder, MovieBean movieBean, int position) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
				int marginRight = 0;
				int marginLeft = 8;
				// First item gets a 14 dp left margin, the last item (the see-all tile) a 16 dp
				// right margin, and the rest 8 dp left. A one-item list gets 14 dp left and no
				// right margin because of the else-if.
				if (position == 0) {
					marginLeft = 14;
				} else if (position == movieList.size() - 1) {
					marginRight = 16;
				}
				params.rightMargin = DisplayUtil.dip2px(getActivity(), marginRight);
				params.leftMargin = DisplayUtil.dip2px(getActivity(), marginLeft);
				holder.getConvertView().setLayoutParams(params);

				ImageView imageView = holder.getView(R.id.iv_pic_movie);
				TextView tv_name = holder.getView(R.id.tv_name_movie);
				TextView tv_btn = holder.getView(R.id.tv_type_movie);
				TextView tv_score = holder.getView(R.id.tv_score);
				LinearLayout ll_tag = holder.getView(R.id.ll_tag);


				// Transition names are suffixed with the adapter position and passed to
				// MovieDetailActivity through extData, so the detail screen can match the shared
				// elements; the upcoming list reuses the same prefixes with its own positions.
				ViewCompat.setTransitionName(imageView, "iv_pic_movie" + position);
				ViewCompat.setTransitionName(tv_name, "tv_name_movie" + position);
				ViewCompat.setTransitionName(tv_score, "tv_score" + position);
				ViewCompat.setTransitionName(tv_btn, "tv_type_movie" + position);
				ViewCompat.setTransitionName(ll_tag, "ll_tag" + position);


				// The buy area bypasses the detail screen and opens the cinema list for this film
				// with type 1.
				holder.setOnClickListener(R.id.ll_buy, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), CinemaListActivity.class);
						intent.putExtra("movieBean", movieBean);
						intent.putExtra("type", 1);
						startActivity(intent);
					}
				});
				// The placeholder hides the name and button and shows the see-all text in place of
				// the poster.
				if (movieBean.getFilmId().equalsIgnoreCase("seeAll")) {
					tv_name.setVisibility(View.INVISIBLE);
					tv_btn.setVisibility(View.INVISIBLE);
					holder.setInVisible(R.id.tv_see_all, true);
					holder.setInVisible(R.id.iv_pic_movie, false);
				} else {
					tv_name.setVisibility(View.VISIBLE);
					tv_btn.setVisibility(View.VISIBLE);
					holder.setInVisible(R.id.tv_see_all, false);
					holder.setInVisible(R.id.iv_pic_movie, true);
					JYImageLoaderConfig.displayRoundImage(getActivity(), movieBean.getImgUrl(), imageView, 4);
					tv_name.setText(movieBean.getTitle());
					// A showst value of 4 selects the advance-sale label and style; any other
					// value gets the buy-ticket label.
					if (movieBean.getShowst() == 4) {
						tv_btn.setText(getResources().getString(R.string.str_advance_sale));
						tv_btn.setBackgroundResource(R.drawable.btn_bg_sale_round_selector);
					} else {
						tv_btn.setText(getResources().getString(R.string.main_tab_buyticket));
						tv_btn.setBackgroundResource(R.drawable.btn_bg_buy_round_selector);


					}
				}
				// Recycled holders keep old tags, so the row is cleared first. filmAttr is split
				// on commas with one label per part, so "3D,IMAX" gives two labels.
				ll_tag.removeAllViews();
				if (!TextUtils.isEmpty(movieBean.getFilmAttr())) {
					String[] split = movieBean.getFilmAttr().split(",");
					for (int i = 0; i < split.length; i++) {
						TextView tvLabel = new TextView(getActivity());
						LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						tvLabel.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
						tvLabel.setLayoutParams(parm);
						tvLabel.setMinWidth(DisplayUtil.dip2px(getActivity(),42));
						tvLabel.setMaxWidth(DisplayUtil.dip2px(getActivity(),70));
						tvLabel.setMaxLines(2);
						tvLabel.setEllipsize(TextUtils.TruncateAt.END);
						tvLabel.setTextSize(8);
						tvLabel.setGravity(Gravity.CENTER);
						tvLabel.setText(split[i]);
						tvLabel.setBackgroundResource(R.drawable.bg_label_film);
						ll_tag.addView(tvLabel);
					}
				}
				holder.setVisible(R.id.tv_score, !TextUtils.isEmpty(movieBean.getFilmScore()));
				if (!TextUtils.isEmpty(movieBean.getFilmScore())) {
					// When the score contains a dot only its first character is enlarged to 14 dp:
					// "8.5" makes "8" larger, and "10.0" enlarges only "1".
					String fenshu = movieBean.getFilmScore();
					if (fenshu.contains(".")) {
						SpannableString ss = new SpannableString(fenshu);
						ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

						tv_score.setText(ss);
					} else {
						tv_score.setText(fenshu);

					}
				}

			}
		};
		movie_recycle.setAdapter(movieAdapter);
		LinearLayoutManager wll = new WrapHeightLinearLayoutManager(getActivity());
		wll.setOrientation(LinearLayoutManager.HORIZONTAL);
		movie_recycle.setLayoutManager(wll);
		movieAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<MovieBean>() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, MovieBean movieBean, int position) {
				// The see-all tile opens the hot list; any other film opens the detail screen with
				// five shared-element views.
				if (movieBean.getFilmId().equals("seeAll")) {
					goMovie(view, 0);
				} else {
					Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
					JYLog.println("电影详情JSON 请求数据= " + movieBean.getTitle());
					intent.putExtra("filmName", movieBean.getTitle());
					ImageView imageView = view.findViewById(R.id.iv_pic_movie);
					TextView tv_name = view.findViewById(R.id.tv_name_movie);
					TextView tv_score = view.findViewById(R.id.tv_score);
					TextView tv_btn = view.findViewById(R.id.tv_type_movie);
					LinearLayout ll_tag = view.findViewById(R.id.ll_tag);
					ArrayMap<String, String> extData = new ArrayMap<>();
					extData.put("picTrans", ViewCompat.getTransitionName(imageView));
					extData.put("nameTrans", ViewCompat.getTransitionName(tv_name));
					extData.put("scoreTrans", ViewCompat.getTransitionName(tv_score));
					extData.put("btnTrans", ViewCompat.getTransitionName(tv_btn));
					extData.put("tagTrans", ViewCompat.getTransitionName(ll_tag));

					TransitionActivityUtil.staticActivity(getActivity(), intent, extData, Pair.create(imageView, ViewCompat.getTransitionName(imageView))
							, Pair.create(tv_name, ViewCompat.getTransitionName(tv_name))
							, Pair.create(tv_score, ViewCompat.getTransitionName(tv_score))
							, Pair.create(tv_btn, ViewCompat.getTransitionName(tv_btn))
							, Pair.create(ll_tag, ViewCompat.getTransitionName(ll_tag)));

				}
			}
		});
	}

	/**
	 * Re-registers the "more" link, then appends the -999 sentinel only when shows exist, so the
	 * empty case keeps an empty adapter.
	 */
	private void initPerformanceView() {
		tv_performance_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPerformanceList();
			}
		});
		if (performanceList.size() > 0) {
			PerformanceBean pf = new PerformanceBean();
			pf.setShowId(-999);
			performanceList.add(pf);
		}

		performanceAdapter = new CommonAdapter<PerformanceBean>(getActivity(), R.layout.item_performance, performanceList) {
			@Override
			protected void convert(ViewHolder holder, PerformanceBean performanceBean, int position) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
				int marginRight = 0;
				int marginLeft = 8;
				if (position == 0) {
					marginLeft = 14;
				} else if (position == performanceList.size() - 1) {
					marginRight = 16;
				}
				params.rightMargin = DisplayUtil.dip2px(getActivity(), marginRight);
				params.leftMargin = DisplayUtil.dip2px(getActivity(), marginLeft);
				ImageView imageView = holder.getView(R.id.iv_pic_performance);
				TextView tv_name = holder.getView(R.id.tv_name_performance);
				TextView tv_price = holder.getView(R.id.tv_price_performance);
				TextView tv_type = holder.getView(R.id.tv_performance_type);
				if (performanceBean.getShowId() == -999) {
					holder.setVisible(R.id.tv_see_all, true);
					tv_name.setVisibility(View.INVISIBLE);
					tv_price.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.GONE);
					tv_type.setVisibility(View.GONE);
				} else {
					holder.setVisible(R.id.tv_see_all, false);
					tv_name.setVisibility(View.VISIBLE);
					tv_price.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
					tv_type.setVisibility(View.VISIBLE);
					JYImageLoaderConfig.displayRoundImage(getActivity(), performanceBean.getGoodsImage(), imageView, 4);
					tv_name.setText(performanceBean.getTitle());
					// Builds "price元起" and spans only the price part: for "88元起" characters 0..2
					// get 14 dp and colour color_1.
					StringBuffer stringBuffer = new StringBuffer(String.valueOf(MoneyUtils.format(performanceBean.getMinPrice())));
					int moneyLength = stringBuffer.length();
					stringBuffer.append("元起");
					SpannableString spannableString = new SpannableString(stringBuffer);
					spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, moneyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1)), 0, moneyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					tv_price.setText(spannableString);
					tv_type.setText(performanceBean.getTicketTypeName());
				}
			}
		};
		performance_recycle.setAdapter(performanceAdapter);
		LinearLayoutManager wll = new WrapHeightLinearLayoutManager(getActivity());
		wll.setOrientation(LinearLayoutManager.HORIZONTAL);
		performance_recycle.setLayoutManager(wll);
		performanceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<PerformanceBean>() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, PerformanceBean performanceBean, int position) {
				if (performanceBean.getShowId() == -999) {
					goPerformanceList();
				} else {
					// Status 3 blocks opening the detail screen and shows the stopped-sale message
					// instead.
					if (performanceBean.getStatus() == 3) {
						JYTools.showAppMsg("该演出已被停售！");
						return;
					}
					Intent intent = new Intent(getActivity(), PerformanceDetailActivity.class);
					intent.putExtra("performanceBean", performanceBean);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reopens MainActivity with inputType 4 and the performance flag, the same path the see-all
	 * sentinel takes.
	 */
	private void goPerformanceList() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("inputType", 4);
		intent.putExtra("TO_MOVE_PERFORMANCE", true);
		startActivity(intent);
	}

	/**
	 * The whole section is hidden when no upcoming films exist; otherwise its first child is shown
	 * only when the hot list has entries, and the rounded-top white background is used when it has
	 * none.
	 */
	private void initSoonMovieView() {
		if (soonMovieList != null && soonMovieList.size() > 0) {
			ll_soon_movie.setVisibility(View.VISIBLE);
			tv_soon_movie_more.setText("共" + soonFilmCount + "部>");
			tv_soon_movie_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goMovie(null, 1);
				}
			});
			ll_soon_movie.getChildAt(0).setVisibility(movieList.size() > 0 ? View.VISIBLE : View.GONE);
			if (movieList.size() <= 0) ll_soon_movie.setBackgroundResource(R.drawable.shape_top_bg_white);
			else ll_soon_movie.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
			mSoonMovieAdapter = new CommonAdapter<MovieBean>(getActivity(), R.layout.item_movie, soonMovieList) {
				@Override
				protected void convert(ViewHolder holder, MovieBean movieBean, int position) {
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
					int marginRight = 0;
					int marginLeft = 8;
					if (position == 0) {
						marginLeft = 14;
					} else if (position == soonMovieList.size() - 1) {
						marginRight = 16;
					}
					params.rightMargin = DisplayUtil.dip2px(getActivity(), marginRight);
					params.leftMargin = DisplayUtil.dip2px(getActivity(), marginLeft);
					holder.getConvertView().setLayoutParams(params);

					ImageView imageView = holder.getView(R.id.iv_pic_movie);
					TextView tv_name = holder.getView(R.id.tv_name_movie);
					TextView tv_score = holder.getView(R.id.tv_score);
					// Reuses the item_movie layout but hides the tag row and buy area and shows
					// the release date formatted as "M月d日".
					holder.setVisible(R.id.ll_tag, false);
					holder.setVisible(R.id.ll_buy, false);
					holder.setVisible(R.id.tv_movie_data, true);
					holder.setText(R.id.tv_movie_data, DateUtils.toTime(movieBean.getShowDate(), "M月d日"));
					tv_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					int sp2px = DisplayUtil.dip2px(getActivity(),6);
					tv_name.setPadding(sp2px,0,sp2px,0);

					ViewCompat.setTransitionName(imageView, "iv_pic_movie" + position);
					ViewCompat.setTransitionName(tv_name, "tv_name_movie" + position);
					ViewCompat.setTransitionName(tv_score, "tv_score" + position);

					// The placeholder also hides the date shown for real films.
					if (movieBean.getFilmId().equalsIgnoreCase("seeAll")) {
						tv_name.setVisibility(View.INVISIBLE);
						holder.setVisible(R.id.tv_movie_data,false);
						holder.setInVisible(R.id.tv_see_all, true);
						holder.setInVisible(R.id.iv_pic_movie, false);
					} else {
						tv_name.setVisibility(View.VISIBLE);
						holder.setInVisible(R.id.tv_see_all, false);
						holder.setInVisible(R.id.iv_pic_movie, true);
						JYImageLoaderConfig.displayRoundImage(getActivity(), movieBean.getImgUrl(), imageView, 4);
						tv_name.setText(movieBean.getTitle());
					}

					holder.setVisible(R.id.tv_score, !TextUtils.isEmpty(movieBean.getFilmScore()));
					if (!TextUtils.isEmpty(movieBean.getFilmScore())) {
						String fenshu = movieBean.getFilmScore();
						if (fenshu.contains(".")) {
							SpannableString ss = new SpannableString(fenshu);
							ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

							tv_score.setText(ss);
						} else {
							tv_score.setText(fenshu);

						}
					}

				}
			};
			mRecycleSoonMovie.setAdapter(mSoonMovieAdapter);
			LinearLayoutManager wll = new WrapHeightLinearLayoutManager(getActivity());
			wll.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecycleSoonMovie.setLayoutManager(wll);
			mSoonMovieAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<MovieBean>() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, MovieBean movieBean, int position) {
					// The see-all tile opens the upcoming list; other films open the detail screen
					// with three shared elements.
					if (movieBean.getFilmId().equals("seeAll")) {
						goMovie(view, 1);
					} else {
						Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
						JYLog.println("电影详情JSON 请求数据= " + movieBean.getTitle());
						intent.putExtra("filmName", movieBean.getTitle());
						ImageView imageView = view.findViewById(R.id.iv_pic_movie);
						TextView tv_name = view.findViewById(R.id.tv_name_movie);
						TextView tv_score = view.findViewById(R.id.tv_score);
						ArrayMap<String, String> extData = new ArrayMap<>();
						extData.put("picTrans", ViewCompat.getTransitionName(imageView));
						extData.put("nameTrans", ViewCompat.getTransitionName(tv_name));
						extData.put("scoreTrans", ViewCompat.getTransitionName(tv_score));
						TransitionActivityUtil.staticActivity(getActivity(), intent, extData, Pair.create(imageView, ViewCompat.getTransitionName(imageView))
								, Pair.create(tv_name, ViewCompat.getTransitionName(tv_name))
								, Pair.create(tv_score, ViewCompat.getTransitionName(tv_score)));
					}
				}
			});
		} else {
			ll_soon_movie.setVisibility(View.GONE);
		}
	}

	/**
	 * A position of 1 requests the upcoming list and any other value the hot list; both open
	 * MainActivity with inputType 4.
	 */
	public void goMovie(View v, int position) {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("inputType", 4);
		if (position == 1) {
			intent.putExtra("TYPE_MOVIE_SOON_MOVIE", true);
		} else {
			intent.putExtra("TYPE_MOVIE_HOT_MOVIE", true);
		}
		startActivity(intent);
	}

	/**
	 * Tracks dragging for the auto-advance and, when the pager settles, jumps without animation to
	 * currentPosition, which onPageSelected has already mapped away from the wrap copies, so the
	 * wrap is not visible.
	 */
	class VPChange implements ViewPager.OnPageChangeListener {

		@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
					return;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					releaseTime = System.currentTimeMillis();
					vp_topImage.setCurrentItem(currentPosition, false);
				}
				isScrolling = false;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// total is the last page index. With three promotions there are 5 pages and total
				// is 4: selecting page 0 sets currentPosition to 3 (real last), and page 4 sets it
				// to 1 (real first).
				int total = activityViewList.size() - 1;
				currentPosition = arg0;
				// 首尾两页为循环用的副本，跳回对应的真实页
				if (arg0 == 0) {
					currentPosition = total - 1;
				} else if (arg0 == total) {
					currentPosition = 1;
				}
				// The dot index is the real page minus the leading copy, 0..n-1, which the modulo
				// leaves unchanged; dots exist only for two or more promotions.
				int i = currentPosition - 1;
				if(activityList.size() > 1)
					setIndicator(i % activityViewList.size());
			}
		}

		/**
		 * Advances only when more than time - 500 ms have passed since releaseTime; otherwise it
		 * asks the handler to wait a further period.
		 */
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - releaseTime > time - 500) {
					handler.sendEmptyMessage(WHEEL);
				} else {
					handler.sendEmptyMessage(WHEEL_WAIT);
				}
			}
		};

		/**
		 * WHEEL moves forward one page unless the user is dragging, then reschedules the runnable;
		 * WHEEL_WAIT only reschedules. Both ignore messages while there are no pages.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == WHEEL && activityViewList.size() != 0) {// 当UI消息等于转动轮播的消息
					if (!isScrolling) {// 当前页面没有滑动
						int allitem = activityViewList.size() + 1;// 所有的个数
						// Next page wraps modulo the page count: with 5 pages and currentPosition
						// 3 it moves to 4, the trailing copy, which onPageSelected maps back to 1.
						int currentitem = (currentPosition + 1) % activityViewList.size();

						if (movieImagePagerAdapter != null)
							movieImagePagerAdapter.notifyDataSetChanged();
						vp_topImage.setCurrentItem(currentitem, true);// 当前显示切换到指定页，smoothScroll
						if(currentitem  == allitem){
							vp_topImage.setCurrentItem(1, false);
						}
					}
					// The timer restarts from this tick, and removing pending callbacks first
					// keeps only one runnable queued.
					releaseTime = System.currentTimeMillis();
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				} else if (msg.what == WHEEL_WAIT && activityViewList.size() != 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}

			}
		};

	/**
	 * The centered page gets full scale and alpha with Z of 1. Others scale by 1 - |position| with
	 * a floor of 0.85, and alpha runs from 0.5 at that floor to 1, so position 0.1 gives scale
	 * 0.9, alpha about 0.667 and Z 0.9.
	 */
	public class CubeTransformer implements ViewPager.PageTransformer {

		@SuppressLint("NewApi")
		@Override
		public void transformPage(View view, float position) {
			if (position == 0) {
				view.setScaleX(1);
				view.setScaleY(1);
				view.setAlpha(1);
				view.setTranslationZ(1);

			} else {
				float mScale = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float tranz = Math.max(MIN_TRANZ, 1 - Math.abs(position));
				view.setScaleX(mScale);
				view.setScaleY(mScale);
				view.setAlpha((mScale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) + MIN_ALPHA);
				view.setTranslationZ(tranz);


			}
		}
	}

	/**
	 * Fetches the full city list with no parameters and searches the nested child cities for an
	 * exact name match. The first match stores the name and code, updates the label, refreshes the
	 * host's ad, and reloads this tab and the booking tab; with no match nothing changes, and
	 * exceptions are only printed.
	 */
	private void setCity(String currCityName) {
		List<NameValuePair> nvps = new ArrayList<>();
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_CITYLIST, nvps, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					List<CityBean> cityBeanList = CityBean.getBeanFromJson(entity.jsonObject);// 接口获取城市列表
					for (int i = 0; i < cityBeanList.size(); i++) {
						for (int j = 0; j < cityBeanList.get(i).getCityBeans().size(); j++) {
							CityBean child = cityBeanList.get(i).getCityBeans().get(j);
							if (child.getRegionName().equals(currCityName)) {
								SPUtils.setLocationCityName(child.getRegionName());// 保存定位城市
								// The region code is stored as a string by concatenation with an
								// empty string.
								SPUtils.setLocationCityCode(child.getRegionCode() + "");// 保存定位城市code
								tv_city.setText(currCityName);// 设置地址
								((MainActivity) getActivity()).downAd();
								setUmengTag();
								loadData();// 加载数据
								((MainActivity) getActivity()).loadDataForTabBookFragment();
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Shared by the lottery button and the city label and dispatched on view id. Lottery sends
	 * logged-out users to login; otherwise it opens the browser at the lottery URL with the
	 * session id as a query parameter.
	 */
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.ibtn_luck:

					if (!SPUtils.getIsLogIn()) {
						intent = new Intent(getActivity(), LoginActitvity.class);
						startActivity(intent);
					} else {
						intent = new Intent(getActivity(), JYBrowserActivity.class);
						intent.putExtra("url", JYUrls.URL_LOTTERY + "?sessionId=" + SPUtils.getLoginUser().getSessionId());
						intent.putExtra("title","抽奖");
						intent.putExtra("fromLottery",true);
						startActivity(intent);

					}
					break;
				case R.id.tv_city:
					intent = new Intent(getActivity(), ChooseCityActivity.class);
					startActivityForResult(intent, CITY_REQUESTCODE);
					break;
			}
		}
	}

	/**
	 * Updates the label only when both the stored name and code are non-empty; otherwise the label
	 * is left unchanged.
	 */
	public void refreshCityName() {
		if (!TextUtils.isEmpty(SPUtils.getLocationCityName()) && !TextUtils.isEmpty(SPUtils.getLocationCityCode())) {
			tv_city.setText(SPUtils.getLocationCityName());
		}
	}

	/**
	 * Sends the same index request as pull-to-refresh, without the 200 ms delay or the spinner.
	 */
	public void refreshData() {
		loadData();
	}

	/**
	 * Resets every dot to the normal image, then highlights the given index if it is in range; an
	 * out-of-range index leaves all dots normal. Callers reach it only after initActivityListData
	 * has filled the array.
	 */
	@SuppressLint("NewApi")
	private void setIndicator(int position) {
			for (int i = 0; i < indicators.length; i++) {
				indicators[i].setBackgroundResource(R.drawable.icon_dot_n);
			}
			if(indicators.length > position) {
				indicators[position].setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bit_dot_s));
			}
	}
}
