package com.garsalia.frame.pay

import android.content.Intent
import android.os.Handler
import com.garsalia.frame.common.JYTools
import com.garsalia.frame.net.JYNetEntity
import com.garsalia.frame.net.JYNetListener
import com.garsalia.frame.net.JYNetUtils
import com.garsalia.ydw.bean.JYUrls
import com.garsalia.ydw.unionpay.JYUnionPayPlugin
import com.garsalia.ydw.utils.PayUtil
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.ArrayList

/**
 * 银联在线支付: the server's trade servlet issues the trade number (tn) the UnionPay plugin pays;
 * the plugin answers the pay screen's onActivityResult, which hands it to dealUnionPayResult.
 */
open class UnionPay : BasePay() {
    /** Sent as cardType when the trade number is asked for. */
    protected open val unionPayType: Int
        get() = PAY_TYPE_OTHER_UNION_PAY

    override fun pay() {
        val postData: MutableList<NameValuePair> = ArrayList()
        postData.add(BasicNameValuePair("orderNo", orderBean?.orderNo))
        postData.add(BasicNameValuePair("cardType", unionPayType.toString()))
        JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_SERVER_TRADE, postData, object : JYNetListener() {
            override fun netSuccess(netEntity: JYNetEntity) {
                val tn = netEntity.jsonObject?.optString("tn")
                if (tn.isNullOrEmpty()) {
                    JYTools.showAppMsg("未获取到交易流水号,请稍后重试")
                    return
                }
                activity?.let { JYUnionPayPlugin.doStartUnionPayPlugin(it, tn, SERVER_MODE) }
            }
        })
    }

    /**
     * Hands the plugin's result to PayUtil.dealUnionPayResult; a success reaches the handler as
     * PayManager.PAY_RESULT_SUCCESS.
     */
    fun dealUnionPayResult(data: Intent, handler: Handler?) {
        PayUtil.getPayUtil().setHandler(handler)
        PayUtil.getPayUtil().dealUnionPayResult(data)
    }

    override val type: Int
        get() = PAY_TYPE_OTHER_UNION_PAY

    override val showType: Int
        get() = PAY_TYPE_SHOW_UNION

    companion object {
        const val PAY_TYPE_OTHER_UNION_PAY = 10
        const val PAY_TYPE_SHOW_UNION = 1
        /** "00" 生产环境 */
        const val SERVER_MODE = "00"
    }
}
