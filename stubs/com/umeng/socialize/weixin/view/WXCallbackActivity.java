// Stands for the Umeng share SDK's WXCallbackActivity (WeChat's answer to a share or sign-in): no
// request is ever sent to WeChat here, so there is nothing to hand on and it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
