/*
 * Route path constants held as public static final strings. Each path starts with a group segment,
 * /app or /lib_player, then optional subfolders, then an activity name.
 */
package com.mitario.commonlib.router.priority;

public class ARouterConstants {
    public static final String MAIN = "/app/MainActivity";
    public static final String LOGIN_ACTIVITY = "/app/LoginActivity";
    public static final String LibApp_PhotoBannerActivity = "/app/PhotoBannerActivity";
    public static final String LibPlayer_PlayEmptyControlActivity = "/lib_player/PlayEmptyControlActivity";
    public static final String APP_SEARCH_ACTIVITY = "/app/SearchActivity"; //搜索页
    public static final String KID_WATCH_LIMIT_ACTIVITY = "/app/KidWatchLimitActivity"; // 儿童时长超时页面
    /**
     * Nested one level deeper, under /app/ai, unlike the two-segment routes above it.
     */
    public static final String AI_QUESTION_ACTIVITY = "/app/ai/QuestionActivity";

    /**
     * 订单相关路由
     */
    public static final String ORDER_ACTIVITY = "/app/order/OrderActivity"; //选购市场页
    public static final String VIP_ACTIVITY = "/app/order/VipActivity"; //vip开通页

}
