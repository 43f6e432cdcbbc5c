/*
 * Shows the detail screen for one order, starting from an OrderBean passed in the launching Intent
 * and then replacing it with the bean parsed from the order-detail response. onCreate looks up the
 * title and banner fragments and calls loadData. loadData's asynchronous POST is handled in
 * setRequest's callback, which fills the shared fields (QR data, cinema and hall names, share
 * parameters, product JSON, phone labels) and then calls initView. initView branches on the order
 * type to the film, performance, goods or flow renderer; each one writes the title, content and
 * summary text, picks a status colour and decides whether the pay button shows. sureClick opens a
 * payment screen chosen from the same order type. Film orders not in status "2" are reloaded on
 * every resume after the first, and either payment-finished broadcast closes the screen with
 * RESULT_OK.
 */
package com.garsalia.ydw.f_pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.QRBean;
import com.garsalia.ydw.bean.SnGoodsBean;
import com.garsalia.ydw.bean.SnOrderBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.f_mall.fragment.SnFragment;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.ydw.view.CancelOrderDialog;
import com.garsalia.yxt.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends JYActivity {

    /**
     * Intent extra key. onCreate reads the order from it, and every payment screen that sureClick
     * starts receives the order under the same key.
     */
    public static final String INPUT_ORDERBEAN = "orderBean";
    /**
     * Type codes for initAdFragment. 1 keeps performance_ad_banner for the list, 2 keeps
     * mall_ad_banner, and any other value hides all three banner fragments.
     */
    private static final int BANNER_TYPE_PERFORMANCE = 1;
    private static final int BANNER_TYPE_MALL = 2;
    /**
     * Opens the single pickup-code QR dialog. It is made visible only for a paid film order in
     * status "2" whose pickup QR bean has a non-empty URL.
     */
    @InjectView(id = R.id.rl_get_qrcode)
    private RelativeLayout rl_get_qrcode;
    /**
     * Shown for paid film orders in status "2". The goods renderer hides it because it reuses the
     * code row for a voucher code.
     */
    @InjectView(id = R.id.tv_ticket_label)
    private TextView tv_ticket_label;
    /**
     * Opens the QR dialog for the per-seat list. It is made visible only when the response's
     * listSeat array was non-empty.
     */
    @InjectView(id = R.id.rl_qrcode)
    private RelativeLayout rl_qrcode;
    /**
     * Top banner for film orders. initMovieBanner fills or hides it, and initAdFragment hides it
     * for every type.
     */
    private BannerFragment fragment_banner;
    /**
     * Lower banner. For film orders it is filled from the bottom film banner string; for the three
     * flow order types it is filled from bannerList.
     */
    private BannerFragment mall_ad_banner;
    /**
     * Banner filled from bannerList for performance orders and hidden for every other type that
     * initAdFragment handles.
     */
    private BannerFragment performance_ad_banner;
    //UI
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_titleName;
    /**
     * Holds the two or three labelled lines that each renderer builds with setHtmlColor. For film
     * orders it is hidden together with tv_order when the details are collapsed.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_filmsContent;
    /**
     * Order summary built from setHtmlColorRight lines. The status line is the only one whose
     * value colour depends on the order state.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_order;
    /**
     * Shows the pickup code for film orders, or "兑换码：" followed by the voucher value for goods
     * orders.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_getTicketNo;
    /**
     * Filled only for performance orders whose deliverStatus is not "1". Otherwise the name and
     * phone are merged into tv_name_phone.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_userName;
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_mobile;
    /**
     * Performance orders only. It gets a "地址：" prefix when deliverStatus is "1" and the bare
     * address otherwise.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_address;
    /**
     * Hidden near the start of each renderer. It is shown again only for paid status "2" film
     * orders that have a pickup code and for paid status "2" goods orders.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_tip;
    /**
     * Logistics number for paid status "2" performance orders; its row opens the tracking page.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_xpress;
    /**
     * Toggle that flips movieInfoVisibility through setMovieInfoVisibility, which keeps its text
     * and arrow in step with the current state.
     */
    @InjectMultiViews(fields = {"tv_titleName", "tv_filmsContent", "tv_order", "tv_getTicketNo", "tv_userName",
            "tv_mobile", "tv_address", "tv_tip", "tv_xpress", "tv_movie_info_expand"},
            ids = {R.id.tv_titleName, R.id.tv_filmsContent, R.id.tv_order, R.id.tv_getTicketNo, R.id.tv_userName,
                    R.id.tv_mobile, R.id.tv_address, R.id.tv_tip, R.id.tv_xpress, R.id.tv_movie_info_expand},
            index = 1)
    private TextView tv_movie_info_expand;
    /**
     * Divider that is collapsed and expanded together with the film content and summary.
     */
    @InjectView(id = R.id.v_line)
    private View vLine;
    /**
     * Label placed before the phone value in setFlowInfo. It is "手机:" for data and phone-money
     * orders and the response's phoneText for card-recharge orders.
     */
    private String mPhoneLabelText = "";
    /**
     * Replaces the order phone in setFlowInfo for card-recharge orders. It is read from the
     * response's oliCode and defaults to empty text.
     */
    private String mPhoneText = "";
    /**
     * Product text for card-recharge orders, read from the response's productText.
     */
    private String mOrderMemo = "";
    /**
     * Cinema name from the response's filmOrder. It is used in the film content and passed to the
     * QR dialog.
     */
    private String mCinemaName = "";
    /**
     * Hall name from filmOrder. It is joined to the seat info with a space in both the film
     * content and the QR dialog.
     */
    private String mHallName = "";
    /**
     * Title bar fragment found in the layout. It receives the title text in onCreate and a share
     * action for paid status "2" film orders.
     */
    private TitleFragment titleFragment;
    //data
    private OrderBean orderBean;
    /**
     * Pickup-code QR for paid film orders. It is built only when a filmOrderBean object is
     * present; its name is the voucher value and its URL is voucherQrCode.
     */
    private QRBean getTicketQrBean;
    /**
     * Help link handed to the pickup-code QR dialog, read from voucherQrCodeUrl.
     */
    private String getQrHelpUrl;
    /**
     * Per-seat QR entries from listSeat. The list is replaced only when that array is non-empty,
     * so an empty array in a later response keeps the earlier entries.
     */
    private ArrayList<QRBean> qrDataList;
    /**
     * Help link for the per-seat QR dialog. It is read only when listSeat is non-empty.
     */
    private String qrHelpUrl;
    /**
     * Product JSON parsed from the detail object's buyProJson string for the three flow types.
     * setFlowInfo reads productName from it, so it must be set before initView runs.
     */
    private JSONObject buyProJson;
    /**
     * Passed through String.format into R.string.String_successpay_cinema_order to build the
     * pickup tip for film orders.
     */
    private String ticketSystemStr;
    /**
     * Image passed to the share dialog; an empty string is used in its place when it is null.
     */
    private String sharePic;
    /**
     * Read from the detail object's isVoucher. When it is 1, sureClick sends type "1" orders to
     * ExchangePayActivity instead of PayActivity.
     */
    private int isVoucher;
    /**
     * Text of the response's filmOrderBean value, URL-encoded into the share link. The share click
     * does nothing while it is empty.
     */
    private String fileShareParams = "";

    /**
     * True until the first onResume. That resume directly follows the loadData call in onCreate,
     * so refreshFilmOrder skips it to avoid a second request.
     */
    private boolean isFirstLoading = true;
    /**
     * Value of the HISTORY_ORDER_FILTER_YEAR extra, posted as "year". getStringExtra yields null
     * when the extra is absent.
     */
    private String orderYear = "";
    //----------------
    @InjectView(id = R.id.ll_code)
    private LinearLayout ll_code;
    /**
     * Table of per-item verification rows. initSnView removes the earlier rows tagged "sn_row"
     * before adding new ones, so a refresh does not duplicate them.
     */
    @InjectView(id = R.id.tl_checks)
    private TableLayout tl_checks;
    /**
     * Container that receives a new SnFragment each time a film order is rendered.
     */
    @InjectView(id = R.id.fl_sn_fragment)
    private FrameLayout fl_sn_fragment;
    /**
     * Item list for the goods part of a film order, bound by initSnView with a wrap-height layout
     * manager.
     */
    @InjectView(id = R.id.rv_sn_items)
    private RecyclerView rv_sn_items;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_store_name;
    /**
     * Shows "未使用(n份)", where n is the goods order's unverified count.
     */
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_use;
    /**
     * Shows "合计：" followed by the total styled at 18dip in orange.
     */
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_money;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_use_store;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_business_time;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_store_address;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_store_phone;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_order_num;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_order_time;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_take_time;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_order_status;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_order_money;
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_order_memo;
    /**
     * Code text under the goods QR image. It is set only on a paid order whose goods QR URL is
     * non-empty.
     */
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_qrcode;
    /**
     * Toggle for the goods section. It is made visible and given its click handler in initSnView.
     */
    @InjectMultiViews(fields = {"tv_store_name", "tv_sn_use", "tv_sn_money", "tv_use_store", "tv_business_time",
            "tv_store_address", "tv_store_phone", "tv_sn_order_num", "tv_sn_order_time", "tv_sn_take_time",
            "tv_sn_order_status", "tv_sn_order_money", "tv_sn_order_memo", "tv_sn_qrcode", "tv_sn_info_expand"},
            ids = {R.id.tv_store_name, R.id.tv_sn_use, R.id.tv_sn_money, R.id.tv_use_store, R.id.tv_business_time,
                    R.id.tv_store_address, R.id.tv_store_phone, R.id.tv_sn_order_num, R.id.tv_sn_order_time,
                    R.id.tv_sn_take_time, R.id.tv_sn_order_status, R.id.tv_sn_order_money, R.id.tv_sn_order_memo,
                    R.id.tv_sn_qrcode, R.id.tv_sn_info_expand},
            index = 2)
    private TextView tv_sn_info_expand;
    @InjectView(id = R.id.iv_sn_qrcode)
    private ImageView iv_sn_qrcode;
    /**
     * Badge whose drawable each renderer chooses for paid status "2". For film orders its
     * visibility also follows the collapse state.
     */
    @InjectView(id = R.id.iv_showStatus)
    private ImageView iv_showStatus;
    @InjectView(id = R.id.iv_store_logo)
    private ImageView iv_store_logo;
    /**
     * Opens the customer-service web page for the current order id.
     */
    @InjectView(id = R.id.ll_service)
    private LinearLayout ll_service;
    /**
     * Made visible only at the end of a fully processed response. When processing throws, this
     * step is skipped.
     */
    @InjectView(id = R.id.ll_main)
    private LinearLayout ll_main;
    /**
     * Store and order detail block of the goods section, shown and hidden together with
     * ll_sn_goods.
     */
    @InjectView(id = R.id.ll_sn_info)
    private LinearLayout ll_sn_info;
    @InjectView(id = R.id.ll_sn_goods)
    private LinearLayout ll_sn_goods;
    /**
     * Take-time row, shown only when the goods order has a non-empty take time.
     */
    @InjectView(id = R.id.ll_take_time)
    private LinearLayout ll_take_time;
    /**
     * Recreated on every film render and asked for data with getData(3, cinemaId).
     */
    private SnFragment snFragment;
    /**
     * Goods part of a film order, parsed from goodsOrderBean. initSnView does nothing while it is
     * null.
     */
    private SnOrderBean snOrderBean;
    /**
     * Cinema id from filmOrder. It is passed to SnFragment and to PayActivity as CINEMA_ID.
     */
    private String cinemaId;
    /**
     * Logistics row, visible only for paid status "2" performance orders that have a logistics
     * number.
     */
    @InjectView(id = R.id.ll_xpress)
    private LinearLayout ll_xpress;
    /**
     * Delivery section, shown only by setPerformanceInfo; the other renderers hide it.
     */
    @InjectView(id = R.id.ll_performace)
    private LinearLayout ll_performace;
    /**
     * Goods section of a film order. It is shown only when the response has isHasGoodsOrder 1 and
     * a goodsOrderBean object.
     */
    @InjectView(id = R.id.ll_sn)
    private LinearLayout ll_sn;
    /**
     * Goods QR block, hidden for unpaid orders and shown for paid ones that have a QR URL.
     */
    @InjectView(id = R.id.ll_sn_qrcode)
    private LinearLayout ll_sn_qrcode;
    //----------------//
    private boolean movieInfoVisibility = false;
    /**
     * Expanded state of the goods section. Only setSnViewInfoVisibility writes it, so the toggle
     * can flip it on each click.
     */
    private boolean snInfoVisibility = false;
    /**
     * Card type from filmOrder, forwarded to PayActivity as "cardType".
     */
    private int mixedCardType;
    private CancelOrderDialog dialog;

    /**
     * 初始化广告栏
     */
    private void initAdFragment(int type, JSONArray bannerList) {
        // Holds the one banner fragment that may stay visible and receive the list. The other
        // banner fragments are hidden first.
        BannerFragment hideFgm;

        FragmentManager fm = getSupportFragmentManager();
        // For performance orders the mall divider line is hidden, because the mall banner is
        // hidden in the same step.
        if (type == BANNER_TYPE_PERFORMANCE) {
            findViewById(R.id.mall_ad_line).setVisibility(View.GONE);

            hideFgm = performance_ad_banner;
            fm.beginTransaction().hide(mall_ad_banner).hide(fragment_banner).commit();
        } else if (type == BANNER_TYPE_MALL) {
            hideFgm = mall_ad_banner;
            fm.beginTransaction().hide(performance_ad_banner).hide(fragment_banner).commit();

            // For flow orders the divider appears only when there is at least one banner to show.
            findViewById(R.id.mall_ad_line)
                    .setVisibility(bannerList != null && bannerList.length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Any other type hides every banner fragment and then returns at the null check below.
            findViewById(R.id.mall_ad_line).setVisibility(View.GONE);
            hideFgm = null;
            fm.beginTransaction().hide(mall_ad_banner).hide(performance_ad_banner).hide(fragment_banner).commit();
        }

        if (hideFgm == null) {
            return;
        }

        // Each JSON entry becomes a BannerBean, in order. optJSONObject gives null for an entry
        // that is not an object, and that null is passed to getBeanFromJson.
        if (bannerList != null && bannerList.length() > 0) {
            ArrayList<BannerBean> bannerBeanList = new ArrayList<BannerBean>();
            for (int i = 0; i < bannerList.length(); i++) {
                JSONObject bannerJson = bannerList.optJSONObject(i);
                BannerBean bannerBean = BannerBean.getBeanFromJson(bannerJson);
                bannerBeanList.add(bannerBean);
            }
            // The height is 0.2666 of the screen width, rounded down. A 1080-pixel width gives
            // floor(287.928) = 287.
            int bannerHeight = (int) Math.floor(GlobalUtil.SCREEN_WIDTH * 0.2666d);
            hideFgm.setHeight(bannerHeight);
            hideFgm.setbannerList(bannerBeanList);
        } else {
            // An absent or empty list also hides the kept fragment, so no banner shows for that
            // type.
            fm.beginTransaction().hide(hideFgm).commit();
        }
    }

    /**
     * Fills the top and bottom film banners from two JSON array strings. The bottom banner's
     * height uses bannerRadio instead of the fixed ratio.
     */
    private void initMovieBanner(String bannerListFilm, String bannerListYC, double bannerRadio) {
        // The two strings are parsed in separate try blocks, so a bad top string still lets the
        // bottom banner be processed. A string that is not a JSON array, such as the empty text
        // optString returns for a missing key, throws here and leaves that banner as it was
        // instead of hiding it.
        try {
            JSONArray filmJsonArray = new JSONArray(bannerListFilm);
            if (filmJsonArray.length() <= 0) {
                //隐藏
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(fragment_banner);
                ft.commit();
            } else {
                ArrayList<BannerBean> bannerBeanList = new ArrayList<BannerBean>();
                for (int i = 0; i < filmJsonArray.length(); i++) {
                    JSONObject bannerJson = filmJsonArray.optJSONObject(i);
                    BannerBean bannerBean = BannerBean.getBeanFromJson(bannerJson);
                    bannerBeanList.add(bannerBean);
                }
                int bannerHeight = (int) Math.floor(GlobalUtil.SCREEN_WIDTH * 0.2666d);
                fragment_banner.setHeight(bannerHeight);
                fragment_banner.setbannerList(bannerBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONArray ycJsonArray = new JSONArray(bannerListYC);
            if (ycJsonArray.length() <= 0) {
                //隐藏
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(mall_ad_banner);
                ft.commit();
            } else {
                // When there are bottom banners the mall divider line is hidden.
                findViewById(R.id.mall_ad_line).setVisibility(View.GONE);
                ArrayList<BannerBean> bannerBeanList = new ArrayList<BannerBean>();
                for (int i = 0; i < ycJsonArray.length(); i++) {
                    JSONObject bannerJson = ycJsonArray.optJSONObject(i);
                    BannerBean bannerBean = BannerBean.getBeanFromJson(bannerJson);
                    bannerBeanList.add(bannerBean);
                }
                // bannerRadio comes from optDouble, which yields NaN for a missing key. The int
                // cast turns NaN into 0, giving a zero height. A 1080-pixel width with a ratio of
                // 0.5 gives 540.
                int bannerHeight = (int) Math.floor(GlobalUtil.SCREEN_WIDTH * bannerRadio);
                mall_ad_banner.setHeight(bannerHeight);
                mall_ad_banner.setbannerList(bannerBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the goods part of a film order: store header, item list, verification table, store
     * details, order details and money lines. The section ends collapsed every time this runs,
     * including on refreshes.
     */
    private void initSnView() {
        if (snOrderBean != null) {

            tv_store_name.setText(snOrderBean.getStoreName());
            // The payment state is taken from the film order bean, not from snOrderBean.
            if (orderBean.getIsPay() == 1) {
                //已支付
                setSnViewInfoVisibility(snInfoVisibility);

                // The QR block is shown only when there is a URL; otherwise its visibility is left
                // unchanged.
                if (!TextUtils.isEmpty(snOrderBean.getQrCodeUrl())) {
                    //加载二维码
                    ll_sn_qrcode.setVisibility(View.VISIBLE);
                    JYImageLoaderConfig.displayIcon(snOrderBean.getQrCodeUrl(), iv_sn_qrcode);
                    tv_sn_qrcode.setText(snOrderBean.getQrCode());
                }
            } else {
                //未支付
                ll_sn_qrcode.setVisibility(View.GONE);
            }
            // A missing item list becomes an empty one, so the adapter and the table loop always
            // have a list to walk.
            List<SnGoodsBean> data = snOrderBean.getSnGoodsList();
            if (data == null) {
                data = new ArrayList<>();
            }
            // Each item row shows an image with corner argument 8, the name, "x" plus the buy
            // count, and "¥" plus the formatted sale price.
            CommonAdapter<SnGoodsBean> adapter = new CommonAdapter<SnGoodsBean>(getActivity(),
                    R.layout.item_sn_show_goods, data) {
                @Override
                protected void convert(ViewHolder helper, SnGoodsBean item, int position) {
                    ImageView iv_img = helper.getView(R.id.iv_img);
                    JYImageLoaderConfig.displayRoundImage(getActivity(), item.getImgUrl(), iv_img, 8);
                    TextView tv_name = helper.getView(R.id.goods_title);
                    TextView tv_count = helper.getView(R.id.tv_count);
                    TextView tv_price = helper.getView(R.id.tv_price);
                    tv_name.setText(item.getName());
                    tv_count.setText(String.format("x%d", item.getBuyNum()));
                    tv_price.setText(String.format("¥%s", MoneyUtils.format(item.getSalePrice())));
                }
            };
            rv_sn_items.setAdapter(adapter);
            rv_sn_items.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));

            tv_sn_use.setText(String.format("未使用(%d份)", snOrderBean.getNoVerifyCount()));
            tv_sn_money.setText("合计：");
            // The spans cover only the price text, so the "合计：" prefix set just before keeps its
            // normal size and colour.
            SpannableString price = new SpannableString("¥" + MoneyUtils.format(snOrderBean.getTotalMoney()));
            price.setSpan(new AbsoluteSizeSpan(18, true), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setSpan(new ForegroundColorSpan(Color.parseColor("#f2720e")), 0, price.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_sn_money.append(price);

            // Rows from an earlier render are removed first. The loop walks backward so that
            // removing a child does not shift the indices still to visit, and only rows tagged
            // "sn_row" are removed.
            for (int i = tl_checks.getChildCount() - 1; i >= 0; i--) {
                if ("sn_row".equals(tl_checks.getChildAt(i).getTag())) {
                    tl_checks.removeViewAt(i);
                }
            }
            // 数据为空则不显示
            if (data.size() > 0) {
                // 动态加入表格
                for (int i = 0; i < data.size(); i++) {
                    SnGoodsBean bean = data.get(i);

                    // 动态加载布局到表格
                    View tableRow = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sn_table_row, null);
                    TextView tv_name_count = (TextView) tableRow.findViewById(R.id.tv_name_count);
                    TextView tv_status = (TextView) tableRow.findViewById(R.id.tv_status);
                    TextView tv_check_count = (TextView) tableRow.findViewById(R.id.tv_check_count);

                    tv_name_count.setText(String.format("%s x%d", bean.getName(), bean.getBuyNum()));
                    // Verification state maps 1 to "部分核销", 2 to "全部核销", and any other value to
                    // "否".
                    switch (bean.getIsVerify()) {
                        case 1:
                            tv_status.setText("部分核销");
                            break;
                        case 2:
                            tv_status.setText("全部核销");
                            break;
                        default:
                            tv_status.setText("否");
                            break;
                    }
                    // The remaining count is the number bought minus the number verified. For
                    // example, 3 bought with 1 verified shows "2".
                    tv_check_count.setText(bean.getBuyNum() - bean.getVerifyCount() + "");
                    // 将布局加入表格
                    tableRow.setTag("sn_row");
                    // The "sn_row" tag set just above lets the next render find and remove this
                    // row.
                    tl_checks.addView(tableRow);
                }
            }
            tv_use_store.setText(snOrderBean.getStoreName());
            tv_business_time.setText(snOrderBean.getStoreBusinessTime());
            tv_store_address.setText(snOrderBean.getStoreAddress());
            tv_store_phone.setText(snOrderBean.getStoresMobile());

            tv_sn_order_num.setText(snOrderBean.getOrderNum());
            tv_sn_order_time.setText(snOrderBean.getOrderTime());
            if (!TextUtils.isEmpty(snOrderBean.getTakeTime())) {
                ll_take_time.setVisibility(View.VISIBLE);
                tv_sn_take_time.setText(snOrderBean.getTakeTime());
            } else {
                ll_take_time.setVisibility(View.GONE);
            }

            tv_sn_order_status.setText(snOrderBean.getOrderStatus());

            // Uses the raw total with a full-width "￥", unlike the MoneyUtils-formatted total in
            // tv_sn_money.
            tv_sn_order_money.setText(String.format("￥%s", snOrderBean.getTotalMoney()));
            tv_sn_order_memo.setText(snOrderBean.getOrderMemo());

            tv_sn_info_expand.setVisibility(View.VISIBLE);

            // The handler reads snInfoVisibility at click time, and setSnViewInfoVisibility keeps
            // that field current.
            tv_sn_info_expand.setOnClickListener(v -> {
                setSnViewInfoVisibility(!snInfoVisibility);
            });

            // Collapses the section at the end, after any earlier visibility call in the paid
            // branch.
            setSnViewInfoVisibility(false);
        }
    }

    /**
     * 设置UI详细信息
     */
    private void initView(JSONObject obj) {
        // obj is the top-level response, not its detail object, so keys such as goodsOrderBean and
        // bannerList are read at that level. The order type comes from the bean that setRequest
        // just replaced.
        int orderType = orderBean.getOrderTypeIntValue();

        if (orderType == JYOrderType.ORDER_TYPE_MOVIE) {
            JSONObject goods = obj.optJSONObject("goodsOrderBean");
            int isHasGoodsOrder = obj.optInt("isHasGoodsOrder", 0);
            // setHxOrder must run before setFilmsInfo, because that renderer reads isHxOrder to
            // decide whether the film details start collapsed.
            orderBean.setHxOrder(isHasGoodsOrder == 1);
            //影票信息
            setFilmsInfo();
            // The goods part is rendered only when the flag is 1 and the object exists. In that
            // case the order total becomes snOrderTotalMoney, and the film and drinks amounts are
            // stored separately.
            if (goods != null && isHasGoodsOrder == 1) {
                if (orderBean.isHxOrder()) {
                    orderBean.setTotalMoney(obj.optString("snOrderTotalMoney", "0"));
                }
                JSONObject filmsObj = obj.optJSONObject("filmOrderBean");
                if (filmsObj != null) {
                    orderBean.setFilmMoney(filmsObj.optString("totalMoney"));
                }
                orderBean.setDrinksMoney(goods.optString("goodsTotalMoney", "0"));
                snOrderBean = SnOrderBean.JSON2Bean(goods);
                ll_sn.setVisibility(View.VISIBLE);
                initSnView();
            } else {
                ll_sn.setVisibility(View.GONE);
            }

            // A new SnFragment replaces whatever is in the container on every film render.
            // commitAllowingStateLoss lets the transaction commit even if the activity state has
            // already been saved, which a network callback cannot rule out.
            snFragment = new SnFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_sn_fragment, snFragment, "sn_order_detail_fragment");
            ft.commitAllowingStateLoss();
            snFragment.getData(3, cinemaId);

            // The share action is added only for paid film orders in status "2".
            if (orderBean.getIsPay() == 1
                    && "2".equalsIgnoreCase(orderBean.getOrderStatus())) {
                //1已经支付
                titleFragment.showShare(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (orderBean == null) {
                                return;
                            }
                            // Without the filmOrderBean text there is nothing to put in the link,
                            // so the click returns without sharing.
                            if (TextUtils.isEmpty(fileShareParams)) {
                                return;
                            }
                            // Both query values are URL-encoded as UTF-8. The checked
                            // UnsupportedEncodingException this can declare is caught below.
                            String shareURL = String.format(
                                    JYUrls.URL_HOST + "commonInfo.jy/toFilmShare?filmOrder=%s&device=%s",
                                    URLEncoder.encode(fileShareParams, "UTF-8"),
                                    URLEncoder.encode("android", "UTF-8"));
                            String shortName = getActivity().getResources().getString(R.string.app_short_name);
                            ShareUtils shareutils = new ShareUtils(getActivity(),
                                    shortName + "支持全国11000多家影院在线选座订票！影票最低三折优惠！", shortName + "订单分享",
                                    shareURL, sharePic == null ? "" : sharePic);
                            shareutils.openShareWeiXinAndQQ();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (orderType == JYOrderType.ORDER_TYPE_SHOW) {
            //演出订单
            JSONArray bannerArray = obj.optJSONArray("bannerList");
            // Performance orders keep performance_ad_banner; a missing bannerList gives null,
            // which hides it.
            initAdFragment(BANNER_TYPE_PERFORMANCE, bannerArray);
            setPerformanceInfo();
        } else if (orderType == JYOrderType.ORDER_TYPE_GOODS_MOVIE) {
            //卖品订单
            setSellGoodsInfo();
        } else if (orderType == JYOrderType.ORDER_TYPE_ONLINE_DATA || orderType == JYOrderType.ORDER_TYPE_ONLINE_PHONE_MONEY
                || orderType == JYOrderType.ORDER_TYPE_ONLINE_CARD_RECHARGE) {
            // The three flow types share the mall banner and setFlowInfo. Order types outside the
            // four branches here render nothing.
            JSONArray bannerArray = obj.optJSONArray("bannerList");
            initAdFragment(BANNER_TYPE_MALL, bannerArray);
            //流量订单
            setFlowInfo();
        }
    }

    /**
     * Posts the order id, the history year and the stored city code; setRequest's callback handles
     * the response. orderBean must be non-null here, because its id is read first.
     */
    private void loadData() {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("id", orderBean.getId()));
        postData.add(new BasicNameValuePair("year", orderYear));
        postData.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
        String path = JYUrls.URL_ORDERDETAIL;
        setRequest(path, postData);

    }

    /**
     * A null or empty URL is ignored. Otherwise the URL opens in JYBrowserActivity with type 0.
     */
    private void openWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 判断是否是影票订单，是的话：界面不在详情界面，再次刷新
     */
    private void refreshFilmOrder() {
        // Skips the first call, because onCreate has already started the same request.
        if (isFirstLoading) {
            isFirstLoading = false;
            return;
        }

        // Only type "1" orders not in status "2" are reloaded, so each return to this screen
        // re-fetches those orders.
        if ("1".equals(orderBean.getOrderType()) && !"2"
                .equalsIgnoreCase(orderBean.getOrderStatus())) {
            long lTime = System.currentTimeMillis();
            JYLog.d("", "onResume has refresh film detail page.");
            loadData();
        }
    }

    /**
     * 影票显示的信息
     */
    private void setFilmsInfo() {

        // Renders a film order: title with icon, cinema, time and seat lines, pickup code and QR
        // entry points, the status-coloured summary, and the initial collapsed or expanded state.
        tv_titleName.setText(orderBean.getOrderName());//片名
        // setCompoundDrawables draws with the drawable's own bounds, so the 20dp square set next
        // is what gives the icon its size.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_cat_film);
        drawableLeft.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 20), DisplayUtil.dip2px(getActivity(), 20));
        tv_titleName.setCompoundDrawablePadding(10); //设置图片和text之间的间距
        tv_titleName.setCompoundDrawables(drawableLeft, null, null, null);

        @SuppressWarnings("deprecation")
        SpannableStringBuilder ssb_filmsContent = new SpannableStringBuilder();

        // The labels are HTML. "&nbsp" gives the spacing after the colon, which plain spaces would
        // lose because fromHtml collapses whitespace.
        ssb_filmsContent.append(setHtmlColor("影院:&nbsp&nbsp", mCinemaName));
        ssb_filmsContent.append("\n");
        // The product time goes through DateUtils.StringData; the QR dialog uses the same call, so
        // both show the same text.
        ssb_filmsContent.append(setHtmlColor("场次:&nbsp&nbsp", DateUtils.StringData(orderBean.getProductTime())));
        ssb_filmsContent.append("\n");
        ssb_filmsContent.append(setHtmlColor("座位:&nbsp&nbsp", mHallName + " " + orderBean.getSeatInfo()));

        tv_filmsContent.setText(ssb_filmsContent);

        tv_tip.setVisibility(View.GONE);
        ll_code.setVisibility(View.GONE);
        findViewById(R.id.btn_sureClick).setVisibility(View.VISIBLE);
        // The colour starts as color_1 and stays so for status "6" and for unpaid orders with
        // isPay 3 or 4.
        int color = R.color.color_1;
        // Status "6" hides the pay button and skips the colour logic.
        if ("6".equalsIgnoreCase(orderBean.getOrderStatus())) {
            findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
        } else if (orderBean.getIsPay() == 1) { //判断是否支付
            if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
                tv_ticket_label.setVisibility(View.VISIBLE);
                //判断是否有取票码
                if (!TextUtils.isEmpty(orderBean.getTicketValue())) {
                    ll_code.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_getTicketNo.setText(orderBean.getTicketValue());
                } else {
                    ll_code.setVisibility(View.GONE);
                    tv_tip.setVisibility(View.GONE);
                }

                iv_showStatus.setVisibility(View.VISIBLE);
                iv_showStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_ticket_yh));

                //取票提示文案
                String TipString = String.format(getResources().getString(R.string.String_successpay_cinema_order),
                        ticketSystemStr);
                tv_tip.setText(TipString);
                //影票取票码二维码赋值
                if (getTicketQrBean != null && !TextUtils.isEmpty(getTicketQrBean.getUrl())) {
                    // The pickup dialog receives a one-element list holding only this bean, with
                    // dialog type 2.
                    ArrayList<QRBean> _qrDataList = new ArrayList<QRBean>();
                    _qrDataList.add(getTicketQrBean);
                    rl_get_qrcode.setVisibility(View.VISIBLE);
                    rl_get_qrcode.setOnClickListener(v -> {
                        //显示二维码
                        showQrCodeDialog(_qrDataList, getQrHelpUrl, 2);
                    });
                }
                //取票码二维码列表赋值
                if (qrDataList != null && qrDataList.size() > 0) {
                    // The handler reads qrDataList and qrHelpUrl when clicked, so a later
                    // response's values are the ones shown; the dialog type is 1.
                    rl_qrcode.setVisibility(View.VISIBLE);
                    rl_qrcode.setOnClickListener(v -> {
                        //显示二维码
                        showQrCodeDialog(qrDataList, qrHelpUrl, 1);
                    });
                }
                color = R.color.color_3;
            } else if ("3".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "4".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_9;
            } else if ("1".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "0".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_12;
            } else if ("7".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.yellow_color;
            } else {
                color = R.color.color_3;
            }
            // Every paid film order hides the pay button, whatever its status.
            findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            // Film orders that include goods start collapsed. Collapsing also hides iv_showStatus,
            // overriding the VISIBLE set above for status "2".
            if (orderBean.isHxOrder()) {
                setMovieInfoVisibility(false);
            } else {
                setMovieInfoVisibility(true);
            }
        } else {
            // For unpaid orders, isPay 2 or 0 gives pricePrimaryColor and any value other than 3
            // or 4 gives color_3. For 3 or 4 the colour stays color_1 and the button is hidden;
            // for example, isPay 3 in status "5" keeps color_1 with no button.
            if (orderBean.getIsPay() == 2
                    || orderBean.getIsPay() == 0) {
                color = R.color.pricePrimaryColor;
            } else if (orderBean.getIsPay() != 3 && orderBean.getIsPay() != 4) {
                color = R.color.color_3;
            }
            if (orderBean.getIsPay() == 3 || orderBean.getIsPay() == 4) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            }
            ll_code.setVisibility(View.GONE);
        }

        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        String orderNo = orderBean.getOrderNo();
        // The order number is split after 14 characters and the tail is coloured. A 20-character
        // number shows 14 plain characters, a space and 6 coloured ones; a number shorter than 14
        // characters throws StringIndexOutOfBoundsException.
        ssBuilder.append(setHtmlColorRight("订单号: " + orderNo.substring(0, 14) + " ", orderNo.substring(14,
                orderNo.length())));
        ssBuilder.append("\n");
        ssBuilder.append(setHtmlColorRight("下单时间: " + orderBean.getOrderTime(), ""));//时间
        ssBuilder.append("\n");
        // The status name is the only value drawn in the colour chosen above.
        ssBuilder.append(setHtmlColorRight("订单状态: ", orderBean.getOrderStatusName(), color));// 支付
        ssBuilder.append("\n");
        // The amount line shows "￥", the order total, and the ticket count as "(共n张)".
        ssBuilder.append(
                setHtmlColorRight("订单金额: " + "￥" + orderBean.getTotalMoney() + "(共" + orderBean.getOrderCount() + "张)",
                        ""));
        tv_order.setText(ssBuilder);
        ll_performace.setVisibility(View.GONE);
        tv_movie_info_expand.setVisibility(View.VISIBLE);
        // Wires the toggle on every render. Each click flips movieInfoVisibility through
        // setMovieInfoVisibility.
        tv_movie_info_expand.setOnClickListener(v -> {
            setMovieInfoVisibility(!movieInfoVisibility);
        });
    }

    /**
     * Renders data, phone-money and card-recharge orders. buyProJson must already hold the parsed
     * product JSON, because it is read without a null check.
     */
    @SuppressLint("NewApi")
    private void setFlowInfo() {

        tv_titleName.setText(orderBean.getOrderName());
        // Unlike the other renderers, this icon is sized from its intrinsic bounds, so no
        // setBounds call is needed.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_traffic_order_detail);
        tv_titleName.setCompoundDrawablePadding(10); //设置图片和text之间的间距
        tv_titleName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

        String productname = buyProJson.optString("productName");
        String productprice = buyProJson.optString("productPrice");
        String price = orderBean.getPrice();
        // Appends "元" only when the price does not already contain it.
        if (!orderBean.getPrice().contains("元")) {//判断字符串中是否包含 元  有的话不加
            price += "元";
        }
        int orderType = orderBean.getOrderTypeIntValue();
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        String numberPhone = orderBean.getPhone();

        switch (orderType) {
            case JYOrderType.ORDER_TYPE_ONLINE_DATA://流量
                // Upper-casing with Locale.US keeps the product name independent of the device
                // locale.
                ssBuilder.append(setHtmlColor("商品:&nbsp&nbsp", "流量" + productname.toUpperCase(Locale.US)));
                ssBuilder.append("\n");
                break;
            case JYOrderType.ORDER_TYPE_ONLINE_PHONE_MONEY://话费
                ssBuilder.append(setHtmlColor("商品:&nbsp&nbsp", "话费" + productname));
                ssBuilder.append("\n");
                break;

            case JYOrderType.ORDER_TYPE_ONLINE_CARD_RECHARGE:
                // For card-recharge orders, mPhoneText replaces the order phone and mOrderMemo is
                // shown as the product.
                numberPhone = mPhoneText;
                ssBuilder.append(setHtmlColor("商品:&nbsp&nbsp", mOrderMemo));
                ssBuilder.append("\n");
                break;
            default:
                break;
        }
        // Every flow type ends with this line: the label from mPhoneLabelText and the value in
        // numberPhone.
        ssBuilder.append(setHtmlColor(mPhoneLabelText + "&nbsp&nbsp", numberPhone));
        tv_filmsContent.setText(ssBuilder);

        tv_tip.setVisibility(View.GONE);
        // For paid orders: status "2" shows the badge and keeps color_3; "3" or "4" give color_9;
        // "5" gives pricePrimaryColor; "1" or "0" give color_12; any other status keeps color_3.
        int color = R.color.color_3;
        if (orderBean.getIsPay() == 1) { //判断是否支付
            if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
                iv_showStatus.setVisibility(View.VISIBLE);
                iv_showStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_buy_yh));
            } else if ("3".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "4".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_9;
            } else if ("5".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.pricePrimaryColor;
            } else if ("1".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "0".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_12;
            }
            ll_code.setVisibility(View.GONE);
            findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
        } else {
            if (orderBean.getIsPay() == 2
                    || orderBean.getIsPay() == 0) {
                color = R.color.pricePrimaryColor;
            } else if (orderBean.getIsPay() == 3) {

            }
            // Unpaid orders always end with pricePrimaryColor, whatever the isPay branch above
            // did.
            color = R.color.pricePrimaryColor;
            ll_code.setVisibility(View.GONE);
            // The pay button is hidden for status "6", for isPay 3 or 4, or for status "3" or "4",
            // and shown otherwise.
            if ("6".equals(orderBean.getOrderStatus())) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            } else if (orderBean.getIsPay() == 3 || orderBean.getIsPay() == 4
                    || "4".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "3".equalsIgnoreCase(orderBean.getOrderStatus())) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_sureClick).setVisibility(View.VISIBLE);
            }
        }
        SpannableStringBuilder ff = new SpannableStringBuilder();
        String orderNo = orderBean.getOrderNo();
        // Uses the same 14-character split and length requirement as the film summary.
        ff.append(setHtmlColorRight("订单号: " + orderNo.substring(0, 14) + " ", orderNo.substring(14, orderNo.length())));
        ff.append("\n");
        ff.append(setHtmlColorRight("下单时间: " + orderBean.getOrderTime(), ""));//时间
        ff.append("\n");
        ff.append(setHtmlColorRight("订单状态: ", orderBean.getOrderStatusName(), color));// 支付
        ff.append("\n");
        String totalMoney = orderBean.getTotalMoney();

        // Appends "元" when missing, so "30" becomes "30元" and "30元" is left as it is.
        if (orderBean.getTotalMoney().contains("元")) {
            totalMoney = orderBean.getTotalMoney();
        } else {
            totalMoney = orderBean.getTotalMoney() + "元";
        }

        ff.append(setHtmlColorRight("订单金额: " + totalMoney, ""));

        tv_order.setText(ff);
        findViewById(R.id.ll_performace).setVisibility(View.GONE);
    }

    /**
     * Shows or hides the content, divider, summary and badge together, sets the toggle's label and
     * arrow, and records the state so the next click flips it.
     */
    private void setMovieInfoVisibility(boolean visibility) {
        tv_filmsContent.setVisibility(visibility ? View.VISIBLE : View.GONE);
        vLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tv_order.setVisibility(visibility ? View.VISIBLE : View.GONE);
        iv_showStatus.setVisibility(visibility ? View.VISIBLE : View.GONE);
        Drawable topDrawable;
        String title;
        if (!visibility) {
            topDrawable = getResources().getDrawable(R.drawable.icon_more_down);
            title = "展开更多";
        } else {
            topDrawable = getResources().getDrawable(R.drawable.icon_more_up);
            title = "收起";
        }
        tv_movie_info_expand.setText(title);
        tv_movie_info_expand.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrawable, null);
        movieInfoVisibility = visibility;
    }

    /**
     * Renders a performance order: venue and show-time lines, the status colour, the delivery
     * section chosen by deliverStatus, the summary with unit price, and the logistics row.
     */
    private void setPerformanceInfo() {

        tv_titleName.setText(orderBean.getOrderName());
        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_cat_yc);
        drawableLeft.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 20), DisplayUtil.dip2px(getActivity(), 20));
        tv_titleName.setCompoundDrawablePadding(10); //设置图片和text之间的间距
        tv_titleName.setCompoundDrawables(drawableLeft, null, null, null);
        //字段赋值
        SpannableStringBuilder ff = new SpannableStringBuilder();
        // The venue line is filled from getHallName.
        ff.append(setHtmlColor("场馆:&nbsp&nbsp", orderBean.getHallName()));
        ff.append("\n");
        ff.append(setHtmlColor("场次:&nbsp&nbsp ", orderBean.getShowTime()));
        tv_filmsContent.setText(ff);
        int color;
        // Paid orders use the film colour mapping without the "7" case: "2" gives color_3 with a
        // badge, "3" or "4" give color_9, "1" or "0" give color_12, and anything else gives
        // color_3.
        if (orderBean.getIsPay() == 1) { //判断是否支付
            if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
                iv_showStatus.setVisibility(View.VISIBLE);
                iv_showStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_show_yh));
                color = R.color.color_3;
            } else if ("3".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "4".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_9;
            } else if ("1".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "0".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_12;
            } else {
                color = R.color.color_3;
            }
            findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
        } else { //未支付
            if (orderBean.getIsPay() == 2
                    || orderBean.getIsPay() == 0) {
                color = R.color.pricePrimaryColor;
            } else if (orderBean.getIsPay() == 3) {

            }
            // Unpaid orders always end with pricePrimaryColor.
            color = R.color.pricePrimaryColor;

            // The button is hidden for status "6". The isPay 3 or 4 check below runs afterward and
            // hides it again, even when this step showed it.
            if ("6".equals(orderBean.getOrderStatus())) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_sureClick).setVisibility(View.VISIBLE);
            }
            if (orderBean.getIsPay() == 3 || orderBean.getIsPay() == 4) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            }
        }
        TextView tv_addressTitle = (TextView) findViewById(R.id.tv_address_title);
        // R.array.send_type_array needs at least two entries: index 0 for deliverStatus "1" and
        // index 1 otherwise.
        String[] sendTypeArray = getResources().getStringArray(R.array.send_type_array);
        String sendType;
        // deliverStatus "1" switches to the pickup layout. The name and phone row is hidden, the
        // name and mobile are merged into tv_name_phone, and the address gets a label.
        if ("1".equalsIgnoreCase(orderBean.getDeliverStatus())) {
            sendType = sendTypeArray[0];
            tv_addressTitle.setText("取票信息");
            findViewById(R.id.ll_name_phone).setVisibility(View.GONE);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("取票人：" + orderBean.getConsignee() + "(" + orderBean.getMobile() + ")");
            TextView tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);
            tv_name_phone.setText(sb);
            tv_name_phone.setVisibility(View.VISIBLE);
            tv_address.setText("地址：" + orderBean.getAddress());

        } else {
            sendType = sendTypeArray[1];
            tv_userName.setText(orderBean.getConsignee());
            tv_mobile.setText(orderBean.getMobile());
            tv_address.setText(orderBean.getAddress());
        }

        findViewById(R.id.ll_performace).setVisibility(View.VISIBLE);

        SpannableStringBuilder orderBuilder = new SpannableStringBuilder();
        String orderNo = orderBean.getOrderNo();
        orderBuilder.append(
                setHtmlColorRight("订单号: " + orderNo.substring(0, 14) + " ", orderNo.substring(14, orderNo.length())));
        orderBuilder.append("\n");
        orderBuilder.append(setHtmlColorRight("下单时间: " + orderBean.getOrderTime(), ""));//时间
        orderBuilder.append("\n");
        orderBuilder.append(setHtmlColorRight("订单状态: ", orderBean.getOrderStatusName(), color)); //状态颜色处理
        orderBuilder.append("\n");
        // The delivery-method line is left out when showTicketType is 1; setRequest copies that
        // value from the top-level response.
        if (orderBean.getShowTicketType() != 1) {
            orderBuilder.append(setHtmlColorRight("配送方式: " + sendType, ""));
            orderBuilder.append("\n");
        }
        // The unit-price line shows "/张" after the price.
        orderBuilder.append(setHtmlColorRight("单价: " + orderBean.getPrice() + "/张", ""));
        orderBuilder.append("\n");
        orderBuilder.append(setHtmlColorRight(
                "订单金额: " + orderBean.getTotalMoney() + "(共" + orderBean.getOrderCount() + "张)", ""));

        tv_order.setText(orderBuilder);

        ll_code.setVisibility(View.GONE);
        findViewById(R.id.tv_tip).setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
        // The logistics row is shown only for paid orders in status "2".
        if (orderBean.getIsPay() == 1 //判断是否支付
                && "2".equalsIgnoreCase(orderBean.getOrderStatus())) {
            // Both empty text and the literal text "null" count as having no logistics number.
            if (!TextUtils.isEmpty(orderBean.getLogisticsNum()) && !"null".equalsIgnoreCase(
                    orderBean.getLogisticsNum())) {
                ll_xpress.setVisibility(View.VISIBLE);
                tv_xpress.setText(orderBean.getLogisticsNum());
                ll_xpress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), JYBrowserActivity.class);
                        i.putExtra("type", 0);
                        i.putExtra("title", "物流跟踪");
                        // The order number is appended to URL_ORDER_LOGISTICS as it is, without
                        // URL encoding.
                        i.putExtra("url",
                                JYUrls.URL_ORDER_LOGISTICS
                                        + orderBean.getOrderNo());
                        startActivity(i);
                    }
                });
            } else {
                ll_xpress.setVisibility(View.GONE);
            }
        } else {
            ll_xpress.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a goods-only order: a cinema line, the voucher code when the order is paid and in
     * status "2", the status colour, and a summary priced per "份".
     */
    private void setSellGoodsInfo() {
        //设置名字title
        tv_titleName.setText(orderBean.getOrderName());
        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_goods_order);
        drawableLeft.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 20), DisplayUtil.dip2px(getActivity(), 20));
        tv_titleName.setCompoundDrawablePadding(10); //设置图片和text之间的间距
        tv_titleName.setCompoundDrawables(drawableLeft, null, null, null);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        // The cinema line is filled from getHallName.
        ssBuilder.append(setHtmlColor("影院:&nbsp&nbsp", orderBean.getHallName()));
        tv_filmsContent.setText(ssBuilder);
        int color;

        ll_code.setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
        //判断是否支付，是的话在下面显示兑换码
        if (orderBean.getIsPay() == 1) {
            if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
                iv_showStatus.setVisibility(View.VISIBLE);
                iv_showStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_buy_yh));

                ll_code.setVisibility(View.VISIBLE);
                tv_ticket_label.setVisibility(View.GONE);
                // The voucher value was set in setRequest from the detail object's otherOrderNum.
                tv_getTicketNo.setText("兑换码：" + orderBean.getVoucherValue());
                tv_tip.setVisibility(View.VISIBLE);
                color = R.color.color_3;
            } else if ("3".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "4".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_9;
            } else if ("1".equalsIgnoreCase(orderBean.getOrderStatus())
                    || "0".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_12;
            } else {
                color = R.color.color_3;
            }

            findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
        } else { //未支付
            if (orderBean.getIsPay() == 2
                    || orderBean.getIsPay() == 0) {
                color = R.color.pricePrimaryColor;
            } else if (orderBean.getIsPay() == 3) {

            }
            color = R.color.pricePrimaryColor;
            ll_code.setVisibility(View.GONE);
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
            if ("6".equals(orderBean.getOrderStatus())) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_sureClick).setVisibility(View.VISIBLE);
            }
            if (orderBean.getIsPay() == 3 || orderBean.getIsPay() == 4) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            }
        }
        //设置订单的多个数据
        SpannableStringBuilder sff = new SpannableStringBuilder();
        String orderNo = orderBean.getOrderNo();
        // The number is split before its last six characters. An 18-character number shows 12
        // plain characters, a space and 6 coloured ones; a number with fewer than 6 characters
        // throws StringIndexOutOfBoundsException.
        sff.append(setHtmlColorRight(
                "订单号: " + orderNo.substring(0, orderNo.length() - 6) + " ", orderNo.substring(orderNo.length() - 6,
                        orderNo.length())));
        sff.append("\n");
        sff.append(setHtmlColorRight("下单时间: " + orderBean.getOrderTime(), ""));//时间
        sff.append("\n");
        sff.append(setHtmlColorRight("订单状态: ", orderBean.getOrderStatusName(), color));// 支付
        sff.append("\n");
        sff.append(setHtmlColorRight("单价: " + orderBean.getPrice() + "/份", ""));
        sff.append("\n");
        // The amount line uses full-width brackets around the count, unlike the film and
        // performance summaries.
        sff.append(setHtmlColorRight("订单金额: ￥" + orderBean.getTotalMoney() + "（共" + orderBean
                .getOrderCount() + "份）", ""));

        tv_order.setText(sff);
        findViewById(R.id.ll_performace).setVisibility(View.GONE);
    }

    /**
     * Shows or hides the goods list and the store and order block together. It sets the toggle to
     * "查看详情" or "收起" with a matching arrow and records the state for the next click.
     */
    private void setSnViewInfoVisibility(boolean visibility) {
        ll_sn_goods.setVisibility(visibility ? View.VISIBLE : View.GONE);
        ll_sn_info.setVisibility(visibility ? View.VISIBLE : View.GONE);
        Drawable topDrawable;
        String title;
        if (!visibility) {
            topDrawable = getResources().getDrawable(R.drawable.icon_more_down);
            title = "查看详情";
        } else {
            topDrawable = getResources().getDrawable(R.drawable.icon_more_up);
            title = "收起";
        }

        tv_sn_info_expand.setText(title);
        tv_sn_info_expand.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrawable, null);

        snInfoVisibility = visibility;
    }

    /**
     * Opens the QR dialog with the order number, name, cinema, the formatted show time, and the
     * same hall-plus-seat text as setFilmsInfo. Callers pass type 1 for the per-seat list and type
     * 2 for the single pickup QR.
     */
    private void showQrCodeDialog(ArrayList<QRBean> qrDataList, String qrHelpUrl, int type) {
        FragmentManager tFragmentManager = getSupportFragmentManager();
        MovieQRCodeDialogFragment
                .newInstance(orderBean.getOrderNo(), orderBean.getOrderName(), mCinemaName,
                        DateUtils.StringData(orderBean.getProductTime()), mHallName + " " + orderBean.getSeatInfo(),
                        qrHelpUrl, qrDataList, type)
                .show(tFragmentManager, "qrCodeFragment");
    }

    @Override
    public IntentFilter createReceiverFilter() {
        // Registers two actions, which onBroadcastReceiver treats the same way.
        IntentFilter filter = new IntentFilter("ACTION_PAYACTIVITY_FINISH");
        filter.addAction("ACTION_EXCHANGEPAYACTIVITY_FINISH");
        return filter;
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        super.onBroadcastReceiver(context, intent);
        // Either action sets RESULT_OK with an empty Intent and closes the screen; the actions are
        // compared case-insensitively after the base handler has run.
        if ("ACTION_PAYACTIVITY_FINISH".equalsIgnoreCase(intent.getAction())
                || "ACTION_EXCHANGEPAYACTIVITY_FINISH".equalsIgnoreCase(intent.getAction())) {
            //支付完毕关闭
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_order_detail);
        // The title and banner fragments are declared in the layout and found by id. They are
        // looked up before loadData, because the response handler hides or fills them.
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText("订单详情");
        fragment_banner = (BannerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_banner);
        mall_ad_banner = (BannerFragment) getSupportFragmentManager().findFragmentById(R.id.mall_ad_banner);
        performance_ad_banner = (BannerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.performance_ad_banner);
        // loadData reads this bean's id, so the launching Intent must carry it.
        orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_ORDERBEAN);
        orderYear = getIntent().getStringExtra("HISTORY_ORDER_FILTER_YEAR");

        ll_service.setOnClickListener(v -> {
            if (orderBean != null) {
                // The link passes customerType=2 and the order id. The click does nothing while
                // orderBean is null.
                String url = JYUrls.URL_SERVICE + "?customerType=2&customerId="
                        + orderBean.getId();
                openWebView(url);
            }
        });
        // First request for the screen. Because of it, refreshFilmOrder skips the first onResume.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first may reload a film order; see refreshFilmOrder.
        refreshFilmOrder();
    }

    /******************************
     * 处理颜色显示问题（数据格式）
     ***************************************/
    public Spanned setHtmlColor(String startString, String phoneString) {
        // Wraps the label in a font tag coloured with color_order_detail and puts the value after
        // the tag, so only the label is coloured. The resolved colour int is written into the tag
        // as decimal text. Both parts are parsed as HTML, so entities such as "&nbsp" become
        // spaces and any markup in the value is interpreted.
        int yourColor = ContextCompat.getColor(getActivity(), R.color.color_order_detail);
        return Html.fromHtml("<font color='" + yourColor + "'>" + startString + "</font>" + phoneString);

    }

    /******************************
     * 订单状态颜色显示独立编写
     ***************************************/
    public Spanned setHtmlColorRight(String startString, String phoneString, int color) {
        // The reverse of setHtmlColor: the label is plain and the value takes the resource colour.
        // An empty value leaves an empty font tag, so the line shows only the label.
        int yourColor = getResources().getColor(color);
        return Html.fromHtml(startString + "<font color='" + yourColor + "'>" + phoneString + "</font>");
    }

    /**
     * Uses color_3 for the value, which is what every summary line except the status line uses.
     */
    public Spanned setHtmlColorRight(String startString, String phoneString) {
        return setHtmlColorRight(startString, phoneString, R.color.color_3);
    }

    /**
     * Posts asynchronously and handles the JSON in netSuccess. Fields are filled in a fixed order:
     * QR data, orderBean, per-type extras, and then rendering through initView.
     */
    public void setRequest(String apiPath, List<NameValuePair> postData) {
        JYNetUtils.postByAsyncWithJson(apiPath, postData, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                JSONObject json = netEntity.jsonObject;
                JYLog.println("OderDetailActivity：" + json.toString());
                JSONObject obj;

                try {
                    JYLog.d("orderDetail", "orderDetail jsonObject=" + json.toString());
                    // Read before the detail object, so it is stored even if a later step throws.
                    ticketSystemStr = json.optString("ticketSystemStr");
                    // The detail object is required. getJSONObject throws when it is missing,
                    // which skips everything below, including showing ll_main.
                    obj = json.getJSONObject("detail");
                    // The per-seat QR list and its help link are replaced only for a non-empty
                    // array.
                    JSONArray qrArray = json.optJSONArray("listSeat");
                    if (qrArray != null && qrArray.length() > 0) {
                        qrHelpUrl = json.optString("qrCodeToUrl");
                        qrDataList = new ArrayList<QRBean>();
                        for (int i = 0; i < qrArray.length(); i++) {
                            qrDataList.add(QRBean.JSON2Bean(qrArray.optJSONObject(i)));
                        }
                    }

                    isVoucher = obj.optInt("isVoucher", 0);

                    JYLog.println("-------- detail = " + obj.toString());
                    // Replaces the Intent's bean with the server's version. All renderers,
                    // refreshFilmOrder and sureClick read this replacement afterward.
                    orderBean = OrderBean.getOrderBeanAllInfoFromJson(obj);
                    orderBean.setShowTicketType(json.optInt("showTicketType"));
                    // getInt throws when orderType is missing. The branches below prepare the
                    // fields that initView's matching renderer reads.
                    int orderType = json.getInt("orderType");
                    if (orderType == JYOrderType.ORDER_TYPE_MOVIE) {

                        JSONObject filmOrder = json.optJSONObject("filmOrder");
                        // Takes the filmOrderBean value as text for the share link. The same key
                        // is read as an object further down for the pickup QR.
                        fileShareParams = json.optString("filmOrderBean", "");
                        if (filmOrder != null && filmOrder.length() > 0) {
                            mCinemaName = filmOrder.optString("cinemaName");
                            mHallName = filmOrder.optString("hallName");
                            cinemaId = filmOrder.optString("cinemaId");
                            // Cinema name, hall, id and card type are set only when filmOrder is a
                            // non-empty object; otherwise the earlier values remain.
                            mixedCardType = filmOrder.optInt("cardType");

                            if (orderBean.getIsPay() == 0) {
                                //tickets
                                ArrayList<TicketBean> list = new ArrayList<TicketBean>();
                                // Unpaid film orders need the tickets array. getJSONArray and
                                // getJSONObject throw when it is absent or malformed, which aborts
                                // the whole handler.
                                JSONArray ticketArray = filmOrder.getJSONArray("tickets");
                                for (int i = 0; i < ticketArray.length(); i++) {
                                    list.add(
                                            TicketBean.getBean(ticketArray.getJSONObject(i)));
                                }
                                orderBean.setTicketBeans(list);

                                orderBean.setPayCount(filmOrder.optString("payCount"));
                            } else if (orderBean.getIsPay() == 1) {

                                // Paid film orders get their voucher and ticket values, then the
                                // pickup QR data.
                                orderBean.setVoucherValue(filmOrder.optString("chinaVoucherInfo"));
                                orderBean.setTicketValue(filmOrder.optString("ticketValue"));
                                JYLog.println("------ voucherValue = " + orderBean.getVoucherValue());
                                //取票码的二维码信息
                                JSONObject ticketOrder = json.optJSONObject("filmOrderBean");
                                //影票二维码数据赋值
                                if (ticketOrder != null) {
                                    // A fresh QRBean is built for each response that carries
                                    // filmOrderBean; without that object the previous bean stays.
                                    getTicketQrBean = new QRBean();
                                    getTicketQrBean.setName(orderBean.getVoucherValue());
                                    getTicketQrBean.setUrl(ticketOrder.optString("voucherQrCode"));
                                    getQrHelpUrl = ticketOrder.optString("voucherQrCodeUrl");
                                }
                            }

                        }

                        // Banner data is read whether or not filmOrder was present, and both
                        // banners are handled by initMovieBanner.
                        double bannerRatio = json.optDouble("bannerRadio");
                        String topFilmBanner = json.optString("topFilmBanner");
                        String bottomFilmBanner = json.optString("bottomFilmBanner");
                        initMovieBanner(topFilmBanner, bottomFilmBanner, bannerRatio);
                    } else if (orderType == JYOrderType.ORDER_TYPE_GOODS_MOVIE) {
                        // For goods orders the voucher shown as "兑换码" is the detail object's
                        // otherOrderNum.
                        orderBean.setVoucherValue(json.getJSONObject("detail").optString("otherOrderNum"));
                    } else if (orderType == JYOrderType.ORDER_TYPE_ONLINE_DATA) {
                        // new JSONObject throws on empty or invalid text, which aborts rendering
                        // for data orders.
                        String jsonString = obj.optString("buyProJson");
                        buyProJson = new JSONObject(jsonString);
                        mPhoneLabelText = "手机:";

                    } else if (orderType == JYOrderType.ORDER_TYPE_ONLINE_PHONE_MONEY) {
                        String jsonString = obj.optString("buyProJson");
                        buyProJson = new JSONObject(jsonString);
                        mPhoneLabelText = "手机:";
                    } else if (orderType == JYOrderType.ORDER_TYPE_ONLINE_CARD_RECHARGE) {
                        String jsonString = obj.optString("buyProJson");
                        buyProJson = new JSONObject(jsonString);
                        // The card-recharge label, product text and phone come from the top-level
                        // response and default to empty text.
                        mPhoneLabelText = json.optString("phoneText", "");
                        mOrderMemo = json.optString("productText", "");
                        mPhoneText = json.optString("oliCode", "");
                    }
                    // initView is passed the top-level json, not the detail object.
                    initView(json);
                    ll_main.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Any exception above is only printed. The screen keeps whatever was already
                    // rendered, and ll_main is not made visible by this response.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts HybridPayment by default, passing the order and its integer type. Type "1" orders
     * instead go to ExchangePayActivity when isVoucher is 1, or to PayActivity with type 0, hall
     * name, cinema id and card type.
     */
    public void sureClick(View view) {
        Intent intent = new Intent(getActivity(), HybridPayment.class);
        intent.putExtra(INPUT_ORDERBEAN, orderBean);
        if ("1".equals(orderBean.getOrderType())) {
            if (isVoucher == 1) {
                // The Intent is replaced here, so the order extra has to be added again.
                intent = new Intent(getActivity(), ExchangePayActivity.class);
                intent.putExtra(INPUT_ORDERBEAN, orderBean);
            } else {
                intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra(INPUT_ORDERBEAN, orderBean);
                intent.putExtra("type", 0);
                intent.putExtra("orderInfo", orderBean.getHallName());
                intent.putExtra("CINEMA_ID", cinemaId);
                intent.putExtra("cardType", mixedCardType);
            }

        } else {
            intent.putExtra("type", orderBean.getOrderTypeIntValue());
        }

        // The deliverType extra is added after the branch, so it applies to whichever Intent was
        // chosen above.
        if (orderBean.getOrderTypeIntValue() == JYOrderType.ORDER_TYPE_SHOW) {
            intent.putExtra("deliverType", orderBean.getDeliverStatus());
        }

        startActivity(intent);
    }
}
