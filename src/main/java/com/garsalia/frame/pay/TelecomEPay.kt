/*
 * Opens the ePay page through openPayPage. The result that arrives under request code 1000 becomes
 * either a success message to the handler or a toast.
 */
package com.garsalia.frame.pay

import android.app.Activity
import android.content.Intent
import com.garsalia.frame.common.JYTools
import com.garsalia.ydw.bean.JYUrls

/**
 * 翼支付: the pay page answers under REQUEST_CODE_EPAY, handed back here by the pay screen.
 */
class TelecomEPay : BasePay() {
    override fun pay() {
        openPayPage(JYUrls.URL_EPAY, "翼支付", REQUEST_CODE_EPAY)
    }

    fun dealEpayResult(data: Intent?, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // Uses the handler PayManager set before pay(); if it is null, nothing is sent.
            handler?.sendEmptyMessage(PayManager.PAY_RESULT_SUCCESS)
        } else {
            JYTools.showToastAtTop(activity, "翼支付未完成")
        }
    }

    override val type: Int
        get() = PAY_TYPE_OTHER_EPAY

    override val showType: Int
        get() = PAY_TYPE_SHOW_EPAY

    companion object {
        /**
         * The type sent to the server, 34, differs from the listed type, 14.
         */
        const val PAY_TYPE_OTHER_EPAY = 34
        const val PAY_TYPE_SHOW_EPAY = 14
        const val REQUEST_CODE_EPAY = 1000
    }
}
