/*
 * Confirms a ticket order before payment, in one of two flows picked by the USE_TYPE extra: cinema
 * seats with optional snacks and viewing persons, or a performance with an e-ticket or posted
 * delivery. onCreate reads the intent extras into fields, fills the summary views and starts the
 * viewing-person request. The embedded SnFragment calls back into init and onCountChange to build
 * the snack section, the pickup-time choices and the running total. buyTicketClick checks snacks,
 * viewing persons and the phone number in that order and shows a confirmation dialog; submitOrder
 * then posts either the prebuilt performance params or freshly built seat-lock params through
 * setRequest, which opens the matching payment screen and closes this one. The pickup time is
 * shared state: the time-type popup, the three-level picker lists and snTakeTimeValue all feed the
 * takeTime value that submitOrder sends.
 */
package com.garsalia.ydw.f_pay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.bean.CinemaBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MovieBean;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.PerformanceBean;
import com.garsalia.ydw.bean.ShowSchedule;
import com.garsalia.ydw.bean.SnGoodsBean;
import com.garsalia.ydw.bean.TakeTimeBean;
import com.garsalia.ydw.bean.TicketBean;
import com.garsalia.ydw.bean.TouristsBean;
import com.garsalia.ydw.f_account.fragment.RealNameAuthenticationDialogFragment;
import com.garsalia.ydw.f_mall.activity.TouristsListActivity;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.f_mall.fragment.MovieDetailDialogFragment;
import com.garsalia.ydw.f_mall.fragment.SnFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MatchUtils;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.picker.OptionsPickerView;
import com.garsalia.ydw.view.seatView.SeatData;
import com.garsalia.yxt.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SnFragment's listener so that snack quantity changes (onCountChange) and snack data
 * arrival (init) reach this screen and refresh the total and the snack section.
 */
public class ConfirmationOfOrderActivity extends JYActivity implements SnFragment.OnSnEventChangeListener {
    public static final String BEAN_SEAT = "BEAN_SEAT";
    public static final String BEAN_MOVIE = "BEAN_MOVIE";
    public static final String BEAN_CINEMA = "BEAN_CINEMA";
    public static final String BEAN_TICKET = "BEAN_TICKET";
    public static final String USE_TYPE = "useType"; // 0 影院 1话剧
    /**
     * Intent extra: 0 (the default) keeps the phone field editable with a clear icon; any other
     * value disables the field and adds a note to its hint.
     */
    public static final String LIMITMOBILE = "isLimitMobile";
    public static final int TYPE_FILMS = 0;
    public static final int TYPE_PERFORMACE = 1;
    /**
     * Broadcast action that makes a running instance reload the viewing-person list; it is
     * registered through createReceiverFilter and handled in onBroadcastReceiver.
     */
    public static final String ACTION_REFRESH_VIEWINGPERSON = "ACTION_REFRESH_VIEWINGPERSON";
    /**
     * The ids and fields arrays list the same six views in matching order, and the same annotation
     * is repeated on each of the six fields.
     */
    @InjectMultiViews(index = 1, ids = {R.id.tv_address, R.id.tv_seat, R.id.tv_ticket_money, R.id.tv_filmstitle, R.id.tv_viewingPerson_add, R.id.tv_totalMoney}, fields = {"tv_address", "tv_seat", "tv_ticket_money", "tv_filmstitle", "tv_viewingPerson_add", "tv_totalMoney"})
    private TextView tv_address;
    @InjectMultiViews(index = 1, ids = {R.id.tv_address, R.id.tv_seat, R.id.tv_ticket_money, R.id.tv_filmstitle, R.id.tv_viewingPerson_add, R.id.tv_totalMoney}, fields = {"tv_address", "tv_seat", "tv_ticket_money", "tv_filmstitle", "tv_viewingPerson_add", "tv_totalMoney"})
    private TextView tv_seat;
    @InjectMultiViews(index = 1, ids = {R.id.tv_address, R.id.tv_seat, R.id.tv_ticket_money, R.id.tv_filmstitle, R.id.tv_viewingPerson_add, R.id.tv_totalMoney}, fields = {"tv_address", "tv_seat", "tv_ticket_money", "tv_filmstitle", "tv_viewingPerson_add", "tv_totalMoney"})
    private TextView tv_ticket_money;
    @InjectMultiViews(index = 1, ids = {R.id.tv_address, R.id.tv_seat, R.id.tv_ticket_money, R.id.tv_filmstitle, R.id.tv_viewingPerson_add, R.id.tv_totalMoney}, fields = {"tv_address", "tv_seat", "tv_ticket_money", "tv_filmstitle", "tv_viewingPerson_add", "tv_totalMoney"})
    private TextView tv_filmstitle;
    @InjectMultiViews(index = 1, ids = {R.id.tv_address, R.id.tv_seat, R.id.tv_ticket_money, R.id.tv_filmstitle, R.id.tv_viewingPerson_add, R.id.tv_totalMoney}, fields = {"tv_address", "tv_seat", "tv_ticket_money", "tv_filmstitle", "tv_viewingPerson_add", "tv_totalMoney"})
    private TextView tv_totalMoney;
    @InjectMultiViews(index = 1, ids = {R.id.tv_address, R.id.tv_seat, R.id.tv_ticket_money, R.id.tv_filmstitle, R.id.tv_viewingPerson_add, R.id.tv_totalMoney}, fields = {"tv_address", "tv_seat", "tv_ticket_money", "tv_filmstitle", "tv_viewingPerson_add", "tv_totalMoney"})
    private TextView tv_viewingPerson_add;
    /**
     * Looked up with findViewById in onCreate; for performance orders its label is switched to the
     * submit-order text.
     */
    private Button btn_enSure;
    @InjectView(id = R.id.ed_mobile)
    private EditText ed_mobile;
    @InjectView(id = R.id.tv_take_time)
    private TextView tv_take_time;
    @InjectView(id = R.id.ll_detail)
    private LinearLayout ll_detail;

    @InjectView(id = R.id.rl_popup_detail)
    private RelativeLayout rlPopupDetail;
    @InjectView(id = R.id.ib_close)
    private ImageButton ib_close;
    @InjectView(id = R.id.tv_movie_count)
    private TextView tv_movie_count;
    @InjectView(id = R.id.tv_movie_money)
    private TextView tv_movie_money;
    @InjectView(id = R.id.ll_sn_list)
    private LinearLayout ll_sn_list;

    @InjectView(id = R.id.ll_sn)
    private LinearLayout ll_sn;
    @InjectView(id = R.id.tv_sn_title)
    private TextView tv_sn_title;
    @InjectView(id = R.id.ll_memo)
    private LinearLayout ll_memo;
    @InjectView(id = R.id.ll_rule)
    private LinearLayout ll_rule;
    @InjectView(id = R.id.tv_rule_title)
    private TextView tv_rule_title;
    @InjectView(id = R.id.tv_rule_desc)
    private TextView tv_rule_desc;
    @InjectView(id = R.id.ll_take_time)
    private LinearLayout ll_take_time;
    @InjectView(id = R.id.iv_detail)
    private ImageView iv_detail;
    @InjectView(id = R.id.ll_popup_container)
    private LinearLayout ll_popup_container;  //防止触摸穿透
    @InjectView(id = R.id.et_memo)
    private EditText et_memo;
    @InjectView(id = R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @InjectView(id = R.id.tv_tip)
    private TextView tv_tip;
    @InjectView(id = R.id.ll_sn_data)
    private LinearLayout ll_sn_data;
    @InjectView(id = R.id.nested_sv)
    private NestedScrollView nested_sv;

    @InjectView(id = R.id.rl_time_type)
    private RelativeLayout rl_time_type;
    @InjectView(id = R.id.ll_time_type)
    private LinearLayout ll_time_type;
    @InjectView(id = R.id.ib_time_close)
    private ImageButton ib_time_close;

    @InjectView(id = R.id.ll_viewingPerson)
    private LinearLayout ll_viewingPerson;

    @InjectView(id = R.id.viewing_person_recyclerView)
    private RecyclerView viewing_person_recyclerView;
    /**
     * Created in initRealNameView only once the server says viewing persons are needed; it stays
     * null before that, so every notify call checks for null first.
     */
    private CommonAdapter viewingPersonAdapter;
    /**
     * One list shared by the adapter, the server prefill, the picker result and submitOrder.
     * Delete buttons in the adapter remove rows from this same list, and the picker result
     * replaces its contents in place, so the adapter keeps the same reference.
     */
    private ArrayList<TouristsBean> viewingPersonList = new ArrayList<>();

    private int useType = 0;
    /**
     * Seats passed from the seat screen. The films flow assumes this is non-null, because onCreate
     * iterates it straight away.
     */
    private ArrayList<SeatData> selectSeatDatas;
    private MovieBean movieBean;
    private TicketBean ticketBean;
    private CinemaBean cinemaBean;
    /**
     * Set only in the films branch of onCreate: the first seat's price times the seat count;
     * totalOrderPrice does the same with the order price.
     */
    private BigDecimal totalPrices;
    private BigDecimal totalOrderPrice;
    /**
     * Performance request parameters. They are built once in setPerformanceOrderInfor and sent
     * unchanged by submitOrder; the films flow builds its own local list and leaves this null.
     */
    private List<NameValuePair> params = null;
    private boolean isExcellentCinemas = false; //是否是优质影院
    private SnFragment snFragment;
    /**
     * The serviceType 0 entries collected by initSnView, one per pickup-time option; the time-type
     * popup reads them each time it opens.
     */
    private JSONArray timeTypeJsonArray;
    private ArrayList<SnGoodsBean> snGoodsList;
    /**
     * Viewing-person rule taken from the server: 1 (also used when the key is missing) hides the
     * section, 2 needs at least one person, and 3 needs one person per seat. The initial 3 only
     * applies until the response arrives.
     */
    private int limitUserType = 3; // 默认为3
    private RealNameAuthenticationDialogFragment realNameDialogFragment;
    /**
     * mTicketContent is the text shown in the real-name dialog; mTicketAlertText is the template
     * for the missing-person toast, with N or %s standing for the count.
     */
    private String mTicketContent = "";
    private String mTicketAlertText = "";
    /**
     * Handed to the real-name dialog, which posts REAL_NAME_AGREE_TO_ADD back through it when the
     * user agrees.
     */
    private ConfirmHandler confirmHandler = new ConfirmHandler(this);
    /**
     * True while the user has no saved viewing persons. It decides whether the add button shows
     * the real-name dialog first or opens the picker directly.
     */
    private boolean noViewingPerson = true;
    /**
     * snTakeTimeStr is the label shown in tv_take_time; snTakeTimeValue is the "yyyy-MM-dd
     * HH:mm:ss" string sent as takeTime. An empty value blocks buying while snacks are selected.
     */
    private String snTakeTimeStr = "";
    private String snTakeTimeValue = "";
    /**
     * Starts at -1. Popup rows read their id with a default of -2, so no row is ticked until the
     * user clicks one.
     */
    private int selectedTimeTypeId = -1;
    private int performanceTicketCount = 0;  //话剧订单演出票数
    private PerformanceBean performanceBean;
    private ShowSchedule showSchedule;
    private ShowSchedule.priceBean priceBean;
    private AddressBean addressBean;
    private MovieDetailDialogFragment detailDialogFragment;

    /**
     * Built lazily by initPicker. The three lists run in parallel by index: options2Items.get(d)
     * holds the hours for day d, and options3Items.get(d).get(h) holds the minutes for hour h of
     * that day.
     */
    private OptionsPickerView pvOptions;
    private ArrayList<TakeTimeBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<TakeTimeBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<TakeTimeBean>>> options3Items = new ArrayList<>();
    /**
     * Turns Calendar.DAY_OF_WEEK (Sunday=1 through Saturday=7) into Monday=1 through Sunday=7. For
     * example, Calendar.MONDAY (2) maps to 1 and Calendar.SUNDAY (1) maps to 7. Index 0 is never
     * produced, and its -1 is rejected by checkWeekTimeInData's range check.
     */
    private int[] weekCnEnum = new int[]{-1, 7, 1, 2, 3, 4, 5, 6};
    /**
     * The last chosen or default picker values: a yyyy-MM-dd date, a two-digit hour and a
     * two-digit minute. initOptionDefaultValue uses them to reselect the same slot when the picker
     * reopens.
     */
    private String value1;
    private String value2;
    private String value3;

    private void setDetailPopupWindowState(boolean isShow) {
        rlPopupDetail.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening clears ll_time_type and adds one row per entry in timeTypeJsonArray, so the tick
     * always reflects the current selectedTimeTypeId; closing only hides the overlay. initSnView
     * fills timeTypeJsonArray before it wires the click that opens this popup.
     */
    private void setTimeTypePopupWindowState(boolean isShow) {
        if (isShow) {
            ll_time_type.removeAllViews();

            if (timeTypeJsonArray.length() > 0) {
                for (int i = 0; i < timeTypeJsonArray.length(); i++) {
                    JSONObject jsonObject = timeTypeJsonArray.optJSONObject(i);
                    View rootView = View.inflate(getActivity(), R.layout.fragment_sn_time_type, null);
                    TextView tv_type = rootView.findViewById(R.id.tv_type);
                    tv_type.setText(jsonObject.optString("serviceValue"));
                    // The fallback of -2 means a row that has no id can never match the unselected
                    // value of -1.
                    if (selectedTimeTypeId == jsonObject.optInt("id", -2)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_pw_sel);
                        tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    } else {
                        tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    // The row's JSONObject is stored as its tag, so the shared
                    // TakeTimeTypeClickListener can read back which option was tapped.
                    rootView.setTag(jsonObject);
                    rootView.setOnClickListener(new TakeTimeTypeClickListener());
                    ll_time_type.addView(rootView);
                }
            }
        }
        rl_time_type.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A tapped option with limitType 1 opens the free time picker and leaves this popup to be
     * closed by the picker's choice. Any other option derives a fixed time before the show from
     * distanceTime and closes the popup at once.
     */
    private class TakeTimeTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            JSONObject jsonObject = (JSONObject) v.getTag();
            if (jsonObject != null) {
                // Stored before branching, so the tick moves to this row the next time the popup
                // opens, even when no time is computed.
                selectedTimeTypeId = jsonObject.optInt("id");

                if (jsonObject.optInt("limitType") == 1) {
                    initPicker();
                } else {
                    int distanceTime = jsonObject.optInt("distanceTime", 0); //distanceTime 大于0时，需要计算具体时间

                    // Example: a show at 19:30 with distanceTime 30 gives takeTime 19:00:00 on the
                    // show date, and the label is the option's serviceValue text. When
                    // distanceTime is 0 or less, the earlier take-time label and value are left as
                    // they were.
                    if (distanceTime > 0) {
                        // Cleared first, so a null ticketBean leaves no earlier choice behind.
                        snTakeTimeStr = "";
                        snTakeTimeValue = "";
                        if (ticketBean != null) {
                            String showDateStr = ticketBean.getShowDate();
                            String showTimeStr = ticketBean.getShowTime();
                            JYLog.println("setPickerData showDateStr=" + showDateStr + ", showTimeStr=" + showTimeStr);
                            // The show time comes as "HH:mm", so ":00" is appended to fit the
                            // seconds in the parse pattern.
                            Date movieDate = DateUtils.parseTime(showDateStr + " " + showTimeStr + ":00", "yyyy-MM-dd HH:mm:ss");
                            Calendar movieCalendar = Calendar.getInstance();
                            movieCalendar.setTime(movieDate);

                            //减去取餐提前时间
                            movieCalendar.add(Calendar.MINUTE, -distanceTime);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            snTakeTimeStr = jsonObject.optString("serviceValue");
                            snTakeTimeValue = simpleDateFormat.format(movieCalendar.getTime());
                            JYLog.println("TakeTimeTypeClickListener<开场前> snTakeTimeStr=" + snTakeTimeStr + ", snTakeTimeValue=" + snTakeTimeValue);
                            tv_take_time.setText(snTakeTimeStr);
                        }
                    }

                    // Runs for every non-picker option, including those that set no time.
                    setTimeTypePopupWindowState(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_confirmationoforder);
        final TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        btn_enSure = findViewById(R.id.btn_enSure);
        // Defaults to TYPE_FILMS when the extra is missing.
        useType = getIntent().getIntExtra(USE_TYPE, 0);
        isExcellentCinemas = getIntent().getBooleanExtra("isExcellentCinemas", false);

        snFragment = (SnFragment) getSupportFragmentManager().findFragmentById(R.id.sn_confirm_fragment);
        // Registered before getData runs in the films branch, so the fragment's init and
        // onCountChange callbacks can reach this activity.
        snFragment.setOnSnEventChangeListener(this);
        snFragment.setCountShow(true);
        if (isExcellentCinemas) {
            titleFragment.setTitleText(R.string.acitivty_details);
        } else {
            titleFragment.setTitleText("订单确认");
        }
        // The films flow needs the seat, movie, cinema and ticket extras all present; each one is
        // dereferenced below without a null check.
        if (useType == TYPE_FILMS) {
            selectSeatDatas = (ArrayList<SeatData>) getIntent().getSerializableExtra(BEAN_SEAT);
            movieBean = (MovieBean) getIntent().getSerializableExtra(BEAN_MOVIE);
            cinemaBean = (CinemaBean) getIntent().getSerializableExtra(BEAN_CINEMA);
            ticketBean = (TicketBean) getIntent().getSerializableExtra(BEAN_TICKET);

            for (int i = 0; i < selectSeatDatas.size(); i++) {
                // Example: two seats in row 5 give "5排7座  5排8座  ", and the next line appends
                // "数量：2张".
                tv_seat.append(selectSeatDatas.get(i).getSeatRow() + "排" + selectSeatDatas.get(i).getSeatCol() + "座" + "  ");
            }
            tv_seat.append("\n数量：" + selectSeatDatas.size() + "张");
            // Prefilled with the logged-in user's mobile, with the cursor placed at the end for
            // editing.
            ed_mobile.setText(SPUtils.getLoginUser().getMobile());
            ed_mobile.setSelection(ed_mobile.getText().length());
            String showDate = DateUtils.StringData(ticketBean.getShowDate() + " " + ticketBean.getShowTime());

            tv_address.setText(cinemaBean.getCinemaName() + "\n" + showDate);
            tv_filmstitle.setText(movieBean.getTitle() + "  ");
            String subTitle;
            if (TextUtils.isEmpty(ticketBean.getLanguage())) {
                subTitle = ticketBean.getFilmAttr();
            } else {
                subTitle = ticketBean.getFilmAttr() + "/" + ticketBean.getLanguage();
            }
            SpannableString spFilmattr = new SpannableString(subTitle);
            // The attribute and language suffix after the title is drawn at 13dp in color_4; the
            // true flag makes the size density-independent.
            spFilmattr.setSpan(new AbsoluteSizeSpan(13, true), 0, spFilmattr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spFilmattr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4)), 0, spFilmattr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_filmstitle.append(spFilmattr);
            // Example: a unit price of "35" with 3 seats gives 105. Only the first seat's price is
            // used here (see getPrice).
            totalPrices = MoneyUtils.mul(getPrice(), "" + selectSeatDatas.size());
            totalOrderPrice = MoneyUtils.mul(getOrderPrice(), "" + selectSeatDatas.size());
            tv_ticket_money.setText("票价：￥" + MoneyUtils.format(totalPrices));
            // The response decides whether the viewing-person section shows, and it may also
            // replace the tip text.
            getViewingPersonList();

            // Asks the snack fragment for data with type 2 and this cinema's id, after giving it
            // the show date and time.
            if (snFragment != null) {
                snFragment.setShowDateStr(ticketBean.getShowDate() + " " + ticketBean.getShowTime());
                snFragment.getData(2, cinemaBean.getCinemaId());
            }

            ll_detail.setVisibility(View.VISIBLE);
            // The detail toggle rebuilds the price breakdown with initDetailData before showing
            // it, and swaps the arrow icon to match the new state.
            ll_detail.setOnClickListener(v -> {
                Drawable drawable;
                if (rlPopupDetail.getVisibility() == View.VISIBLE) {
                    rlPopupDetail.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.icon_more_down);
                } else {
                    initDetailData();
                    rlPopupDetail.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.drawable.icon_more_up);
                }
                iv_detail.setImageDrawable(drawable);
            });

            // Tapping the dimmed backdrop or the close button hides the breakdown; the arrow icon
            // is not reset here.
            rlPopupDetail.setOnClickListener(v -> {
                if (rlPopupDetail.getVisibility() == View.VISIBLE) {
                    setDetailPopupWindowState(false);
                }
            });

            ib_close.setOnClickListener(v -> {
                if (rlPopupDetail.getVisibility() == View.VISIBLE) {
                    setDetailPopupWindowState(false);
                }
            });

            // An empty listener that consumes taps on the panel content, so they do not fall
            // through to rlPopupDetail's listener, which would close the panel.
            ll_popup_container.setOnClickListener(v -> {  //防止触摸穿透

            });

        } else {
            // 影剧订单
            ll_detail.setVisibility(View.GONE);
            // Performance orders have no seat detail panel and no viewing persons;
            // setPerformanceOrderInfor fills the summary and the request params instead.
            ll_viewingPerson.setVisibility(View.GONE);
            setPerformanceOrderInfor();
            btn_enSure.setText(R.string.str_btn_submit_order);
            tv_tip.setText(R.string.string_order_performance_tip);
        }

        // Runs for both flows. For films the snack list may still be empty at this point, so the
        // first total shows tickets only until onCountChange fires.
        calcTotalMoney();
        String hint = getString(R.string.string_order_getmobile);
        int isLimitMobile = getIntent().getIntExtra(LIMITMOBILE, 0);
        if (isLimitMobile == 0) {//手机号码不做限制
            JYTools.addCleanIcon(getActivity(), ed_mobile);
        } else {
            hint += "(号码不支持修改)";
        }
        // A limited number is shown but cannot be edited; buyTicketClick still checks it.
        ed_mobile.setEnabled(isLimitMobile == 0);
        ((TextView) findViewById(R.id.tv_mobile_tip)).setText(hint);
    }

    @Override
    public IntentFilter createReceiverFilter() {
        // Only ACTION_REFRESH_VIEWINGPERSON is listened for; the action is compared
        // case-insensitively in onBroadcastReceiver.
        return new IntentFilter(ACTION_REFRESH_VIEWINGPERSON);
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        super.onBroadcastReceiver(context, intent);
        if (ACTION_REFRESH_VIEWINGPERSON.equalsIgnoreCase(intent.getAction())) {
            getViewingPersonList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the account check, the order is submitted directly, without the
        // confirmation dialog, after the same phone checks as buyTicketClick. For performances the
        // phone comes from addressBean, so this path relies on a posted-delivery address.
        if (requestCode == OrderCheckActivity.REQUEST_CHECK_ACCOUNT && resultCode == RESULT_OK) {
            String mobile = "";
            if (useType == TYPE_FILMS) {
                mobile = ed_mobile.getText().toString().trim();
            } else {
                mobile = addressBean.getPhone();
            }
            if (TextUtils.isEmpty(mobile)) {
                JYTools.showToastAtTop(this, "请填写手机号码");
            } else if (!MatchUtils.isMobileNumber(mobile)) {
                JYTools.showToastAtTop(this, "手机号码格式不正确");
            } else {
                submitOrder(mobile);
            }
        } else if (requestCode == 291 && resultCode == RESULT_OK) {
            ArrayList<TouristsBean> datas = (ArrayList<TouristsBean>) data.getSerializableExtra("KEY_SELECTED_DATA");
            if (datas != null) {
                // The picker result replaces the whole list, and a null result leaves it
                // untouched.
                viewingPersonList.clear();
                viewingPersonList.addAll(datas);
                // This only ever turns the flag off, once a selection is non-empty.
                if (noViewingPerson && datas.size() > 0) {
                    noViewingPerson = false;
                }
                if (viewingPersonAdapter != null) {
                    viewingPersonAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showRealNameDialog() {
        // The dialog receives confirmHandler so that agreeing can trigger selectViewingPerson, and
        // it receives mTicketContent as its text.
        realNameDialogFragment = RealNameAuthenticationDialogFragment.showRealNameTipDialog(getSupportFragmentManager(), confirmHandler, mTicketContent);
    }

    public void hideRealNameDialog() {
        if (realNameDialogFragment != null) {
            realNameDialogFragment.dismiss();
        }
    }

    /**
     * Static, and holds the activity only weakly, so a queued message does not keep a finished
     * activity in memory.
     */
    private static class ConfirmHandler extends Handler {
        private final WeakReference<ConfirmationOfOrderActivity> weakReference;

        private ConfirmHandler(ConfirmationOfOrderActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConfirmationOfOrderActivity activity = weakReference.get();
            switch (msg.what) {
                case RealNameAuthenticationDialogFragment.REAL_NAME_AGREE_TO_ADD:  //观影人
                    // Closes the dialog first, then opens the viewing-person picker.
                    activity.hideRealNameDialog();
                    activity.selectViewingPerson();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the user's saved identity cards with isMovie=1. The response sets limitUserType,
     * prefills the viewing persons, builds the adapter and rewrites the tip text. A network error
     * only reaches the default handler, so the section and the tips stay as they were.
     */
    private void getViewingPersonList() {
        // 获取观影人列表
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("isMovie", "1"));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERCARDINFO_LIST, params, new JYNetListener() {
            @Override
            public void netException(Throwable throwable, String message) {
                super.netException(throwable, message);
            }

            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject jsonObject = entity.jsonObject;
                    // A missing key counts as 1, which hides the section and keeps buyTicketClick
                    // from asking for persons.
                    limitUserType = jsonObject.optInt("limitUserType", 1);

                    if (limitUserType > 1) {
                        ll_viewingPerson.setVisibility(View.VISIBLE);

                        mTicketContent = jsonObject.optString("ticketContent", "");
                        mTicketAlertText = jsonObject.optString("ticketAlertContent", "");

                        JSONArray dataListArray = jsonObject.getJSONArray("dataList");
                        TouristsBean touristsBean;
                        viewingPersonList.clear();
                        int limitCount;
                        // With limitUserType 2 only the first saved person is prefilled. Otherwise
                        // up to one per seat: for example, 3 seats and 5 saved cards prefill the
                        // first 3.
                        if (limitUserType == 2) {
                            limitCount = 1;
                        } else {
                            limitCount = selectSeatDatas.size();
                        }

                        // Capped by the number of cards returned, so 3 seats with 1 saved card
                        // prefill just that one.
                        if (limitCount > dataListArray.length()) {
                            limitCount = dataListArray.length();
                        }
                        for (int i = 0; i < limitCount; i++) {
                            touristsBean = TouristsBean.getBean(dataListArray.getJSONObject(i));
                            // Entries that TouristsBean.getBean returns null for are skipped, so
                            // the list can end up shorter than limitCount.
                            if (touristsBean != null) {
                                viewingPersonList.add(touristsBean);
                            }
                        }
                        // Recomputed from the prefill. When it is empty, the add button and the
                        // buy button both show the real-name dialog first.
                        noViewingPerson = viewingPersonList.size() == 0;
                        initRealNameView();
                    } else {
                        ll_viewingPerson.setVisibility(View.GONE);
                    }

                    //观影小贴士
                    JSONArray seatWamJsonArray = jsonObject.optJSONArray("listSeatWamTip");
                    if (seatWamJsonArray != null) {
                        if (seatWamJsonArray.length() > 0) {
                            // setText replaces any existing tip, including the performance tip
                            // text and tips from an earlier response.
                            tv_tip.setText("温馨提示：\n");

                            for (int i = 0; i < seatWamJsonArray.length(); i++) {
                                JSONObject seatWamJsonObj = seatWamJsonArray.optJSONObject(i);
                                String content = seatWamJsonObj.optString("content");
                                // A newline goes between entries but not after the last, so 3
                                // entries give 2 newlines.
                                if (i < seatWamJsonArray.length() - 1) {
                                    content += "\n";
                                }
                                String colorStr = seatWamJsonObj.optString("color");
                                SpannableString spannableString = new SpannableString(content);
                                // A color is applied only when the string starts with '#'. A
                                // malformed value makes Color.parseColor throw, which the outer
                                // catch absorbs, so the remaining tips are not appended.
                                if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#")) {
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                tv_tip.append(spannableString);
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
     * Called on every response that needs viewing persons. Each call creates a new adapter and
     * click listener over the same viewingPersonList.
     */
    private void initRealNameView() {
        ll_viewingPerson.setVisibility(View.VISIBLE);
        tv_viewingPerson_add.setOnClickListener(v -> {
            if (noViewingPerson) {
                showRealNameDialog();
            } else {
                selectViewingPerson();
            }
        });
        viewingPersonAdapter = new CommonAdapter<TouristsBean>(getActivity(), R.layout.item_travel_person, viewingPersonList) {
            @Override
            protected void convert(ViewHolder holder, final TouristsBean travelPerson, final int position) {
                // Example: the name "Wang" gives "Wang (mobile)". Characters 0 to 4 get color_2,
                // and from 4 to the end the text is 13dp in grey_color3.
                String name = String.format("%s (%s)", travelPerson.getName(), travelPerson.getMobile());
                int nameLength = travelPerson.getName().length();
                SpannableStringBuilder builder = new SpannableStringBuilder(name);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                int colorstart = nameLength;
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_2));
                builder.setSpan(blackSpan, 0, colorstart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(13, true);
                builder.setSpan(smallSizeSpan, nameLength, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.grey_color3));
                builder.setSpan(graySpan, nameLength, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView tv_person_name = holder.getView(R.id.tv_person_name);
                tv_person_name.setText(builder);
                holder.setText(R.id.tv_person_cardNum, "" + travelPerson.getCardNo());
                ImageButton ib_del_person = holder.getView(R.id.ib_del_person);
                // The position is stored when the row is bound. After removal,
                // notifyDataSetChanged rebinds every row, so the tags match the new positions
                // again.
                ib_del_person.setTag(position);
                ib_del_person.setOnClickListener(v -> {
                    int clickPosition = (Integer) v.getTag();
                    if (viewingPersonList != null && viewingPersonList.size() > 0) {
                        viewingPersonList.remove(clickPosition);
                        if (viewingPersonAdapter != null) {
                            viewingPersonAdapter.notifyDataSetChanged();
                        }
                    }
                });
                View line = holder.getView(R.id.line);
                // The divider is hidden on the last row only.
                line.setVisibility(position == viewingPersonList.size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        viewing_person_recyclerView.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));
        viewing_person_recyclerView.setAdapter(viewingPersonAdapter);
    }

    /**
     * Reads the performance extras and fills the summary. performanceBean, showSchedule and
     * priceBean must be present, since each is dereferenced without a check.
     */
    private void setPerformanceOrderInfor() {
        performanceTicketCount = getIntent().getIntExtra("ticketCount", 0);
        performanceBean = (PerformanceBean) getIntent().getSerializableExtra("performanceBean");
        showSchedule = (ShowSchedule) getIntent().getSerializableExtra("schedule");
        priceBean = (ShowSchedule.priceBean) getIntent().getSerializableExtra("priceBean");
        tv_filmstitle.setText(performanceBean.getTitle());
        // Example: a price of 180 for 2 tickets plus a freight of 10 gives 370. This local only
        // feeds the label; calcTotalMoney repeats the same sum for the bottom total.
        BigDecimal totalPrices = MoneyUtils.mul(priceBean.getGoodsPric(), performanceTicketCount).add(new BigDecimal(performanceBean.getFreight()));
        tv_ticket_money.setText("应付金额：￥" + MoneyUtils.format(totalPrices));
        // The phone input is hidden; the performance phone comes from the ticketPerPhone extra or
        // from addressBean.
        findViewById(R.id.tv_mobile_tip).setVisibility(View.GONE);
        findViewById(R.id.ed_mobile).setVisibility(View.GONE);

        tv_address.setText(performanceBean.getAddress() + "\n" + showSchedule.getShowDate() + "\n" + "价格：" + MoneyUtils.format(priceBean.getGoodsPric()) + "/张" + "\n" + "数量：" + performanceTicketCount + "张");
        tv_seat.setTextColor(getResources().getColor(R.color.color_3));
        // These params are posted unchanged by submitOrder, so orderMemo is always sent empty in
        // this flow.
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("showId", "" + performanceBean.getShowId()));
        params.add(new BasicNameValuePair("timeId", "" + showSchedule.getId()));//演出时间id
        params.add(new BasicNameValuePair("priceId", "" + priceBean.getId()));//价格信息id
        params.add(new BasicNameValuePair("timeName", showSchedule.getShowDate()));
        params.add(new BasicNameValuePair("price", "" + priceBean.getGoodsPric()));
        params.add(new BasicNameValuePair("orderCount", "" + performanceTicketCount));//数量
        params.add(new BasicNameValuePair("orderMemo", ""));
        params.add(new BasicNameValuePair("title", performanceBean.getTitle()));
        params.add(new BasicNameValuePair("merchantId", "" + performanceBean.getMerchantId()));
        params.add(new BasicNameValuePair("typeId", "" + performanceBean.getGoodsTypeId()));
        params.add(new BasicNameValuePair("venueName", performanceBean.getAddress()));
        params.add(new BasicNameValuePair("express", "" + performanceBean.getFreight()));
        params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
        // ticketType 1 is the electronic-ticket branch. The pickup name and phone are shown and
        // sent only when both are present.
        if (performanceBean.getTicketType() == 1) {
            String ticketPerName = getIntent().getStringExtra("ticketPerName");
            String ticketPerPhone = getIntent().getStringExtra("ticketPerPhone");
            if (!TextUtils.isEmpty(ticketPerName) && !TextUtils.isEmpty(ticketPerPhone)) {
                String info = "配送方式：电子票" + "\n" + "取票人：" + ticketPerName + "（" + ticketPerPhone + "）";
                tv_seat.setText(info);
                params.add(new BasicNameValuePair("ticketPerName", ticketPerName));
                params.add(new BasicNameValuePair("ticketPerPhone", ticketPerPhone));
            }
        } else {
            // Any other ticketType uses posted delivery with the consignee's phone, name, address
            // and address id. Without an addressBean, none of these params are added.
            addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
            if (addressBean != null) {
                ed_mobile.setText(addressBean.getPhone());
                ed_mobile.setVisibility(View.GONE);
                String info = getString(R.string.str_psfs_kdyj) + "取票人：" + addressBean.getConsignee() + "（" + addressBean.getPhone() + "）" + "\n" + "取票地址：" + addressBean.getAddress();
                tv_seat.setText(info);
                params.add(new BasicNameValuePair("mobile", addressBean.getPhone()));
                params.add(new BasicNameValuePair("consignee", addressBean.getConsignee()));
                params.add(new BasicNameValuePair("address", addressBean.getAddress()));
                params.add(new BasicNameValuePair("consigneeId", addressBean.getId()));
            }
        }
    }

    /**
     * Rebuilt every time the detail panel opens. The ticket line shows the first seat's unit price
     * times the seat count, and one row is added for each selected snack.
     */
    private void initDetailData() {
        tv_movie_count.setText(String.format("电影票%d张", selectSeatDatas.size()));
        tv_movie_money.setText("¥ ");
        SpannableString priceStr = new SpannableString(MoneyUtils.format(getPrice()));
        priceStr.setSpan(new AbsoluteSizeSpan(16, true), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_movie_money.append(priceStr);

        SpannableString spMultiple = new SpannableString("  x");
        spMultiple.setSpan(new AbsoluteSizeSpan(12, true), 0, spMultiple.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_movie_money.append(spMultiple);

        SpannableString spTimes = new SpannableString("" + selectSeatDatas.size());
        spTimes.setSpan(new AbsoluteSizeSpan(14, true), 0, spTimes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spTimes.setSpan(new ForegroundColorSpan(Color.parseColor("#7a7a7a")), 0, spTimes.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_movie_money.append(spTimes);

        if (snFragment != null) {
            // Old snack rows are removed first, so reopening the panel does not add duplicates.
            if (ll_sn_list.getChildCount() > 0) {
                ll_sn_list.removeAllViews();
            }
            List<SnGoodsBean> snGoodsBeanList = snFragment.getSelectedSnGoodsBeanList();
            if (snGoodsBeanList != null && snGoodsBeanList.size() > 0) {
                tv_sn_title.setText(snFragment.getSnTitle());
                for (int i = 0; i < snGoodsBeanList.size(); i++) {
                    SnGoodsBean snGoodsBean = snGoodsBeanList.get(i);
                    View rootView = View.inflate(getActivity(), R.layout.fragment_movie_detail_sn, null);
                    TextView tv_name = rootView.findViewById(R.id.tv_name);
                    TextView tv_price = rootView.findViewById(R.id.tv_price);
                    tv_name.setText(snGoodsBean.getName());
                    tv_price.setText("¥ ");
                    SpannableString priceStr1 = new SpannableString(MoneyUtils.format(snGoodsBean.getSalePrice()));
                    priceStr1.setSpan(new AbsoluteSizeSpan(16, true), 0, priceStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price.append(priceStr1);

                    SpannableString spMultiple1 = new SpannableString("  x");
                    spMultiple1.setSpan(new AbsoluteSizeSpan(12, true), 0, spMultiple1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price.append(spMultiple1);

                    SpannableString spTimes1 = new SpannableString("" + snGoodsBean.getBuyNum());
                    spTimes1.setSpan(new AbsoluteSizeSpan(14, true), 0, spTimes1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spTimes1.setSpan(new ForegroundColorSpan(Color.parseColor("#7a7a7a")), 0, spTimes1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_price.append(spTimes1);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 10dp gap goes above each snack row.
                    layoutParams.topMargin = DisplayUtil.dip2px(getActivity(), 10);
                    ll_sn_list.addView(rootView, layoutParams);
                }
            } else {
                tv_sn_title.setText("");
            }
        }
    }

    /**
     * Shows the fragment_movie_detail layout as a dropdown 580dp above ll_bottom and dims this
     * window to 0.2 alpha. A newly created PopupWindow is not yet showing, so the isShowing check
     * always passes.
     */
    private void initPopupWindow() {
        PopupWindow pw = new PopupWindow(getActivity());
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_movie_detail, null);
        pw.setContentView(popView);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        if (!pw.isShowing()) {
            pw.showAsDropDown(ll_bottom, 0, -DisplayUtil.dip2px(getActivity(), 580));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.2f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Opens the viewing-person picker with the current list preselected. The cap is one person, or
     * the seat count when limitUserType is 3 and seats exist. The result comes back in
     * onActivityResult under request code 291.
     */
    public void selectViewingPerson() {
        int maxCount = 1;
        if (limitUserType == 3 && selectSeatDatas != null && selectSeatDatas.size() > 0) {
            maxCount = selectSeatDatas.size();
        }
        Intent intent = new Intent(getActivity(), TouristsListActivity.class);
        intent.putExtra("KEY_SELECTED_DATA", viewingPersonList);
        intent.putExtra("KEY_MAX_SELECTED_COUNT", maxCount);
        intent.putExtra("isMovie", true);
        startActivityForResult(intent, 291);
    }

    @Override
    public void init() {
        // SnFragment calls this through its listener when its snack data is ready, and the snack
        // section is rebuilt each time.
        initSnView();
    }

    /**
     * Builds the snack section from the fragment's service JSON. The section is hidden when there
     * is no service data; otherwise the rule text, the pickup-time row, the memo and the picker
     * data are set up.
     */
    private void initSnView() {
        if (snFragment != null) {
            JSONArray snServiceJsonArray = snFragment.getSnServiceJson();
            if (snServiceJsonArray != null && snServiceJsonArray.length() > 0) {
                if (ll_sn.getVisibility() == View.GONE) {
                    ll_sn.setVisibility(View.VISIBLE);
                }

                JSONObject ruleJsonObject = null;
                timeTypeJsonArray = new JSONArray();
                for (int i = 0; i < snServiceJsonArray.length(); i++) {
                    JSONObject snServiceObj = snServiceJsonArray.optJSONObject(i);
                    // serviceType 2 is the rule text (when several exist, the last one wins) and
                    // serviceType 0 is a pickup-time option; other types are ignored.
                    if (snServiceObj.optInt("serviceType") == 2) {
                        ruleJsonObject = snServiceObj;
                    } else if (snServiceObj.optInt("serviceType") == 0) {
                        timeTypeJsonArray.put(snServiceObj);
                    }
                }
                if (ruleJsonObject != null) {
                    ll_rule.setVisibility(View.VISIBLE);
                    tv_rule_title.setText(ruleJsonObject.optString("serviceName"));
                    tv_rule_desc.setText(ruleJsonObject.optString("serviceValue"));
                } else {
                    ll_rule.setVisibility(View.GONE);
                }

                if (timeTypeJsonArray.length() > 0) {
                    ll_take_time.setVisibility(View.VISIBLE);

                    // Each call sets these listeners again, replacing the earlier ones.
                    ib_time_close.setOnClickListener(v -> {
                        setTimeTypePopupWindowState(false);
                    });

                    ll_take_time.setOnClickListener(v -> {
                        setTimeTypePopupWindowState(true);
                    });
                } else {
                    ll_take_time.setVisibility(View.GONE);
                }

                // The memo row shows only when a rule or a pickup-time option exists; when neither
                // does, the whole snack section is hidden.
                if (ruleJsonObject == null && timeTypeJsonArray.length() == 0) {
                    ll_sn.setVisibility(View.GONE);
                    ll_memo.setVisibility(View.GONE);
                } else {
                    ll_memo.setVisibility(View.VISIBLE);

                    // Limits the memo to maxLen (20) characters. When text grows past that, the
                    // range from one before the cursor start to the cursor end is deleted (the
                    // character just typed, when nothing is selected), the text is set again and a
                    // toast states the limit.
                    et_memo.addTextChangedListener(new TextWatcher() {
                        private CharSequence temp;
                        private int maxLen = 20;
                        private int selectionStart;
                        private int selectionEnd;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            temp = s;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            selectionStart = et_memo.getSelectionStart();
                            selectionEnd = et_memo.getSelectionEnd();
                            if (temp.length() > maxLen) {
                                s.delete(selectionStart - 1, selectionEnd);
                                int tempSelection = selectionEnd;
                                et_memo.setText(s);
                                et_memo.setSelection(tempSelection);
                                JYTools.showToast(getActivity(), "最多只能输入" + maxLen + "个字");
                            }
                        }
                    });

                    // Fills the three picker lists that a limitType 1 option will show.
                    setPickerData();
                }
            } else {
                ll_sn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The picker is created on first use and reused afterwards. Each opening reselects the last
     * chosen values when they can be found.
     */
    private void initPicker() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(this);
            pvOptions.setPicker(options1Items, options2Items, options3Items, true);
            pvOptions.setTitle("取餐时间");
            //是否循环
            pvOptions.setCyclic(false, false, false);
            //设置选中项
            pvOptions.setSelectOptions(0, 0, 0);

            pvOptions.setOnoptionsSelectListener((option1, option2, option3) -> {
                //返回的分别是三个级别的选中位置
                JYLog.println("OnOptionsSelectListener options1=" + option1 + ", option2=" + option2 + ", options3=" + option3);
                // The three indices point into the parallel lists: day, then hour within that day,
                // then minute within that hour.
                value1 = options1Items.get(option1).getValue();
                value2 = options2Items.get(option1).get(option2).getValue();
                value3 = options3Items.get(option1).get(option2).get(option3).getValue();

                // Example: date value D, hour "14" and minute "35" give "D 14:35:00", used for
                // both the label and the sent value.
                String snTakeTime = value1 + " " + value2 + ":" + value3 + ":00";
                snTakeTimeStr = snTakeTime;
                snTakeTimeValue = snTakeTime;
                tv_take_time.setText(snTakeTime);

                // Choosing a time also closes the time-type popup, which the picker path had left
                // open.
                setTimeTypePopupWindowState(false);
            });
        }
        initOptionDefaultValue();
        pvOptions.show();
    }

    /**
     * Pads single-digit numbers to two characters: 7 becomes "07", while 12 stays "12".
     */
    private String fillZero(int value) {
        String hour = String.valueOf(value);
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        return hour;
    }

    @Override
    public void onCountChange(SnGoodsBean data) {
        JYLog.println("onCountChange============>" + data.getBuyNum());
        // Each snack quantity change recomputes the bottom total from the fragment's current
        // selection.
        calcTotalMoney();
    }

    /**
     * Films: unit price times seats, plus salePrice times buyNum for each selected snack. Example:
     * 35 × 2 = 70, plus one snack at 12, gives 82. Performances: goods price times ticket count,
     * plus freight.
     */
    private void calcTotalMoney() {
        BigDecimal totalMoneyTemp = BigDecimal.ZERO;
        if (useType == TYPE_FILMS) {
            totalMoneyTemp = MoneyUtils.mul(getPrice(), "" + selectSeatDatas.size());
            JYLog.println("测试计算金额：totalMoneyTemp<1>=" + totalMoneyTemp.doubleValue());

            if (snFragment != null) {
                List<SnGoodsBean> snBeanList = snFragment.getSelectedSnGoodsBeanList();
                // The fragment's selected list is read without a null check here.
                if (snBeanList.size() > 0) {
                    for (int i = 0; i < snBeanList.size(); i++) {
                        SnGoodsBean snGoodsBean = snBeanList.get(i);
                        JYLog.println("测试计算金额：totalMoneyTemp<2> salePrice=" + snGoodsBean.getSalePrice() + "，buyNum=" + snGoodsBean.getBuyNum());
                        totalMoneyTemp = totalMoneyTemp.add(MoneyUtils.mul(snGoodsBean.getSalePrice(), "" + snGoodsBean.getBuyNum()));
                    }
                    JYLog.println("测试计算金额：totalMoneyTemp<3>=" + totalMoneyTemp.doubleValue());
                }
            }
        } else {
            totalMoneyTemp = MoneyUtils.mul(priceBean.getGoodsPric(), performanceTicketCount).add(new BigDecimal(performanceBean.getFreight()));
        }
        tv_totalMoney.setText("¥" + MoneyUtils.format(totalMoneyTemp));
    }

    /**
     * The price comes from the first seat when that seat carries one, and otherwise from
     * ticketBean. Only the first seat is consulted, so the totals assume every seat shares its
     * price. getPrice works the same way, using lastPrice.
     */
    private String getOrderPrice() {
        String orderPrice = "";
        if (selectSeatDatas != null && selectSeatDatas.size() > 0) {
            if (!TextUtils.isEmpty(selectSeatDatas.get(0).getOrderPrice())) {
                orderPrice = selectSeatDatas.get(0).getOrderPrice();
            } else {
                orderPrice = ticketBean.getOrderPrice();
            }
        } else {
            orderPrice = ticketBean.getOrderPrice();
        }
        return orderPrice;
    }

    private String getPrice() {
        String price = "";
        if (selectSeatDatas != null && selectSeatDatas.size() > 0) {
            if (!TextUtils.isEmpty(selectSeatDatas.get(0).getPrice())) {
                price = selectSeatDatas.get(0).getPrice();
            } else {
                price = ticketBean.getLastPrice();
            }
        } else {
            price = ticketBean.getLastPrice();
        }
        return price;
    }

    /**
     * The picker is reselected only when all three lists have data and all three earlier values
     * exist; otherwise it keeps its current selection, which starts at 0, 0, 0.
     */
    private void initOptionDefaultValue() {
        if (options1Items.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
            if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && !TextUtils.isEmpty(value3)) {
                pvOptions.setSelectOptions(getOption1Position(value1), getOption2Position(value1, value2), getOption3Position(value1, value2, value3));
            }
        }
    }

    /**
     * A linear search by value that returns -1 when no day matches.
     */
    private int getOption1Position(String value) {
        for (int i = 0; i < options1Items.size(); i++) {
            TakeTimeBean takeTimeBean = options1Items.get(i);
            if (value.equals(takeTimeBean.getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the day's position first, then searches that day's hour list for the value.
     */
    private int getOption2Position(String value1, String value2) {
        int option1Position = getOption1Position(value1);
        ArrayList<TakeTimeBean> option2List = options2Items.get(option1Position);
        for (int i = 0; i < option2List.size(); i++) {
            TakeTimeBean takeTimeBean = option2List.get(i);
            if (value2.equals(takeTimeBean.getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resolves the day and the hour positions, then searches that hour's minute list for the
     * value.
     */
    private int getOption3Position(String value1, String value2, String value3) {
        int option1Position = getOption1Position(value1);
        int option2Position = getOption2Position(value1, value2);
        ArrayList<TakeTimeBean> option3List = options3Items.get(option1Position).get(option2Position);
        for (int i = 0; i < option3List.size(); i++) {
            TakeTimeBean takeTimeBean = option3List.get(i);
            if (value3.equals(takeTimeBean.getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first dateTimeJson range whose startSelectWeek..endSelectWeek includes weekCn,
     * with Monday=1 through Sunday=7. Example: a range of 1 to 5 matches Wednesday (3) but not
     * Saturday (6). It returns null for weekCn outside 1 to 7, when nothing matches, or when the
     * JSON cannot be read.
     */
    private JSONObject checkWeekTimeInData(int weekCn) {
        if (weekCn < 1 || weekCn > 7) {
            return null;
        }

        try {
            JSONObject dateInforJsonObj = snFragment.getSnJsonObject();
            if (dateInforJsonObj != null) {
                String dateTimeJsonStr = dateInforJsonObj.optString("dateTimeJson");
                if (TextUtils.isEmpty("dateTimeJsonStr")) {
                    return null;
                } else {
                    JSONArray weekTimeListArray = new JSONArray(dateTimeJsonStr);
                    if (weekTimeListArray.length() > 0) {
                        for (int i = 0; i < weekTimeListArray.length(); i++) {
                            JSONObject weekTimeJsonObj = weekTimeListArray.getJSONObject(i);
                            // Weekday bounds are stored as strings; a missing bound counts as "0".
                            int startWeek = Integer.parseInt(weekTimeJsonObj.optString("startSelectWeek", "0"));
                            int endWeek = Integer.parseInt(weekTimeJsonObj.optString("endSelectWeek", "0"));
                            if (weekCn >= startWeek && weekCn <= endWeek) {
                                String startTime = weekTimeJsonObj.optString("startSelectWeekTime");
                                String endTime = weekTimeJsonObj.optString("endSelectWeekTime");
                                return weekTimeJsonObj;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        }

        return null;
    }

    /**
     * 设置级联选择数据
     */
    private void setPickerData() {
        // Fills the picker with one entry for each day from today to the show date that falls in
        // an open weekday range. Each day gets its open hours, and each hour gets minutes in
        // 5-minute steps.
        if (ticketBean != null) {
            String showDateStr = ticketBean.getShowDate();
            String showTimeStr = ticketBean.getShowTime();
            JYLog.println("setPickerData showDateStr=" + showDateStr + ", showTimeStr=" + showTimeStr);
            Date movieDate = DateUtils.parseTime(showDateStr + " " + showTimeStr + ":00", "yyyy-MM-dd HH:mm:ss");
            Calendar currentTimeCalendar = Calendar.getInstance();
            int nowYear = currentTimeCalendar.get(Calendar.YEAR);
            int nowMonth = currentTimeCalendar.get(Calendar.MONTH) + 1;
            int nowDay = currentTimeCalendar.get(Calendar.DAY_OF_MONTH);
            int nowHour = currentTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = currentTimeCalendar.get(Calendar.MINUTE);
            JYLog.println("setPickerData NowCalendar nowYear=" + nowYear + ", nowMonth=" + nowMonth + ", nowDay=" + nowDay + ", nowHours=" + nowHour + ", nowMinute=" + nowMinute);
            Calendar movieCalendar = Calendar.getInstance();
            movieCalendar.setTime(movieDate);
            int movieYear = movieCalendar.get(Calendar.YEAR);
            int movieMonth = movieCalendar.get(Calendar.MONTH) + 1;
            int movieDay = movieCalendar.get(Calendar.DAY_OF_MONTH);
            int movieHour = movieCalendar.get(Calendar.HOUR_OF_DAY);
            int movieMinute = movieCalendar.get(Calendar.MINUTE);
            JYLog.println("setPickerData MovieCalendar scheduleYear=" + movieYear + ", scheduleMonth=" + movieMonth + ", scheduleDay=" + movieDay + ", scheduleHours=" + movieHour + ", scheduleMinute=" + movieMinute);

            // java.time needs API 26. On older devices the lists stay empty, so a limitType 1
            // option opens an empty picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The year and month differences are only logged; the day loop uses
                // getBetweenDays.
                int getBetweenYear = Period.between(LocalDate.of(nowYear, nowMonth, nowDay), LocalDate.of(movieYear, movieMonth, movieDay)).getYears();
                int getBetweenMonth = Period.between(LocalDate.of(nowYear, nowMonth, nowDay), LocalDate.of(movieYear, movieMonth, movieDay)).getMonths();
                // Whole calendar days between the two dates. Example: today Monday and a show on
                // Wednesday give 2, so i runs 0 to 2 over three days. A show date before today
                // gives a negative number and adds nothing.
                int getBetweenDays = (int) (LocalDate.of(movieYear, movieMonth, movieDay).toEpochDay() - LocalDate.of(nowYear, nowMonth, nowDay).toEpochDay());

                JYLog.println("setPickerData getBetweenYear=" + getBetweenYear + ", getBetweenMonth=" + getBetweenMonth + ", getBetweenDays=" + getBetweenDays);

                if (getBetweenDays < 0) {
                    return;
                } else {
                    SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM月dd日");
                    SimpleDateFormat valueDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The loop includes both today and the show date.
                    for (int i = 0; i <= getBetweenDays; i++) {
                        // 获取当天之后的日期，包括影片展映天数
                        currentTimeCalendar.add(Calendar.DATE, i);
                        int startHour = nowHour;
                        int startMinute = nowMinute;
                        int endHour = movieHour;
                        int endMinute = movieMinute;

                        // Read from the calendar after shifting it forward by i days, so this is
                        // that candidate day's weekday.
                        int weekCn = currentTimeCalendar.get(Calendar.DAY_OF_WEEK);
                        JSONObject weekTimeObj = checkWeekTimeInData(weekCnEnum[weekCn]);
                        if (weekTimeObj != null) {  //查看当天是否在开放取餐事件之内
                            TakeTimeBean level1Bean = new TakeTimeBean();  //日期
                            ArrayList<TakeTimeBean> level2Bean2 = new ArrayList<>();  //小时
                            ArrayList<ArrayList<TakeTimeBean>> level3_2Bean2 = new ArrayList<>();

                            String leagueStartTime = weekTimeObj.optString("startSelectWeek");
                            String leagueEndTime = weekTimeObj.optString("endSelectWeek");
                            String startWeekTime = weekTimeObj.optString("startSelectWeekTime");
                            String endWeekTime = weekTimeObj.optString("endSelectWeekTime");
                            Integer.parseInt(leagueStartTime);
                            Integer.parseInt(leagueEndTime);
                            // Window times are "HH:mm": "09:30" gives hour 9 and minute 30.
                            startHour = Integer.parseInt(startWeekTime.substring(0, 2));
                            startMinute = Integer.parseInt(startWeekTime.substring(3, 5));
                            endHour = Integer.parseInt(endWeekTime.substring(0, 2));
                            endMinute = Integer.parseInt(endWeekTime.substring(3, 5));
                            int selectedYear = currentTimeCalendar.get(Calendar.YEAR);
                            int selectedMonth = currentTimeCalendar.get(Calendar.MONTH) + 1;
                            int selectedDay = currentTimeCalendar.get(Calendar.DAY_OF_MONTH);
                            int selectedHour = currentTimeCalendar.get(Calendar.HOUR_OF_DAY);
                            int selectedMinute = currentTimeCalendar.get(Calendar.MINUTE);
                            // Read while the calendar still points at the candidate day; it is
                            // shifted back right after.
                            Date selectedDate = currentTimeCalendar.getTime();
                            level1Bean.setLabel(displayDateFormat.format(selectedDate));
                            String valueStr = valueDateFormat.format(selectedDate);
                            level1Bean.setValue(valueStr);
                            // 重置为实际天
                            currentTimeCalendar.add(Calendar.DATE, -i);

                            // The default day selection is the show date, if that day is open.
                            if (selectedYear == movieYear && selectedMonth == movieMonth && selectedDay == movieDay) {
                                value1 = valueStr;
                            }

                            if (selectedYear == nowYear && selectedMonth == nowMonth && selectedDay == nowDay) {
                                // On today the first hour is pushed forward to the current hour,
                                // so no past hours are offered. The window's own start minute
                                // then no longer applies.
                                if (nowHour > startHour) {
                                    startHour = nowHour;
                                    startMinute = 0;
                                }
                            }

                            int looperEndHour = endHour;
                            if (endMinute == 0) {  //整点时，结束数据要-1，如21:00结束，后面演变出的是20:xx(此时分为21:00)
                                looperEndHour--;
                            }
                            // A day whose window has no hour left, such as today after closing
                            // time, adds nothing to any list, which keeps the three lists aligned
                            // by index.
                            if (startHour <= looperEndHour) {
                                for (int j = startHour; j <= looperEndHour; j++) {
                                    TakeTimeBean level2Bean = new TakeTimeBean();
                                    String hourDate = fillZero(j);
                                    level2Bean.setLabel(hourDate + "点");  //小时
                                    level2Bean.setValue(hourDate);

                                    ArrayList<TakeTimeBean> level3Bean2 = new ArrayList<>();  //分钟
                                    int currentStartMinute = 0;
                                    // 获取当天的分钟数
                                    if (selectedYear == nowYear && selectedMonth == nowMonth && selectedDay == nowDay) {
                                        // Rounds the current minute up to the next multiple of 5:
                                        // 37 becomes 40, while 35 stays 35. At 57 the start
                                        // becomes 60, past the loop's limit of 55, so that hour
                                        // gets no minutes.
                                        if (j == nowHour) {
                                            int weekTemp2 = nowMinute % 5;
                                            if (weekTemp2 > 0) {
                                                currentStartMinute = nowMinute + 5 - weekTemp2;
                                            } else {
                                                currentStartMinute = nowMinute;
                                            }
                                        }
                                        // In today's first hour, the window's own start minute
                                        // wins when it is later than the rounded current minute.
                                        if (j == startHour && startMinute > currentStartMinute) {
                                            currentStartMinute = startMinute;
                                        }
                                    } else {
                                        // On other days only the first hour starts at startMinute;
                                        // later hours start at 0.
                                        if (j == startHour) {
                                            currentStartMinute = startMinute;
                                        }
                                    }

                                    int maxMinute;
                                    // The closing hour stops five minutes before closing: a close
                                    // at 21:30 offers 21:25 as the last slot. Closing minutes of 5
                                    // or less are kept as they are, and other hours run to 55.
                                    if (j == endHour) {
                                        if (endMinute > 5) {
                                            maxMinute = endMinute - 5;
                                        } else {
                                            maxMinute = endMinute;
                                        }
                                    } else {
                                        maxMinute = 55;
                                    }
                                    // The default hour is the show hour, when that hour falls
                                    // inside the window on the show date.
                                    if (selectedYear == movieYear && selectedMonth == movieMonth && selectedDay == movieDay && j == movieHour) {
                                        value2 = fillZero(j);
                                    }

                                    for (int k = currentStartMinute; k <= maxMinute; k += 5) {
                                        TakeTimeBean level3Bean = new TakeTimeBean();  //分钟
                                        String minuteDate = fillZero(k);
                                        level3Bean.setLabel(minuteDate + "分");
                                        level3Bean.setValue(minuteDate);
                                        level3Bean2.add(level3Bean);
                                        // On the show date this is set in every hour the loop
                                        // visits, so value3 ends as the first minute of that day's
                                        // last hour.
                                        if (selectedYear == movieYear && selectedMonth == movieMonth && selectedDay == movieDay && k == currentStartMinute) {
                                            value3 = fillZero(k);
                                        }
                                    }

                                    level2Bean2.add(level2Bean);
                                    level3_2Bean2.add(level3Bean2);
                                }
                                // Only days that have at least one hour are added, so the three
                                // lists stay in step.
                                options1Items.add(level1Bean);
                                options2Items.add(level2Bean2);
                                options3Items.add(level3_2Bean2);
                            }
                        } else {
                            // 重置为实际天
                            currentTimeCalendar.add(Calendar.DATE, -i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks, in order: a pickup time when snacks are selected, the viewing persons when required,
     * and the phone number. It then shows a confirmation dialog whose OK button calls submitOrder.
     */
    public void buyTicketClick(View view) {  //立即购买
        if (useType == TYPE_FILMS) {
            if (snFragment != null && snFragment.getSelectedSnGoodsBeanList().size() > 0 && TextUtils.isEmpty(snTakeTimeValue)) {
                JYTools.showToastAtTop(this, "请选择取餐时间");
                // Scrolls so that the snack section starts at the top of the scroll view, working
                // from ll_sn's top and the scroll view's on-screen position.
                int scrollHeight = ll_sn.getTop();

                int[] location = new int[2];
                nested_sv.getLocationOnScreen(location);

                int needScrollY = scrollHeight - location[1];

                nested_sv.scrollTo(0, needScrollY);
                return;
            }
        }

        // Only the films flow with limitUserType 2 or 3 asks for viewing persons.
        if (useType == TYPE_FILMS && limitUserType > 1) {
            if (noViewingPerson) {  //未添加观影人
                showRealNameDialog();
                return;
            }
            if (TextUtils.isEmpty(mTicketAlertText)) {
                mTicketAlertText = "应疫情防控要求，电影订票实行一票一证制，您还需添加%s个观影人信息，请前往添加，感谢您的使用！";
            }
            // Replaces every capital N with %s, so a server text such as "add N people" with a
            // count of 2 reads "add 2 people".
            mTicketAlertText = mTicketAlertText.replace("N", "%s");
            if (limitUserType == 2) {
                if (viewingPersonList.size() == 0) {
                    String ticketAlert = String.format(mTicketAlertText, 1);
                    JYTools.showToastAtTop(this, ticketAlert);
                    return;
                }
            } else if (limitUserType == 3) {
                // Example: 3 seats with 1 person added gives 2, and that number fills the toast.
                int diffCount = selectSeatDatas.size() - viewingPersonList.size();
                if (diffCount > 0) {
                    String ticketAlert = String.format(mTicketAlertText, diffCount);
                    JYTools.showToastAtTop(this, ticketAlert);
                    return;
                }
            }
        }

        String showDate;
        String showWeek;
        String showTime;
        String showTipContent;
        String mobile;
        if (useType == TYPE_FILMS) {
            // For films the dialog shows the date as "M月d日", then the weekday in brackets and the
            // show time.
            showDate = DateUtils.toTime(ticketBean.getShowDate(), "M月d日");
            mobile = ed_mobile.getText().toString().trim();
            showWeek = DateUtils.getWeekForCN1(ticketBean.getShowDate());
            showTime = " " + ticketBean.getShowTime();
            showTipContent = "的观影场次，请您仔细核对订单，一经成功出票，不支持退换票、不可更换场次。\n";
        } else {
            showDate = showSchedule.getShowDate();
            if (performanceBean.getTicketType() == 1) {
                // An e-ticket takes its phone from the intent extra; posted delivery takes it from
                // addressBean.
                mobile = getIntent().getStringExtra("ticketPerPhone");
            } else {
                mobile = addressBean.getPhone();
            }
            showTipContent = "的观剧时间，请您仔细核对订单，一经成功出票，不支持退换票。\n";
            showWeek = "";
            showTime = "";
        }

        if (TextUtils.isEmpty(mobile)) {
            JYTools.showToastAtTop(this, "请填写手机号码");
            return;
        }

        if (!MatchUtils.isMobileNumber(mobile)) {
            JYTools.showToastAtTop(this, "手机号码格式不正确");
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the dialog appears.
        imm.hideSoftInputFromWindow(ed_mobile.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("请确认手机号码：");
        // Start and end indices mark the phone and the show time, so that both can be colored
        // color_1 in the dialog text.
        int startMobileIndex = sb.length();
        sb.append(mobile);
        int endMobileIndex = sb.length();
        sb.append("\n\n");
        sb.append("您选择的是");
        int startTimeIndex = sb.length();
        sb.append(showDate);
        if (!TextUtils.isEmpty(showWeek)) {
            sb.append("(").append(showWeek).append(")");
        }
        sb.append(showTime);
        int endTimeIndex = sb.length();
        sb.append(showTipContent);

        int textColor = getResources().getColor(R.color.color_1);
        SpannableString spannableString = new SpannableString(sb.toString());
        spannableString.setSpan(new ForegroundColorSpan(textColor), startMobileIndex, endMobileIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), startTimeIndex, endTimeIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Confirming submits with the checked phone; cancelling does nothing.
        JYTools.showAlertDialog(getActivity(), spannableString, "确定", (dialog, which) -> submitOrder(mobile), "取消", null);
    }

    private void submitOrder(String mobile) {
        // Performances post the params built in setPerformanceOrderInfor; films build a seat-lock
        // request here.
        if (useType == TYPE_PERFORMACE) {
            setRequest(JYUrls.URL_SHOWADDORDER, params);
        } else {
            List<NameValuePair> params = new ArrayList<>();
            // Snack data is sent only when snacks are selected: takeTime, isHxOrder=1,
            // comma-joined ids, counts and spec ids (for example ids "5,8"), and the memo.
            if (snFragment != null && snFragment.getSelectedSnGoodsBeanList().size() > 0) {
                params.add(new BasicNameValuePair("takeTime", snTakeTimeValue));
                params.add(new BasicNameValuePair("isHxOrder", "1"));
                List<SnGoodsBean> snBeanList = snFragment.getSelectedSnGoodsBeanList();
                String idStr = "";
                String buyNumStr = "";
                String specIdStr = "";
                for (int i = 0; i < snBeanList.size(); i++) {
                    SnGoodsBean snGoodsBean = snBeanList.get(i);
                    idStr = idStr + snGoodsBean.getId() + ",";
                    buyNumStr = buyNumStr + snGoodsBean.getBuyNum() + ",";
                    specIdStr = specIdStr + snGoodsBean.getSpecId() + ",";
                }
                // Drops the trailing comma left by the loop; the list is non-empty here, so each
                // string has at least one.
                idStr = idStr.substring(0, idStr.length() - 1);
                buyNumStr = buyNumStr.substring(0, buyNumStr.length() - 1);
                specIdStr = specIdStr.substring(0, specIdStr.length() - 1);
                params.add(new BasicNameValuePair("ids", idStr));
                params.add(new BasicNameValuePair("buyNums", buyNumStr));
                params.add(new BasicNameValuePair("specIds", specIdStr));
                params.add(new BasicNameValuePair("orderMemo", et_memo.getText().toString().trim()));
            }

            // userPhone is the logged-in account's mobile, while inceptPhone below is the number
            // confirmed in the dialog.
            params.add(new BasicNameValuePair("userId", SPUtils.getLoginUser().getUserId()));
            params.add(new BasicNameValuePair("ticketCount", "" + selectSeatDatas.size()));
            params.add(new BasicNameValuePair("filmId", movieBean.getFilmId()));
            params.add(new BasicNameValuePair("userPhone", SPUtils.getLoginUser().getMobile()));
            params.add(new BasicNameValuePair("spCode", cinemaBean.getSpCode()));
            params.add(new BasicNameValuePair("cinemaCode", cinemaBean.getCinemaCode()));
            params.add(new BasicNameValuePair("cinemaLinkId", cinemaBean.getCinemaLinkId()));
            params.add(new BasicNameValuePair("citycode", SPUtils.getLocationCityCode()));
            params.add(new BasicNameValuePair("cinemaId", cinemaBean.getCinemaId()));
            StringBuffer seatIds = new StringBuffer();
            StringBuffer seatCrosses = new StringBuffer();
            StringBuffer orderPrices = new StringBuffer();
            StringBuffer prices = new StringBuffer();
            // Per-seat values are joined with "|". Each seat uses its own prices, falling back to
            // the ticket's prices. Two seats in row 5 give seatCross "5:7|5:8".
            for (int i = 0; i < selectSeatDatas.size(); i++) {
                SeatData seatData = selectSeatDatas.get(i);
                seatIds.append(seatData.getSeatId());
                seatCrosses.append(seatData.getSeatRow() + ":" + seatData.getSeatCol());
                if (!TextUtils.isEmpty(seatData.getOrderPrice())) {
                    orderPrices.append(seatData.getOrderPrice());
                    seatData.getOrderPrice();
                } else {
                    orderPrices.append(ticketBean.getOrderPrice());
                    ticketBean.getOrderPrice();
                }
                if (!TextUtils.isEmpty(seatData.getPrice())) {
                    prices.append(seatData.getPrice());
                    seatData.getPrice();
                } else {
                    prices.append(ticketBean.getLastPrice());
                    ticketBean.getLastPrice();
                }

                if (i != selectSeatDatas.size() - 1) {
                    seatIds.append("|");
                    seatCrosses.append("|");
                    orderPrices.append("|");
                    prices.append("|");
                }
            }
            // sectionId comes from the first seat only.
            params.add(new BasicNameValuePair("sectionId", selectSeatDatas.get(0).getSectionId()));
            params.add(new BasicNameValuePair("hallCode", ticketBean.getHallCode()));
            params.add(new BasicNameValuePair("showDate", ticketBean.getShowDate()));
            // The colon is removed from the show time, so "19:30" is sent as "1930".
            params.add(new BasicNameValuePair("showTime", ticketBean.getShowTime().replace(":", "")));
            params.add(new BasicNameValuePair("filmName", movieBean.getTitle()));
            params.add(new BasicNameValuePair("cinemaName", cinemaBean.getCinemaName()));
            params.add(new BasicNameValuePair("showCode", ticketBean.getShowCode()));
            params.add(new BasicNameValuePair("hallName", ticketBean.getHallName()));
            params.add(new BasicNameValuePair("seatIds", seatIds.toString()));
            params.add(new BasicNameValuePair("seatCross", seatCrosses.toString()));
            params.add(new BasicNameValuePair("prices", prices.toString()));
            params.add(new BasicNameValuePair("inceptPhone", mobile));
            params.add(new BasicNameValuePair("activityId", ticketBean.getActivityId()));
            params.add(new BasicNameValuePair("orderPrices", orderPrices.toString()));
            // A missing snid extra is sent as an empty string.
            String snid = getIntent().getStringExtra("snid");
            if (snid == null) {
                snid = "";
            }
            params.add(new BasicNameValuePair("snid", snid));
            params.add(new BasicNameValuePair("isVoucher", isExcellentCinemas ? "1" : "0"));

            // Viewing persons are sent as comma-joined card ids, only when the rule applies and at
            // least one person is listed.
            if (limitUserType > 1 && viewingPersonList.size() > 0) {
                StringBuffer userCardIds = new StringBuffer();
                for (TouristsBean mTouristsBean : viewingPersonList) {
                    userCardIds.append(mTouristsBean.getId() + ",");
                }
                String mUserCardIds = userCardIds.toString();
                if (mUserCardIds.length() > 0) {
                    mUserCardIds = mUserCardIds.substring(0, mUserCardIds.length() - 1);
                }
                params.add(new BasicNameValuePair("userCardIds", mUserCardIds));
            }

            setRequest(JYUrls.URL_LOCKSEAT, params);
        }
    }

    public void setRequest(String url, List<NameValuePair> par) {
        // A successful response opens the payment screen for the flow, broadcasts a finish action
        // to the earlier screen and closes this one.
        JYNetUtils.postByAsyncWithJson(url, par, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject jsonObject = entity.jsonObject;
                    if (useType == TYPE_FILMS) {
                        JSONObject orderJSONObject = jsonObject.getJSONObject("order");
                        OrderBean orderBean = OrderBean.getBeanFromJson(orderJSONObject);
                        // The isHxOrder flag and the split film and drink amounts are copied onto
                        // the order; the amounts fall back to "0".
                        orderBean.setHxOrder(jsonObject.optInt("isHxOrder") == 1);
                        orderBean.setFilmMoney(jsonObject.optString("filmHxPayMoney", "0"));
                        orderBean.setDrinksMoney(jsonObject.optString("drinkHxPayMoney", "0"));
                        if (TextUtils.isEmpty(orderBean.getOrderName()) && null != movieBean) {
                            orderBean.setOrderName(movieBean.getTitle());//防止接口没有返回orderName的情况下
                        }
                        // Excellent-cinema orders go to ExchangePayActivity. Others go to
                        // PayActivity with the cinema and hall text and the cinema id.
                        if (isExcellentCinemas) {
                            Intent intent = new Intent(ConfirmationOfOrderActivity.this, ExchangePayActivity.class);
                            intent.putExtra("orderBean", orderBean);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ConfirmationOfOrderActivity.this, PayActivity.class);
                            intent.putExtra("orderBean", orderBean);
                            intent.putExtra("orderInfo", "" + cinemaBean.getCinemaName() + " " + ticketBean.getHallName());
                            intent.putExtra("CINEMA_ID", cinemaBean.getCinemaId());
                            startActivity(intent);
                        }
                        // A local broadcast that asks the seat-choosing screen to finish.
                        sendLocalBroadcast(new Intent("ACTION_CHOOSESEATACTIVITY_FINISH"));
                    } else {
                        // A performance response without detail shows a failure toast and returns
                        // before finish, so the user stays here and can retry.
                        if (jsonObject.has("detail")) {
                            JSONObject detailJsonObject = jsonObject.getJSONObject("detail");
                            JYLog.println("---------- detail = " + detailJsonObject.toString());
                            OrderBean orderBean = OrderBean.getOrderBeanAllInfoFromJson(detailJsonObject);

                            Intent intent = new Intent(getActivity(), HybridPayment.class);
                            intent.putExtra("orderBean", orderBean);
                            intent.putExtra("type", 2);
                            intent.putExtra("deliverType", "1");
                            startActivity(intent);
                            sendLocalBroadcast(new Intent("ACTION_PERFORMACEPAYACTIVITY_FINISH"));
                        } else {
                            JYTools.showAppMsg("提交订单失败！");

                            return;
                        }
                    }
                    // Closes this screen once the payment screen has been started.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
