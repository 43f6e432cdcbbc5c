/*
 * Switches status-bar icons between dark and light on vendor systems by reaching hidden fields and
 * methods through reflection, and detects those systems. Each setter returns true only when every
 * reflective step succeeded. Any exception, such as a missing field on other systems, is
 * swallowed, and the setter returns false with the window unchanged.
 */
package com.garsalia.ydw.utils;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * StatusBar 辅助类
 *
 */
public class StatusUtils {

    /**
     * System property key, read through BuildProperties by isMiUIV6.
     */
    private final static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 设置 flyme 系统状态栏图标颜色
     *
     * @param window 窗口
     * @param dark   是否设置为深色
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is a static field, hence getInt(null), and meizuFlags is read from
                // this window's params. For example, with value 0101 and bit 0010, dark gives 0111
                // and light gives 0101; other bits are kept.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The params are changed on the object taken from getAttributes, so they must be
                // written back with setAttributes for the window to apply them.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 判断是否Flyme样式系统
     */
    public static boolean isFlyme() {
        try {
            // Look up Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws when hasSmartBar does not exist, so the catch returns false. When
            // the lookup succeeds the method is never null, so the result is true.
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * 设置小米手机状态栏颜色
     *
     * @param window 窗口
     * @param dark   是否设置为深色
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            @SuppressWarnings("rawtypes")
            Class clazz = window.getClass();
            try {
                @SuppressWarnings({"rawtypes", "unchecked"})
                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                // The static flag value is read from the hidden MiuiWindowManager.LayoutParams
                // class, and setExtraFlags is looked up on the runtime window class.
                int darkModeFlag = layoutParams.getField(
                        "EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                @SuppressWarnings("unchecked")
                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                // When dark, the flag is passed as both arguments. Otherwise 0 is passed with the
                // flag, leaving the other extra flags untouched.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 判断是否为MIUIV6
     */
    public static boolean isMiUIV6() {
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            // True only when the property is exactly "V6". A missing property yields the ""
            // default and false, and an IOException also gives false.
            return "V6".equals(prop.getProperty(KEY_MIUI_VERSION_NAME, ""));
        } catch (final IOException e) {
            return false;
        }
    }

}
