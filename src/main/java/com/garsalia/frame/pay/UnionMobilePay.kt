package com.garsalia.frame.pay

/**
 * 银联手机支付 through the phone's secure element (9 小米, 10 华为, 11 三星); uploaded as union pay,
 * the trade number is asked for with the device's own union type.
 */
class UnionMobilePay(override val showType: Int) : UnionPay() {
    override val unionPayType: Int
        get() = when (showType) {
            PAY_TYPE_SHOW_MI -> PAY_TYPE_OTHER_UNION_MI
            PAY_TYPE_SHOW_HUAWEI -> PAY_TYPE_OTHER_UNION_HUAWEI
            else -> PAY_TYPE_OTHER_UNION_SAMSUNG
        }

    companion object {
        const val PAY_TYPE_SHOW_MI = 9
        const val PAY_TYPE_SHOW_HUAWEI = 10
        const val PAY_TYPE_OTHER_UNION_MI = 27
        const val PAY_TYPE_OTHER_UNION_HUAWEI = 28
        const val PAY_TYPE_OTHER_UNION_SAMSUNG = 29
    }
}
