/*
 * Holds the SDK's fixed codes, keys and URLs, plus mutable static fields that
 * HuanLoginManager.init and HttpConnection callbacks fill at runtime. Request builders in
 * HttpConnection read these fields at call time. A value sent in a request is therefore whatever
 * the field holds at that moment.
 */
package com.obbetro.login;

public class Constants {
	public static final String ADVERT_PKG = "com.obbetro.login";
	public static final int ADVERT_CODE = 0x10;

	public static final String UUID = "huanuuid";

	public static final String CP_BRAND = "COMTVAPPSTORELOGIN";

	/**
	 * Set by initParam from the host app's package name; it is sent as appPn in most request
	 * bodies.
	 */
	public static String CP_PKGNAME = "";

	public static String CP_APPNAME = "";

	/**
	 * Empty until the store-list response is handled; it becomes the first listed package that is
	 * installed, and developer() sends it as the package name.
	 */
	public static String CHANNEL_PKGNAME = "";

	public static final String LOGINCHANNEL = "SSOloginChannel";

	/**
	 * Written by init only when a non-null key is passed; otherwise the earlier value (initially
	 * empty) stays.
	 */
	public static String API_KEY = "";

	public static String SECRET_KEY = "";

	public static String DEVICE_MODEL = "";
	public static String DEVICE_MAC = "";
	public static String DEVICE_ETHMAC = "";

	/**
	 * Device number chosen by initParam: the MAC if non-empty, else the ethernet MAC, else a
	 * persisted UUID.
	 */
	public static String DEVICE_DNUM = "";

	public static String LOGIN_IMAGEID = "";

	/**
	 * Used by both login paths for startActivityForResult, so the host matches this code in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE = 0X58;
	public static final int RESULT_CODE = 0X63;

	public static final int LOGIN_MODEL_OFFICIAL = 0;
	public static final int LOGIN_MODEL_WECHAT = 1;
	public static final String URL_OFFICAL = "https://qapi-moss.vendor.example/";
	public static final String URL_STORE_OFFICAL = "https://ottapi-appstore.vendor.example/";
	public static final String URL_TEST = "https://testapi.partner.example/";
	public static final String URL_STORE_TEST = "https://apptest.vendor.example/";
	public static final String URL_CONTACT = "https://apptest.vendor.example/api/appstore/v1/contact";

	public static final boolean BASE_TEST_LOG = false;

	/**
	 * Result codes returned by HuanLoginManager.huanLogin; the server "code" field is also
	 * compared against ERROR_CODE_SUCESS.
	 */
	public static final int ERROR_CODE_SUCESS = 0;
	public static final int ERROR_CODE_OLD_AUTHIRZE = 1;
	public static final int ERROR_CODE_LOGINMODEL = -1;
	public static final int ERROR_CODE_EXIT = -2;
	public static final int ERROR_CODE_INIT = -3;
	public static final int ERROR_CODE_EXCEPTION = -4;
	public static final int ERROR_CODE_FAIL = -5;
	public static final int ERROR_CODE_NET = -6;

	public static final String KEY_LIST = "storelist";
	public static final String KEY_CONTACT = "contact";

	public static final String KEY_LOGINCHANNEL = "loginChannel";
	public static final String KEY_LOGINTYPE = "loginType";
	public static final String KEY_LOGINMODE = "loginMode";
	public static final String KEY_CODE = "code";
	public static final String KEY_APPPN = "appPn";
	public static final String KEY_LOGIN_STATE = "loginState";
	public static final String KEY_USER = "userinfo";
	public static final String KEY_GRANTTYPE = "grantType";

	public static final String ACTION_APPSTORE_LOGIN = "com.huan.appstore.THIRDLOGIN";
	public static final String ACTION_SDK_LOGIN = "com.obbetro.login.THIRDLOGIN";

	public static final String URL_SCHEME_APPSTORE_LOGIN = "appstore://vendor.example:8888/router?action=THIRDLOGIN";

	/**
	 * Read only by HttpConnection.initUrl, so a change takes effect on the next init.
	 */
	public static boolean IS_OFFICAL = true;
}
