/*
 * Lists the user's coupons fetched from the server and, when opened as editable, lets the user
 * tick coupons toward an order total and hands the ticked list back to the caller. onCreate reads
 * the intent extras (type, status, preselected coupons, order total), binds the adapter, then
 * loadingInfo picks a URL and parameters and setRequest posts them; the async callback fills
 * mlisList, which the adapter also shows. Item clicks keep chooseList and exchangeTotalMoney in
 * step, the confirm button returns chooseList, and the add button opens AddCouponsActivity, whose
 * result can trigger a reload.
 */
package com.garsalia.ydw.f_account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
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
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：兑换券列表
 *
 */
public class VoucherListActivity extends JYActivity implements View.OnClickListener {
    /**
     * Sent as "orderNum" only for a non-movie type in editable mode, and only when the extra is
     * non-empty.
     */
    public static final String ORDER_NO = "ORDER_NO";//（非必填）订单号

    /**
     * Intent extra keys; CHOOSE_TYPE is also forwarded to AddCouponsActivity so it gets the same
     * type.
     */
    public static final String CHOOSE_TYPE = "chooseType";
    public static final String EXCHANGE = "exchange";
    public static final String ORDERTOTALMONEY = "orderTotalMoney";
    public static final String STATUS = "status";

    /**
     * Values for the STATUS extra; read-only is the default when the extra is absent.
     */
    public static final int STATUS_READ_ONLY = 0;//只读
    public static final int STATUS_EDITABLE = 1; // 添加兑换劵

    /**
     * Values for the CHOOSE_TYPE extra; the code compares type only with TYPE_MOVIEVOCHER and
     * TYPE_EXCHANGEVOCHER, so any other value takes their "else" paths.
     */
    public static final int TYPE_MOVIEVOCHER = 0;//电影票兑换券
    public static final int TYPE_EXCHANGEVOCHER = 1;//商品兑换券
    public static final int TYPE_FILMSCARD = 2;

    public static final int TYPE_COMMENT_COUPON = 3;//卖品券

    @InjectView(id = R.id.btn_add_coupon)
    private Button btn_add_coupon;
    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    private JYBaseAdapter<ExchangeBean> basicAdapter;
    @InjectView(id = R.id.btn_confirm)
    private Button btn_confirm;
    @InjectView(id = R.id.ll_confirm)
    private LinearLayout ll_confirm;
    @InjectView(id = R.id.tv_tip)
    private TextView tv_tip;

    private TitleFragment titleFragment;

    /**
     * Overwritten from the intent in initViw before any request is made.
     */
    private int type = 0;

    private int status;

    /**
     * The adapter is built on this same list object; loadingInfo clears it and the network
     * callback appends to it.
     */
    private List<ExchangeBean> mlisList = new ArrayList<ExchangeBean>();
    /**
     * Only assigned in editable mode, so it stays null when read-only; the row binder checks for
     * null, and the click listener that uses it is only registered in editable mode.
     */
    private ArrayList<ExchangeBean> chooseList;//选择使用的电影票兑换券

    /**
     * Running sum of the prices in chooseList, raised on every add and lowered on every removal so
     * it always matches the selection.
     */
    private double exchangeTotalMoney;//电影票兑换券总金额
    private double orderTotalMoney;//订单总金额

    /**
     * Request code for AddCouponsActivity, checked again in onActivityResult.
     */
    private int REQUESTCODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_vocher);
        // initViw must run first: loadingInfo, called from initData, reads type, status and
        // titleFragment, which initViw sets.
        initViw();
        initData();
    }

    private void initViw() {
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        // Temporary title; loadingInfo replaces it according to type.
        titleFragment.setTitleText("添加电影兑换券");
        tv_tip.setText(R.string.tips_card_pay);

        type = getIntent().getIntExtra(CHOOSE_TYPE, TYPE_MOVIEVOCHER);
        status = getIntent().getIntExtra(STATUS, STATUS_READ_ONLY);

        if (status == STATUS_EDITABLE) {
            btn_confirm.setOnClickListener(this);
            ll_confirm.setVisibility(View.VISIBLE);
            chooseList = (ArrayList<ExchangeBean>) getIntent().getSerializableExtra(EXCHANGE);
            if (chooseList == null) {
                chooseList = new ArrayList<>();
            }
            // Seeds the running total from preselected coupons, e.g. prices "30" and "25.5" give
            // 55.5; a non-numeric price makes parseDouble throw here.
            for (ExchangeBean exchangeBean : chooseList) {
                exchangeTotalMoney += Double.parseDouble(exchangeBean.getPrice());
            }

            orderTotalMoney = getIntent().getDoubleExtra(ORDERTOTALMONEY, 0);
            // Selection is only possible in editable mode; in read-only mode rows ignore clicks.
            lv_record.setOnItemClickListener(new ItemClickListener());
        }

        btn_add_coupon.setOnClickListener(this);
    }

    private void initData() {
        basicAdapter = new BasicAdapter(this, mlisList, R.layout.pay_userexchange_item);
        lv_record.clearDefaultSelector();
        lv_record.setDivider(null);
        lv_record.setAdapter(basicAdapter);

        loadingInfo();
    }

    /**
     * Chooses the endpoint: the movie type uses the voucher query with no parameters; other types
     * use the ticket list, or, when editable, the selectable-ticket query with city code, cardType
     * "-1" and an optional order number.
     */
    private void loadingInfo() {
        String url;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        //表示是获取电影票
        if (type == TYPE_MOVIEVOCHER) {
            titleFragment.setTitleText(getResources().getString(R.string.excellent_exchange));
            url = JYUrls.URL_QRYUSERVOUCHER;
        } else {
            titleFragment.setTitleText("选择券兑换");
            if (status == STATUS_EDITABLE) {
                String cityCode = SPUtils.getLocationCityCode();

                params.add(new BasicNameValuePair("cityCode", cityCode));
                params.add(new BasicNameValuePair("cardType", "-1"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra(ORDER_NO))) {// 非必填
                    params.add(new BasicNameValuePair("orderNum", getIntent().getStringExtra(ORDER_NO)));
                }
                url = JYUrls.URL_GETUSERTICKET;
            } else {
                url = JYUrls.URL_QRYUSERTICKET;
            }
        }

        if (mlisList == null) {
            mlisList = new ArrayList<>();
        }
        // Emptied before each request because the callback appends, so a reload would otherwise
        // duplicate every entry.
        mlisList.clear();

        setRequest(url, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            // Reloads only when AddCouponsActivity reports success and asks for a refresh.
            boolean needToRefresh = intent.getBooleanExtra("NEED_TO_REFRESH", false);
            if (needToRefresh) {
                loadingInfo();
                // The request is asynchronous, so this redraws the just-cleared list; rows
                // reappear when netSuccess refreshes again.
                basicAdapter.refreshList(mlisList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Returns the selection under the same "exchange" key the caller used for
                // preselection; in read-only mode this button has no listener.
                intent.putExtra("exchange", chooseList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_add_coupon:
                intent.setClass(this, AddCouponsActivity.class);
                intent.putExtra(CHOOSE_TYPE, type);
                startActivityForResult(intent, REQUESTCODE);
                break;
        }
    }

    /**
     * Toggles a row's selection while enforcing the order-total limit and the one-per-order rule
     * for non-stackable type 6 coupons.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
            if (cb_check == null) {
                return;
            }

            // The click position counts header rows, so subtracting the header count maps it to
            // the data index.
            ExchangeBean bean = mlisList.get(position - lv_record.getHeaderViewsCount());
            // Already ticked: removes the first selected coupon with the same card number and
            // subtracts the clicked coupon's price; the break is needed because removing inside a
            // for-each loop would throw ConcurrentModificationException on the next step.
            if (cb_check.isChecked()) {
                for (ExchangeBean exchangeBean : chooseList) {
                    if (exchangeBean.getCradNo().equals(bean.getCradNo())) {
                        chooseList.remove(exchangeBean);
                        exchangeTotalMoney -= Double.parseDouble(bean.getPrice());
                        break;
                    }
                }
                // The box is unticked even when no matching entry was found in chooseList.
                cb_check.setChecked(!cb_check.isChecked());
            } else {

                //卖品金额不大于0的卖品券不可选
                if (bean.getCardType() == 6) {
                    // A type 6 coupon with an empty or non-positive goods price cannot be picked;
                    // a message is shown and nothing changes.
                    if (TextUtils.isEmpty(bean.getGoodsPrice()) || Double.parseDouble(bean.getGoodsPrice()) <= 0) {
                        JYTools.showAppMsg("此券仅支持兑换电影票使用", 3);
                        return;
                    }
                }

                //选择的是卖品活动券
                if (bean.getCardType() == 6 &&
                        bean.getIsSuperposition() == 0 &&
                        chooseList.size() > 0 &&
                        exchangeTotalMoney < orderTotalMoney) {
                    // For a non-stackable type 6 coupon, refuse when any already chosen coupon is
                    // also type 6 and non-stackable, so at most one such coupon is selected per
                    // order.
                    for (int i = 0; i < chooseList.size(); i++) {
                        ExchangeBean selExchangeBean = chooseList.get(i);
                        if (selExchangeBean.getCardType() == 6 &&
                                selExchangeBean.getIsSuperposition() == 0) {
                            JYTools.showToastAtTop(VoucherListActivity.this.getActivity(), "此券为活动券,每个订单只限使用1张,不可多张叠加使用");
                            return;
                        }
                    }
                }

                // The check happens before adding, so the last pick may overshoot: with an order
                // total of 80 and 55.5 chosen, adding 30 gives 85.5 and any further pick is
                // refused; with the default order total 0 every pick is refused.
                if (exchangeTotalMoney < orderTotalMoney) {
                    exchangeTotalMoney += Double.parseDouble(bean.getPrice());
                    chooseList.add(bean);
                    cb_check.setChecked(!cb_check.isChecked());
                } else {
                    JYTools.showToastAtTop(getActivity(), "所需电影兑换券已经足够");
                }
            }
        }
    }

    /**
     * Binds each row by delegating to initVoucherView, which needs the activity's type, status and
     * chooseList.
     */
    class BasicAdapter extends JYBaseAdapter<ExchangeBean> {

        public BasicAdapter(Context context, List<ExchangeBean> mlisList, int layoutId) {
            super(context, mlisList, layoutId);
        }

        @Override
        public void convert(JYViewHolder holder, ExchangeBean item, int position) {
            initVoucherView(holder, item, position);
        }
    }

    @SuppressLint("NewApi")
    private void initVoucherView(JYViewHolder holder, ExchangeBean item, int position) {
        // The exchange type uses the full coupon row (tinted icon, card number, limit, range,
        // expiry); every other type only shows the price and a tick box.
        if (type == TYPE_EXCHANGEVOCHER) {
            TextView tv_coupons_upper = ((TextView) holder.getView(R.id.tv_coupons_upper));

            RelativeLayout rl_icon = (RelativeLayout) holder.getView(R.id.rl_icon);
            // mutate() gives this row its own drawable state, so tinting it does not recolor the
            // same drawable used by other rows.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.coupon_left_bg).mutate();
            if (!TextUtils.isEmpty(item.getItemBgColor())) {
                // Color.parseColor throws IllegalArgumentException if the server color string is
                // not a recognized format.
                drawable.setTint(Color.parseColor(item.getItemBgColor()));
            }
            rl_icon.setBackground(drawable);

            ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
            JYImageLoaderConfig.displayCouponImage(item.getCardIconUrl(), iv_icon);

            CheckBox cb_check = ((CheckBox) holder.getView(R.id.cb_check));
            if (status == STATUS_READ_ONLY) {
                cb_check.setChecked(false);
                cb_check.setEnabled(false);
            } else if (status == STATUS_EDITABLE) {
                // Rows are recycled, so the box is set explicitly; it is ticked only when both
                // card number and card type match a chosen coupon.
                if (chooseList != null) {
                    for (ExchangeBean exchangeBean : chooseList) {
                        if (item.getCradNo().equals(exchangeBean.getCradNo()) && item.getCardType() == exchangeBean.getCardType()) {
                            cb_check.setChecked(true);
                            break;
                        } else {
                            cb_check.setChecked(false);
                        }
                    }
                }
            }

            //券号
            holder.setText(R.id.tv_coupons_id, Html.fromHtml("券号: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>" + item.getCradNo() + "</font>"));

            //使用上限
            TextView tv_coupons_upper_price = (TextView) holder.getView(R.id.tv_coupons_upper);

            // For type 6 the limit shown is the goods price when positive, otherwise the film
            // price; other types hide the limit line.
            if (item.getCardType() == 6) {
                tv_coupons_upper_price.setVisibility(View.VISIBLE);
                String useTopMoney = "";
                if (!TextUtils.isEmpty(item.getGoodsPrice()) && Double.parseDouble(item.getGoodsPrice()) > 0) {
                    useTopMoney = item.getGoodsPrice();
                } else {
                    useTopMoney = item.getFilmPrice();
                }
                tv_coupons_upper_price.setText(Html.fromHtml("使用上限: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>￥" + useTopMoney + "</font>"));
            } else {
                tv_coupons_upper_price.setVisibility(View.GONE);
            }

            //使用范围
            if (!TextUtils.isEmpty(item.getCityName())) {
                // Range and expiry lines are hidden when the server leaves them empty, so no empty
                // label remains in the row.
                holder.getView(R.id.tv_coupons_range).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_coupons_range, Html.fromHtml("使用范围: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>" + item.getCityName() + "</font>"));
            } else {
                holder.getView(R.id.tv_coupons_range).setVisibility(View.GONE);
            }

            //有效期至
            if (!TextUtils.isEmpty(item.getValidDate())) {
                holder.getView(R.id.tv_coupons_valiedate).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_coupons_valiedate, Html.fromHtml("有效期至: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>" + DateUtils.toDateTime(item.getValidDate()) + "</font>"));
            } else {
                holder.getView(R.id.tv_coupons_valiedate).setVisibility(View.GONE);
            }
        } else {
            // In this branch the tick state is matched by card number alone, which is the same
            // test ItemClickListener uses when removing.
            holder.setText(R.id.tv_coupons_upper, "￥" + item.getPrice());
            CheckBox cb_check = (CheckBox) holder.getView(R.id.cb_check);
            if (status == STATUS_EDITABLE && cb_check != null && chooseList != null) {
                boolean chosen = false;
                for (ExchangeBean exchangeBean : chooseList) {
                    if (item.getCradNo().equals(exchangeBean.getCradNo())) {
                        chosen = true;
                        break;
                    }
                }
                cb_check.setChecked(chosen);
            }
        }

    }

    /**
     * Posts the form parameters asynchronously; the callback fills mlisList and refreshes the
     * adapter on success.
     */
    public void setRequest(String requestUrl, List<NameValuePair> params) {
        JYNetUtils.postByAsyncWithJson(requestUrl, params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity responseInfo) {
                try {
                    //遍历所有的兑换列表
                    if (type == TYPE_EXCHANGEVOCHER) {
                        JSONObject jsonObject = responseInfo.jsonObject;
                        if (status == STATUS_EDITABLE) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                mlisList.add(ExchangeBean.getExchangeBeanFromJson(item));
                            }
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("ticketList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                mlisList.add(ExchangeBean.getTicketBeanFromJson(item));
                            }
                        }
                        basicAdapter.refreshList(mlisList);
                    } else {
                        JSONArray jsonArray = responseInfo.jsonObject.getJSONArray("voucherList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            mlisList.add(ExchangeBean.getBeanFromJson(item));
                        }
                        basicAdapter.refreshList(mlisList);
                    }
                } catch (Exception e) {
                    // Any parse error is only logged; items parsed before the failure stay in
                    // mlisList, but the adapter is not refreshed for this response.
                    e.printStackTrace();
                }
            }
        });
    }
}
