/*
 * PayOrderTask fills qrCode only after the server returned a non-empty address.
 */
package com.obrilor.sdk.internal.model.response;

import com.obrilor.sdk.api.callback.PayQrCode;

public class PayOrderResponse {
    public PayQrCode qrCode;
}
