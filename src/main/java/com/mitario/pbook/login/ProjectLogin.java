/*
 * Builds the request parameters for a login call. It picks a device id: the MAC address, or the
 * fixed string "123456" when the MAC is null or empty. It adds the member id only when one is
 * stored in preferences, then adds channel, node and product ids. It signs the request with a
 * SHA-256 digest of the product id, the configured encryption string, the device id and the
 * current time. Each call returns a new HashMap.
 */
package com.mitario.pbook.login;

import com.blankj.utilcode.util.DeviceUtils;
import com.mitario.commonlib.application.BaseApplication;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.utils.DateUtils;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.commonlib.utils.Sha256Util;
import com.mitario.pbook.config.ProjectConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProjectLogin {
    public static Map<String, Object> login() {
        String imei;
        // The MAC address is read once for the check and again for the value, and the fallback
        // also covers an empty string, so `imei` is never null or empty.
        if (DeviceUtils.getMacAddress() != null && !DeviceUtils.getMacAddress().equals("")) {
            imei = DeviceUtils.getMacAddress();
        } else {
            imei = "123456";
        }
        String memberId = SPUtils.getString(BaseApplication.getApplication(), "memberId", "");
        Map<String, Object> map = new HashMap<>();
        // "uniqueId" is set in both branches; only "memberId" depends on a non-empty value saved
        // under that preference key.
        if (!memberId.equals("")) {
            map.put("memberId", memberId);
            map.put("uniqueId", imei);
        } else {
            map.put("uniqueId", imei);
        }
        map.put("channelId", ProjectConfig.getChannelId());
        map.put("nodeId", 40100);
        map.put("productId", ProjectConfig.getProductId(Constant.USER_AUTH_MODE));
        // Both the signature and requestTime use the same "yyyy-MM-dd HH:mm:ss" pattern, but each
        // reads the clock on its own.
        map.put("encryptionStr", getEncryptionStr(ProjectConfig.getProductId(Constant.USER_AUTH_MODE), ProjectConfig.getEncryptionStr(Constant.USER_AUTH_MODE), imei));
        map.put("requestTime", DateUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        return map;
    }

    /**
     * The string is built in a fixed order, productId + encryptionStr + imei + time, with no
     * separators. For example, "P1" + "K" + "AA:BB" + the formatted time is hashed as one string,
     * so any change to this order changes every signature.
     */
    private static String getEncryptionStr(String productId, String encryptionStr, String imei) {
        String format = DateUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        String s = productId + encryptionStr + imei + format;
        return Sha256Util.getSHA256(s);
    }

}
