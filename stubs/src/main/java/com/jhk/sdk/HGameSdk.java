// Stand-in for the Hisense game SDK (com.jhk.sdk.HGameSdk, an AAR not served). Its Hisense account sign-in and
// billing are not rebuilt: no account is ever signed in, and no pay link is handed out (unpaid).
package com.jhk.sdk;

import android.app.Activity;

import com.ju.api.base.ICallback;

public class HGameSdk {
    private static final HGameSdk INSTANCE = new HGameSdk();
    private ICallback<Boolean> loginListener;

    public static HGameSdk getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK in the activity; answers that the Hisense account service is not there. */
    public void init(Activity activity, ICallback<Object> callback) {
        callback.onFailure(-1, "Hisense account service not available");
    }

    /** Told of sign-in changes; with no account service there are none. */
    public void setLoginListener(ICallback<Boolean> listener) {
        loginListener = listener;
    }

    public void removeLoginListener() {
        loginListener = null;
    }

    /** The Hisense sign-in page: with no account service, the sign-in stays refused. */
    public void toLoginPage(Activity activity) {
        if (loginListener != null) loginListener.onFailure(-1, "Hisense account service not available");
    }

    /** payParams: the app's PayParamsInfo. No pay link: the order stays unpaid. */
    public void getPayUrl(Object payParams, ICallback<String> callback) {
        callback.onFailure(-1, "Hisense pay not available");
    }

    public void resetPayStatus(String orderCode, ICallback<Object> callback) {
        callback.onSuccess(null);
    }

    public void exit() {
        loginListener = null;
    }
}
