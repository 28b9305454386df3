package com.obrilor.sdk.internal;

/**
 * The pay server.
 */
public class ApiConfig {
    public static final String BASE_URL = "https://sdkpay.vendor.example";
}
