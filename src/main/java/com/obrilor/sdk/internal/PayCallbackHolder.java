package com.obrilor.sdk.internal;

import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;

/**
 * The callback and order of the latest funPayOrder call.
 */
public enum PayCallbackHolder {
    INSTANCE;

    public volatile IFunPayOrderCallback payOrderCallback;
    public volatile PayOrderData payOrderData;
}
