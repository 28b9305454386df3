package com.ju.component.rights.gamesdk.api;

/**
 * Outcomes of PayStatusPoller, called on the main thread.
 */
public interface ISdkPayStatusListener {
    void onPaySuccess(String orderId);

    void onPayQRScan(String orderId);

    void onPayMaxPollTimes(String orderId);

    void onPayError(String orderId, String msg);
}
