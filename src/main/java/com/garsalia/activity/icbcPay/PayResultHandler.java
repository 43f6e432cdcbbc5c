/*
 * Receives the result of an ICBC payment made through the pay SDK. onCreate builds the SDK api and
 * hands it the launching intent, and onNewIntent does the same for later intents. The SDK then
 * calls back onResp or onErr. In onResp, a transaction code of "1" opens the success screen using
 * delivery, order and voucher values read from SPUtils, then sends a local finish broadcast. Any
 * other code shows the failure message, and the activity closes in both cases.
 */
package com.garsalia.activity.icbcPay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.f_pay.SuccessPayActivity;
import com.garsalia.ydw.utils.SPUtils;

/**
 * 工行支付结果处理
 */
public class PayResultHandler extends JYActivity implements IPayEventHandler {
	
	ICBCAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("paySDK", "new ICBCPAPIFactory() ------ ");
		// api must exist before either handleIntent call, because onNewIntent reuses this
		// instance.
		api = new ICBCPAPIFactory().createICBCAPI(this);
		Log.i("paySDK", "createICBCAPI()  ------  ");
		api.handleIntent(this.getIntent(), this);
	}
	
	@Override
	public void onErr(ReqErr err) {
		Log.i("paySDK", "onErr() ...... ");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest SDK callback,
		// not the first launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	@Override
	public void onResp(PayResp resp) {
		Log.i("paySDK", "onResp() ...... ");
		String tranCode =  resp.getTranCode();// 1-支付成功
		String tranMsg = resp.getTranMsg(); // 交易成功失败描述
		String tranNo = resp.getOrderNo(); // 交易订单号
		
		// Only the exact string "1" counts as success; any other code takes the failure branch.
		if(tranCode.equals("1")) {
			SuccessPayActivity.selfStartActivity(this, SPUtils.getICBCPaySuccessDeliverType(), 
					SPUtils.getICBCPaySuccessOrderType(), SPUtils.getICBCPaySuccessIsElecVoucher());
			Intent mIntent = new Intent();
			mIntent.setAction("ACTION_PAYACTIVITY_FINISH");
			// Sent after starting the success screen, so receivers of ACTION_PAYACTIVITY_FINISH
			// can close while the success page opens.
			sendLocalBroadcast(mIntent);
		} else {
			JYTools.showToastAtTop(this, "支付失败："+tranMsg);
		}
		// Runs in both branches, so this handler never stays on screen after a response.
		finish();
	}
}
