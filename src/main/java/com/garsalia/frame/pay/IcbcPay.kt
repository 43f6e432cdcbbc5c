/*
 * Gets signed bank-payment parameters for the order from the server and passes them to the ICBC
 * pay SDK. The order number is posted as orderNum to the productAppPay command. The reply's
 * interfaceName, interfaceVersion, tranData, merCert and merSignMsg fill a PayReq. An empty
 * orderId stops the flow with a message. Otherwise the SDK's gateway addresses are set, the
 * request goes through an API from ICBCPAPIFactory, and the factory is then released.
 */
package com.garsalia.frame.pay

import com.icbc.icbcfactory.ICBCPAPIFactory
import com.icbc.paysdk.constants.Constants
import com.icbc.paysdk.model.PayReq
import com.garsalia.frame.common.JYTools
import com.garsalia.frame.net.JYNetEntity
import com.garsalia.frame.net.JYNetListener
import com.garsalia.frame.net.JYNetUtils
import com.garsalia.ydw.bean.JYUrls
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.ArrayList

/**
 * 工行支付
 */
class IcbcPay : BasePay() {
    override fun pay() {
        val postData: MutableList<NameValuePair> = ArrayList()
        postData.add(BasicNameValuePair("orderNum", orderBean?.orderNo))
        JYNetUtils.postByAsyncNoDialogWithJson(
            JYUrls.URL_HOST + "apiv2/"
                    + "client?cmd=productAppPay",
            postData,
            object : JYNetListener() {
                override fun netSuccess(netEntity: JYNetEntity) {
                    netEntity.jsonObject?.let { jsonObject ->
                        val interfaceName = jsonObject.optString("interfaceName", "")
                        val interfaceVersion = jsonObject.optString("interfaceVersion", "")
                        val tranData = jsonObject.optString("tranData", "")
                        val merCert = jsonObject.optString("merCert", "")
                        val merSignMsg = jsonObject.optString("merSignMsg", "")

                        //获取到服务器返回的订单号
                        val orderId = jsonObject.optString("orderId", "")
                        if (orderId.isEmpty()) {
                            JYTools.showAppMsg("获取订单号失败,请稍后重试")
                            return
                        }
                        val factory = ICBCPAPIFactory()
                        val api = factory.createICBCAPI(activity)
                        val request = PayReq()
                        request.setInterfaceName(interfaceName)
                        request.setInterfaceVersion(interfaceVersion)
                        request.setTranData(tranData)
                        request.setMerCert(merCert)
                        request.setMerSignMsg(merSignMsg)
                        // These are static SDK fields, so setting them here affects every later
                        // SDK call in the process.
                        Constants.PAY_LIST_IP =
                            ICBC_PAY_LIST_IP
                        Constants.Start_B2C_IP =
                            ICBC_START_B2C_IP
                        activity?.let { it ->
                            if (api != null) {
                                api.sendReq(it, request)
                            }
                            // The release follows on the same activity whether or not
                            // createICBCAPI returned an API.
                            factory.releaseICBCAPI(it)
                        }
                    }
                }
            })
    }

    override val type: Int
        get() = PAY_TYPE_OTHER_ICBC_PAY

    override val showType: Int
        get() = PAY_TYPE_SHOW_ICBC

    companion object {
        const val ICBC_PAY_LIST_IP = "https://b2c.icbc.com.cn" //Production
        const val ICBC_START_B2C_IP = "https://mywap2.icbc.com.cn"

        /**
         * type is 25 and showType is 8.
         */
        const val PAY_TYPE_OTHER_ICBC_PAY = 25
        const val PAY_TYPE_SHOW_ICBC = 8
    }
}
