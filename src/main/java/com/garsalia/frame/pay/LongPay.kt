/*
 * Gets a payment URL for the order and opens it in WapLongCardPay. The order number is posted as
 * orderNo. The reply's payUrl is URL-decoded as UTF-8 and passed with checkUrl, orderType and
 * deliverType to that page. The page is started without waiting for a result. A missing payUrl or
 * a decoding failure shows a message instead.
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
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.ArrayList

/**
 * 建设银行龙支付
 */
class LongPay : BasePay() {
    override fun pay() {
        val postData: MutableList<NameValuePair> = ArrayList()
        postData.add(BasicNameValuePair("orderNo", orderBean?.orderNo))
        JYNetUtils.postByAsyncNoDialogWithJson(
            JYUrls.URL_LONG_CARD,
            postData,
            object : JYNetListener() {
                override fun netSuccess(netEntity: JYNetEntity) {
                    // The try only catches UnsupportedEncodingException, thrown if the "utf-8"
                    // charset name were rejected.
                    try {
                        netEntity.jsonObject?.let { jsonObject ->
                            val payUrl = jsonObject.optString("payUrl", null)
                            //交易流水号
                            if (payUrl.isNullOrEmpty()) {
                                JYTools.showAppMsg("未获取到交易流水号,请稍后重试")
                                return
                            }

                            //交易流水号
                            val decodePayUrl = URLDecoder.decode(payUrl, "utf-8")
                            // checkUrl has no explicit default, so an absent key is passed on as
                            // an empty string.
                            val checkUrl = jsonObject.optString("checkUrl")
                            val intent = Intent(
                                activity, WapLongCardPay::class.java
                            )
                            intent.putExtra("payUrl", decodePayUrl)
                            intent.putExtra("checkUrl", checkUrl)
                            intent.putExtra("orderType", orderBean?.orderType)
                            intent.putExtra("deliverType", orderBean?.deliverType)

                            activity?.startActivity(intent)

                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        JYTools.showAppMsg("交易流水号错误,请稍后重试")
                    }
                }
            })
    }

    /**
     * type is 15 and showType is 5.
     */
    override val type: Int
        get() = PAY_TYPE_OTHER_LONG_CARD_PAY
    override val showType: Int
        get() = PAY_TYPE_SHOW_LONG_CARD

    companion object {
        const val PAY_TYPE_OTHER_LONG_CARD_PAY = 15
        const val PAY_TYPE_SHOW_LONG_CARD = 5
    }
}
