/*
 * Starts a digital-currency payment for the order in orderBean by one of three paths. An order
 * with isBindYD opens a browser page at URL_DIGITAL_COIN_PAY plus the order number, and its result
 * comes back under REQUEST_CODE_DIGITAL_COIN_PAY. Otherwise the wallet app must be installed; if
 * it is missing, a dialog offers the download page from orderBean.downLoadUrl. With the app
 * present, the order number is posted to the server, and a returned dcepUrl is opened with
 * ACTION_VIEW, while a dialog lets the user go to the order list once payment is done. Both type
 * and showType report 17.
 */
package com.garsalia.frame.pay

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.garsalia.frame.JYActivity
import com.garsalia.frame.common.JYTools
import com.garsalia.frame.log.JYLog
import com.garsalia.frame.net.JYNetEntity
import com.garsalia.frame.net.JYNetListener
import com.garsalia.frame.net.JYNetUtils
import com.garsalia.ydw.bean.JYUrls
import com.garsalia.ydw.f_pay.OrderListActivity
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity
import com.garsalia.yxt.R
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.ArrayList
import java.util.Locale

/**
 * 数字货币
 */
class DigitalCoinPay : BasePay() {
    /**
     * Returns true on the first installed package whose lower-cased name contains
     * "cn.gov.pbc.dcep". It returns false when nothing matches or no activity is attached. The
     * GET_PERMISSIONS flag is passed, but only packageName is read.
     */
    private fun checkInstall(): Boolean {
        activity?.let {
            //按Flag获取安装Installed的packages列表
            val installedPackages =
                it.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            for (packageInfo in installedPackages) {
                val packageName = packageInfo.packageName
                JYLog.println("checkInstall packageInfo.packageName=$packageName")
                // Locale.ROOT keeps the lower-casing the same whatever the device language is.
                if (packageName.lowercase(Locale.ROOT).contains("cn.gov.pbc.dcep")) {
                    JYLog.println("package 数字货币支付 packageName=$packageName")
                    return true
                }
            }
            return false
        }
        return false
    }

    override fun pay() {
        // The !! throws a NullPointerException if orderBean was never set, so an order must be
        // assigned before pay() is called.
        if (orderBean!!.isBindYD) {
            activity?.let {
                val intent = Intent(activity, JYBrowserActivity::class.java)
                intent.putExtra("title", "数字货币支付")
                intent.putExtra(
                    "url",
                    JYUrls.URL_DIGITAL_COIN_PAY + orderBean?.orderNo
                )
                it.startActivityForResult(intent, REQUEST_CODE_DIGITAL_COIN_PAY)
            }
            // This return keeps a bound order from reaching the install check or the server
            // request.
            return
        }
        // Without the app the server is never contacted. The dialog's "去下载" button opens
        // downLoadUrl in the browser activity, and "取消" has no listener.
        if (!checkInstall()) {
            JYTools.showAlertDialog(
                activity, "未安装数字人民币APP，请下载数字人民币APP",
                "去下载", { _, _ ->
                    activity?.let {
                        val intent = Intent(activity, JYBrowserActivity::class.java)
                        intent.putExtra("title", "数字人民币")
                        intent.putExtra("url", orderBean?.downLoadUrl)
                        it.startActivity(intent)
                    }
                }, "取消", null, false,
                R.color.color_1, R.color.under_tint_text_color
            )
            return
        }
        val postData: MutableList<NameValuePair> = ArrayList()
        // The server identifies the order by the key "orderNum".
        postData.add(BasicNameValuePair("orderNum", orderBean?.orderNo))
        JYNetUtils.postByAsyncNoDialogWithJson(
            JYUrls.URL_DIGITAL_RMB_PAY,
            postData,
            object : JYNetListener() {
                override fun netSuccess(netEntity: JYNetEntity) {
                    // The flow goes on only when "result" is 1. optInt gives 0 for a missing key,
                    // so that case and any other value end silently. A result of 1 with an empty
                    // dcepUrl shows the "参数错误" toast.
                    netEntity.jsonObject?.let { jsonObject ->
                        if (jsonObject.optInt("result") == 1) {
                            val payUrl = jsonObject.optString("dcepUrl")
                            if (!TextUtils.isEmpty(payUrl)) {
                                // The confirmation dialog is shown before the wallet URL is
                                // launched, so it is waiting when the user comes back. "继续支付" has
                                // no listener and only closes it.
                                JYTools.showAlertDialog(
                                    activity, "请您确认是否支付完成",
                                    "支付完成", { _, _ ->
                                        activity?.let {
                                            it.startActivity(
                                                Intent(
                                                    activity,
                                                    OrderListActivity::class.java
                                                )
                                            )
                                            // Only a JYActivity host also sends the
                                            // ACTION_PAYACTIVITY_FINISH local broadcast; other
                                            // hosts just open the order list.
                                            if (it is JYActivity) {
                                                it.sendLocalBroadcast(Intent("ACTION_PAYACTIVITY_FINISH"))
                                            }
                                        }
                                    }, "继续支付", null
                                )
                                // ACTION_VIEW leaves it to the system to find an app that handles
                                // the dcepUrl.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
                                activity?.startActivity(intent)
                            } else {
                                JYTools.showToastAtTop(activity, "参数错误")
                            }
                        }
                    }
                }
            })
    }

    override val type: Int
        get() = PAY_TYPE_DIGITAL_COIN_PAY

    override val showType: Int
        get() = PAY_TYPE_DIGITAL_COIN_PAY

    companion object {
        /**
         * 显示时的type
         */
        const val PAY_TYPE_DIGITAL_COIN_PAY = 17
        const val REQUEST_CODE_DIGITAL_COIN_PAY = 104
    }
}
