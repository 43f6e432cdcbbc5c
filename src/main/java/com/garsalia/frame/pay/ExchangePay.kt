/*
 * Hands the order to UserExchangeActivity for voucher exchange. It passes orderType, useType 0 and
 * the full orderBean, and waits for a result under request code 102.
 */
package com.garsalia.frame.pay

import android.content.Intent
import com.garsalia.ydw.f_pay.UserExchangeActivity

/**
 * 兑换券支付
 */
class ExchangePay : BasePay() {
    override fun pay() {
        // Nothing starts when no activity is attached.
        activity?.let {
            val intent = Intent(activity, UserExchangeActivity::class.java)
            intent.putExtra("orderType", orderBean?.orderType)
            intent.putExtra("useType", 0)
            intent.putExtra("orderBean", orderBean)
            it.startActivityForResult(intent, REQUEST_CODE_EXCHANGE)
        }
    }

    /**
     * Unlike most payment kinds here, type (1) and showType (999) differ.
     */
    override val type: Int
        get() = PAY_TYPE_VOUCHER_EXCHANGE
    override val showType: Int
        get() = PAY_TYPE_SHOW_EXCHANGE

    companion object {
        const val PAY_TYPE_VOUCHER_EXCHANGE = 1
        const val REQUEST_CODE_EXCHANGE = 102
        const val PAY_TYPE_SHOW_EXCHANGE = 999
    }
}
