/*
 * funInit reports through onInitSuccess, passing the SDK version string.
 */
package com.obrilor.sdk.api.callback;

public interface IFunInitCallback {
    void onInitSuccess(String sdkVersion);

    void onInitFailed(int code, String msg);
}
