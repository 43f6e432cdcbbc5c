package com.garsalia.ydw.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.CardBinOrderDetailActivity;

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
     * Reads the UnionPay plugin's result (CardBinOrderDetailActivity.unionPayResultMsg); results
     * without "pay_result" are not the plugin's and are left alone.
     */
    public void dealUnionPayResult(Intent data) {
        String msg = CardBinOrderDetailActivity.unionPayResultMsg(data);
        if ("支付成功！".equals(msg)) {
            if (handler != null) {
                handler.sendEmptyMessage(PayManager.PAY_RESULT_SUCCESS);
            }
        } else if (msg != null) {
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
