/*
 * Reformats a numeric string with thousands grouping and at most two decimals, so 1234567.891
 * becomes 1,234,567.89; unparseable input, null included, is returned unchanged.
 */
package com.garsalia.ydw.utils;

import java.text.DecimalFormat;

public class FormatUtil {

    private static DecimalFormat normal_dec = new DecimalFormat("#,###.##");

    public static String changeDoubleToStringFormat(String numStr) {
        try {
            double d = Double.parseDouble(numStr);
            return normal_dec.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return numStr;
    }

}
