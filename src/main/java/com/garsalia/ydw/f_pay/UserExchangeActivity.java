/*
 * Lets the user pick movie exchange coupons for an order passed in the launching Intent, then
 * either pays the order with them directly or returns the selection and the remaining price
 * difference to the caller. onCreate reads the order and mode, fills the header, starts a coupon
 * query through setRequest and builds the list adapter. The query response fills mlisList, and the
 * adapter draws each row's checkbox from mselectList. Row clicks update mselectList and the
 * isEnoughPay flag, then calcPayCountAndPrice refreshes the remaining count and price. Coupons
 * added in AddCouponsActivity come back through onActivityResult, are kept in
 * startWithThreeFourList and are placed ahead of the server list on every reload.
 */
package com.garsalia.ydw.f_pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_account.activity.AddCouponsActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.PayUtil;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserExchangeActivity extends JYActivity {

    /**
     * Remaining number of coupons still needed; found by findViewById in initHeadView rather than
     * injected, and rewritten by calcPayCountAndPrice.
     */
    private TextView tv_exchangeCount;
    /**
     * Request type for the payment post; setRequest treats a success with this type by opening
     * SuccessPayActivity instead of reloading the list.
     */
    private static final int MODE_ADDTICKET = 10;
    /**
     * Number of cards that make up one ticket, from the server field oneTickeNeedCount (0 when
     * absent); a value of 0 makes exchangeClick refuse every selection.
     */
    private int movieUnitCardCount;
    /**
     * Server rule code, 0 when absent; 1 always shows the price difference, while any other value
     * hides it until the selection count is a multiple of movieUnitCardCount. It is also passed to
     * PayUtil.checkPayCardRule.
     */
    private int ticketRule = 1;
    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    @InjectView(id = R.id.btn_ensure)
    private Button btn_ensure;
    @InjectView(id = R.id.tv_count)
    private TextView tv_count;
    @InjectView(id = R.id.tv_need_str)
    private TextView tv_need_str;
    @InjectView(id = R.id.tv_exchangePrice)
    private TextView tv_exchangePrice;
    @InjectView(id = R.id.tv_exchangePriceLabel)
    private TextView tv_exchangePriceLabel;

    /**
     * Rows shown by the adapter; each successful query replaces it with a new list, and item
     * clicks index into whichever list is current.
     */
    private List<ExchangeBean> mlisList = new ArrayList<>();
    /**
     * Coupons chosen so far, compared by card number; ensureClick sends the whole list back as the
     * "ExchangeBean" extra.
     */
    private ArrayList<ExchangeBean> mselectList = new ArrayList<>();

    /**
     * Deselected coupons are removed from this list by card number in exchangeClick.
     */
    private List<ExchangeBean> hasStartWithTwoList = new ArrayList<>();
    private List<ExchangeBean> hasStartWithICBCList = new ArrayList<>();
    private JYBaseAdapter<ExchangeBean> basicAdapter;
    public static final String USE_TYPE = "useType";
    /**
     * EXCHANGE (0) is the mode that fills the footer, row views and header counts; any other value
     * parses a "voucherList" response instead.
     */
    private int useType = 0;

    /** 最大可选电影券数 */
    public static final String INPUT_MAX_CHOOSENUM = "max_choosenum";
    private int maxChooseNum = 1;

    /** 订单bean */
    public static final String INPUT_ORDERBEAN = "orderBean";

    /** 电影券bean */
    public static final String INPUT_EXCHANGEBEAN = "exchangeBeans";

    /** 电影兑换券使用类型 */
    public static final int EXCHANGE = 0;

    /**
     * Read from the Intent in initHeadView and dereferenced there and in onCreate right after, so
     * callers must supply INPUT_ORDERBEAN.
     */
    private OrderBean orderBean;
    private TitleFragment titleFragment;

    /**
     * Most recent batch returned by AddCouponsActivity under "THREE_FOUR_COUPONSLIST".
     */
    private List<ExchangeBean> addstartWithThreeFourList = new ArrayList<>();
    /**
     * Accumulates every batch added while this screen is open; it is sent back to
     * AddCouponsActivity and prepended to mlisList on each reload.
     */
    private List<ExchangeBean> startWithThreeFourList = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_exchange);
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);

        // 获取传递过来的最大可选电影券数
        maxChooseNum = getIntent().getIntExtra(INPUT_MAX_CHOOSENUM, 0);
        useType = getIntent().getIntExtra(USE_TYPE, 0);
        // initHeadView assigns orderBean, so it has to run before the request parameters below
        // read the order number.
        String url = initHeadView();
        List<NameValuePair> params = new ArrayList<>();
        if (useType == EXCHANGE) {
            params.add(new BasicNameValuePair("cardType", "1"));
            params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
        }
        // Type 0 marks the initial load, so no "added" toast is shown; the response handler uses
        // basicAdapter, which initListView creates right after this call.
        setRequest(url, params, 0);
        initListView();
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // The footer tip sits one position after the data rows, which ItemClickListener checks for
        // and ignores.
        if (useType == EXCHANGE) {
            TextView textView = new TextView(getActivity());
            textView.setText(R.string.String_exchange_tip);
            textView.setPadding(JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10),
                    JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10));
            textView.setTextColor(getResources().getColor(R.color.color_4));
            textView.setTextSize(11);
            textView.setLineSpacing(0, 1.2f);
            lv_record.addFooterView(textView);
        }
        lv_record.setDivider(null);
        // The adapter starts on the empty mlisList; each response passes the new list through
        // refreshList.
        basicAdapter = new JYBaseAdapter<ExchangeBean>(this, mlisList, R.layout.pay_userexchange_item) {

            @Override
            public void convert(JYViewHolder holder, ExchangeBean item, int position) {
                // Rows stay unfilled in any mode other than EXCHANGE.
                if (useType == EXCHANGE) {
                    RelativeLayout rl_icon = (RelativeLayout) holder.getView(R.id.rl_icon);
                    // mutate() gives this row its own drawable state, so tinting it does not
                    // recolour the shared drawable used by other rows.
                    Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.coupon_left_bg).mutate();
                    if (!TextUtils.isEmpty(item.getItemBgColor()))
                        mDrawable.setTint(Color.parseColor(item.getItemBgColor()));
                    rl_icon.setBackground(mDrawable);

                    ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
                    JYImageLoaderConfig.displayCouponImage(item.getCardIconUrl(), iv_icon);
                    CheckBox cb_check;
                    if (mselectList != null) {
                        cb_check = (CheckBox) holder.getView(R.id.cb_check);
                        // Row views are reused, so the box is cleared first and checked only when
                        // some selected coupon has the same card number.
                        cb_check.setChecked(false);
                        for (int i = 0; i < mselectList.size(); i++) {
                            if (mselectList.get(i).getCradNo().equals(item.getCradNo())) {
                                cb_check.setChecked(true);
                                break;
                            }
                        }
                    }
                    holder.setText(R.id.tv_coupons_id, "券号: " + item.getCradNo());
                    // The expiry line is hidden when the coupon has no valid date, and the scope
                    // line below is hidden likewise when it has no city name.
                    if (!TextUtils.isEmpty(item.getValidDate())) {
                        holder.getView(R.id.tv_coupons_valiedate).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_coupons_valiedate, "有效期至: " + DateUtils.toDateTime(item.getValidDate()));
                    } else {
                        holder.getView(R.id.tv_coupons_valiedate).setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.getCityName())) {
                        holder.getView(R.id.tv_coupons_range).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_coupons_range, "使用范围：" + item.getCityName());
                    } else {
                        holder.getView(R.id.tv_coupons_range).setVisibility(View.GONE);
                    }
                }
            }
        };
        basicAdapter.setNeedListEmptyHint(false);
        lv_record.setAdapter(basicAdapter);
        lv_record.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Loads orderBean from the Intent, fills the header texts and counts, wires the add-coupon
     * button and returns the coupon query URL for onCreate.
     */
    private String initHeadView() {
        String url = JYUrls.URL_QRYUSERTICKET;
        tv_exchangeCount = (TextView) findViewById(R.id.tv_exchangeCount);

        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        TextView tv_subTitle = (TextView) findViewById(R.id.tv_subTitle);
        TextView tv_coupanTip = (TextView) findViewById(R.id.tv_coupanTip);

        orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_ORDERBEAN);
        tv_subTitle.setText(R.string.str_choose_exchange);

        // Orders where isHxOrder is true get a note appended in 10dip orange text; elsewhere they
        // also price against film money instead of total money.
        if (orderBean.isHxOrder()) {
            SpannableString strSpan = new SpannableString("（本券仅限兑换电影票，饮品小食不支持）");
            strSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, strSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            strSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#f2720e")), 0, strSpan.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_subTitle.append(strSpan);
        }

        ll_top.setVisibility(View.VISIBLE);
        titleFragment.setTitleText("使用电影兑换券");
        // The pay count is a string holding the number of coupons the order needs; other methods
        // parse it with Integer.parseInt.
        tv_exchangeCount.setText(orderBean.getPayCount());
        tv_coupanTip.setText("还需选择电影兑换券：");
        tv_need_str.setText(getResources().getString(R.string.str_need_exchange_tips) + "电影兑换券：");
        tv_count.setText(orderBean.getPayCount() + "张");

        tv_exchangePrice.setText("¥0");

        btn_ensure.setText("确认");
        findViewById(R.id.btn_add_coupon).setOnClickListener(new AddCouponsClickListener());
        return url;
    }

    /** “添加优惠券”按钮绑定类 */
    private class AddCouponsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Request code 105 is what onActivityResult matches; the coupons already added on this
            // screen are passed along as a Serializable extra.
            Intent addUserTicketIntent = new Intent(getActivity(), AddCouponsActivity.class);
            addUserTicketIntent.putExtra("ISEXCHANGEPAGEADD", true);
            addUserTicketIntent.putExtra("EXCHANGEPAGEADD_THREEFOUR_LISTDATA", (Serializable) startWithThreeFourList);
            startActivityForResult(addUserTicketIntent, 105);
        }

    }

    /**
     * Posts the parameters and handles the response by type: 0 loads the list, 1 loads it and
     * shows an "added" toast, and MODE_ADDTICKET completes payment. Any exception thrown while
     * handling the response is printed and swallowed, which leaves the current list unchanged.
     */
    public void setRequest(String url, List<NameValuePair> params, final int type) {
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity netEntity) {

                try {
                    if (type == MODE_ADDTICKET) {
                        // Payment success opens SuccessPayActivity with the caller's orderType,
                        // finishes this screen and broadcasts ACTION_PAYACTIVITY_FINISH.
                        Intent intent = new Intent(UserExchangeActivity.this, SuccessPayActivity.class);
                        intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
                        startActivity(intent);
                        finish();
                        sendLocalBroadcast(new Intent("ACTION_PAYACTIVITY_FINISH"));

                    } else {

                        if (useType == EXCHANGE) {
                            if (type == 1) {
                                JYTools.showToastAtTop(UserExchangeActivity.this, "添加成功");
                            }
                            JSONObject jsonObject = netEntity.jsonObject;
                            movieUnitCardCount = jsonObject.optInt("oneTickeNeedCount", 0);// 电影兑换券必须转换的数量
                            ticketRule = jsonObject.optInt("ticketRule", 0);
                            // getJSONArray throws when "ticketList" is missing, so the catch block
                            // skips the refresh entirely.
                            JSONArray jsonArray = jsonObject.getJSONArray("ticketList"); // 适用电影券
                            // Locally added coupons go first and server coupons follow; for
                            // example 2 added plus 3 from the server gives 5 rows, with the added
                            // ones at positions 0 and 1. mselectList is not cleared, so checkboxes
                            // are restored by card number.
                            mlisList = new ArrayList<>();

                            // 将3、4开头的卡加入主列表
                            if (startWithThreeFourList.size() > 0) {
                                mlisList.addAll(startWithThreeFourList);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                mlisList.add(ExchangeBean.getTicketBeanFromJson(jsonArray.getJSONObject(i)));
                            }

                            basicAdapter.refreshList(mlisList);

                            // Recomputed because the server may have changed movieUnitCardCount
                            // and ticketRule.
                            calcPayCountAndPrice();

                        } else {
                            if (type == 1) {
                                JYTools.showToastAtTop(UserExchangeActivity.this, "添加成功");
                            }
                            JSONObject jsonObject = netEntity.jsonObject;
                            // The non-exchange mode reads "voucherList" and builds beans with
                            // getBeanFromJson instead.
                            JSONArray jsonArray = jsonObject.getJSONArray("voucherList");
                            mlisList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mlisList.add(ExchangeBean.getBeanFromJson(jsonArray.getJSONObject(i)));
                            }
                            basicAdapter.refreshList(mlisList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Throwable ex, String content) {
                // Delegates to the default listener handling only.
                super.netException(ex, content);
            }
        });
    }

    /**
     * 点击确认
     *
     * @param v
     */
    public void ensureClick(View v) {
        // At least one coupon must be chosen before any rule check runs.
        if (mselectList.size() == 0) {
            JYTools.showToastAtTop(UserExchangeActivity.this, "请选择至少一张电影兑换券");
            return;
        }

        boolean checkPayCardRule;
        try {
            // A pay count that is not a number makes parseInt throw, which shows the "支付数据异常"
            // toast and stops.
            checkPayCardRule = PayUtil.checkPayCardRule(ticketRule, mselectList.size(),
                    Integer.parseInt(orderBean.getPayCount()), movieUnitCardCount);
        } catch (Exception e) {
            e.printStackTrace();
            JYTools.showToastAtTop(getActivity(), "支付数据异常");
            return;
        }

        if (!checkPayCardRule) {
            return;
        }

        // isEnoughPay is true only after exchangeClick sees the selection reach the pay count on
        // an order where isHxOrder is false; in that case the order is paid here after a confirm
        // dialog.
        if (isEnoughPay) {
            JYTools.showAlertDialog(getActivity(), getResources().getString(R.string.tip_order_confirm),
                    "立即支付", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            List<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
                            StringBuffer tickets = new StringBuffer();

                            // 券号以逗号分隔
                            for (int i = 0; i < mselectList.size(); i++) {
                                // Builds the comma-separated "cards" value; cards starting with 3
                                // or 4 carry their password after a colon, so selected "2001" and
                                // "3002" with password "p1" give "2001,3002:p1".
                                if (mselectList.get(i).getCradNo().startsWith("3")
                                        || mselectList.get(i).getCradNo().startsWith("4")) {// 3、4开头的券附带密码
                                    tickets.append(mselectList.get(i).getCradNo() + ":" + mselectList.get(i).getPassword());
                                } else {
                                    tickets.append(mselectList.get(i).getCradNo());
                                }
                                if (i != mselectList.size() - 1) {
                                    tickets.append(",");
                                }
                            }
                            params.add(new BasicNameValuePair("cards", tickets.toString()));
                            String url = JYUrls.URL_USEMONEYCARD;
                            // MODE_ADDTICKET routes the success response to SuccessPayActivity.
                            setRequest(url, params, MODE_ADDTICKET);

                        }
                    }, "取消", null);

        } else {
            // 计算差价
            Intent intent = new Intent();
            // The result carries the selected list, the price difference and the deducted amount,
            // all based on film money for orders where isHxOrder is true and on total money
            // otherwise.
            intent.putExtra("ExchangeBean", mselectList);
            String diffPrice;
            String totalPrice = orderBean.getTotalMoney();
            if (orderBean.isHxOrder()) {
                totalPrice = orderBean.getFilmMoney();
            }
            try {
                diffPrice = MoneyUtils.getDiffMoney(totalPrice, Integer.parseInt(orderBean.getPayCount())
                        , mselectList.size(), movieUnitCardCount);
            } catch (Exception e) {
                // Any failure while computing the difference falls back to "0".
                diffPrice = "0";
            }

            intent.putExtra("diffPrice", diffPrice);
            intent.putExtra("deductPrice", MoneyUtils.getDeductedMoney(totalPrice, diffPrice));
            // The caller receives RESULT_OK with these extras when this screen finishes.
            setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    /**
     * Written only by exchangeClick and read by ensureClick to choose between paying here and
     * returning a result.
     */
    private boolean isEnoughPay = false;// 是否足够支付

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
            if (cb_check != null) {
                // A position equal to the header count plus the data size is the footer tip; for
                // example, with no headers and 4 coupons, position 4 is ignored.
                if (position == lv_record.getHeaderViewsCount() + mlisList.size()) {
                    return;
                }
                // Header rows come before the data, so they are subtracted to index mlisList.
                int _position = position - lv_record.getHeaderViewsCount();
                ExchangeBean bean = mlisList.get(_position);
                exchangeClick(cb_check, bean);
            }
        }

        /**
         * 电影兑换点击
         *
         * @param cb_check
         * @param bean
         */
        private void exchangeClick(final CheckBox cb_check, ExchangeBean bean) {

            // A zero unit count from the server blocks every selection.
            if (movieUnitCardCount == 0) {
                JYTools.showToastAtTop(getActivity(), "支付参数错误");
                return;
            }

            if (mselectList == null)
                mselectList = new ArrayList<>();
            // A checked box means this click deselects: the first entry with the same card number
            // is dropped, then isEnoughPay is recomputed as selected ≥ pay count on an order where
            // isHxOrder is false.
            if (cb_check.isChecked()) {
                for (int i = 0; i < mselectList.size(); i++) {
                    if (mselectList.get(i).getCradNo().equals(bean.getCradNo())) {
                        mselectList.remove(i);
                        removeListItem(hasStartWithTwoList, bean);
                        break;
                    }
                }
                int payCount = Integer.parseInt(orderBean.getPayCount());
                if (mselectList.size() >= payCount
                        && !orderBean.isHxOrder()) {// 如果选中的大于支付的数量
                    btn_ensure.setText("立即支付");
                    isEnoughPay = true;
                } else {
                    btn_ensure.setText("确认");
                    isEnoughPay = false;
                }
            } else {
                // 电影兑换券超出支付数量
                int payCount = Integer.parseInt(orderBean.getPayCount());
                int theSelectedAmount;
                theSelectedAmount = mselectList.size()
                        + 1;
                if (theSelectedAmount > payCount && isEnoughPay) {
                    JYTools.showToastAtTop(getActivity(), "所需电影兑换券已经足够");
                    return;
                } else {
                    if (theSelectedAmount >= payCount && !isEnoughPay &&
                            !orderBean.isHxOrder()) {

                        btn_ensure.setText("立即支付");
                        isEnoughPay = true;
                    }
                }
                mselectList.add(bean);
            }
            // The checkbox flips only after mselectList has been updated; the early returns above
            // leave it unchanged.
            cb_check.setChecked(!cb_check.isChecked());
            calcPayCountAndPrice();
        }
    }

    /**
     * 计算优惠券数量和差价
     */
    private void calcPayCountAndPrice() {
        try {
            // An exact match between pay count and selection shows 0 remaining and ¥0.
            if (Integer.parseInt(orderBean.getPayCount()) == mselectList.size()) {
                tv_exchangePriceLabel.setVisibility(View.VISIBLE);
                tv_exchangePrice.setVisibility(View.VISIBLE);
                tv_exchangeCount.setText("0");
                tv_exchangePrice.setText("¥0");
                return;
            }
            String totalPrice = orderBean.getTotalMoney();
            if (orderBean.isHxOrder()) {
                totalPrice = orderBean.getFilmMoney();
            }
            // Under rule 1 the remaining count is pay count minus selected, and MoneyUtils
            // supplies the price difference from the total, the counts and the unit size.
            if (ticketRule == 1) {
                tv_exchangeCount.setText((Integer.parseInt(orderBean.getPayCount()) - mselectList.size()) + "");
                tv_exchangePrice.setText("¥" + MoneyUtils.getDiffMoney(totalPrice
                        , Integer.parseInt(orderBean.getPayCount()), mselectList.size(), movieUnitCardCount));
                return;
            } else {
                boolean byMovieCardCount;
                // Under other rules the price stays hidden while the selection is not a whole
                // multiple of the unit; with a unit of 2, 3 selected gives 3 % 2 = 1, so it is
                // hidden, while 4 selected shows it.
                byMovieCardCount = mselectList.size() % movieUnitCardCount > 0;
                tv_exchangePriceLabel.setVisibility(byMovieCardCount ? View.GONE : View.VISIBLE);
                tv_exchangePrice.setVisibility(byMovieCardCount ? View.GONE : View.VISIBLE);
                tv_exchangeCount.setText((Integer.parseInt(orderBean.getPayCount()) - mselectList.size()) + "");
                if (byMovieCardCount)
                    return;
                tv_exchangePrice.setText("¥" + MoneyUtils.getDiffMoney(totalPrice
                        , Integer.parseInt(orderBean.getPayCount()), mselectList.size(), movieUnitCardCount));
            }
        } catch (Exception e) {// 出现异常默认为用满支付金额
            // Any exception, such as an unparsable pay count, shows the fully covered state of 0
            // remaining and ¥0.
            tv_exchangePriceLabel.setVisibility(View.VISIBLE);
            tv_exchangePrice.setVisibility(View.VISIBLE);
            tv_exchangeCount.setText("0");
            tv_exchangePrice.setText("¥0");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-coupon request (105) that returned RESULT_OK is handled.
        if (
                requestCode == 105
                        &&
                        resultCode == Activity.RESULT_OK) {

            addstartWithThreeFourList = (List<ExchangeBean>) data.getSerializableExtra("THREE_FOUR_COUPONSLIST");

            // Returned coupons are stored here but appear in the list only after a reload, which
            // runs only when NEED_TO_REFRESH is true.
            if (addstartWithThreeFourList != null && addstartWithThreeFourList.size() > 0) {
                startWithThreeFourList.addAll(addstartWithThreeFourList);
            }
            if (data.getBooleanExtra("NEED_TO_REFRESH", false)) {
                // Sends the same query as onCreate, so the response rebuilds mlisList with the
                // stored coupons first.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("cardType", "1"));
                params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));

                String url = JYUrls.URL_QRYUSERTICKET;
                setRequest(url, params, 0);
            }
        }
    }

    /**
     * 删除选中的item
     *
     * @param mList
     * @param bean
     */
    private void removeListItem(List<ExchangeBean> mList, ExchangeBean bean) {
        // Goes through the iterator so that every element with a matching card number can be
        // removed while looping; nothing changes when there is no match.
        for (Iterator<ExchangeBean> iterator = mList.iterator(); iterator.hasNext(); ) {
            ExchangeBean exchangeBean = iterator.next();
            if (exchangeBean.getCradNo().equals(bean.getCradNo())) {
                iterator.remove();
            }
        }
    }

}
