/*
 * Lets the user pay for a movie-ticket order with exchange coupons. onCreate reads the order from
 * the intent, shows its amount and posts the order number to fetch the usable coupon cards.
 * makeData flattens the response into the shared dataList as type title rows, card rows and one
 * footer row for the adapter. Tapping a card toggles it in mSelectList, which holds one coupon
 * type at a time and no more cards than that type's count; each toggle resets the button text and
 * isEnoughPay. On confirm, a full set on a non-HX order is posted as payment, and any other
 * selection is returned to the caller with its price split.
 */
package com.garsalia.ydw.f_pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.ExchangeType;
import com.garsalia.ydw.bean.ExchangeViewBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_account.activity.AddCouponsActivity;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_movie.adapter.CommExChangeTypeAdapter;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.PayUtil;
import com.garsalia.ydw.view.CommonLoadingDataPage;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于电影票类型兑换的Activity
 */
public class CommentExChangeActivity extends JYActivity {

    /**
     * Intent extra key for the serialized OrderBean; onCreate reads it before anything else
     * touches orderBean.
     */
    public static final String INPUT_ORDERBEAN = "orderBean";
    public static final int TYPE_COMMENT_COUPAN = 2;
    public static final int TYPE_COMMENT_CITY_COUPAN = 3;

    public static final String TYPE_CARDTYPE = "cardType";

    /**
     * Mode for the payment request; setRequest opens the success page for this mode and parses the
     * coupon list for any other mode.
     */
    private static final int MODE_ADDTICKET = 10;
    private TitleFragment titleFragment;

    @InjectView(id = R.id.recyclerview)
    private RecyclerView recyclerview;
    private CommExChangeTypeAdapter adapter;
    private OrderBean orderBean;
    @InjectView(id = R.id.tv_tips)
    private TextView tvTips;
    @InjectView(id = R.id.tv_price)
    private TextView tvPrice;
    @InjectView(id = R.id.btn_ensure)
    private Button btn_ensure;
    @InjectView(id = R.id.btn_add_coupon)
    private Button btnAddCoupon;
    @InjectView(id = R.id.no_data_layout)
    private CommonLoadingDataPage noDataLayout; 

    /**
     * Type of the first selected card. Every later selection must have the same id, and it is
     * reset to null when the selection becomes empty.
     */
    private ExchangeType currentExchangeType;
    /** 跟VIew绑定的adapter数据源 */
    private List<ExchangeViewBean> dataList = new ArrayList<ExchangeViewBean>();
    /**
     * Selected cards in the order they were picked. The adapter gets the same list, and
     * ensureClick joins them into the cards parameter.
     */
    private ArrayList<ExchangeBean> mSelectList = new ArrayList<ExchangeBean>();
    /**
     * True only when a full set of cards is selected on a non-HX order; ensureClick uses it to
     * choose between paying here and returning the selection.
     */
    private boolean isEnoughPay = false;
    /**
     * Stays 0 in this class and is only passed to PayUtil.checkPayCardRule.
     */
    private int ticketRule = 0;

    @InjectView(id = R.id.tv_hx_tip)
    private TextView tv_hx_tip;

    /**
     * orderBean must be read before initView and loadData, because both dereference it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_comment_exchange);
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        orderBean = (OrderBean) getIntent().getSerializableExtra(INPUT_ORDERBEAN);
        initView();
        loadData();
    }
 
    /**
     * 初始化View
     */
    private void initView() {
        titleFragment.setTitleText("使用电影通兑券");
        btnAddCoupon.setOnClickListener(new AddCouponsClickListener());
        // 订单总金额
        if (orderBean != null) {
            String price = orderBean.getTotalMoney();
            // HX orders show the film amount instead of the order total.
            price = orderBean.isHxOrder() ? orderBean.getFilmMoney() : price;
            tvPrice.setText(String.format("¥%s", price));
            // 卡抵扣说明提示
            tv_hx_tip.setVisibility(orderBean.isHxOrder() ? View.VISIBLE : View.GONE);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter holds the same dataList and mSelectList objects, so later edits to them
        // appear after the notify calls.
        adapter = new CommExChangeTypeAdapter(getActivity(), dataList, mSelectList);

        adapter.setOnItemClickListener(new MultiItemClickListener());
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(adapter);
        if (adapter != null) {
            String price = orderBean.getTotalMoney();
            price = orderBean.isHxOrder() ? orderBean.getFilmMoney() : price;
            // Gives the adapter the same amount that tvPrice shows, using the film amount for HX
            // orders.
            adapter.setOrderTotalMoney(price);
        }
    }

    /**
     * RecyclerView选择事件
     */
    private class MultiItemClickListener implements MultiItemTypeAdapter.OnItemClickListener<ExchangeViewBean> {

        /**
         * View types follow makeData: 1 is a type title, 2 is a card and 3 is the footer, so only
         * card rows go on.
         */
        @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, ExchangeViewBean data, int position) {
            // 3为底部项，1为类型标题项
            if (data.getViewType() == 3 || data.getViewType() == 1) {
                return;
            }
            ExchangeBean exchangeBean = data.getExchangeBean();

            if (exchangeBean != null) {
                CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
                if (cbCheck == null) {
                    return;
                }
                //反选,去掉所选择所选中的item
                if (cbCheck.isChecked()) {
                    // Deselect path: the card is matched by card number, and the checkbox flips
                    // only when a match is removed.
                    for (int i = 0; i < mSelectList.size(); i++) {
                        ExchangeBean bean = mSelectList.get(i);
                        if (exchangeBean.getCradNo().equals(bean.getCradNo())) {
                            mSelectList.remove(i);
                            cbCheck.setChecked(!cbCheck.isChecked());
                            break;
                        }
                    }
                    // An empty selection clears the type lock, so any type can be picked next.
                    if (mSelectList.size() <= 0) {
                        currentExchangeType = null;
                    }
                    // Passes the card's type, which holds the index of its title row set in
                    // makeData.
                    adapter.notifyExchangeTypeChange(exchangeBean.getExchangeType());
                } else {
                    //单笔交易卡类型唯一,判断是不是同一类型的卡
                    if (currentExchangeType == null) {
                        // The first selected card locks the type for this payment.
                        currentExchangeType = exchangeBean.getExchangeType();
                    }
                    if (currentExchangeType.getId() == exchangeBean.getExchangeType().getId()) {
                        // Example: with a type count of 2 and two cards already picked, a third
                        // card of that type shows a toast and its checkbox stays unchecked.
                        if (mSelectList.size() < exchangeBean.getExchangeType().getCount()) {
                            mSelectList.add(exchangeBean);
                            cbCheck.setChecked(!cbCheck.isChecked());
                            adapter.notifyExchangeTypeChange(exchangeBean.getExchangeType());
                        } else {
                            JYTools.showToast("所需券已足够");
                        }
                    } else {
                        DialogUtil.showErrorDialog(getActivity(), "您所选择的券不可混合支付");
                    }
                }
                // Runs after every tap, including rejected ones, so the button and isEnoughPay
                // always match the current selection.
                initButtonText();
            }
        }
    }

    private class AddCouponsClickListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AddCouponsActivity.class);
            // Request code 105 is matched in onActivityResult to reload the list.
            startActivityForResult(intent, 105);
        }
    }

    /**
     * Example: count 3 with 3 selected on a non-HX order shows "立即支付" and sets isEnoughPay. An HX
     * order with the same selection keeps "确认" and returns the cards instead.
     */
    private void initButtonText() {
        if (currentExchangeType != null && mSelectList.size() >= currentExchangeType.getCount()) {
            if (!orderBean.isHxOrder()) {
                btn_ensure.setText("立即支付");
                isEnoughPay = true;
            } else {
                btn_ensure.setText("确认");
                isEnoughPay = false;
            }
        } else {
            btn_ensure.setText("确认");
            isEnoughPay = false;
        }
    }

    /**
     * Uses mode 2, so the response goes to makeData. It runs at start and again after a coupon has
     * been added.
     */
    private void loadData() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
        String url = JYUrls.URL_EXCHANGE_LIST;

        setRequest(url, pairs, 2);
    }

    /**
     * 将获取到的数据进行解析组装
     * 然后加载在recyclerview里面
     *
     * @param jsonObject
     */
    private void makeData(JSONObject jsonObject) {
        //清空数据列表
        dataList.clear();

        // A null response leaves the list empty, with no footer, and refreshes the adapter.
        if (jsonObject == null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Each entry is one coupon type with its cardList. A type with no cards is skipped and
        // gets no title row.
        JSONArray cardObjMap = jsonObject.optJSONArray("cardObjMap");
        if (cardObjMap != null && cardObjMap.length() > 0) {
            for (int i = 0; i < cardObjMap.length(); i++) {
                JSONObject typeJsonObject = cardObjMap.optJSONObject(i);
                JSONArray cardList = typeJsonObject.optJSONArray("cardList");

                //判断cardList是否有数据
                if (cardList != null && cardList.length() > 0) {
                    //添加一个类型的title项
                    ExchangeViewBean typeTitle = new ExchangeViewBean(1);
                    ExchangeType commentCouponFromJson = ExchangeType.Json2Bean(typeJsonObject);
                    typeTitle.setTypeBean(commentCouponFromJson);
                    dataList.add(typeTitle);
                    // Set after the add, so size - 1 is the index of this title row.
                    commentCouponFromJson.setPosition(dataList.size() - 1);
                    //添加卡的项
                    for (int cardIndex = 0; cardIndex < cardList.length(); cardIndex++) {
                        JSONObject cardJsonObject = cardList.optJSONObject(cardIndex);
                        ExchangeBean commentCouponBeanFromJson = ExchangeBean.getCommentCouponBeanFromJson(cardJsonObject);
                        // Every card of the type shares this one ExchangeType object, which the
                        // click handler uses for the type lock and the count.
                        commentCouponBeanFromJson.setExchangeType(commentCouponFromJson);
                        //将数据bean对象转换成adapter里面要用的bean对象
                        ExchangeViewBean cardViewBean = new ExchangeViewBean(2);
                        cardViewBean.setExchangeBean(commentCouponBeanFromJson);
                        dataList.add(cardViewBean);
                    }
                }
            }
        }

        // The footer is always added for a non-null response, even when there are no cards.
        // optString gives an empty string when bottomMsg is missing.
        ExchangeViewBean footerViewBean = new ExchangeViewBean(3);
        String bottomMsg = jsonObject.optString("bottomMsg");
        footerViewBean.setFooterMsg(bottomMsg);
        dataList.add(footerViewBean);
        // Compares the first title's type with the type of the last card, which is the row just
        // before the footer. Example: [title A, card A, title B, card B, footer] shows tvTips
        // because B differs from A. A list holding only the footer leaves tvTips unchanged.
        if (dataList != null && dataList.size() > 1) {
            ExchangeViewBean firstData = dataList.get(0);
            ExchangeViewBean lastData = dataList.get(dataList.size() - 2);
            if (firstData.getViewType() == 1 && lastData.getViewType() == 2) {
                if (lastData.getExchangeBean().getExchangeType().getId() != firstData.getTypeBean().getId()) {
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    tvTips.setVisibility(View.GONE);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 确认点击
     * 1.判断mSelectList列表是不是有数据，如果没有数据，则弹出Tips提示"请选择至少一张电影通兑券"
     * 2.
     * 选择券数量大于等于需要使用券的数量时，按钮名称显示立即支付,
     * 点击按钮确认后，调用支付接口，跳转到支付结果页
     * 否则，把所选的券和差价返回给上一页
     */
    public void ensureClick(View v) {
        // Once the selection is non-empty, currentExchangeType is always set, because it is
        // cleared only when the list empties.
        if (mSelectList.size() == 0) {
            JYTools.showToastAtTop(getActivity(), "请选择至少一张电影通兑券");
            return;
        }
        // PayUtil checks the selected count against the type's count and unit count, and a false
        // result stops here.
        if (!PayUtil.checkPayCardRule(ticketRule, mSelectList.size(), currentExchangeType.getCount(), currentExchangeType.getUnitCount(), true)) {
            return;
        }
        if (isEnoughPay) {
            final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
            // Card numbers are joined with commas in selection order, for example "A1,A2".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mSelectList.size(); i++) {
                stringBuffer.append(mSelectList.get(i).getCradNo());
                if (i != mSelectList.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            final String strCard = stringBuffer.toString();
            JYTools.showAlertDialog(getActivity(), getResources().getString(R.string.tip_order_confirm), "立即支付", new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialog, int which) {
                    // The cards pair is added only when the dialog is confirmed, so cancelling
                    // sends nothing.
                    pairs.add(new BasicNameValuePair("cards", strCard));
                    setRequest(JYUrls.URL_USEGENERALCARD, pairs, MODE_ADDTICKET);
                }
            }, "取消", null);

        } else {
            // Partial or HX path: the selected cards go back to the caller instead of being paid
            // here.
            Intent intent = new Intent();
            //把所选的券传回去
            intent.putExtra("ExchangeBean", mSelectList);
            String totalMoney = orderBean.getTotalMoney();
            totalMoney = orderBean.isHxOrder() ? orderBean.getFilmMoney() : totalMoney;
            String diffPrice = "0";
            // MoneyUtils works out the difference from the amount, the required count, the
            // selected count and the unit count. Any exception leaves it at "0", and the deducted
            // amount is then worked out from the amount and that difference.
            try {
                diffPrice = MoneyUtils.getDiffMoney(totalMoney, currentExchangeType.getCount(), mSelectList.size(),
                        currentExchangeType.getUnitCount());
            } catch (Exception e) {
            }
            //差价
            intent.putExtra("diffPrice", diffPrice);
            //电影票抵扣
            intent.putExtra("deductPrice", MoneyUtils.getDeductedMoney(totalMoney, diffPrice));
            // The caller reads the ExchangeBean, diffPrice and deductPrice extras from this
            // RESULT_OK intent.
            setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The list is reloaded only when the coupon screen sets NEED_TO_REFRESH.
            boolean needToRefresh = data.getBooleanExtra("NEED_TO_REFRESH", false);
            if (needToRefresh) {
                this.loadData();
            }
        }
    }

    /**
     * 数据请求
     *
     * @param url 请求地址
     * @param mode 请求类型：10为使用券支付，其他为加载券列表
     */
    public void setRequest(String url, List<NameValuePair> pairs, final int mode) {
        // Both requests share this listener and are told apart only by mode.
        JYNetUtils.postByAsyncWithJson(url, pairs, new JYNetListener() {

            @Override public void netSuccess(JYNetEntity entity) {
                try {
                    if (mode == MODE_ADDTICKET) {
                        // The orderType and deliverType extras from this screen's own intent are
                        // passed on to the success page.
                        Intent it = new Intent(CommentExChangeActivity.this, SuccessPayActivity.class);
                        it.putExtra("orderType", getIntent().getStringExtra("orderType"));
                        it.putExtra("deliverType", getIntent().getStringExtra("deliverType"));
                        startActivity(it);
                        finish();
                        // The local ACTION_PAYACTIVITY_FINISH broadcast is sent after this screen
                        // finishes.
                        sendLocalBroadcast(new Intent("ACTION_PAYACTIVITY_FINISH"));
                    } else {
                        makeData(entity.jsonObject);
                    }
                } catch (Exception e) {
                    // Errors from parsing or navigation are printed and not shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }
}
