package com.garsalia.ydw.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.ydw.bean.OrderBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paying from screens outside the pay page (card-bin orders, web pages), and the rule for paying
 * with coupon cards. A successful UnionPay result is sent to the handler as
 * PayManager.PAY_RESULT_SUCCESS.
 */
public class PayUtil {

    private static final PayUtil payUtil = new PayUtil();

    private Handler handler;

    public static PayUtil getPayUtil() {
        return payUtil;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static void setLotteryOrderNum(String orderNum) {
        PayManager.setLotteryOrderNum(orderNum);
    }

    /**
     * Pays the order with the pay type payType (PayManager's show types, e.g. 1 UnionPay, 5 CCB).
     */
    public static void quickPay(OrderBean orderBean, int payType, Activity activity) {
        PayManager.goPay(activity, orderBean, payType, payUtil.handler);
    }

    /**
     * Reads the UnionPay plugin's result ("pay_result" success / fail / cancel).
     */
    public void dealUnionPayResult(Intent data) {
        String payResult = data.getStringExtra("pay_result");
        String msg;
        if ("success".equalsIgnoreCase(payResult)) {
            msg = null;
            if (data.hasExtra("result_data")) {
                try {
                    JSONObject resultJson = new JSONObject(data.getStringExtra("result_data"));
                    resultJson.getString("sign");
                    resultJson.getString("data");
                } catch (JSONException e) {
                    msg = "支付失败！";
                }
            }
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            msg = "用户取消了支付";
        } else {
            msg = "支付失败！";
        }
        if (msg == null) {
            if (handler != null) {
                handler.sendEmptyMessage(PayManager.PAY_RESULT_SUCCESS);
            }
        } else {
            JYTools.showToast(msg);
        }
    }

    public static boolean checkPayCardRule(int ticketRule, int selectedCount, int payCount, int unitCount) {
        return checkPayCardRule(ticketRule, selectedCount, payCount, unitCount, true);
    }

    /**
     * Whether selectedCount cards may pay an order that needs payCount: never more than payCount;
     * short of it, under any rule but 1 only whole units of unitCount cards (the rest is paid in
     * money). A unitCount of 0 throws ArithmeticException.
     */
    public static boolean checkPayCardRule(int ticketRule, int selectedCount, int payCount, int unitCount,
                                           boolean showTip) {
        String tip = null;
        if (selectedCount > payCount) {
            tip = "最多可选择" + payCount + "张";
        } else if (ticketRule != 1 && selectedCount < payCount && selectedCount % unitCount != 0) {
            tip = "请选择" + unitCount + "的倍数张";
        }
        if (tip != null && showTip) {
            JYTools.showToast(tip);
        }
        return tip == null;
    }
}
