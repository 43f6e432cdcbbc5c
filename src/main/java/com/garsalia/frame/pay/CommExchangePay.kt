/*
 * Opens the exchange-coupon screen for the current order and waits for its result under request
 * code 103. The type sent to the server is derived from the listed type.
 */
package com.garsalia.frame.pay

import android.content.Intent
import com.garsalia.ydw.f_pay.CommentExChangeActivity

/**
 * 电影通兑券支付 (998 影院券, 997 城市券)
 */
class CommExchangePay(override val showType: Int) : BasePay() {
    override fun pay() {
        activity?.let {
            val intent = Intent(it, CommentExChangeActivity::class.java)
            intent.putExtra(CommentExChangeActivity.INPUT_ORDERBEAN, orderBean)
            intent.putExtra("orderType", orderBean?.orderType)
            intent.putExtra("deliverType", orderBean?.deliverType)
            it.startActivityForResult(intent, REQUEST_CODE_COMM_EXCHANGE)
        }
    }

    /**
     * showType 998 gives 8; every other value, such as 997, gives 9.
     */
    override val type: Int
        get() = if (showType == PAY_TYPE_SHOW_COMMENT_COUPAN) PAY_TYPE_VOUCHER_COMMENT_COUPAN else PAY_TYPE_VOUCHER_COMMENT_CITY_COUPAN

    companion object {
        const val PAY_TYPE_SHOW_COMMENT_COUPAN = 998
        const val PAY_TYPE_VOUCHER_COMMENT_COUPAN = 8
        const val PAY_TYPE_VOUCHER_COMMENT_CITY_COUPAN = 9
        const val REQUEST_CODE_COMM_EXCHANGE = 103
    }
}
