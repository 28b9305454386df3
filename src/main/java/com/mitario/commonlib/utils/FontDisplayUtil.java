/*
 * Converts dips to pixels by delegating to DpPxUtils.dip2px, with the same rounding.
 */
package com.mitario.commonlib.utils;

import android.content.Context;

public class FontDisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return DpPxUtils.dip2px(context, dipValue);
    }
}
