/*
 * Shows what an order will cost in film coins, then either pays it in full with coins or returns a
 * partial coin deduction to the calling screen. onCreate reads the serialized OrderBean from the
 * launching Intent. initView fills the labels and compares the film-pay total with the coin
 * balance, storing the verdict, the deduction and the remainder in three fields. confirmPay reads
 * those fields: when coins cover the order it posts the order number through setRequest and, on
 * success, opens SuccessPayActivity; on a shortfall it returns both amounts via setResult and
 * closes.
 */
package com.garsalia.ydw.f_pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FilmCoinPayActivity extends JYActivity {
    @InjectView(id = R.id.ll_need_pay)
    private LinearLayout ll_need_pay;
    @InjectMultiViews(fields = {"tv_account", "tv_filmTotalBalance", "tv_filmBalance","tv_orderMoney",
            "tv_filmcoin_pay", "tv_need_pay", "tv_tips", "tv_filmcoin_label"},
            ids = {R.id.tv_account, R.id.tv_filmTotalBalance, R.id.tv_filmBalance, R.id.tv_orderMoney,
                    R.id.tv_filmcoin_pay, R.id.tv_need_pay, R.id.tv_tips, R.id.tv_filmcoin_label},
            index = 1)
    private TextView tv_account, tv_filmTotalBalance, tv_filmBalance, tv_orderMoney,
            tv_filmcoin_pay, tv_need_pay, tv_tips, tv_filmcoin_label;
    @InjectView(id = R.id.btn_pay)
    private Button btn_pay;
    private OrderBean orderBean;
    /**
     * Coin amount to deduct: the whole balance on a shortfall, otherwise the film-pay total; it is
     * returned to the caller as the deductPrice extra.
     */
    private String deductPriceStr = "";
    /**
     * Cash still owed after the coin deduction, kept as a BigDecimal string; it is zero when coins
     * cover the order and is returned as the diffPrice extra.
     */
    private String needPayMoneyStr = "";
    /**
     * True when the balance is at least the film-pay total; it decides which branch confirmPay
     * takes.
     */
    private boolean isEnoughPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_filmcoin);
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        // Without an order extra initView is skipped, so the labels stay empty and the pay button
        // gets no click listener.
        if(orderBean == null){
            return;
        }
        initView();
    }

    private void initView() {
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText("影点支付");
        btn_pay.setOnClickListener(v -> confirmPay());
        tv_account.setText(SPUtils.getUserId());
        tv_filmTotalBalance.setText(String.format("%s个", orderBean.getFilmTotalCoins()));
        tv_filmBalance.setText(String.format("%s个", orderBean.getFilmBalance()));
        // The displayed order amount depends on isHxOrder, but the coin computation below always
        // uses getFilmPayTotalMoney.
        if(orderBean.isHxOrder()){
            tv_orderMoney.setText(String.format("%s元", orderBean.getTotalMoney()));
        }else {
            tv_orderMoney.setText(String.format("%s元", orderBean.getFilmPayTotalMoney()));
        }
        tv_tips.setText(orderBean.getFileCoinsPayTips());
        // Both values are parsed as decimal strings, so a balance or total that is not numeric
        // makes the BigDecimal constructor throw.
        BigDecimal filmcoinAccount = new BigDecimal(orderBean.getFilmBalance());
        BigDecimal payMoney = new BigDecimal(orderBean.getFilmPayTotalMoney());
        BigDecimal needPayMoney;
        // Example: a total of 30 and a balance of 20 give a deduction of 20 and a remainder of 10,
        // shown as 10元. A total of 20 with a balance of 20 takes the else branch, because
        // compareTo returns 0.
        if (payMoney.compareTo(filmcoinAccount) > 0) {
            isEnoughPay = false;
            deductPriceStr = orderBean.getFilmBalance();
            needPayMoney = MoneyUtils.sub(orderBean.getFilmPayTotalMoney(), orderBean.getFilmBalance());
            tv_need_pay.setText(String.format("%s元", MoneyUtils.format(needPayMoney)));
        } else {
            isEnoughPay = true;
            // The remainder row is hidden and the label changes to show that the whole amount is
            // paid in coins.
            ll_need_pay.setVisibility(View.GONE);
            tv_filmcoin_label.setText("应付影点");
            deductPriceStr = orderBean.getFilmPayTotalMoney();
            needPayMoney = new BigDecimal("0");
        }
        tv_filmcoin_pay.setText(String.format("%s个", MoneyUtils.format(deductPriceStr)));
        needPayMoneyStr = needPayMoney.toString();
    }

    /**
     * Lets the anonymous network listener in setRequest read the order through the activity
     * instance.
     */
    static OrderBean getOrderBean(FilmCoinPayActivity activity) {
        return activity.orderBean;
    }

    private void confirmPay() {
        JYLog.println("confirmPay needPayMoney=" + new BigDecimal(needPayMoneyStr).doubleValue());
        if (isEnoughPay) {
            goPay();
        } else {
            // The caller receives both amounts and must collect the remainder itself; this path
            // sends no request.
            Intent i = new Intent();
            i.putExtra("deductPrice", deductPriceStr);
            i.putExtra("diffPrice", needPayMoneyStr);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    public void goPay(){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderNum", orderBean.getOrderNo()));
        setRequest(JYUrls.URL_USEMONEYTICKET, params);
    }

    public void setRequest(String url, List<NameValuePair> params) {
        // Only the success callback is handled here. It opens the success screen with the order's
        // delivery type and order type, closes this screen and broadcasts
        // ACTION_PAYACTIVITY_FINISH to any receivers registered for that action.
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity mEntity) {
                try {
                    Context context = FilmCoinPayActivity.this;
                    Intent i = new Intent(context, SuccessPayActivity.class);
                    i.putExtra("deliverType", getOrderBean(FilmCoinPayActivity.this).getDeliverType());
                    i.putExtra("orderType", getOrderBean(FilmCoinPayActivity.this).getOrderType());
                    FilmCoinPayActivity.this.startActivity(i);
                    FilmCoinPayActivity.this.finish();
                    FilmCoinPayActivity.this.sendLocalBroadcast(new Intent("ACTION_PAYACTIVITY_FINISH"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
