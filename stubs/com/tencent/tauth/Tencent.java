// Stands for the Tencent QQ SDK's Tencent: the app only tells it the user agreed to the privacy terms.
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
