/*
 * Formats timestamps into fixed local-time patterns, mostly through static SimpleDateFormat
 * instances shared by all callers, plus a relative "ago" label and a general Calendar formatter.
 * getMMDD and format build a new formatter on each call instead.
 */
package com.belbera.lib.log.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private final static SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("yyyy-MM-dd");

    private final static SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private final static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    private final static SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
    /**
     * Z appends the RFC 822 zone offset, e.g. +0800, after the milliseconds.
     */
    private final static SimpleDateFormat HOUR_MINUTE_SECOND_FORMAT = new SimpleDateFormat("HH:mm:ss.SSSZ");

    public static String getTime(long time) {
        String resultDate = DATE_FORMAT.format(new Date(time));
        return resultDate;
    }

    public static String getTime(Date date) {
        String resultDate = DATE_FORMAT.format(date);
        return resultDate;
    }

    public static String getDate2(long time) {
        String resultDate = DATE_FORMAT_2.format(new Date(time));
        return resultDate;
    }

    public static String getSimpleTime(long time) {
        String resultDate = SIMPLE_DATE_FORMAT.format(new Date(time));
        return resultDate;
    }

    public static String getMMDD(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        String resultDate = format.format(new Date(time));
        return resultDate;
    }

    public static String getSimpleTime(Date date) {
        String resultDate = SIMPLE_DATE_FORMAT.format(date);
        return resultDate;
    }

    public static String getHourMinuteTime(long time) {
        String resultDate = HOUR_MINUTE_FORMAT.format(new Date(time));
        return resultDate;
    }
    public static String getHourMinuteSecondTime(long time) {
        String resultDate = HOUR_MINUTE_SECOND_FORMAT.format(new Date(time));
        return resultDate;
    }


    public static String getDate(long time) {
        String resultDate = DATE_FORMAT_1.format(new Date(time));
        return resultDate;
    }

    /**
     * 消息中心时间显示规则
     * 1分钟内                  显示刚刚
     * 1分钟-60分钟             显示X分钟前
     * 60分钟-24小时            显示X小时前
     * 24小时-72小时           显示X天前
     * >72小时                  显示日期
     */
    public static String getMsgCenterTime(long time) {
        long nowTime = System.currentTimeMillis();
        // Each unit uses integer division and so is floored: 150,000 ms gives "2分钟前" and
        // 90,000,000 ms (25 hours) gives "1天前"; a time in the future makes the delta negative and
        // so gives "刚刚". Past 72 hours it falls back to getDate's yyyy-MM-dd.
        long deltaTime = nowTime - time;
        if (deltaTime < 1 * 60 * 1000) {
            return "刚刚";
        } else if (deltaTime < 60 * 60 * 1000) {
            return String.valueOf(deltaTime / (1 * 60 * 1000)) + "分钟前";
        } else if (deltaTime < 24 * 60 * 60 * 1000) {
            return String.valueOf(deltaTime / (60 * 60 * 1000)) + "小时前";
        } else if (deltaTime < 3 * 24 * 60 * 60 * 1000) {
            return String.valueOf(deltaTime / (24 * 60 * 60 * 1000)) + "天前";
        } else {
            return getDate(time);
        }
    }

    /**
     * 获取时间: yyMMddHHmmss
     */
    public static String getDateString() {
        return format(Calendar.getInstance(), "yyMMddHHmmss");
    }

    /**
     * 格式化日期为字符串
     *
     * @param mode     格式："yyyyMMddHHmm"
     */
    public static String format(Calendar calendar, String mode) {
        // A null calendar means now; a null or empty mode falls back to a full Chinese date-time
        // pattern.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if (mode == null || mode.equals("")) {
            mode = "yyyy年MM月dd日 HH:mm:ss";
        }
        return new SimpleDateFormat(mode).format(calendar.getTime());
    }
}
