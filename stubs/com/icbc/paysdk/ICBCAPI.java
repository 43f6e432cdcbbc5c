// Stands for the ICBC pay SDK's ICBCAPI (bank billing): every payment answers unpaid. sendReq opens
// the app's own result activity (the one implementing IPayEventHandler) with a "not paid" answer,
// which handleIntent passes to that handler.
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class ICBCAPI {
    private static final String EXTRA_TRAN_CODE = "icbc_tranCode";
    private static final String EXTRA_TRAN_MSG = "icbc_tranMsg";
    private static final String TRAN_CODE_UNPAID = "0";

    public void sendReq(Activity activity, PayReq req) {
        String handler = findResultActivity(activity);
        if (handler == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, handler)
                .putExtra(EXTRA_TRAN_CODE, TRAN_CODE_UNPAID)
                .putExtra(EXTRA_TRAN_MSG, "未支付");
        activity.startActivity(intent);
    }

    public void handleIntent(Intent intent, IPayEventHandler handler) {
        String tranCode = intent == null ? null : intent.getStringExtra(EXTRA_TRAN_CODE);
        if (tranCode == null) {
            handler.onErr(new ReqErr());
        } else {
            handler.onResp(new PayResp(tranCode, intent.getStringExtra(EXTRA_TRAN_MSG), ""));
        }
    }

    private static String findResultActivity(Activity activity) {
        ActivityInfo[] activities;
        try {
            activities = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
            try {
                if (IPayEventHandler.class.isAssignableFrom(Class.forName(info.name, false, activity.getClassLoader()))) {
                    return info.name;
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // an activity of the manifest that is not in this build
            }
        }
        return null;
    }
}
