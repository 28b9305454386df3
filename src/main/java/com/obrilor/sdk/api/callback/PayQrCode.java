package com.obrilor.sdk.api.callback;

/**
 * The QR code of an order: the address the phone opens to pay.
 */
public class PayQrCode {
    private final String url;

    public PayQrCode(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
