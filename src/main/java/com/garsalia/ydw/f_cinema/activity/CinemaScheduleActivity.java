/*
 * Shows one cinema's screening schedule: a pager of film posters, a row of date tabs, and a list
 * of showings for the chosen film and date, with an optional snack section under the list.
 * onCreate reads the CinemaBean from the intent, wires the views through init, and calls loadData
 * with page index -1. Each response builds movieList once and caches the fetched showings inside
 * that film's MovieBean, with one slot per date that stays null until it is fetched. Paging
 * (onPageSelected) and date-tab taps (listener) read that cache and call loadData only for a
 * missing slot. These paths share movieIndex (current page, -1 before the first response),
 * selectedIndex (current date tab), dataShow and movieId, which names the film the next request
 * asks for.
 */
package com.garsalia.ydw.f_cinema.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsOrderActivity;
import com.garsalia.ydw.f_mall.fragment.SnFragment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.main.WebViewBrowserActivity;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.ImageUtils;
import com.garsalia.ydw.utils.MapUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.ydw.utils.TagsSettingUtils;
import com.garsalia.ydw.view.MultiViewPager;
import com.garsalia.ydw.view.MyListView;
import com.garsalia.ydw.view.TagWordWrapView;
import com.garsalia.ydw.view.ViewPagerScroller;
import com.garsalia.yxt.R;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影院日期时间表
 */
public class CinemaScheduleActivity extends JYActivity {

    /**
     * Holds the date tabs; onPageSelected scrolls it back to the left edge so the first tab is
     * visible after a page change.
     */
    @InjectView(id = R.id.ic_scroll_titles)
    HorizontalScrollView ic_scroll_titles;
    /**
     * Read from the response's cinemaDetailForm and passed to the next screen; the ticket click
     * forces it to 0 for film types 0 and 2.
     */
    protected int is3dGlass;
    /**
     * Read together with is3dGlass from cinemaDetailForm and passed on unchanged with a ticket
     * click.
     */
    protected String glassContent;
    /**
     * Date tab row; its first two children are tv_sc_title and v_divider, which setScrollTitles
     * keeps when it rebuilds the row.
     */
    @InjectView(id = R.id.ll_scroll_top_titles)
    private LinearLayout ll_scroll_top_titles;

    /** 影院名字 */
    @InjectMultiViews(fields = {"tv_cinema_name", "tv_cinema_address", "tv_movie_name", "tv_movie_detail", "tv_sellGoodsImage"}, ids = {R.id.tv_cinema_name,
            R.id.tv_cinema_address, R.id.tv_movie_name, R.id.tv_movie_detail, R.id.tv_sellGoodsImage}, index = 1)
    private TextView tv_cinema_name, tv_cinema_address;
    /** 电影名字 */
    @InjectMultiViews(fields = {"tv_cinema_name", "tv_cinema_address", "tv_movie_name", "tv_movie_detail", "tv_sellGoodsImage"}, ids = {R.id.tv_cinema_name,
            R.id.tv_cinema_address, R.id.tv_movie_name, R.id.tv_movie_detail, R.id.tv_sellGoodsImage}, index = 1)
    private TextView tv_movie_name,/** 电影解说 */
            tv_movie_detail;
    /**
     * Shown when the response's isSellGoods is 1, hidden otherwise.
     */
    @InjectMultiViews(fields = {"tv_cinema_name", "tv_cinema_address", "tv_movie_name", "tv_movie_detail", "tv_sellGoodsImage"}, ids = {R.id.tv_cinema_name,
            R.id.tv_cinema_address, R.id.tv_movie_name, R.id.tv_movie_detail, R.id.tv_sellGoodsImage}, index = 1)
    /** 声明了有售卖零食 */
    private TextView tv_sellGoodsImage;
    /** 滚动 */
    @InjectView(id = R.id.tv_sc_title)
    private TextView tv_sc_title;

    /**
     * Raw date values of the current tabs, by tab index; a tab tap sends scrollTitles[index] as
     * showDate when that date's showings are not cached.
     */
    private String[] scrollTitles;
/**
 * Display labels for the tabs; setScrollTitles only accepts it when it has the same length as
 * scrollTitles.
 */
private String [] appendTitles;
    /** 在分页切换时候的模糊背景 */
    @InjectView(id = R.id.iv_blur)
    private ImageView iv_blur;
    /** 放映时间列表 */
    @InjectView(id = R.id.listView)
    private MyListView listView;
    @InjectView(id = R.id.ll_data)
    private LinearLayout ll_data;
    /** 顶部放映信息部分 */
    @InjectView(id = R.id.rl_top)
    private RelativeLayout rl_top;
    /** 影片照片背景  */
    @InjectView(id = R.id.rl_pic)
    private RelativeLayout rl_pic;
    /**
     * Tapping it opens MapUtil's map at the cinema's latitude and longitude.
     */
    @InjectView(id = R.id.ll_navigation)
    private LinearLayout ll_navigation;
    /**
     * Carries the notice about online sales closing buyTimeLimit minutes before a showing, hidden
     * when the limit is 0.
     */
    @InjectView(id = R.id.tv_tips)
    private TextView tv_tips;
    /**
     * Filled once in onCreate by TagsSettingUtils from the cinema's label and button string.
     */
    @InjectView(id = R.id.wv_tag)
    private TagWordWrapView wv_tag;
    /** 售卖零食 */
    private View sell_goods;
    /** 售卖零食的组件 */
    private LinearLayout ll_sell_good;
    /**
     * Poster pager; the page index equals the index in movieList and is what movieIndex tracks.
     */
    @InjectView(id = R.id.view_pager)
    private MultiViewPager view_pager;
    /**
     * Underline below the selected date tab; changeTitle moves it by setting its left margin.
     */
    @InjectView(id = R.id.v_scroll_line)
    private View v_scroll_line;
    /** 数据加载框 */
    @InjectView(id = R.id.rl_load)
    private RelativeLayout rl_load;
    /** 当前选择在第几个时间段 */
    private int selectedIndex = 0;
    /**
     * One TextView per date tab, indexed like scrollTitles; setScrollTitles rebuilds it and
     * changeTitle recolors two of its entries.
     */
    private TextView[] tagsView = null;
    /** 电影列表 */
    private ArrayList<MovieBean> movieList = null;
    /** 数据listView 适配器 */
    private JYBaseAdapter<TicketBean> adapter = null;
    /** 页面选择的第几个电影 */
    private int movieIndex = -1;
    /**
     * Created in init with movieList still null; it only shows pages once loadData fills movieList
     * and calls refreshList.
     */
    private MyPagerAdapter pagerAdapter;


    /**
     * Size span for the score mark on each poster page; created in onCreate before init so
     * instantiateItem never sees it null.
     */
    private AbsoluteSizeSpan sizeSpan;
    /**
     * Comes from the intent; loadData fills its link id, sp code, cinema code and address when
     * they are empty, and a ticket click forwards it.
     */
    private CinemaBean cinemaBean;
    @InjectView(id = R.id.v_divider)
    private View v_divider;
    /**
     * Film id sent with the next request; onCreate sets it from the intent (empty string if
     * absent) and each reload first sets it to the page's film.
     */
    private String movieId;
    /**
     * Read in onCreate before init, because the list adapter builds its colour spans from this and
     * textColor when it is created.
     */
    private int priceColor;
    @InjectView(id = R.id.iv_no_data)
    private ImageView ivNoData;
    /** 数据是否展示*/
    private boolean dataShow = false;
    /**
     * Minutes before a showing at which online sales close; 0 turns the per-row closing check off.
     */
    private int buyTimeLimit = 0;
    /**
     * Server clock from the response's nowDate, parsed with Long.parseLong as epoch milliseconds
     * in the row check.
     */
    private String serviceCurrTime;
    /**
     * Parses a showing's date and time joined by a space, in the order given by this pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm");

    /**
     * Set from the intent; it picks the title text, adds isVoucher=1 to each request and to the
     * share link, and is passed on with a ticket click.
     */
    private boolean isExcellentCinemas = false;
    /**
     * Found in onCreate; loadData asks it for data once, guarded by snFragmentLoaded.
     */
    private SnFragment snFragment;
    private boolean snFragmentLoaded;
    private int textColor;
    /**
     * Forwards results to UMShareAPI so the share dialog opened from the title bar receives its
     * callbacks.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Poster pages for the films; every view is tagged with its position so CubeTransformer can
     * find the film again.
     */
    class MyPagerAdapter extends PagerAdapter {

        public List<MovieBean> list = null;

        public MyPagerAdapter(List<MovieBean> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            JYLog.println(" destroyItem--------  position= " + position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Counts the outer movieList, not this adapter's own list, so the pager stays empty
            // until loadData assigns movieList.
            return movieList == null ? 0 : movieList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            JYLog.println(" instantiateItem--------  position= " + position);
            View view = View.inflate(getActivity(), R.layout.movie_picture, null);
            final ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_movie);
            TextView tv_pic = (TextView) view.findViewById(R.id.tv_mark);

            // With only one film, a film whose id is empty gets the default image and no score
            // mark; with several films every page loads its poster and score.
            if (getCount() == 1) {
                if (TextUtils.isEmpty(movieList.get(position).getFilmId())) {
                    iv_pic.setImageResource(R.drawable.img_default_date);
                    tv_pic.setVisibility(View.GONE);
                } else {
                    MovieBean bean = movieList.get(position);
                    iv_pic.setImageResource(R.drawable.img_default_date);
                    JYImageLoaderConfig.displayIcon(bean.getImgUrl(), iv_pic);
                    tv_pic.setVisibility(View.VISIBLE);
                    JYTools.setScoreSpan(bean.getFilmScore(), sizeSpan, tv_pic);
                }
            } else {
                MovieBean bean = movieList.get(position);
                iv_pic.setImageResource(R.drawable.img_default_date);
                JYImageLoaderConfig.displayIcon(bean.getImgUrl(), iv_pic);
                tv_pic.setVisibility(View.VISIBLE);
                JYTools.setScoreSpan(bean.getFilmScore(), sizeSpan, tv_pic);
            }

            // Storing the position as the tag lets CubeTransformer cast it back to an Integer and
            // look up the film.
            view_pager.removeView(view);
            view.setTag(position);
            view_pager.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        /**
         * Called once with the first response's film list; it starts the blur for the first film
         * before notifying the pager.
         */
        public void refreshList(List<MovieBean> list) {
            this.list = list;
            if (list != null && list.size() > 0) {

                MovieBean bean = list.get(0);

                drawBlur(bean);
            }
            notifyDataSetChanged();
        }
    }

    ;

    /**
     * 更新标题
     */
    private void changeTitle(int position) {
        // Recolours the new tab before the old one, so callers must call this before updating
        // selectedIndex and never with the tab already selected, or the new tab would end up in
        // color_2.
        tagsView[position].setTextColor(getResources().getColor(R.color.color_1));
        tagsView[selectedIndex].setTextColor(getResources().getColor(R.color.color_2));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_scroll_line.getLayoutParams();
        // Each tab copies tv_sc_title's layout params, so the offset is the tab width plus the
        // divider width times the index; with a 100px tab and a 2px divider, tab 3 starts at
        // 306px.
        if (position == 0) {
            lp.leftMargin = tv_sc_title.getMeasuredWidth() * position;
        } else {
            lp.leftMargin = (tv_sc_title.getMeasuredWidth() + v_divider.getMeasuredWidth()) * position;
        }
        v_scroll_line.setLayoutParams(lp);
    }

    /**
     * Last blurred poster put into iv_blur.
     */
    private BitmapDrawable blurBitmap;
    /** isWanda标志是否为万达院线，若是则跳转到第三方的web页面 */
    private boolean isWanda;
    /** 最近一次请求模糊背景的电影 */
    private MovieBean blurBean;
    /** 画模糊的背景 */
    private void drawBlur(final MovieBean bean) {
        // Recording the latest requested film lets the posted callback drop results from older
        // threads, so a slow earlier blur cannot replace a newer one.
        blurBean = bean;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Fetches the poster on this background thread; when no bitmap comes back, the
                    // bundled default image is blurred instead.
                    Bitmap bitmap = JYImageLoaderConfig.getBitmapForUrl(getActivity(), bean.getImgUrl());
                    if (null == bitmap) {
                        bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_default);
                    }
                    long startTime = System.currentTimeMillis();
                    // Passes 20 and false to ImageUtils.doBlur; the timing around the call is only
                    // logged.
                    final BitmapDrawable drawable = new BitmapDrawable(ImageUtils.doBlur(bitmap, 20, false));
                    long endTime = System.currentTimeMillis();
                    JYLog.println("-------------绘制模糊背景耗时---time----" + (endTime - startTime) + "ms");
                    // mHandler was created on the main thread, so the drawable is applied to
                    // iv_blur on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bean == blurBean) {
                                blurBitmap = drawable;
                                iv_blur.setImageDrawable(blurBitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure here is only printed, and the background keeps its previous
                    // image.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds the footer, list adapter, item click handling and poster pager; onCreate calls it
     * after the colours and size span are ready.
     */
    private void init() {
        // Snack section added as a non-selectable list footer; loadData removes it when the cinema
        // sells no goods or the product list is empty.
        sell_goods = LayoutInflater.from(getActivity()).inflate(R.layout.sell_goods, null);
        sell_goods.findViewById(R.id.v_margintop).setVisibility(View.VISIBLE);
        ll_sell_good = (LinearLayout) sell_goods.findViewById(R.id.ll_sell_good);
        listView.addFooterView(sell_goods, null, false);
        adapter = new JYBaseAdapter<TicketBean>(getActivity(), new ArrayList<TicketBean>(), R.layout.ticket_item) {
            // These spans are built once per adapter and reused on every row's text.
            private ForegroundColorSpan currPriceSpan = new ForegroundColorSpan(priceColor);
            private ForegroundColorSpan priceSpan = new ForegroundColorSpan(textColor);
            private StrikethroughSpan strikeSpan = new StrikethroughSpan();
            private AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textSize_7_10sp));
            private AbsoluteSizeSpan suffixSizeSpan = new AbsoluteSizeSpan(
                    (int) getResources().getDimension(R.dimen.textSize_suffix));

            @Override
            public void convert(JYViewHolder holder, final TicketBean t, int position) {
                LinearLayout llItem = (LinearLayout) holder.getView(R.id.ll_item);
                TextView tvTime = (TextView) holder.getView(R.id.tv_time);
                TextView tvRoom = (TextView) holder.getView(R.id.tv_room);
                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                LinearLayout llAction = (LinearLayout) holder.getView(R.id.ll_action);
                TextView tvActionTip = (TextView) holder.getView(R.id.tv_action);
                TextView tvClose = (TextView) holder.getView(R.id.tv_close_tips);
                /** 选座按钮，对应功能为选坐下单 */
                Button btBook = (Button) holder.getView(R.id.bt_book);
                btBook.setFocusable(false);
                btBook.setClickable(false);


                // Runs only when a limit, the server time and the show time are all present;
                // otherwise the row's canBuy flag and its close/book visibility are left
                // untouched.
                String curr_sale_time = t.getShowTime();
                try {
                    if (buyTimeLimit > 0 && !TextUtils.isEmpty(serviceCurrTime) && !TextUtils.isEmpty(curr_sale_time)) {
                        JYLog.d("", "测试关闭售票： 时间阈值 = " + buyTimeLimit);
                        // Minutes to milliseconds; a limit of 30 gives 1,800,000 ms, so a 19:30
                        // showing closes at 19:00 and any later server time hides the book button.
                        long beforeBuyTimeLimit = buyTimeLimit * 60 * 1000;
                        String timeToShow = t.getShowDate() + " " + curr_sale_time;
                        Date startSalingTime = sdf.parse(timeToShow);
                        Date compareTime = new Date((startSalingTime.getTime() - beforeBuyTimeLimit));
                        long currDate = Long.parseLong(serviceCurrTime);
                        JYLog.d("", "测试关闭售票： " + buyTimeLimit + "分钟前时间 = " + sdf.format(compareTime) + " getTime = " + compareTime.getTime());
                        JYLog.d("", "测试关闭售票： 开始时间 = " + curr_sale_time + " getTime = " + startSalingTime.getTime() + " 当前时间：" + sdf.format(new Date(currDate))
                                + " getTime = " + currDate);
                        // After the cutoff the row shows the closed notice and is marked not
                        // buyable, which the item click handler checks before opening a seat page.
                        if (currDate > compareTime.getTime()) {
                            JYLog.d("", "测试关闭售票： 测试超时 after");
                            tvClose.setVisibility(View.VISIBLE);
                            btBook.setVisibility(View.GONE);
                            t.setCanBuy(false);
                        } else {
                            t.setCanBuy(true);
                            JYLog.d("", "测试关闭售票： 测试超时 before");
                            tvClose.setVisibility(View.GONE);
                            btBook.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Puts the end time on a second line with a smaller, grey span; the span starts at
                // showTime length plus 1 to skip the newline.
                if (!TextUtils.isEmpty(t.getEndDate())) {
                    String str = curr_sale_time + "\n" + t.getEndDate() + "散场";
                    SpannableString sb = new SpannableString(str);
                    sb.setSpan(smallSizeSpan, t.getShowTime().length() + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(priceSpan, t.getShowTime().length() + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTime.setText(sb);
                } else {
                    tvTime.setText(curr_sale_time);
                }


                // Room text is the film attribute, plus "/language" when a language is set, then
                // the hall name on the next line.
                if (TextUtils.isEmpty(t.getLanguage())) {
                    tvRoom.setText(t.getFilmAttr() + "\n" + t.getHallName());
                } else {
                    tvRoom.setText(t.getFilmAttr() + "/" + t.getLanguage() + "\n" + t.getHallName());
                }

                String suffix = "";
                // A partitioned show marks its price with 起, drawn at a smaller size.
                if (t.getIsPartition() == 1) {
                    suffix = "起";
                }
                // A staticPrice of ￥35起 has 4 characters: price colour covers 0 to 4, the suffix
                // span 3 to 4, the newline sits at 4, and the struck original price starts at 5.
                String staticPrice = "￥" + MoneyUtils.format(t.getLastPrice()) + suffix;
                String oPriceText = t.getStandPrice();

                String tempOPriceText = "--";
                // An original price of "--" is shown as-is instead of being formatted with the
                // currency sign.
                if (!"--".equalsIgnoreCase(oPriceText)) {
                    tempOPriceText = "￥" + MoneyUtils.format(t.getStandPrice());
                }
                SpannableString sb = new SpannableString(staticPrice + "\n" + tempOPriceText);
                sb.setSpan(currPriceSpan, 0, staticPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (suffix.length() > 0) {
                    sb.setSpan(suffixSizeSpan, staticPrice.length() - suffix.length(), staticPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                sb.setSpan(priceSpan, (staticPrice.length() + 1), (staticPrice.length() + 1 + tempOPriceText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(strikeSpan, (staticPrice.length() + 1), (staticPrice.length() + 1 + tempOPriceText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrice.setText(sb);


                // Activity row is shown only when the ticket has an activity title.
                if (TextUtils.isEmpty(t.getActiveTitle())) {
                    llAction.setVisibility(View.GONE);
                } else {
                    llAction.setVisibility(View.VISIBLE);
                    tvActionTip.setText(t.getActiveTitle());
                }
            }
        };
        listView.setAdapter(adapter);
        // Not logged in opens the login page; otherwise a buyable ticket opens either the web page
        // (isWanda) or seat selection, carrying the cinema and show fields.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //此处检查登录状态
                JYLog.println("snFragment data=" + snFragment.getSnGoodsBeanList().toString());
                if (!SPUtils.getIsLogIn()) {//用来判断当前是否已经登陆
                    Intent intent = new Intent(getActivity(), LoginActitvity.class);//登录页面
                    CinemaScheduleActivity.this.startActivity(intent);//登录
                } else {
                    // The list has no header views, so the click position maps straight onto the
                    // adapter's rows.
                    TicketBean ticket = adapter.getItem(position);
                    if (null == ticket) {
                        return;
                    }

                    // 测试关闭售票
                    JYLog.d("", " 测试关闭售票： 是否可以购买： isCanBuy = " + ticket.isCanBuy());
                    if (!ticket.isCanBuy()) {
                        return;
                    }
                    Intent intent = null;
                    /** 如果isWanda = true，则跳转到万达应用提供的WEB */
                    if (isWanda) {
                        intent = new Intent(getActivity(), WebViewBrowserActivity.class);
                    } else {
                        intent = new Intent(getActivity(), ChooseSeatActivity.class);// 跳转到选座页面
                    }
                    // Cinema and showing identifiers, the current movieId and the film name shown
                    // in the title are passed as one HashMap extra.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("cinemaCode", cinemaBean.getCinemaCode());
                    params.put("cinemaLinkId", cinemaBean.getCinemaLinkId());
                    params.put("spCode", cinemaBean.getSpCode());
                    params.put("showCode", ticket.getShowCode());
                    params.put("showDate", ticket.getShowDate());
                    params.put("showTime", ticket.getShowTime());
                    params.put("hallCode", ticket.getHallCode());
                    params.put("filmId", movieId);
                    params.put("cinemaId", cinemaBean.getCinemaId());
                    params.put("filmName", tv_movie_name.getText().toString());
                    intent.putExtra("params", params);
                    // Clearing the cached showings on the shared bean in movieList means a later
                    // tab tap or page return on this film fetches them again.
                    MovieBean movie = movieList.get(movieIndex);
                    movie.setMovieTicketList(null);// 清空以前数据，做更换
                    int glass = is3dGlass;
                    // Film types 0 and 2 never carry the 3D glasses value to the next screen.
                    if(ticket.getFilmType()==0||ticket.getFilmType()==2){
						glass=0;
                    }
                    intent.putExtra("is3dGlass",glass);
                    intent.putExtra("glassContent",glassContent);


                    intent.putExtra("movieBean", movie);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("cinemaBean", cinemaBean);
                    intent.putExtra("isExcellentCinemas",isExcellentCinemas);
                    startActivity(intent);

                }
            }
        });
        // movieList is still null here; getCount reads the field, so pages appear once loadData
        // assigns it and calls refreshList.
        pagerAdapter = new MyPagerAdapter(movieList);
        view_pager.setAdapter(pagerAdapter);

        // Keeps up to 6 pages on each side alive so neighbouring posters stay drawn.
        view_pager.setOffscreenPageLimit(6);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pic_width = DisplayUtil.dip2px(getActivity(), 87);
        // A negative margin of half the screen width plus 87dp pulls the neighbours in; at 1080px
        // wide and 87dp = 261px the margin is -801px.
        view_pager.setPageMargin(-dm.widthPixels / 2 - pic_width);
        view_pager.setPageTransformer(false, new CubeTransformer());
        view_pager.setOnPageChangeListener(new MultiViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
                JYLog.println("----onPageScrollStateChanged--- position= " + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Sets movieIndex before any reload, so loadData's check that its result belongs to
            // the current page passes for this request.
            @Override
            public void onPageSelected(int position) {
                ic_scroll_titles.scrollTo(0, 0);
                movieIndex = position;

                JYLog.println("----onPageSelected--- position= " + position);
                MovieBean movie = movieList.get(position);

                // No cache yet for this film: request its first date, which calls loadData with
                // this page's index.
                if (movie.getMovieTicketList() == null) {// 不存在数据
                    JYLog.println("----------show data from net---------");
                    movieId = movie.getFilmId();
                    loadData(true, null, position);
                } else {
                    JYLog.println("----------show data from cache---------");

                    // 画标题
                    showMovieTitle(movie);
                    // dataShow is true only right after the first response has already shown this
                    // page, so that one selection skips redisplaying it; the flag is cleared below
                    // either way.
                    if (!dataShow) {
                        // Slot 0 can be null when only a later date was fetched for this film, in
                        // which case the first date is requested.
                        List<TicketBean> data = movie.getMovieTicketList().get(0);
                        if (data == null) {// 当日的数据已经被回收

                            JYLog.println("-======= show data from net =======-");
                            movieId = movie.getFilmId();
                            loadData(true, null, position);
                        } else {
                            // The snack footer is hidden when the first date has no showings.
                            if (data.size() == 0) {
                                sell_goods.setVisibility(View.GONE);
                            } else {
                                sell_goods.setVisibility(View.VISIBLE);
                            }
                            JYLog.println("-======= show data from cache ===========-");
                            // setScrollTitles resets the selected tab to 0, so switching films
                            // always lands on the first date.
                            setScrollTitles(movie.getShowDates(), movie.getShowDatesStr());
                            adapter.refreshList(data);
                            listView.setVisibility(View.VISIBLE);

                            rl_load.setVisibility(View.GONE);
                        }
                    }

                    dataShow = false;
                }
                drawBlur(movie);
            }

        });
        // Slows the pager's programmatic scrolling by setting 3000 as the scroll duration.
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        scroller.setScrollDuration(3000);
        scroller.initMultiViewPagerScroll(view_pager);
    }

    /**
     * Shrinks and fades posters by their distance from the centre page.
     */
    public class CubeTransformer implements MultiViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        @SuppressLint("NewApi")
        public void transformPage(View page, float position) {
            // Tag set in instantiateItem; it holds the page's index in movieList.
            int tag = (Integer) page.getTag();
            int currIndex = movieIndex;
            JYLog.println("transformPage tag=" + movieList.get(tag).getTitle() + " currIndex=" + currIndex + " position=" + position);
            if (position < -1 || position > 1) {
                // 屏幕边缘外 透明度为：0.5 ， 缩放为：MIN_SCALE
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position <= 1) { // [-1,1]
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                // Before the first page selection, pages tagged 1 and 2 get fixed sizes; other
                // non-zero tags get nothing set in this branch.
                if ((movieIndex == -1 && tag != 0)) {
                    if (tag == 1) {// 右边图片
                        page.setScaleX(MIN_SCALE);
                        page.setScaleY(MIN_SCALE);
                        page.setAlpha(MIN_ALPHA);
                    } else if (tag == 2) {
                        page.setScaleX(0.712f);
                        page.setScaleY(0.712f);
                        page.setAlpha(MIN_ALPHA);
                    }
                } else {
                    // Scale is 1 minus 0.6 times the distance; position 0.1 gives 0.94 and
                    // position 1 gives 0.4.
                    if (position < 0) {
                        float scale = position * 0.6f + 1;
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    } else {
                        float scale = (1 - position * 0.6f);
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }

                    // Alpha maps scaleFactor from [0.85, 1] onto [0.5, 1]; position 0.1 gives
                    // scaleFactor 0.9 and alpha about 0.667, and any distance of 0.15 or more
                    // gives 0.5.
                    page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }
            }

        }
    }

    /**
     * Created during field initialisation on the main thread, so drawBlur's posts run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    /** 画标题：片名，有时长时带上时长，再加影片类型 */
    private void showMovieTitle(MovieBean movie) {
        // With duration 120 and type X the detail line reads "120分钟—X"; without a duration only
        // the type is shown.
        tv_movie_name.setText(movie.getTitle());
        if (TextUtils.isEmpty(movie.getDuration())) {
            tv_movie_detail.setText(movie.getFilmType());
        } else {
            tv_movie_detail.setText(movie.getDuration() + "分钟—" + movie.getFilmType());
        }
    }

    /**
     * onCreate 初始化页面
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing cinema bean shows a message, closes the screen after 500 ms and returns before
        // init, so no views are wired.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_schedule);

        // 获取intent---参数传递
        cinemaBean = (CinemaBean) getIntent().getSerializableExtra("cinemaBean");
        isExcellentCinemas = getIntent().getBooleanExtra("isExcellentCinemas", false);//精彩影院界面的标记
        if (cinemaBean == null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    JYTools.showAppMsg("数据错误，请您重试！");
                    finish();
                }
            }, 500);
            return;
        }
        // Fills the tag view from the cinema's label and button string.
        TagsSettingUtils.setTags(cinemaBean.getLabel(), cinemaBean.getShowButtonStr(), wv_tag, getActivity());

        // Spans and colours must exist before init because the adapter and the pager pages read
        // them.
        sizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textSize_7_10sp));
        priceColor = getResources().getColor(R.color.pricePrimaryColor);
        textColor = getResources().getColor( R.color.color_4);

        tv_cinema_name.setText(cinemaBean.getCinemaName());
        tv_cinema_address.setText(cinemaBean.getAddress());
        Intent intent = getIntent();
        // An empty film id lets the server choose the film; the response's filmId then picks the
        // first page.
        movieId = intent.getStringExtra("movieId");
        if (TextUtils.isEmpty(movieId)) {
            movieId = "";
        }

        TitleFragment title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        if(isExcellentCinemas){
           title.setTitleText(R.string.acitivty_details);
        }else{
            title.setTitleText(R.string.str_cinema_schedule);
        }

        title.showShare(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share link built from the cinema id, the city code, isVoucher "1" or empty, and
                // the current movieId; the image is the cinema's until a page is selected, then
                // the poster of the current film.
                String shareUrl = String.format(JYUrls.URL_HOST + "MobileToPages.jy/toCinemaShowDate?cinemaId=%s&regionCode=%s&isVoucher=%s&filmId=%s",cinemaBean.getCinemaId(), SPUtils.getLocationCityCode(), isExcellentCinemas ? "1":"", movieId);
                String shareTitle = String.format("分享影院#%s#", cinemaBean.getCinemaName());
                String shareImgUrl = cinemaBean.getImgUrl();

                if(movieIndex!=-1){
                	shareImgUrl = movieList.get(movieIndex).getImgUrl();
                }
                new ShareUtils(getActivity(),cinemaBean.getCinemaName(),shareTitle,shareUrl,shareImgUrl).openShare();
            }
        });

        // Runs after the colours are read, since the adapter's spans capture them when it is
        // created.
        init();
        // Touches on the poster background are passed to the pager, so swiping that area changes
        // films.
        rl_pic.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return view_pager.dispatchTouchEvent(event);
            }
        });
        rl_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CinemaDetailActivity.class);
                intent.putExtra("cinemaBean", cinemaBean);
                startActivity(intent);
            }
        });
        // Optional date from the intent; the first load fetches it and, when it matches a tab
        // other than the first, selects that tab.
        String date = getIntent().getStringExtra("showDate");

        ll_navigation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MapUtil.getMapUtil().openMap(getActivity(), new LatLng(cinemaBean.getLatitude(), cinemaBean.getLongitude()));
            }
        });
        // Found here but only asked for data after the first successful response.
        snFragment = (SnFragment) getSupportFragmentManager().findFragmentById(R.id.sn_schedule_fragment);

        // Page index -1 marks the first load, whose result chooses the page and moves the pager to
        // it.
        loadData(true, date, -1);
    }

    /**
     * changePage rebuilds the title and tabs; selectedDate, when empty, means the first date;
     * movieIndex is the page the request is for, -1 on the first load, and it hides the field of
     * the same name inside this method.
     */
    private void loadData(final boolean changePage, final String selectedDate, final int movieIndex) {
        // Cleared so only the first-load branch below can set it again.
        dataShow = false;

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cinemaId", cinemaBean.getCinemaId()));
        params.add(new BasicNameValuePair("filmId", movieId));
        params.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));
        if (!TextUtils.isEmpty(selectedDate)) {
            params.add(new BasicNameValuePair("showDate", selectedDate));
        }
        if (isExcellentCinemas) {
            params.add(new BasicNameValuePair("isVoucher", "1"));
        }
        // Loader shown while the request runs; tab taps are ignored while it is visible.
        listView.setVisibility(View.GONE);
        rl_load.setVisibility(View.VISIBLE);
        String url = JYUrls.URL_CINEMASHOWDATES;
        JYNetUtils.postByAsyncBackgroundWithJson(url, params, new JYNetListener() {
            @Override
            public void netException(Throwable e, String m) {
                // On network failure the loader is hidden and the list is shown again, with
                // unchanged content.
                super.netException(e, m);
                rl_load.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void netSuccess(JYNetEntity entity) {

                JSONObject jo = entity.jsonObject;
                int sellGoodsFlag = jo.optInt("isSellGoods");
                if (sellGoodsFlag == 1) {
                    tv_sellGoodsImage.setVisibility(View.VISIBLE);
                } else {
                    tv_sellGoodsImage.setVisibility(View.GONE);
                    // Without goods for sale the snack footer is removed from the list.
                    listView.removeFooterView(sell_goods);
                }


                try {
                    // Only the first response builds the film list; later responses' filmList
                    // values are ignored.
                    if (movieList == null) {
                        JSONArray filmList = jo.optJSONArray("filmList");
                        movieList = new ArrayList<MovieBean>();
                        if (filmList != null) {
                            for (int i = 0; i < filmList.length(); i++) {
                                MovieBean bean = MovieBean.getBeanFromJsonForBaseInfo(filmList.optJSONObject(i));
                                if (bean != null) {
                                    movieList.add(bean);
                                }
                            }
                            JYLog.println("-------- movie list = " + movieList.size());
                            // If filmList is absent, movieList stays an empty list, which the
                            // empty check below reports.
                            pagerAdapter.refreshList(movieList);
                        }
                    } else {
                        JYLog.println("-------- movie list has loaded -------");
                    }
                    // A missing cinema, filmId, shows or dateArray key throws, is caught at the
                    // end and leaves the loader showing.
                    JSONObject jsonCinema = jo.getJSONObject("cinema");
                    serviceCurrTime = jo.optString("nowDate");
                    buyTimeLimit = jsonCinema.optInt("buyTimeLimit", 0);
                    JSONObject obj = jsonCinema.optJSONObject("cinemaDetailForm");
                    if(obj!=null){
						is3dGlass = obj.optInt("is3dGlass");
						glassContent = obj.optString("glassContent");
                    }
                    // Cinema fields already present in the bean are kept; only empty ones are
                    // filled from the response.
                    if (TextUtils.isEmpty(cinemaBean.getCinemaLinkId())) { // 影院 linkid,spcode,cinemaCode
                        cinemaBean.setCinemaLinkId(jsonCinema.getString("cinemaLinkId"));
                    }
                    if (TextUtils.isEmpty(cinemaBean.getSpCode())) {
                        cinemaBean.setSpCode(jsonCinema.getString("spCode"));
                    }
                    if (TextUtils.isEmpty(cinemaBean.getCinemaCode())) {
                        cinemaBean.setCinemaCode(jsonCinema.getString("cinemaCode"));
                    }
                    if (TextUtils.isEmpty(cinemaBean.getAddress())) {
                        cinemaBean.setAddress(jsonCinema.getString("address"));
                        tv_cinema_address.setText(cinemaBean.getAddress());
                    }

                    // Once set, isWanda stays true for the rest of this screen.
                    if (jsonCinema.optInt("isWanda") == 1) {
                        isWanda = true;
                    }
                    // No films: show the empty state and stop before any pager or list update.
                    if (movieList == null || movieList.isEmpty()) {
                        JYTools.showToast(getActivity(), "暂无电影排期信息！");
                        listView.setVisibility(View.GONE);
                        rl_load.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                        return;
                    }

                    int index = -1;

                    MovieBean movie = null;
                    // First load: pick the film whose id matches the server's filmId, ignoring
                    // case, or the first film when none matches.
                    if (movieIndex == -1) {// 按服务器返回的filmId查找对应的电影
                        String filmIdInner = jo.getString("filmId");
                        JYLog.println("--------- filmId = " + filmIdInner);
                        for (int i = 0; i < movieList.size(); i++) {
                            if (filmIdInner.equalsIgnoreCase(movieList.get(i).getFilmId())) {
                                index = i;
                                movie = movieList.get(index);
                                break;
                            }
                        }
                        if (movie == null) {
                            index = 0;
                            movie = movieList.get(0);
                        }
                    } else {
                        index = movieIndex;
                        movie = movieList.get(movieIndex);
                    }
                    // Showings for the requested film and date; entries that TicketBean.getBean
                    // returns as null are skipped.
                    JSONArray ticketList = jo.getJSONArray("shows");
                    int length = ticketList.length();
                    ArrayList<TicketBean> tempList = new ArrayList<TicketBean>();
                    for (int i = 0; i < length; i++) {
                        TicketBean bean = TicketBean.getBean(ticketList.getJSONObject(i));
                        if (bean != null) {
                            tempList.add(bean);
                        }
                    }
                    JYLog.println("------- show size = " + tempList.size());
                    JYLog.println("------- show = " + ticketList.toString());
                    // Both arrays are comma-separated; "a,b,c" gives 3 dates. A missing
                    // dateChinaArray splits to one empty label, and setScrollTitles ignores arrays
                    // of unequal length.
                    String dateStr = jo.getString("dateArray");
                    String dataArrayStr_china = jo.optString("dateChinaArray");
                    JYLog.println("----------------- dateArray = " + dateStr);
                    JYLog.println("----------------- dateArrayStr = " + dataArrayStr_china);
                    String[] dates = dateStr.split(",");
                    String[] dateArrayStr = dataArrayStr_china.split(",");
                    // Per-film cache indexed by date position; each slot holds that date's
                    // showings or null until fetched.
                    ArrayList<List<TicketBean>> movieTicketList = movie.getMovieTicketList();
                    if (movieTicketList == null) {
                        movieTicketList = new ArrayList<List<TicketBean>>();
                    }

                    // No date: with an empty cache and 3 dates this yields [shows, null, null].
                    if (TextUtils.isEmpty(selectedDate)) {
                        movieTicketList.add(tempList);// 增加数据
                        for (int j = 1; j < dates.length; j++) {
                            movieTicketList.add(null);
                        }
                        JYLog.println("-------- data  size = " + movieTicketList.size());
                    } else {// 数据放在selectedIndex处
                        if (movieTicketList.isEmpty()) {
                            for (int j = 0; j < dates.length; j++) {
                                movieTicketList.add(null);
                            }
                        }

                        // Only a page-changing load looks up the date; index 0 is skipped, so a
                        // match on the first date leaves selectedIndex as it was.
                        if (changePage && selectedDate != null) {
                            JYLog.println("------- --- showDate =  " + selectedDate);
                            for (int i = 0; i < dates.length; i++) {
                                JYLog.println("------- --- " + dates[i]);
                                if (dates[i].equalsIgnoreCase(selectedDate)) {
                                    if (i != 0) {
                                        selectedIndex = i;
                                        JYLog.println("--------- show data = " + selectedIndex);
                                        break;
                                    }
                                }
                            }
                        }
                        // Inserting at selectedIndex then removing the next item replaces that
                        // slot; [null, null, null] with index 2 becomes [null, null, shows].
                        movieTicketList.add(selectedIndex, tempList);// 增加数据
                        movieTicketList.remove(selectedIndex + 1);
                    }
                    movie.setMovieTicketList(movieTicketList);
                    movie.setShowDates(dates);
                    movie.setShowDatesStr(dateArrayStr);
                    // 更新电影的全部数据
                    movieList.remove(index);
                    movieList.add(index, movie);

                    // If the user paged away during the request, the result stays cached but is
                    // not displayed.
                    if (movieIndex != CinemaScheduleActivity.this.movieIndex) {
                        return;
                    }
                    listView.setVisibility(View.VISIBLE);
                    rl_load.setVisibility(View.GONE);

                    JYLog.println("-------------- index = " + index + ",----- show position = " + CinemaScheduleActivity.this.movieIndex);
                    // The request was for the page on screen: a page load shows the first date
                    // with fresh tabs, while a tab tap shows the tab it set in selectedIndex.
                    if (index == movieIndex) {
                        if (changePage) {
                            JYLog.println("------- chang titles ---------");
                            // 画标题
                            showMovieTitle(movie);

                            setScrollTitles(dates, dateArrayStr);
                            adapter.refreshList(movie.getMovieTicketList().get(0));
                        } else {
                            adapter.refreshList(movie.getMovieTicketList().get(selectedIndex));
                            JYLog.println("------- do not chang titles ---------");
                        }

                    } else {
                        // First load: title and tabs are drawn here, then the pager is moved to
                        // the chosen film.
                        if (CinemaScheduleActivity.this.movieIndex == -1) {
                            // 画标题
                            showMovieTitle(movie);
                            // setScrollTitles resets selectedIndex to 0, so the matched date index
                            // is saved before calling it.
                            int seledIndex = 0;
                            if (changePage && selectedDate != null) {
                                seledIndex = CinemaScheduleActivity.this.selectedIndex;
                            }
                            setScrollTitles(dates, dateArrayStr);


                            // 显示到当前日期的界面
                            if (seledIndex == 0) {
                                adapter.refreshList(movie.getMovieTicketList().get(0));

                            } else {
                                // Moves the underline to the requested date while selectedIndex is
                                // still 0, as changeTitle requires.
                                changeTitle(seledIndex);
                                adapter.refreshList(movie.getMovieTicketList().get(seledIndex));
                            }

                            selectedIndex = seledIndex;
                            // Tells the onPageSelected call triggered by setCurrentItem that this
                            // page is already shown.
                            dataShow = true;

                        } else {
                            selectedIndex = 0;
                        }

                        JYLog.println("--------change page--------");
                        CinemaScheduleActivity.this.movieIndex = index;

                        view_pager.setCurrentItem(CinemaScheduleActivity.this.movieIndex);
                    }

                    // Products for the snack footer; entries SellGoodsBean.getBeanFromJson returns
                    // as null are dropped.
                    JSONArray goodsArray = jo.optJSONArray("productList");
                    ArrayList<SellGoodsBean> goodsList = new ArrayList<SellGoodsBean>();
                    if (goodsArray != null) {
                        for (int j = 0; j < goodsArray.length(); j++) {
                            SellGoodsBean bean = SellGoodsBean.getBeanFromJson(goodsArray.getJSONObject(j));
                            if (bean != null) {
                                goodsList.add(bean);
                            }
                        }
                    }

                    // The footer is filled only while it is empty, so later responses never add
                    // duplicate goods.
                    if (ll_sell_good.getChildCount() == 0) {
                        if (goodsList.size() == 0) {//如果没有零食就不显示声明
                            listView.removeFooterView(sell_goods);
                        } else {
                            for (int i = 0; i < goodsList.size(); i++) {
                                final SellGoodsBean goods = goodsList.get(i);
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lv_cinema_baomihua_layout, null);
                                setGoods(view, goods);
                                ll_sell_good.addView(view);
                            }
                        }
                    }

                    // The footer is hidden when the fetched date has no showings.
                    if (length == 0) {
                        sell_goods.setVisibility(View.GONE);
                    } else {
                        sell_goods.setVisibility(View.VISIBLE);
                    }

                    if (buyTimeLimit > 0) {
                        tv_tips.setText("温馨提示：电影放映前" + buyTimeLimit + "分钟关闭在线售票");
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                    // The fragment is asked for this cinema's data only once per screen.
                    if(snFragment!=null && !snFragmentLoaded){
                        snFragmentLoaded = true;
                        snFragment.getData(1,cinemaBean.getCinemaId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Both the buy button and the whole row open the order page for the same goods item.
     */
    private void setGoods(View view, final SellGoodsBean item) {
        ImageView goodsImage = (ImageView) view.findViewById(R.id.iv_goodsImage);
        TextView goodsTitle = (TextView) view.findViewById(R.id.goodsTitle);
        TextView goodsDescription = (TextView) view.findViewById(R.id.goodsDescription);
        TextView goodsPrice = (TextView) view.findViewById(R.id.tv_goodsPrice);
        TextView goodsCinemaName = (TextView) view.findViewById(R.id.tv_goodsCinemaName);
        Button goodsBtnBuy = (Button) view.findViewById(R.id.btn_buy);


        goodsCinemaName.setText(item.getGoodsCinemaName());
        goodsTitle.setText(item.getGoodsTitle());
        goodsDescription.setText(item.getGoodsDescription());
        goodsPrice.setText("￥" + item.getGoodsPrice());

        goodsBtnBuy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SellGoodsOrderActivity.intentToThisActivity(getActivity(), item);
            }
        });

        JYImageLoaderConfig.displayIcon(item.getGoodsImageUrl(), goodsImage);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SellGoodsOrderActivity.intentToThisActivity(getActivity(), item);
            }
        });

    }

    /**
     * Does nothing unless both arrays are present and of equal length, leaving the old tabs and
     * tagsView in place.
     */
    public void setScrollTitles(String[] dates, String[] dateArrayStr) {
        if (dates != null && dates.length == dateArrayStr.length) {
            JYLog.println("-------------call setScrollTitles ------------------ ");
            scrollTitles = dates;
            appendTitles = dateArrayStr;
            tagsView = new TextView[dates.length];
            // Extra tabs from a previous call are removed, but tv_sc_title and v_divider are added
            // back so they stay the first two children.
            if (ll_scroll_top_titles.getChildCount() > 2) {
                ll_scroll_top_titles.removeAllViews();
                ll_scroll_top_titles.addView(tv_sc_title);
                ll_scroll_top_titles.addView(v_divider);
            }
            // Underline and colour return to the first tab, and selectedIndex is reset to 0.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_scroll_line.getLayoutParams();
            lp.leftMargin = 0;
            v_scroll_line.setLayoutParams(lp);
            tv_sc_title.setTextColor(getResources().getColor(R.color.color_1));
            selectedIndex = 0;
            // With a single date the divider is hidden and the first tab is the only entry.
            if (dates.length == 1) {//如果当前时间线只有一段数据
                tv_sc_title.setText(appendTitles[0]);
                v_divider.setVisibility(View.GONE);
                tv_sc_title.setOnClickListener(listener);
                tagsView[0] = tv_sc_title;
            } else {//如果当前时间线有多段数据
                for (int i = 0; i < dates.length; i++) {
                    if (i == 0) {
                        // 当天状态特殊
                        tv_sc_title.setText(appendTitles[i]);
                        tv_sc_title.setTag(i);
                        tv_sc_title.setOnClickListener(listener);
                        v_divider.setVisibility(View.VISIBLE);
                        tagsView[i] = tv_sc_title;
                    } else {
                        // Each extra tab copies tv_sc_title's layout params, which keeps the equal
                        // widths changeTitle's offset math relies on; its tag holds the date index
                        // for listener.
                        TextView tv = new TextView(getActivity());
                        tv.setText(appendTitles[i]);
                        tv.setLayoutParams(tv_sc_title.getLayoutParams());
                        tv.setTextColor(getResources().getColor(R.color.color_2));
                        tv.setGravity(Gravity.CENTER);
                        tv.setTag(i);
                        tv.setOnClickListener(listener);
                        ll_scroll_top_titles.addView(tv);
                        View myView = new View(getActivity());
                        myView.setBackgroundColor(getResources().getColor(R.color.color_6));
                        myView.setLayoutParams(v_divider.getLayoutParams());
                        ll_scroll_top_titles.addView(myView);

                        tagsView[i] = tv;
                    }
                }
            }
        }
    }


    /**
     * Ignores taps while loading or on the selected tab; otherwise moves the selection and shows
     * cached showings, fetching the date when its slot or the whole cache is null.
     */
    OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (rl_load.getVisibility() == View.VISIBLE)
                return;
            Object tag = view.getTag();
            if (tag != null) {
                int click_position = (Integer) tag;
                JYLog.println("---------- click position = " + click_position + ", fromer click position = " + selectedIndex);
                if (click_position == selectedIndex) {// 不响应点击
                    return;
                }
                // Called before selectedIndex changes, so the old tab can still be recoloured.
                changeTitle(click_position);
                selectedIndex = click_position;
                MovieBean tempMove = movieList.get(movieIndex);
                if (tempMove != null) {
                    if (tempMove.getMovieTicketList() == null) {// 当日的数据已经被回收
                        movieId = tempMove.getFilmId();
                        JYLog.println("------- data has bean recycled, load from net -------");
                        // changePage false makes loadData skip its date lookup and store the
                        // result at the selectedIndex set just above.
                        loadData(false, scrollTitles[selectedIndex], movieIndex);
                    } else {
                        List<TicketBean> data = tempMove.getMovieTicketList().get(click_position);
                        // The snack footer is shown only for a cached date with at least one
                        // showing.
                        if (data != null && data.size() != 0) {
                            sell_goods.setVisibility(View.VISIBLE);
                        } else {
                            sell_goods.setVisibility(View.GONE);
                        }
                        if (data != null) {
                            adapter.refreshList(data);
                        } else {
                            movieId = tempMove.getFilmId();
                            loadData(false, scrollTitles[selectedIndex], movieIndex);
                        }
                    }
                }

            }

        }
    };
}
