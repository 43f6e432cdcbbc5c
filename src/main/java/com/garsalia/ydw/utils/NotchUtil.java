/*
 * Decides whether the device screen has a notch. On API 28 and later it asks the window for a
 * display cutout; below that it picks a vendor check by Build.MANUFACTURER, and each check queries
 * vendor system classes, properties or features, mostly through reflection. The Huawei, Xiaomi and
 * vivo checks return false when reflection fails, and any manufacturer not listed counts as having
 * no notch.
 */
package com.garsalia.ydw.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.garsalia.frame.log.JYLog;

import java.lang.reflect.Method;

public class NotchUtil {

    /**
     * 检查华为刘海屏
     * @return
     */
    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            // The vendor utility class is loaded through the activity's class loader and its
            // static hasNotchInScreen is invoked. Any failure leaves the result false.
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 检查小米刘海屏
     * @param activity
     * @return
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        // The notch_width dimension is only logged when the framework defines it; it does not
        // affect the result.
        int resourceId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0){
            JYLog.println("XiaoMi notch width="+activity.getResources().getDimensionPixelSize(resourceId));
        }
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", new Class[]{String.class, int.class});
            // Reads the integer property through SystemProperties.getInt via reflection. Only the
            // value 1 counts as a notch, and a reflection failure returns false.
            int notch =  (int) get.invoke(SystemProperties,new Object[]{"ro.miui.notch",1});
            if (notch == 1){
                ret = true;
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return ret;
    }

    /**
     * 检查OPPO刘海屏
     * @param activity
     * @return
     */
    private static boolean hasNotchOPPO(Activity activity) {

        try{
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // The heteromorphism property is read only for the log line. The result comes solely
            // from the package manager feature flag below, whether or not this lookup fails.
            String oppo = (String) systemProperties.getMethod("get",String.class).invoke(systemProperties.newInstance(),"ro.oppo.screen.heteromorphism");
            JYLog.println("NotchUtil hasNotchOPPO value="+oppo);
        }catch (Exception e){
            e.printStackTrace();
        }
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 检查VIVO刘海屏
     * @param activity
     * @return
     */
    private static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls FtFeature.isFeatureSupport statically with a fixed flag. A missing class or
            // method returns false.
            ret = (boolean) get.invoke(FtFeature,0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 检查刘海屏
     * @param activity
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasNotchInScreen(Activity activity) {
        JYLog.println("hasNotchInScreen begin==============>");
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = null;
            boolean notch = false;
            // getRootWindowInsets returns null until the decor view is attached to a window, so
            // calling this before attachment reports no notch.
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    cutout = windowInsets.getDisplayCutout();
                    // Any non-null DisplayCutout counts as a notch; its size and position are not
                    // examined.
                    if (cutout != null) {
                        notch = true;
                        JYLog.println("hasNotchInScreen notch=true");
                    }
                }
            }
            return notch;
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            }
            // Manufacturer names are compared ignoring case, and each branch returns its vendor
            // check's answer directly.
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                JYLog.println("hasNotchInScreen notch HUAWEI >");
                return hasNotchHw(activity);
            }else if(manufacturer.equalsIgnoreCase("xiaomi")){
                JYLog.println("hasNotchInScreen notch xiaomi >");
                return hasNotchXiaoMi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                JYLog.println("hasNotchInScreen notch oppo >");
                return hasNotchOPPO(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                JYLog.println("hasNotchInScreen notch vivo >");
                return hasNotchVIVO(activity);
            } else {
                return false;
            }
        }
    }
}
