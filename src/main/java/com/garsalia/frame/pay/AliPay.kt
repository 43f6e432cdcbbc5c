package com.garsalia.frame.pay

import android.content.Intent
import com.garsalia.ydw.f_pay.Wap_Alipay_Activity

/**
 * 支付宝支付 (3 客户端, 4 wap). Both go through the trade page, which hands over to the Alipay app
 * when it is installed; the page itself opens the success screen.
 */
class AliPay(override val showType: Int) : BasePay() {
    override fun pay() {
        activity?.let {
            val intent = Intent(it, Wap_Alipay_Activity::class.java)
            intent.putExtra(Wap_Alipay_Activity.INPUT_CARDTYPE, type.toString())
            intent.putExtra(Wap_Alipay_Activity.INPUT_ORDERBEAN, orderBean)
            intent.putExtra("deliverType", orderBean?.deliverType)
            it.startActivity(intent)
        }
    }

    override val type: Int
        get() = showType
}
