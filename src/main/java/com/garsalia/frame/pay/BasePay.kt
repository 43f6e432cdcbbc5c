package com.garsalia.frame.pay

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.garsalia.frame.common.JYTools
import com.garsalia.frame.net.JYNetEntity
import com.garsalia.frame.net.JYNetListener
import com.garsalia.frame.net.JYNetUtils
import com.garsalia.ydw.bean.OrderBean
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.ArrayList

/**
 * One pay method. PayManager sets the activity, order and handler before each pay().
 */
abstract class BasePay {
    var activity: Activity? = null
    var orderBean: OrderBean? = null
    var handler: Handler? = null

    /** Pay type sent to the server. */
    abstract val type: Int

    /** Pay type the server lists and PayManager maps. */
    abstract val showType: Int

    abstract fun pay()

    /**
     * Asks the server for the order's pay page ("payUrl") and opens it in the browser, which
     * answers RESULT_OK under [requestCode] once the page reports the payment done.
     */
    protected fun openPayPage(url: String, title: String, requestCode: Int) {
        val postData: MutableList<NameValuePair> = ArrayList()
        postData.add(BasicNameValuePair("orderNum", orderBean?.orderNo))
        JYNetUtils.postByAsyncNoDialogWithJson(url, postData, object : JYNetListener() {
            override fun netSuccess(netEntity: JYNetEntity) {
                val payUrl = netEntity.jsonObject?.optString("payUrl")
                if (payUrl.isNullOrEmpty()) {
                    JYTools.showAppMsg("未获取到支付地址,请稍后重试")
                    return
                }
                activity?.let {
                    val intent = Intent(it, JYBrowserActivity::class.java)
                    intent.putExtra("title", title)
                    intent.putExtra("url", payUrl)
                    it.startActivityForResult(intent, requestCode)
                }
            }
        })
    }
}
