/*
 * Outcomes of a pay order: success, failure or cancel, each with its code.
 */
package com.obrilor.sdk.api.callback;

public interface IFunPayOrderCallback {
    void onPayOrderSuccess(String paySession);

    void onPayOrderFailed(int code, String msg);

    void onPayOrderCancel(int code);
}
