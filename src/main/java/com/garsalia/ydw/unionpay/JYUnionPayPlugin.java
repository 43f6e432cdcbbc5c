/*
 * Starts the UnionPay payment plugin for a transaction number, and filters a payment-type list to
 * the UnionPay entry that matches the device's saved SE type. initUnionPayPlugin maps the SE type
 * string to one of the Samsung, Huawei or Mi show codes. It then removes the other two of those
 * codes from the caller's list in place, while all other pay types stay.
 */
package com.garsalia.ydw.unionpay;

import android.app.Activity;

import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.PayTypeMsg;
import com.garsalia.ydw.f_pay.JYPayType;
import com.garsalia.ydw.utils.SPUtils;
import com.unionpay.UPPayAssistEx;

import java.util.Iterator;
import java.util.List;

public class JYUnionPayPlugin {
	private static final String ERROR_NOT_SUPPORT = "01";
	private static final String ERROR_NOT_READY = "02";
	private static final String ERROR_NOT_TSM = "04";
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public JYUnionPayPlugin() {

	}

	public static void doStartUnionPayPlugin(Activity activity, String tn, String serverMode) {
		// The result code is only logged; it is neither returned nor compared with the PLUGIN_*
		// constants.
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, serverMode);

			JYLog.e("银联支付", ret + "");
	}


	/**
	 * 根据后台返回的数据，对银联支付进行相关判断
	 *
	 * @param payTypeMsgList
	 */
	public static void initUnionPayPlugin(List<PayTypeMsg> payTypeMsgList) {

		if (payTypeMsgList == null){
			return;
		}
		int needPayType = - 1;
		// getSEType must not return null, because a switch on a null String throws
		// NullPointerException.
		String seType = SPUtils.getSEType();
		switch (seType) {
			case ERROR_NOT_READY:
				needPayType = JYPayType.PAY_TYPE_SHOW_SAMSUNG;
				break;
			case ERROR_NOT_TSM:
				needPayType = JYPayType.PAY_TYPE_SHOW_HUAWEI;
				break;
			case JYPayType.SETYPE_MI:
				needPayType = JYPayType.PAY_TYPE_SHOW_MI;
				break;
			// An unrecognised SE type leaves needPayType at -1, so every Huawei, Mi and Samsung
			// entry is removed.
			default:
				JYLog.d("", "initUnionPayPlugin unKnow seType " + seType);
		}

		// 移除与当前 SE 类型不匹配的银联支付方式
		Iterator<PayTypeMsg> iterator = payTypeMsgList.iterator();
		while (iterator.hasNext()) {
			PayTypeMsg payType = iterator.next();
			int payCode = payType.getPayType();
			if ((payCode == JYPayType.PAY_TYPE_SHOW_HUAWEI || payCode == JYPayType.PAY_TYPE_SHOW_MI
					|| payCode == JYPayType.PAY_TYPE_SHOW_SAMSUNG)
					&& payCode != needPayType) {
				// Iterator.remove changes the caller's list in place, so the list must support
				// removal.
				iterator.remove();
			}

		}

	}


}
