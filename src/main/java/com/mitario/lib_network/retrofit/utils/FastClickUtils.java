package com.mitario.lib_network.retrofit.utils;

import android.text.format.DateUtils;

/**
 * 防重复点击事件
 */

public class FastClickUtils {
    /**
     * 用最后一次点击的时间  和 间隔时间 与当前时间相减 如果  大于 间隔时间 则可以点击
     */
    private static long lastTime = 0;

    /**
     * 默认间隔时间
     * @return 是否可点击
     */
    public static boolean canClick(){
        // Half a second, which is 500 ms.
        return canClick( DateUtils.SECOND_IN_MILLIS / 2 );
    }

    /**
     * 时间间隔
     * @param interval 间隔
     * @return 是否可点击
     */
    public static boolean canClick(long interval) {
        long now = System.currentTimeMillis();//获取当前时间戳
        // Strictly greater, so a click exactly 500 ms after the last one is refused.
        boolean canClick = now - lastTime > interval;
        // This updates even on refused clicks, so rapid taps keep extending the block. It is
        // shared by all callers.
        lastTime = now;
        return canClick;
    }

    /**
     * 时间戳清零
     */
    public static void clear() {
        lastTime = 0;
    }

}
