/*
 * Lets the user pay a film order with movie vouchers, adding vouchers by typed or scanned code and
 * password. It also keeps the running voucher total in step with the order total. onCreate builds
 * a header, reads the order and any preselected vouchers from the Intent, and requests the user's
 * voucher list, which then fills the list. Every server call goes through setRequest, whose type
 * argument picks how the reply is handled: list refresh, voucher added, or order paid.
 * mselectList, exchangeTotalMoney and isEnoughPay are shared by row rendering, tap handling and
 * payment. Together they decide whether another voucher may be picked and whether paying is
 * allowed.
 */
package com.garsalia.ydw.f_pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.activity.JYScanUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DateUtils;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.OrderTypeUtil;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.view.RecordListview;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen is finished either by a successful pay or close-order request, or by the
 * ACTION_EXCHANGEPAYACTIVITY_FINISH broadcast.
 */
public class ExchangePayActivity extends JYActivity {

    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    @InjectView(id = R.id.tv_total)
    private TextView tv_total;
    private View headView;
    private EditText ed_exchangeCode, ed_pwd;
    private Button btn_addexChange;
    private JYBaseAdapter<ExchangeBean> basicAdapter;
    /**
     * Rows currently shown; replaced with a new list on each list response rather than edited in
     * place.
     */
    private List<ExchangeBean> mlisList = new ArrayList<>();
    /**
     * Vouchers the user has picked, matched to rows by card number; may be null if the Intent held
     * none, so the tap handler creates it on demand.
     */
    private ArrayList<ExchangeBean> mselectList = new ArrayList<>();
    /**
     * Kept with each sp-type voucher capped at the ticket sale price, except right after onCreate,
     * where Intent vouchers are summed at full price.
     */
    private double exchangeTotalMoney = 0;//所有选中的兑换券的总金额
    private OrderBean orderBean;
    private String ticketSalePrice;//影票销售价
    /**
     * Upper bound on how many sp-type vouchers may be selected for this order.
     */
    private int orderTicketCount;//该订单下属影票的总数量
    /**
     * Request types for setRequest; any other value, such as 0, is handled as a voucher-list
     * response.
     */
    private static final int MODE_PAY = 9;//支付订单
    private static final int MODE_ADDTICKET = 10;//添加电影券
    /**
     * Once true, taps that would add more value are refused and ensureClick allows payment.
     */
    private boolean isEnoughPay = false;//是否兑换券满足支付
    public static final String INPUT_ORDERBEAN = "orderBean";
    public static final String INPUT_EXCHANGEBEAN = "exchangeBeans";//已选中的兑换券列表
    public static final String ACTION_EXCHANGEPAYACTIVITY_FINISH = "ACTION_EXCHANGEPAYACTIVITY_FINISH";
    private TitleFragment titleFragment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so leaving only happens through the dialog's
        // close-order path.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 监控/拦截/屏蔽返回键
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_pay);
        // Must be found before initHeadView runs, because that method sets its title and scan
        // button.
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setBackClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        // initHeadView also loads orderBean from the Intent, so it has to run before orderBean is
        // read on the next lines, and before initListView adds headView.
        String cmdString = initHeadView();
        PayManager.setLotteryOrderNum(orderBean.getOrderNo());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
        params.add(new BasicNameValuePair("cardType", "6"));
        params.add(new BasicNameValuePair("isVoucher", "1"));
        // Sends the same parameters queryCardsData sends; type 0 routes the reply to the
        // list-refresh branch.
        setRequest(cmdString, params, 0);
        initListView();
    }

    private void showBackDialog() {
        // Choosing "是" closes the order on the server first. On a failed request the screen stays
        // open, because only netSuccess finishes it.
        JYTools.showAlertDialog(getActivity(), "返回后，你当前的订单信息将不再保留，是否退出？", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
                JYNetUtils.postByAsyncWithJson(JYUrls.URL_CLOSEORDERBYFILM, params, new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity entity) {
                        // The broadcast reaches any screen listening for this action, including
                        // this one through createReceiverFilter.
                        sendLocalBroadcast(new Intent(ACTION_EXCHANGEPAYACTIVITY_FINISH));
                        finish();
                    }
                });
            }
        }, "否", null);
    }

    private void initListView() {
        // Header and footer views take list positions, so item taps subtract getHeaderViewsCount
        // to index mlisList.
        lv_record.addHeaderView(headView);
        /**
         * 添加底部提示
         */
        TextView tv_excell = new TextView(getActivity());
        String tips = getResources().getString(R.string.excellent_cinema_pay_tips);
        tv_excell.setText(tips);
        tv_excell.setPadding(JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10), JYTools.dip2px(getActivity(), 10));
        tv_excell.setTextColor(getResources().getColor(R.color.color_4));
        tv_excell.setTextSize(11);
        tv_excell.setLineSpacing(0, 1.2f);
        lv_record.addFooterView(tv_excell);
        lv_record.clearDefaultSelector();
        lv_record.setDivider(null);
        (basicAdapter = new JYBaseAdapter<ExchangeBean>(this, mlisList, R.layout.pay_userexchange_item) {
            @Override
            public void convert(JYViewHolder helper, ExchangeBean item, int position) {
                RelativeLayout rl_icon = (RelativeLayout) helper.getView(R.id.rl_icon);
                // mutate gives this row its own drawable state, so tinting it does not recolour
                // other rows that load the same resource.
                Drawable leftBgDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.coupon_left_bg).mutate();
                leftBgDrawable.setTint(Color.parseColor(item.getItemBgColor()));
                rl_icon.setBackground(leftBgDrawable);
                ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
                JYImageLoaderConfig.displayCouponImage(item.getCardIconUrl(), iv_icon);
                CheckBox cb_check = (CheckBox) helper.getView(R.id.cb_check);
                // Rows are recycled, so the box is reset and then checked only if this card number
                // is in mselectList.
                if (mselectList != null) {
                    cb_check.setChecked(false);
                    for (int i = 0; i < mselectList.size(); i++) {
                        if (mselectList.get(i).getCradNo().equals(item.getCradNo())) {
                            cb_check.setChecked(true);
                            break;
                        }
                    }
                }
                helper.setText(R.id.tv_coupons_id, Html.fromHtml("券号: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>" + item.getCradNo() + "</font>"));
                /**
                 * 根据字段判断设置是否展现文本
                 */
                TextView tv_coupons_upper = (TextView) helper.getView(R.id.tv_coupons_upper);
                // Each optional line is hidden when its field is empty, so a recycled row does not
                // keep text from an earlier voucher.
                if (!TextUtils.isEmpty(item.getPrice())) {
                    tv_coupons_upper.setVisibility(View.VISIBLE);
                    tv_coupons_upper.setText(Html.fromHtml("使用上限: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>￥" + item.getPrice() + "</font>"));
                } else {
                    tv_coupons_upper.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getScope())) {
                    helper.getView(R.id.tv_coupons_range).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_coupons_range, Html.fromHtml("使用范围: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>" + item.getScope() + "</font>"));
                } else {
                    helper.getView(R.id.tv_coupons_range).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getValidDate())) {
                    helper.getView(R.id.tv_coupons_valiedate).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_coupons_valiedate, Html.fromHtml("有效期至: <font color='" + getResources().getColor(R.color.coupons_text_color) + "'>" + DateUtils.toDateTime(item.getValidDate()) + "</font>"));
                } else {
                    helper.getView(R.id.tv_coupons_valiedate).setVisibility(View.GONE);
                }
            }
        }).setNeedListEmptyHint(false);
        lv_record.setAdapter(basicAdapter);
        lv_record.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Used after a voucher is added so the new one shows up; the reply goes through the type 0
     * branch, which also recomputes the selected total.
     */
    private void queryCardsData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
        params.add(new BasicNameValuePair("cardType", "6"));
        params.add(new BasicNameValuePair("isVoucher", "1"));
        setRequest(JYUrls.URL_QRYUSERTICKET, params, 0);
    }

    public void ensureClick(View view) {
        // Payment is offered only when the selected vouchers cover the order total; otherwise a
        // toast explains why nothing happens.
        if (isEnoughPay) {
            JYTools.showAlertDialog(getActivity(), getResources().getString(R.string.tip_order_confirm), "立即支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("orderType", orderBean.getOrderType()));
                    params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
                    StringBuffer stringBuffer = new StringBuffer();
                    // Joins selected card numbers with commas and no trailing comma, e.g. cards A
                    // and B give "A,B".
                    for (int i = 0; i < mselectList.size(); i++) {
                        stringBuffer.append(mselectList.get(i).getCradNo());
                        if (i != mselectList.size() - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    params.add(new BasicNameValuePair("vouchers", stringBuffer.toString()));
                    setRequest(JYUrls.URL_FILMVOUCHERPAY, params, MODE_PAY);
                }
            }, "取消", null);
        } else {
            JYTools.showToastAtTop(getActivity(), getResources().getString(R.string.need_exchange_no_pay_tips));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a successful result for request code 1088. A null parse result means the
        // scanned content was not a card number and password pair.
        if (requestCode == 1088 && resultCode == Activity.RESULT_OK) {
            String cardNoAndPassword[] = JYScanUtil.parseResult(data);
            if (cardNoAndPassword == null) {
                JYTools.showToastAtTop(getActivity(), "无法识别该券!");
                return;
            }
            String cardNo = cardNoAndPassword[0];
            String cardPwd = cardNoAndPassword[1];
            ed_exchangeCode.setText(cardNo);
            ed_pwd.setText(cardPwd);
            // Clicking the add button sends the scanned code through the same empty-field check
            // and add request as typed input.
            btn_addexChange.performClick();
        }
    }

    private String initHeadView() {
        // Inflated without a parent because the list attaches it later as a header view.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_movie_exchange_head, null);
        TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
        ed_exchangeCode = (EditText) headView.findViewById(R.id.ed_exchangeCode);
        ed_pwd = (EditText) headView.findViewById(R.id.ed_pwd);
        ImageView iv_code_del = (ImageView) headView.findViewById(R.id.iv_code_del);
        ImageView iv_pwd_del = (ImageView) headView.findViewById(R.id.iv_pwd_del);
        /**
         *输入框相关的控制显示隐藏相关的逻辑
         */
        initEditTextClean(1, ed_exchangeCode, iv_code_del);
        initEditTextClean(2, ed_pwd, iv_pwd_del);
        TextView tv_subTitle = (TextView) headView.findViewById(R.id.tv_subTitle);
        btn_addexChange = (Button) headView.findViewById(R.id.btn_addexChange);
        btn_addexChange.setBackgroundResource(R.drawable.btn_solid_selector);
        btn_addexChange.setOnClickListener(new AddticketListener());
        // Returned to onCreate, which uses it as the URL of the first voucher-list request.
        String cmdString = JYUrls.URL_QRYUSERTICKET;
        titleFragment.setTitleText(R.string.acitivty_details);
        tv_title.setText("添加商企专区电影券");
        tv_subTitle.setText("选择商企专区电影券");
        ed_exchangeCode.setHint("请输入商企专区电影券账号");
        ed_pwd.setHint("请输入商企专区电影券密码");
        titleFragment.showScanBtn("扫码添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
            }
        });
        // Read here rather than in onCreate, so callers of initHeadView must not read orderBean
        // before this method has run.
        orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_ORDERBEAN);
        orderBean.setOrderType(OrderTypeUtil.getOrderTypeAndCheckIn(OrderTypeUtil.TYPE_MOVIE));
        // The prices of preselected vouchers are summed in full here, and the ticket-price cap
        // applied on taps is applied once the ticket sale price is loaded.
        mselectList = (ArrayList<ExchangeBean>) getIntent().getSerializableExtra(INPUT_EXCHANGEBEAN);
        // Example: two preselected vouchers priced 50 and 50 give 100 here even if the ticket
        // sells for 35; the list response later lowers the sp-type ones to 35 each.
        if (mselectList != null && mselectList.size() > 0) {
            for (int i = 0; i < mselectList.size(); i++) {
                exchangeTotalMoney += Double.parseDouble(mselectList.get(i).getPrice());
            }
            isEnoughPay = exchangeTotalMoney >= Double.parseDouble(orderBean.getTotalMoney());
        }
        // Shows the order's total as text with a yuan suffix; isEnoughPay comparisons use the same
        // value parsed as a double.
        tv_total.setText(orderBean.getTotalMoney() + "元");
        return cmdString;
    }

    /**
     * 重置输入数据
     */
    private void cleanInput() {
        ed_exchangeCode.setText("");
        ed_pwd.setText("");
    }

    private void initEditTextClean(int type, EditText ed_code, ImageView iv_code_del) {
        ed_code.addTextChangedListener(new InputTextWatcher(iv_code_del));
        iv_code_del.setOnClickListener(new InputDelOnclickListener(type));
    }

    /**
     * Every reply is parsed on success only; any exception inside netSuccess is caught and
     * printed, leaving lists and totals unchanged from that point.
     */
    public void setRequest(String cmdStr, final List<NameValuePair> params, final int type) {
        JYNetUtils.postByAsyncWithJson(cmdStr, params, new JYNetListener() {
            @Override
            public void netException(Throwable exception, String strMsg) {
                super.netException(exception, strMsg);
            }

            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    // After paying, this screen finishes and broadcasts ACTION_PAYACTIVITY_FINISH
                    // so that listening screens can close too.
                    if (type == MODE_PAY) {
                        Intent jy_intent = new Intent(ExchangePayActivity.this, SuccessPayActivity.class);
                        jy_intent.putExtra("orderType", orderBean.getOrderType());
                        startActivity(jy_intent);
                        finish();
                        sendLocalBroadcast(new Intent("ACTION_PAYACTIVITY_FINISH"));
                    } else if (type == MODE_ADDTICKET) {
                        JYTools.showToastAtTop(ExchangePayActivity.this, "添加成功");
                        cleanInput();
                        queryCardsData();
                    } else {
                        // Stores salePrice and orderCount for the tap rules, which parse
                        // ticketSalePrice each time a row is tapped.
                        JSONObject jsonObject = netEntity.jsonObject;
                        JSONArray jsonArray = jsonObject.optJSONArray("ticketList");
                        ticketSalePrice = jsonObject.optString("salePrice");
                        orderTicketCount = jsonObject.optInt("orderCount");
                        // Selected vouchers are summed again with the same cap that taps apply.
                        if (mselectList != null && mselectList.size() > 0) {
                            double ticketMoney = Double.parseDouble(ticketSalePrice);
                            double selectedMoney = 0;
                            for (int i = 0; i < mselectList.size(); i++) {
                                ExchangeBean selected = mselectList.get(i);
                                double selectedPrice = Double.parseDouble(selected.getPrice());
                                // Example: sale price 35, selected sp-type vouchers of 50 and 20
                                // give 35 + 20 = 55; a non-sp voucher of 50 would add the full 50.
                                if (selected.getIsSuperposition() == 1 && selected.getSpType() == 1 && selectedPrice > ticketMoney) {
                                    selectedPrice = ticketMoney;
                                }
                                selectedMoney = MoneyUtils.add(selectedMoney, selectedPrice).doubleValue();
                            }
                            exchangeTotalMoney = selectedMoney;
                            isEnoughPay = exchangeTotalMoney >= Double.parseDouble(orderBean.getTotalMoney());
                        }
                        // A fresh list is built and handed to the adapter, so row positions always
                        // follow the latest server order.
                        mlisList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExchangeBean exchangeBean = ExchangeBean.getBeanFromJson(jsonArray.getJSONObject(i));
                            mlisList.add(exchangeBean);
                        }
                        basicAdapter.refreshList(mlisList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class AddticketListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both fields are trimmed before the check and before sending, so whitespace-only
            // input counts as empty.
            if (TextUtils.isEmpty(ed_exchangeCode.getText().toString().trim())
                    || TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
                JYTools.showToastAtTop(getActivity(), "请输入有效的商企专区电影券");
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("code", ed_exchangeCode.getText().toString().trim()));
            params.add(new BasicNameValuePair("password", ed_pwd.getText().toString().trim()));
            setRequest(JYUrls.URL_ADDFILMVOUCHER, params, MODE_ADDTICKET);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            // Taps on views without the checkbox, such as the header, stop here.
            CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
            if (cb_check == null) {
                return;
            }
            // With one header, items sit at positions 1..n and position n + 1 is the footer, which
            // is ignored.
            if (position == mlisList.size() + lv_record.getHeaderViewsCount()) {
                return;
            }
            final ExchangeBean item = mlisList.get(position - lv_record.getHeaderViewsCount());
            if (mselectList == null) {
                mselectList = new ArrayList<>();
            }
            boolean isSpType = false;
            // Only vouchers with both isSuperposition and spType equal to 1 are capped at the
            // ticket price and counted against orderTicketCount.
            if (item.getIsSuperposition() == 1 && item.getSpType() == 1) {
                isSpType = true;
            }
            double ticketMoney = Double.parseDouble(ticketSalePrice);
            double itemMoney = Double.parseDouble(item.getPrice());
            // The checkbox still shows the old state here; it is flipped at the end only if no
            // rule returned early.
            if (cb_check.isChecked()) {
                for (int i = 0; i < mselectList.size(); i++) {
                    if (mselectList.get(i).getCradNo().equals(item.getCradNo())) {
                        mselectList.remove(i);
                        double realMoney = 0;
                        double itemPrice = Double.parseDouble(item.getPrice());
                        if (isSpType && itemPrice > ticketMoney) {
                            realMoney = ticketMoney;
                        } else {
                            realMoney = itemPrice;
                        }
                        // Subtracts the same capped amount the add path counted, e.g. a 50 sp-type
                        // voucher with sale price 35 removes 35.
                        exchangeTotalMoney = MoneyUtils.sub(exchangeTotalMoney, realMoney).doubleValue();
                        break;
                    }
                }
                // Recomputed after every removal, so dropping below the order total re-enables
                // adding and blocks payment.
                if (exchangeTotalMoney < Double.parseDouble(orderBean.getTotalMoney())) {
                    isEnoughPay = false;
                } else {
                    isEnoughPay = true;
                }
            } else {
                // While the total is still short, a voucher with isSuperposition 0 cannot join a
                // selection that already holds one such voucher.
                if (item.getIsSuperposition() == 0) {//活动券不叠加使用
                    if (mselectList.size() > 0 && !isEnoughPay) {//如果已选中的有券,则不可再数量叠加使用
                        for (int i = 0; i < mselectList.size(); i++) {
                            if (mselectList.get(i).getIsSuperposition() == 0) {
                                JYTools.showToastAtTop(getActivity(), "此券为活动券,每个订单只限使用1张,不可多张叠加使用");
                                return;
                            }
                        }

                    }
                }
                // The first selected voucher sets the kind for the whole selection; an item whose
                // sp-type flag differs from it is refused.
                if (mselectList != null && mselectList.size() > 0) {//最上层规则
                    boolean superposition = false;
                    ExchangeBean b = mselectList.get(0);
                    if (b.getIsSuperposition() == 1 && b.getSpType() == 1) {//商企专区可以叠加使用
                        superposition = true;
                    }
                    if (superposition != isSpType) {//存在常规券和商企券的叠加
                        JYTools.showToastAtTop(getActivity(), "本券不支持与其它券叠加使用");
                        return;
                    }
                }
                double totalMoney = 0;
                /**
                 * 如果添加的券可叠加使用
                 */
                if (isSpType) {//如果添加的券可叠加使用
                    // Example: order total 60, sale price 35, orderTicketCount 2, two sp-type
                    // vouchers of 50. The first tap gives 35, the second gives 70 and sets
                    // isEnoughPay, and a third tap is refused here.
                    if (mselectList.size() >= orderTicketCount) {//如果已添加的数量等于订单对应的数量,不能再添加
                        if (isEnoughPay) {
                            JYTools.showToastAtTop(getActivity(), "本订单所选券已足够兑换");
                        } else {
                            JYTools.showToastAtTop(getActivity(), String.format("本券最多可使用%s张", orderTicketCount));
                        }
                        return;
                    } else {
                        if (itemMoney > ticketMoney) {//这张券的价格大于票售价的情况,则使用影票售价
                            totalMoney = MoneyUtils.add(exchangeTotalMoney, ticketMoney).doubleValue();
                        } else {//这张券的价格不大于影票售价的情况,则使用券的价格
                            totalMoney = MoneyUtils.add(exchangeTotalMoney, itemMoney).doubleValue();
                        }
                    }
                } else {
                    totalMoney = MoneyUtils.add(exchangeTotalMoney, Double.parseDouble(item.getPrice())).doubleValue();
                }
                // If the total was already enough before this tap, adding more is refused.
                // Otherwise crossing the order total marks the order as payable.
                if (totalMoney >= Double.parseDouble(orderBean.getTotalMoney())) {
                    if (isEnoughPay) {
                        JYTools.showToastAtTop(getActivity(), getResources().getString(R.string.need_exchange_pay_tips));
                        return;
                    }
                    isEnoughPay = true;
                }
                // Non-sp vouchers add their full price; sp-type ones take the capped sum computed
                // above.
                if (!isSpType) {//常规券的问题
                    exchangeTotalMoney = MoneyUtils.add(exchangeTotalMoney, Double.parseDouble(item.getPrice())).doubleValue();
                } else {
                    exchangeTotalMoney = totalMoney;
                }
                mselectList.add(item);
            }
            // Flipped by hand because the click listener, not the checkbox, owns the selection
            // state.
            cb_check.setChecked(!cb_check.isChecked());
        }

    }

    /**
     * 按钮删除的监听
     */
    private class InputDelOnclickListener implements View.OnClickListener {
        private int type;

        public InputDelOnclickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // 1 clears the voucher code field and 2 clears the password field, matching the values
            // passed by initHeadView.
            if (type == 1) {
                ed_exchangeCode.setText("");
            } else if (type == 2) {
                ed_pwd.setText("");
            }
        }
    }

    /**
     * 输入框文本内容的监听
     */
    private class InputTextWatcher implements TextWatcher {
        private ImageView iv_del;

        public InputTextWatcher(ImageView iv_del) {
            super();
            this.iv_del = iv_del;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The delete icon is visible only while its field has text, including after
            // programmatic setText calls such as cleanInput.
            if (!TextUtils.isEmpty(s)) {
                if (iv_del.getVisibility() == View.GONE) {
                    iv_del.setVisibility(View.VISIBLE);
                }
            } else {
                if (iv_del.getVisibility() == View.VISIBLE) {
                    iv_del.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public IntentFilter createReceiverFilter() {
        return new IntentFilter(ACTION_EXCHANGEPAYACTIVITY_FINISH);
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        super.onBroadcastReceiver(context, intent);
        // Compared case-insensitively, so an action string that differs only in letter case also
        // finishes the screen.
        if (ACTION_EXCHANGEPAYACTIVITY_FINISH.equalsIgnoreCase(intent.getAction())) {
            finish();
        }
    }


    private void getPermissions() {
        // With the permission already granted the explanation dialog is skipped; otherwise the
        // user is told why first, and "取消" does nothing.
        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(getActivity(), Manifest
                .permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (hasCameraPermission) {
            requestPermissions();
        } else {
            String msg = getResources().getString(R.string.app_short_name) + "将使用您的相机权限，为您减少录入操作，扫码快速添加券";
            // The dialog is shown on the application's current activity rather than on
            // getActivity().
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示", msg,
                    "知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    },
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing.
                        }
                    });
        }
    }

    private void requestPermissions() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        // The scanner starts only when the permission callback reports it granted; a denial leaves
        // the screen unchanged.
        PermissionUtil.requestPermissions(getActivity(), "获取相机权限失败！", granted -> {
            if (granted) {
                JYScanUtil.startScanActivity(getActivity());
            }
        }, permissions);
    }

}
