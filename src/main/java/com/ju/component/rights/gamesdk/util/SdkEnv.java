/*
 * Holds the application context and the common scene rules as volatile statics, written by start
 * and read from any thread. start stores the context at once. Then, on the SDK pool, it fetches
 * the scene config and takes the first page that has common rules, publishes those rules and
 * starts AntiAddService. If no page has them, nothing is published or started. Until the fetch
 * publishes the rules, isPreventSwitch returns false.
 */
package com.ju.component.rights.gamesdk.util;

import android.content.Context;
import android.content.Intent;

import com.ju.component.account.util.ThreadPoolUtil;
import com.ju.component.rights.gamesdk.data.RightsRepository;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.service.AntiAddService;

/**
 * The SDK's global state: the app context and the common rules of the scene config.
 */
public class SdkEnv {
    public static volatile SdkSceneResponse.CommonInfo commonInfo;
    public static volatile Context appContext;

    /**
     * Loads the scene config from the rights server and, once it holds the common rules, starts
     * the anti-addiction service.
     */
    public static void start(Context context) {
        // Storing the application context keeps no Activity alive, and it sets RightsRepository's
        // packageName parameter before the fetch runs.
        appContext = context.getApplicationContext();
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SdkSceneResponse scene = RightsRepository.getInstance().fetchScene();
                if (scene == null || scene.resultCode != 0 || scene.pageParams == null) {
                    SdkLog.log("scene config not loaded");
                    return;
                }
                for (SdkSceneResponse.PageParams page : scene.pageParams) {
                    if (page != null && page.common != null) {
                        commonInfo = page.common;
                        appContext.startService(new Intent(appContext, AntiAddService.class));
                        return;
                    }
                }
            }
        });
    }

    public static boolean isPreventSwitch() {
        // Read once into a local, so a concurrent write cannot change the value between the null
        // check and the field read.
        SdkSceneResponse.CommonInfo info = commonInfo;
        return info != null && info.isGamePreventSwitch == 1;
    }

    public static String getPackageName() {
        return appContext == null ? "" : appContext.getPackageName();
    }
}
