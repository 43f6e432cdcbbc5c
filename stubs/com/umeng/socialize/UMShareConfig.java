// Stands for the Umeng share SDK's UMShareConfig: sign-in settings (no effect on the stand-in services).
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
