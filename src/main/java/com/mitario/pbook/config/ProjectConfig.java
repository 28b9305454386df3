package com.mitario.pbook.config;

/**
 * The build's channel settings. Callers pass the channel this build is made for ("dangbei"); each
 * isChannelX tells whether that is channel X.
 */
public class ProjectConfig {
    /** Channel id sent with the login. */
    private static final String CHANNEL_ID = "dangbei";
    /** Pay type of the server's own QR payment (prepay, orderPayQuery). */
    private static final String PAY_CHANNEL = "WX_NATIVE";
    private static final String PRODUCT_ID = "kxxq";
    private static final String PRODUCT_ID_FREE = "kxxq_free";
    /** Salt of the login's request signature; handed out with the product id. */
    private static final String ENCRYPTION_STR = "YOUR_ENCRYPTION_STR";

    public static boolean isChannelDangbei(String channel) {
        return "dangbei".equals(channel);
    }

    public static boolean isChannelHuanWang(String channel) {
        return "huanwang".equals(channel);
    }

    public static boolean isChannelHaixin(String channel) {
        return "haixin".equals(channel);
    }

    public static boolean isChannelFengXing(String channel) {
        return "fengxing".equals(channel);
    }

    public static boolean isChannelKuMiao(String channel) {
        return "kumiao".equals(channel);
    }

    public static boolean isChannelNiuman(String channel) {
        return "niuman".equals(channel);
    }

    public static boolean isChannelXinzhiyi(String channel) {
        return "xinzhiyi".equals(channel);
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public static String getPayChannel() {
        return PAY_CHANNEL;
    }

    /** The product the login asks for: the free product in mode "free", the paid one otherwise. */
    public static String getProductId(String mode) {
        return "free".equals(mode) ? PRODUCT_ID_FREE : PRODUCT_ID;
    }

    public static String getEncryptionStr(String mode) {
        return ENCRYPTION_STR;
    }
}
