// Stand-in for com.jhk.sdk.HGameSdk, the Hisense game SDK (sign-in and billing service, not served and not
// rebuilt): no pay address is issued, so nothing can be paid; there is no account page and nothing to release.
package com.jhk.sdk;

import android.app.Activity;
import android.util.Log;

import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;

public class HGameSdk {
    public static final int ERROR_UNAVAILABLE = -1;
    private static final HGameSdk INSTANCE = new HGameSdk();

    public static HGameSdk getInstance() {
        return INSTANCE;
    }

    public void getPayUrl(PayParamsInfo params, ICallback<String> callback) {
        callback.onFailure(ERROR_UNAVAILABLE, "Hisense pay service unavailable");
    }

    /** Nothing was paid, so there is no pay status to reset. */
    public void resetPayStatus(String tradeNum, ICallback<Object> callback) {
        callback.onSuccess(null);
    }

    public void toLoginPage(Activity activity) {
        Log.i("HGameSdk", "Hisense account page unavailable");
    }

    public void exit() {
    }
}
