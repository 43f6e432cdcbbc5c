/*
 * Pays through the shared openPayPage flow, requesting the page from the digital coin endpoint and
 * expecting its result under request code 106.
 */
package com.garsalia.frame.pay

import com.garsalia.ydw.bean.JYUrls

/**
 * 建设银行数字货币: the pay screen counts RESULT_OK under 106 as paid.
 */
class CCBDigitalCoinPay : BasePay() {
    override fun pay() {
        openPayPage(JYUrls.URL_CCB_DIGITAL_COIN_PAY, "数字货币支付", REQUEST_CODE_CCB_DIGITAL_COIN_PAY)
    }

    override val type: Int
        get() = PAY_TYPE_CCB_DIGITAL_COIN_PAY

    override val showType: Int
        get() = PAY_TYPE_CCB_DIGITAL_COIN_PAY

    companion object {
        const val PAY_TYPE_CCB_DIGITAL_COIN_PAY = 16
        const val REQUEST_CODE_CCB_DIGITAL_COIN_PAY = 106
    }
}
