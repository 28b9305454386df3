/*
 * Carries a QR-code response parsed from JSON: an image string, a polling address and two long
 * timing values. The constructor copies these into fields, and getters and setters expose them.
 */
package com.obbetro.login.net.response;

import org.json.JSONObject;

public class ResponsePhoneQrcode {
    private long interval;
    private String qrcodeImage;
    private String pollingAddress;
    private long pollingMilli;

    /**
     * Uses the opt readers, so an absent key yields 0 for interval and pollingMilli and an empty
     * string for qrcodeImage and pollingAddress, instead of an exception.
     */
    public ResponsePhoneQrcode(JSONObject jsonObject) {
        setInterval(jsonObject.optLong("interval"));
        setQrcodeImage(jsonObject.optString("qrcodeImage"));
        setPollingAddress(jsonObject.optString("pollingAddress"));
        setPollingMilli(jsonObject.optLong("pollingMilli"));
    }

    /**
     * Returns Object's default text (class name and hash code), not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }

    public String getPollingAddress() {
        return pollingAddress;
    }


    public void setPollingAddress(String pollingAddress) {
        this.pollingAddress = pollingAddress;
    }

    public long getPollingMilli() {
        return pollingMilli;
    }

    public void setPollingMilli(long pollingMilli) {
        this.pollingMilli = pollingMilli;
    }
}
