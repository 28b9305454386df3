package com.obbetro.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obbetro.login";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final String URL = "https://payment.vendor.example/Pay4/home?";
  public static final String API_URL = "https://payment.vendor.example/tvPay";
}
