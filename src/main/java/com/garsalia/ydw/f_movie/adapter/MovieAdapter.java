/*
 * Fills a list with movie rows fetched from a JSON POST endpoint and sends each row's button
 * either to a cinema list screen or, through a second request, to an in-app browser page for an
 * activity. loadData adds the stored city code to the caller's parameters, parses "filmList" into
 * MovieBean items, replaces the whole list, posts message 1 (carrying the JSON) or -1 to the
 * supplied Handler, and then refreshes the list. When the list is still empty after a load or a
 * failure, one blank MovieBean is added so getView shows the placeholder image. The type field,
 * set through setType, decides between the user-count row with activity lookup (1) and the
 * show-count row with cinema list (any other value), both in getView and in the click listener.
 */
package com.garsalia.ydw.f_movie.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.ActivityBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.f_cinema.activity.CinemaListActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.TagWordWrapView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieAdapter extends DataAdapter {
    /**
     * Stays null until the first load finishes; a successful parse replaces it wholesale rather
     * than appending to it.
     */
    private ArrayList<MovieBean> movieList = null;
    private Context context;
    private Handler mHandler;
    /**
     * Defaults to 0, so the show-count layout and the cinema-list click apply until setType(1) is
     * called.
     */
    private int type = 0;

    /**
     * The Handler receives -1 on any failure and 1 on success; sizeSpan is an inherited field
     * sized here from a dimension resource and later applied to part of the score text.
     */
    public MovieAdapter(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        Resources mResources = context.getResources();
        sizeSpan = new AbsoluteSizeSpan((int) mResources.getDimension(R.dimen.textSize_7_10sp));
    }

    /**
     * Only notifies when something was actually removed; unlike a load, clearing adds no
     * placeholder, so getCount drops to 0.
     */
    public void clearData() {
        if (movieList != null && movieList.size() > 0) {
            movieList.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The blank placeholder bean counts as one row, so an empty result still yields a count of
        // 1.
        return movieList == null ? 0 : movieList.size();
    }

    @Override
    public Object getItem(int position) {
        return movieList == null ? null : movieList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A single entry without a film id is the empty placeholder: show the "no data" image
        if (movieList.size() == 1 && TextUtils.isEmpty(movieList.get(0).getFilmId())) {
            ImageView iv = new ImageView(context);
            iv.setClickable(true);
            iv.setImageResource(R.drawable.icon_wait);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            iv.getLayoutParams().height = parent.getHeight();
            return iv;
        }
        View view;
        // A recycled ImageView is a former placeholder, not a movie row, so a fresh row layout is
        // inflated instead of reusing it.
        if (convertView == null || convertView instanceof ImageView) {
            view = ViewGroup.inflate(context, R.layout.movie_item, null);
        } else {
            view = convertView;
        }
        ImageView iv_movie_pic = JYViewHolder.get(view, R.id.iv_movie);
        TextView tv_movie_name = JYViewHolder.get(view, R.id.tv_movie_name);
        TextView tv_score = JYViewHolder.get(view, R.id.tv_mark);
        TextView tv_word = JYViewHolder.get(view, R.id.tv_word);
        TextView tv_showCount = JYViewHolder.get(view, R.id.tv_showCount);
        TagWordWrapView wv_tag = JYViewHolder.get(view, R.id.wv_tag);
        Button bt_book = JYViewHolder.get(view, R.id.bt_book);
        TextView iv_showType = JYViewHolder.get(view, R.id.iv_showType);
        MovieBean movie = movieList.get(position);
        // The default image is set first so a recycled row does not keep showing the previous
        // film's poster while the new one loads.
        iv_movie_pic.setImageResource(R.drawable.img_default);
        JYImageLoaderConfig.displayIcon(movie.getImgUrl(), iv_movie_pic);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.quot_film_tag_sart);
        drawable.setTint(ContextCompat.getColor(context, R.color.color_1));
        tv_word.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv_movie_name.setText(movie.getTitle());
        tv_word.setText(movie.getOneWord());
        // Hidden up front so a recycled row loses an earlier film's mark when this film has none
        // or its mark JSON fails to parse.
        iv_showType.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(movie.getFilmMark())) {
            try {
                JSONObject obj = new JSONObject(movie.getFilmMark());
                // This local type shadows the adapter's type field only inside this block.
                // markColor outside 1–5 gets the layout's plain bg_label background.
                int type = obj.optInt("markColor");
                char[] str = obj.optString("markName").toCharArray();
                StringBuilder text = new StringBuilder();
                // Inserts a newline after every second character except the last, for example
                // "ABCDE" becomes "AB\nCD\nE" and "ABCD" becomes "AB\nCD" with no trailing break.
                for (int i = 0; i < str.length; i++) {
                    text.append(str[i]);
                    if ((i + 1) % 2 == 0 && i != str.length - 1) {
                        text.append("\n");
                    }
                }
                iv_showType.setText(text.toString());
                iv_showType.setVisibility(View.VISIBLE);
                if (type == 1) {
                    iv_showType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_label_purple));
                } else if (type == 2) {
                    iv_showType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_label_wred));
                } else if (type == 3) {
                    iv_showType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_label_green));
                } else if (type == 4) {
                    iv_showType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_label_blue));
                } else if (type == 5) {
                    iv_showType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_label_rose));
                } else {
                    iv_showType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_label));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From here type again means the adapter field, since the local one ended with the try
        // block.
        if (type == 1) {
            String count = movie.getUserCount() + "人想看";
            // The span covers the last three characters, the "人想看" suffix; for a count of 120 the
            // text "120人想看" has length 6, so the range is 3 to 6.
            JYTools.setSpan(count, sizeSpan, count.length() - 3, count.length(), tv_score);
            bt_book.setText(R.string.str_btn_book_forward);
            tv_showCount.setText(movie.getShowDate() + "上映");
            // An active id of 0 means there is no activity to open, so the button is hidden and
            // gets no listener.
            if (movie.getActiveId() == 0) {
                bt_book.setVisibility(View.GONE);
            } else {
                bt_book.setVisibility(View.VISIBLE);
                bt_book.setOnClickListener(new BookClickListener(position));
            }
        } else {
            bt_book.setVisibility(View.VISIBLE);
            bt_book.setOnClickListener(new BookClickListener(position));
            // A cinema count of "0" or empty drops the cinema part and shows only today's show
            // count.
            if ("0".equalsIgnoreCase(movie.getCinemaCount()) || TextUtils.isEmpty(movie.getCinemaCount())) {
                tv_showCount.setText("今日" + movie.getShowCount() + "场");
            } else {
                tv_showCount.setText("今日" + movie.getCinemaCount() + "家影院" + movie.getShowCount() + "场");
            }
            JYTools.setScoreSpan(movie.getFilmScore(), sizeSpan, tv_score);
            bt_book.setText(R.string.str_btn_select_sit_book);
        }
        setTags(movie.getLabelJsonArray(), movie.getFilmAttr(), wv_tag, context);
        // In every case this replaces the button text set in the branches above; showst 4 gets the
        // advance-sale text and colours, any other value the choose-seat look.
        if(movie.getShowst() == 4) {
            bt_book.setText(context.getString(R.string.str_advance_sale));
            bt_book.setTextColor(ContextCompat.getColorStateList(context,R.drawable.shape_sale_text_selector));
            bt_book.setBackgroundResource(R.drawable.shape_sale_selector);
        } else {
            bt_book.setText(context.getString(R.string.string_choose_seat));
            bt_book.setTextColor(ContextCompat.getColorStateList(context,R.drawable.shape_buy_text_selector));
            bt_book.setBackgroundResource(R.drawable.shape_buy_selector);
        }

        // Appending the position keeps each row's transition names distinct for shared-element
        // transitions.
        ViewCompat.setTransitionName(iv_movie_pic, "iv_pic_movie" + position);
        ViewCompat.setTransitionName(tv_movie_name, "tv_name_movie" + position);
        ViewCompat.setTransitionName(tv_score, "tv_score" + position);
        ViewCompat.setTransitionName(bt_book, "tv_type_movie" + position);
        return view;
    }

    /**
     * Defaults to using the cache.
     */
    public void loadData(List<NameValuePair> params) {
        this.loadData(params, true);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copying into a new list keeps the added regionCode out of the caller's own parameter list.
     */
    public void loadData(List<NameValuePair> params, boolean needCache) {
        List<NameValuePair> pams = new ArrayList<NameValuePair>();
        if (params != null) {
            pams.addAll(params);
        }
        pams.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_MOVIELIST, needCache, pams, new JYNetListener() {
            @Override
            public void netException(Throwable t, String strMsg) {
                super.netException(t, strMsg);
                // The Handler is told about the failure before the list is patched; an existing
                // non-empty list is kept as it is.
                mHandler.sendEmptyMessage(-1);
                if (movieList == null) {
                    movieList = new ArrayList<MovieBean>();
                }
                if (movieList.isEmpty()) {
                    movieList.add(new MovieBean());
                }
                notifyDataSetChanged();
            }

            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject json = entity.jsonObject;
                    SPUtils.setMovieZbTitle(json.optString("zbTitle", ""));
                    // getJSONArray throws when "filmList" is missing, which jumps to the catch,
                    // sends -1 and leaves the previous list in place.
                    JSONArray array = json.getJSONArray("filmList");
                    int length = array.length();
                    ArrayList<MovieBean> list = new ArrayList<MovieBean>();
                    for (int i = 0; i < length; i++) {
                        JSONObject movieJson = array.getJSONObject(i);
                        // Entries for which getBeanFromJson returns null are skipped rather than
                        // stored.
                        MovieBean movie = MovieBean.getBeanFromJson(movieJson);
                        if (movie != null) {
                            list.add(movie);
                        }
                    }
                    // Assigned only after the whole array parsed, so a failure partway through
                    // leaves the old list untouched.
                    movieList = list;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(-1);
                }
                // Runs after both a good parse and a JSON error, so a failed parse of a first load
                // still ends with the placeholder row.
                if (movieList == null) {
                    movieList = new ArrayList<MovieBean>();
                }
                if (movieList.isEmpty()) {
                    movieList.add(new MovieBean());
                }
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Holds the row position from bind time and looks the movie up in movieList only when clicked.
     */
    public class BookClickListener implements View.OnClickListener {
        private int index;

        public BookClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            MovieBean movieBean = movieList.get(index);
            // Reads the adapter's current type at click time, not the value it had when the row
            // was bound.
            if (type == 1) {
                // In type 1 the button is only visible for a non-zero active id, which is passed
                // on as its decimal text.
                loadMovieActivity("" + movieBean.getActiveId());
            } else {
                Intent intent = new Intent(context, CinemaListActivity.class);
                // Passes type 1 together with the whole MovieBean to the cinema list screen.
                intent.putExtra("type", 1);
                intent.putExtra("movieBean", movieBean);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Requests the activity detail and, when "activeInfo" parses, opens the browser screen; only
     * success is handled, so a JSON error opens nothing.
     */
    private void loadMovieActivity(String activeId) {
        if(TextUtils.isEmpty(activeId)) {
            JYTools.showAppMsg("数据错误！");
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("activeId", activeId));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_ACTIVEDETAIL, params,
                new JYNetListener() {

                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        try {
                            ActivityBean activityBean = ActivityBean.getBeanFromJson(entity.jsonObject.getJSONObject("activeInfo"));
                            Intent intent = new Intent(context, JYBrowserActivity.class);
                            intent.putExtra("type", 1);
                            // The page address is the host constant followed by the activity's
                            // link path.
                            intent.putExtra("url", JYUrls.URL_HOST + activityBean.getLinkUrl());
                            intent.putExtra("activityBean", activityBean);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
