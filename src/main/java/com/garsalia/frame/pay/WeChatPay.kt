/*
 * Starts a WeChat payment for the current order. It checks that the WeChat client is installed,
 * posts the order number to the server without a dialog, copies the signed fields of the JSON
 * reply into a PayReq and hands it to the WeChat SDK. A missing client or a rejected hand-off
 * shows a toast at the top; a reply without a JSON object ends the flow with no message.
 */
package com.garsalia.frame.pay

import com.garsalia.frame.common.JYTools
import com.garsalia.frame.net.JYNetEntity
import com.garsalia.frame.net.JYNetListener
import com.garsalia.frame.net.JYNetUtils
import com.garsalia.ydw.bean.JYUrls
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.ArrayList

/**
 * 微信支付: the server signs the prepay order, WeChat pays it and answers WXPayEntryActivity.
 */
class WeChatPay : BasePay() {
    override fun pay() {
        val api = WXAPIFactory.createWXAPI(activity, null)
        if (!api.isWXAppInstalled) {
            JYTools.showToastAtTop(activity, "未安装微信客户端")
            return
        }
        val postData: MutableList<NameValuePair> = ArrayList()
        postData.add(BasicNameValuePair("orderNum", orderBean?.orderNo))
        JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_APPTOPAY, postData, object : JYNetListener() {
            override fun netSuccess(netEntity: JYNetEntity) {
                netEntity.jsonObject?.let { json ->
                    val req = PayReq()
                    // optString reads each key, so a missing field does not throw and the request
                    // is still sent.
                    req.appId = json.optString("appid")
                    req.partnerId = json.optString("partnerid")
                    req.prepayId = json.optString("prepayid")
                    req.packageValue = json.optString("package")
                    req.nonceStr = json.optString("noncestr")
                    req.timeStamp = json.optString("timestamp")
                    req.sign = json.optString("sign")
                    // The api was created with a null app id, so it is registered with the id from
                    // the reply before sendReq.
                    api.registerApp(req.appId)
                    if (!api.sendReq(req)) {
                        JYTools.showToastAtTop(activity, "微信支付调起失败")
                    }
                }
            }
        })
    }

    override val type: Int
        get() = PAY_TYPE_OTHER_WECHAT

    override val showType: Int
        get() = PAY_TYPE_SHOW_WECHAT

    companion object {
        const val PAY_TYPE_OTHER_WECHAT = 7
        const val PAY_TYPE_SHOW_WECHAT = 2
    }
}
