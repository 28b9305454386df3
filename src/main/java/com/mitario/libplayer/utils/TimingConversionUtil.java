package com.mitario.libplayer.utils;

import android.widget.TextView;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public class TimingConversionUtil {

    /**
     * Shows a time in ms as mm:ss, or HH:mm:ss from one hour on. For example 83000 gives "01:23".
     */
    public static void updateTime(TextView textView, int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        textView.setText(h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s));
    }
}
