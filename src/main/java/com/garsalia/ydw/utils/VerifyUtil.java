/*
 * Checks phone-number format and whether a URL's host belongs to a fixed pair of domains.
 */
package com.garsalia.ydw.utils;

import android.net.Uri;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具类
 *
 */
public class VerifyUtil {

    /**
     * 验证手机号是否有效
     */
    public static boolean isPhone(String phoneCode) {
        // Matches exactly 11 digits starting with 1, anchored at both ends. A null phoneCode
        // throws from matcher.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phoneCode);
        return m.matches();

    }


    /**
     * 验证是否是我的网站的域名
     */
    public static boolean isHostUrl(String url) {
        // A URL with no host part, such as a relative path, yields a null host and returns false.
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return isDomainOrSubdomain(host, "mainsite.example") || isDomainOrSubdomain(host, "mainsite-cn.example");
    }

    private static boolean isDomainOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
