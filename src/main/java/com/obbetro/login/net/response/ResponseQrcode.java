/*
 * Carries a QR-code response parsed from JSON with an image, a polling address and two timing
 * values, plus an image id. The constructor copies each key into a field once, and getters and
 * setters expose them afterwards.
 */
package com.obbetro.login.net.response;

import org.json.JSONObject;

public class ResponseQrcode {
    private long interval;
    private String qrcodeImage;
    private String pollingAddress;
    private String imageId;
    private long pollingMilli;

    /**
     * Absent keys leave interval and pollingMilli at 0 and the three strings empty, because the
     * opt readers supply defaults instead of throwing.
     */
    public ResponseQrcode(JSONObject jsonObject) {
        setInterval(jsonObject.optLong("interval"));
        setQrcodeImage(jsonObject.optString("qrcodeImage"));
        setPollingAddress(jsonObject.optString("pollingAddress"));
        setImageId(jsonObject.optString("imageId"));
        setPollingMilli(jsonObject.optLong("pollingMilli"));
    }

    /**
     * Gives Object's default class-name-and-hash text, not the fields.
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

    public String getImageId() {
        return imageId;
    }

    public long getPollingMilli() {
        return pollingMilli;
    }

    public void setPollingMilli(long pollingMilli) {
        this.pollingMilli = pollingMilli;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
