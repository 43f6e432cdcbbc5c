/*
 * Pays with film coins through FilmCoinPayActivity, which gets the order and returns under request
 * code 1033. A movie-exchange difference payment whose balance is too low gets a recharge prompt
 * instead.
 */
package com.garsalia.frame.pay

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.garsalia.ydw.f_account.activity.RechargeCoinActivity
import com.garsalia.ydw.f_pay.FilmCoinPayActivity
import java.math.BigDecimal

/**
 * 影点支付
 */
class FilmCoinPay : BasePay() {
    override fun pay() {
        // Balance and total are compared as BigDecimal values, so decimals compare exactly. For
        // example, a balance of 9.5 against 10 gives compareTo -1.
        val fillfilm = BigDecimal(orderBean?.filmBalance)
        val filmAmount = BigDecimal(orderBean?.filmPayTotalMoney)

        // compareTo is -1 only when the balance is strictly lower, so an equal balance goes
        // straight to payment. Orders that are not difference payments skip the check.
        if (orderBean?.isMovieExchangeDiffPay == true && -1 == fillfilm.compareTo(filmAmount)) {
            AlertDialog.Builder(activity)
                .setMessage("当前" + "影点" + "不足，是否要立即充值？")
                .setTitle("提示")
                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(activity, RechargeCoinActivity::class.java)
                    intent.putExtra("needClosePage", true)
                    // The recharge result returns under request code 100, and payment does not
                    // resume here.
                    activity?.startActivityForResult(intent, REQUESTCODE)
                })
                .setNegativeButton("取消", null).show()
            return
        }
        val intent = Intent(activity, FilmCoinPayActivity::class.java)
        intent.putExtra("orderBean", orderBean)
        activity?.startActivityForResult(intent, REQUEST_CODE_FILMCOIN)
    }

    override val type: Int
        get() = PAY_TYPE_FILMSCIONS

    override val showType: Int
        get() = PAY_TYPE_SHOW_FILMSCIONS

    companion object {
        const val PAY_TYPE_FILMSCIONS = 2
        const val REQUEST_CODE_FILMCOIN = 1033
        const val PAY_TYPE_SHOW_FILMSCIONS = 7
        const val REQUESTCODE = 100
    }
}
