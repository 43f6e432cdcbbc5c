/*
 * Opens MovieExchangeActivity with the whole orderBean and waits for its result under request code
 * 101. Both type and showType report 996.
 */
package com.garsalia.frame.pay

import android.content.Intent
import com.garsalia.ydw.f_pay.MovieExchangeActivity

/**
 * 优秀片积分支付
 */
class ExcellentPay : BasePay() {
    override fun pay() {
        val intent = Intent(activity, MovieExchangeActivity::class.java)
        intent.putExtra("orderBean", orderBean)
        activity?.startActivityForResult(intent, REQUESTCODE_MOVIE)
    }

    override val type: Int
        get() = PAY_TYPE_SHOW_EXCELLENT

    override val showType: Int
        get() = PAY_TYPE_SHOW_EXCELLENT

    companion object {
        /**
         * 显示时的type
         */
        const val PAY_TYPE_SHOW_EXCELLENT = 996
        const val REQUESTCODE_MOVIE = 101
    }
}
