package com.obrilor.sdk.internal.net;

/**
 * The app's credentials at the pay server (placeholders until the channel issues them).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public String appId = "YOUR_FUN_APP_ID";
    public String appKey = "YOUR_FUN_APP_KEY";

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
