// Stands for the UnionPay plugin's UPPayAssistEx (bank billing): startPay opens the stand-in pay
// screen, which answers every payment as cancelled (extra "pay_result" = "cancel") to the caller's
// onActivityResult under request code 10.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    private static final int PLUGIN_VALID = 0;
    private static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String serverMode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
