/*
 * Helpers for AppLog: current time, the external storage root, hex dumps of byte arrays,
 * local-time date strings built from android.text.format.Time, and pruning of the dated log files.
 * formatDate produces the year-MM-dd names that AppLog gives its files, and clearLogFiles relies
 * on their string order when it deletes, using readSDCardSize to decide whether to delete at all.
 */
package com.belbera.lib.log.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Time;

import com.belbera.lib.log.AppLog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AppLogUtils {
    public static long getNow() {
        return System.currentTimeMillis();
    }

    //检查sd卡是否存在
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        // Returns null when external storage is not mounted.
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    /**
     * Calendar arithmetic handles rollover, e.g. offset -1 from the first day of a month lands on
     * the last day of the previous month.
     */
    public static long modifyDateTime(long inputMs, int calendarField, int offset) {
        Calendar calendar = GregorianCalendar.getInstance();
        Date date = new Date();
        try {
            date.setTime(inputMs);
            calendar.setTime(date);
            calendar.add(calendarField, offset);
            return calendar.getTimeInMillis();
        } finally {
            //nothing to do
        }
    }

    public static String getBytesHexEx(byte[] data) {
        if (data == null) {
            return null;
        } else {
            return getBytesHexEx(data, 0, data.length);
        }
    }

    /**
     * Each byte is masked with 255 so negatives print as their unsigned value, e.g. -1 gives "FF";
     * count 0 gives an empty string, and offset + count must stay within data.
     */
    public static String getBytesHexEx(byte[] data, int offset, int count) {
        StringBuilder sb = new StringBuilder();

        try {
            int i = 0;

            for (int cnt = count; i < cnt; ++i) {
                sb.append(String.format("%02X", data[offset + i] & 255));
            }

            String result = sb.toString();
            return result;
        } finally {
            //nothing to do
        }
    }


    public static CharSequence formatDate(long tLong) {
        return formatDate(tLong, "%d-%02d-%02d");
    }

    public static CharSequence formatDate(long tLong, String formatStr) {
        Time time = new Time();
        time.set(tLong);
        int y = time.year;
        // Time.month counts from 0, hence the +1; with the full year first and zero-padded fields,
        // the default pattern gives strings that sort by date.
        int M = time.month + 1;
        int d = time.monthDay;
        String t = String.format(Locale.getDefault(), formatStr, y, M, d);
        return t;
    }

    public static CharSequence formatDateTime(long tLong) {
        return formatDateTime(tLong, "%d-%02d-%02d %02d:%02d:%02d");
    }

    public static CharSequence formatDateTime(long tLong, String formatStr) {
        try {
            Time time = new Time();
            time.set(tLong);
            int y = time.year;
            int M = time.month + 1;
            int d = time.monthDay;
            int h = time.hour;
            int m = time.minute;
            int s = time.second;
            String t = String.format(Locale.getDefault(), formatStr, y, M, d, h, m, s);
            return t;
        } finally {
            ;
        }
    }

    public static CharSequence formatDateTimeEx(long tLong) {
        String str = String.valueOf(tLong);
        // The last three decimal digits of epoch milliseconds are the millisecond part, e.g. 5123
        // ends in ":123".
        str = str.substring(str.length() - 3, str.length());
        String t = formatDateTime(tLong, "%d-%02d-%02d %02d:%02d:%02d") + ":" + str;
        return t;
    }

    public static void clearLogFiles() {
        double sdSize = readSDCardSize();
        // Deletes only when free space is at most 33 percent, and deletes files whose names sort
        // at or before a cut-off date.
        if (sdSize > 33) {//磁盘空间大于33%不删除
            return;
        }
        int delDays = 1;
        File f = new File(AppLogUtils.getSDPath(), AppLog.fileName + "/log");
        if (!f.exists()) {
            f.mkdirs();
        }
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        // A folder holding a single file is left alone; otherwise the cut-off is 1 day back for 2
        // to 3 files, 3 days for 4 to 7, and 7 days for more than 7, and each recursion re-reads
        // both the free space and the file count.
        if (files.length != 1) {
            if (files.length > 7) {
                delDays = 7;
            } else if (files.length > 3) {
                delDays = 3;
            }
            long limit = AppLogUtils.modifyDateTime(AppLogUtils.getNow(), Calendar.DATE, -delDays);
            String limitDate = AppLogUtils.formatDate(limit) + ".log";
            boolean deleted = false;
            int i = 0;
            int cnt = files.length;
            while (i < cnt) {
                File file = files[i];
                if (limitDate.compareTo(file.getName()) >= 0) {
                    if (file.delete()) {
                        deleted = true;
                    }
                }
                i++;
            }
            // 只有删除了文件才继续检查，避免无限递归
            if (deleted) {
                clearLogFiles();
            }
        }

    }

    public static double readSDCardSize() {
        double ratio = 0.0;
        //Judgement the sdcard is exist
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockCountLong();
            long availCount = sf.getAvailableBlocksLong();
            // Multiplication and division run on longs, so the ratio is a truncated whole
            // percentage, e.g. 250 available of 1000 blocks gives 25.0; unmounted storage reports
            // 100, which makes clearLogFiles return without deleting.
            ratio = 100 * availCount / blockSize;
        } else {
            ratio = 100;
        }

        return ratio;
    }
}
