package com.garsalia.ydw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for show times and validity dates. Text that can't be parsed is returned as given.
 */
public class DateUtils {

    private static final String[] WEEK_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Parses text with pattern; null when it doesn't match.
     */
    public static Date parseTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" as "M月d日 周X HH:mm", e.g. "2024-05-01 19:30" → "5月1日 周三 19:30".
     */
    public static String StringData(String time) {
        Date date = parseTime(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(date) + " " + week(date) + " "
                + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * A validity date as "yyyy-MM-dd": given as milliseconds or as a date text with a time after it.
     */
    public static String toDateTime(String validDate) {
        if (validDate == null) {
            return "";
        }
        if (validDate.matches("\\d{10,}")) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(validDate)));
        }
        return validDate.length() > 10 ? validDate.substring(0, 10) : validDate;
    }

    /**
     * "yyyy-MM-dd" in outPattern, e.g. "M月d日".
     */
    public static String toTime(String date, String outPattern) {
        Date d = parseTime(date, "yyyy-MM-dd");
        return d == null ? date : new SimpleDateFormat(outPattern, Locale.CHINA).format(d);
    }

    /**
     * The weekday of "yyyy-MM-dd" as "周一" … "周日"; "" when it can't be parsed.
     */
    public static String getWeekForCN1(String date) {
        Date d = parseTime(date, "yyyy-MM-dd");
        return d == null ? "" : week(d);
    }

    private static String week(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_CN[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
