/*
 * Asks the server for a CCB web pay address for the current order and opens WapLongCardPay with
 * it. The screen is started with startActivity rather than for a result, so no result comes back
 * to this class.
 */
package com.garsalia.frame.pay

import android.content.Intent
import com.garsalia.frame.common.JYTools
import com.garsalia.frame.net.JYNetEntity
import com.garsalia.frame.net.JYNetListener
import com.garsalia.frame.net.JYNetUtils
import com.garsalia.ydw.bean.JYUrls
import com.garsalia.ydw.f_pay.WapLongCardPay
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.ArrayList

/**
 * 建设银行龙支付 (星级): paid in the CCB web page, which opens the success screen itself.
 */
class CCBStarPay : BasePay() {
    override fun pay() {
        val postData: MutableList<NameValuePair> = ArrayList()
        postData.add(BasicNameValuePair("orderNum", orderBean?.orderNo))
        JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_CCB_START_PAY, postData, object : JYNetListener() {
            override fun netSuccess(netEntity: JYNetEntity) {
                // A response without a JSON object does nothing at all, with no message.
                netEntity.jsonObject?.let { jsonObject ->
                    val payUrl = jsonObject.optString("payUrl")
                    // optString returns "" for a missing key, so a missing or empty payUrl stops
                    // here with a message.
                    if (payUrl.isEmpty()) {
                        JYTools.showAppMsg("未获取到交易流水号,请稍后重试")
                        return
                    }
                    val intent = Intent(activity, WapLongCardPay::class.java)
                    intent.putExtra("payUrl", payUrl)
                    // checkUrl is passed on as "" when the response lacks it.
                    intent.putExtra("checkUrl", jsonObject.optString("checkUrl"))
                    intent.putExtra("orderType", orderBean?.orderType)
                    intent.putExtra("deliverType", orderBean?.deliverType)
                    activity?.startActivity(intent)
                }
            }
        })
    }

    override val type: Int
        get() = PAY_TYPE_CCB_STAR_PAY

    override val showType: Int
        get() = PAY_TYPE_CCB_STAR_PAY

    companion object {
        const val PAY_TYPE_CCB_STAR_PAY = 19
    }
}
