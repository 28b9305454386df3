/*
 * Builds and sends the SDK's backend requests. Each public method picks a URL, either baseurl or
 * basestoreurl set by initUrl, or an absolute one. It builds a JSON body through ActionTypeBuilder
 * from User, Device, Developer and Param objects filled from Constants, then hands both to a new
 * NetUtil and starts it. Most methods pass the caller's listener through. getAppstoreList and
 * getContact instead parse their own responses and write CHANNEL_PKGNAME or the stored contact. An
 * exception while setting up a request is printed and swallowed, and the listener is then not
 * called.
 */
package com.obbetro.login.net;

import android.content.Context;
import android.text.TextUtils;

import com.obbetro.login.Constants;
import com.obbetro.login.net.request.ActionTypeBuilder;
import com.obbetro.login.net.request.Developer;
import com.obbetro.login.net.request.Device;
import com.obbetro.login.net.request.Param;
import com.obbetro.login.net.request.User;
import com.obbetro.login.net.response.ResponseUser;
import com.obbetro.login.util.AppPackageUtil;
import com.obbetro.login.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpConnection {

    /**
     * Empty until initUrl runs; URLs built before that consist of the path alone.
     */
    private static String baseurl = "";
    private static String basestoreurl = "";
    private static int retnCode = -1;

    /**
     * Chooses the official or test URL pair from IS_OFFICAL; calling it again picks up a changed
     * flag.
     */
    public static void initUrl() {
        if (Constants.IS_OFFICAL) {
            baseurl = Constants.URL_OFFICAL;
            basestoreurl = Constants.URL_STORE_OFFICAL;
        } else {
            baseurl = Constants.URL_TEST;
            basestoreurl = Constants.URL_STORE_TEST;
        }
    }

    /**
     * Asks the server for a list of package names and keeps the first one installed on the device.
     * For example, data ["a","b"] with only "b" installed sets CHANNEL_PKGNAME to "b". If none are
     * installed, the response is empty, or the code is not 0, the field is left unchanged.
     */
    public static void getAppstoreList(final Context context) {
        try {
            String url = baseurl + "api/v1/wechat/cp/login/appstore/list";
            // The body carries only developer data, and developer() reads CHANNEL_PKGNAME, which
            // is still empty on the call made from init.
            String body = buildListActionType();
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(new OnResultListener() {

                @Override
                public void onResult(int code, String result) {
                    try {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        JSONObject object = new JSONObject(result);
                        // The has() check matters because optInt returns 0 for a missing key, and
                        // 0 equals ERROR_CODE_SUCESS. Without it, a response lacking "code" would
                        // be treated as success.
                        if (object.has(Constants.KEY_CODE)
                                && object.optInt(Constants.KEY_CODE) == Constants.ERROR_CODE_SUCESS) {
                            JSONArray array = object.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    String pkgName = array.optString(i);
                                    if(AppPackageUtil.checkApkExist(context, pkgName)){
                                        Constants.CHANNEL_PKGNAME = pkgName;
                                        // Returning stops the loop, so a later installed package
                                        // never replaces the first match.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loginModel string travels as Param.loginMode together with the host package name.
     */
    public static void wechatLogin(final Context context, String loginModel,
                                   OnResultListener onResultListener) {
        try {
            String url = baseurl + "api/v1/wechat/login";

            String body = buildWeLoginActionType(loginModel);

            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(onResultListener);
            netUtil.post();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is taken as given from the caller, not built from baseurl, and type is sent as the
     * grantType in Param.
     */
    public static void fetchUserInfo(final Context context,
                                     String userinfoUrl, int type, OnResultListener onResultListener) {
        try {
            String body = buildUserInfoActionType(type);

            NetUtil netUtil = new NetUtil(context, userinfoUrl, body);
            netUtil.setOnResultListener(onResultListener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a GET to the given absolute URL; the listener does nothing, so the response is
     * discarded.
     */
    public static void report(final Context context, String url) {
        try {
            NetUtil netUtil = new NetUtil(context, url, null);
            netUtil.setOnResultListener(new OnResultListener() {

                @Override
                public void onResult(int code, String result) {
                }
            });
            netUtil.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the user token is copied from ResponseUser; a null user sends a User without a token.
     */
    public static void checkPhone(Context context, ResponseUser user,
                                  OnResultListener listener) {

        try {
            String url = baseurl + "api/v1/wechat/cp/login/bound/phone";
            String body = buildUserInfoActionType(user);
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body adds a Param holding just the host package name.
     */
    public static void checkAuthrize(Context context, ResponseUser user,
                                     OnResultListener listener) {

        try {
            String url = baseurl + "api/v1/wechat/cp/login/query/auth";
            String body = buildAuthrizeActionType(user);
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body content depends on loginMode; see buildPushAuthrizeActionType.
     */
    public static void pushAuthrize(Context context, ResponseUser user, int loginMode,
                                    OnResultListener listener) {

        try {
            String url = baseurl + "api/v1/wechat/cp/login/push/userinfo";
            String body = buildPushAuthrizeActionType(loginMode, user);
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When baseurl does not end with the official host suffix, a fixed address replaces the URL.
     * That happens when IS_OFFICAL is false or initUrl has not run.
     */
    public static void getCpAgreements(Context context, OnResultListener listener) {
        try {
            String url = baseurl + "api/v1/app/agre";
            if (!baseurl.endsWith("moss.vendor.example/")) {
                url = "http://203.0.113.10:80/api/v1/app/agre";
            }
            String body = buildAgreementActionType();
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the store base URL, with a body of a blank user, device data and developer data and
     * no Param.
     */
    public static void getStroeAgreements(Context context, OnResultListener listener) {
        try {
            String url = basestoreurl + "api/appstore/v1/init";
            String body = buildStoreAgreementActionType();
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike other requests, the developer package is ADVERT_PKG rather than CHANNEL_PKGNAME, and
     * the content type is ADVERT_CODE.
     */
    public static void getAdResource(Context context, OnResultListener listener) {

        try {
            String url = basestoreurl + "api/appstore/v1/advert";

            String body = buildAdvertActionType();

            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the absolute URL_CONTACT whatever IS_OFFICAL is. On a code of 0 it stores data.contact
     * in preferences, but only when non-empty, so an empty reply keeps any earlier value.
     */
    public static void getContact(final Context context) {
        try {
            String url = Constants.URL_CONTACT;
            NetUtil netUtil = new NetUtil(context, url, null);
            netUtil.setOnResultListener(new OnResultListener() {

                @Override
                public void onResult(int code, String result) {
                    try {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        JSONObject object = new JSONObject(result);
                        if (object.has(Constants.KEY_CODE)
                                && object.optInt(Constants.KEY_CODE) == Constants.ERROR_CODE_SUCESS) {
                            JSONObject jsonObject = object.optJSONObject("data");
                            if (jsonObject.has(Constants.KEY_CONTACT)) {
                                String contact = jsonObject
                                        .optString(Constants.KEY_CONTACT);
                                if (!TextUtils.isEmpty(contact)) {
                                    SharedPreferencesUtils.putString(Constants.KEY_CONTACT,
                                            contact);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            netUtil.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The developer here uses ADVERT_PKG as its package, and the user carries only the token of
     * the given ResponseUser.
     */
    public static void getUserByCode(Context context, ResponseUser user, OnResultListener listener) {
        try {
            String url = baseurl + "api/v1/user/oauth2/code";
            String body = buildOAuth2ActionType(user);
            NetUtil netUtil = new NetUtil(context, url, body);
            netUtil.setOnResultListener(listener);
            netUtil.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the pseudo-method "READ" to NetUtil, which forwards it to HttpTask with no body.
     */
    public static void getTxtFromUrl(Context context, String url, OnResultListener listener) {
        try {
            NetUtil netUtil = new NetUtil(context, url, null);
            netUtil.setOnResultListener(listener);
            netUtil.read();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildListActionType() {
        return new ActionTypeBuilder(null, null, developer(), null).toJsonList();
    }

    private static String buildWeLoginActionType(String loginMode) {
        return new ActionTypeBuilder(user(), device(), developer(),
                param(loginMode)).toJsonWeLogin();
    }

    private static String buildUserInfoActionType(int type) {
        return new ActionTypeBuilder(user(), device(), developer(),
                param(type)).toUserJson();
    }

    private static String buildUserInfoActionType(ResponseUser user) {
        return new ActionTypeBuilder(user(user), device(), developer()).toJson();
    }

    private static String buildAuthrizeActionType(ResponseUser user) {
        Param param = new Param();
        param.setAppPn(Constants.CP_PKGNAME);
        return new ActionTypeBuilder(user(user), device(), developer(), param).toJsonCheckAuthrize();
    }

    /**
     * Phone is "" for LOGIN_MODEL_OFFICIAL and "auth" for any other mode, and nickname is always
     * "auth". With a null user, an empty User is sent.
     */
    private static String buildPushAuthrizeActionType(int loginMode, ResponseUser user) {
        Param param = new Param();
        param.setAppPn(Constants.CP_PKGNAME);
        param.setAppName(Constants.CP_APPNAME);
        User pushUser = new User();
        if (user != null) {
            pushUser.setUserToken(user.getUserToken());
            if (loginMode == Constants.LOGIN_MODEL_OFFICIAL) {
                pushUser.setPhone("");
            } else {
                pushUser.setPhone("auth");
            }
            pushUser.setNickname("auth");
        }
        return new ActionTypeBuilder(pushUser, device(), developer(), param).toJsonPushAuthrize();
    }

    private static String buildAgreementActionType() {
        Param param = new Param();
        param.setPackageName(Constants.CP_PKGNAME);
        return new ActionTypeBuilder(developer(), param).toJsonAgree();
    }

    /**
     * Reuses the push-authorize serializer, with no Param.
     */
    private static String buildStoreAgreementActionType() {
        return new ActionTypeBuilder(user(), device(), developer()).toJsonPushAuthrize();
    }

    private static String buildAdvertActionType() {
        Param param = new Param();
        param.setContentType(Constants.ADVERT_CODE);
        param.setPn(Constants.ADVERT_PKG);
        Developer developer = new Developer();
        developer.setApikey(Constants.API_KEY);
        developer.setSecretkey(Constants.SECRET_KEY);
        developer.setPackagename(Constants.ADVERT_PKG);

        Device device = new Device();
        device.setBrand(Constants.CP_BRAND);
        device.setClientType(Constants.DEVICE_MODEL);
        device.setModel(Constants.DEVICE_MODEL);
        device.setMac(Constants.DEVICE_MAC);
        device.setEthMac(Constants.DEVICE_ETHMAC);
        device.setDnum(Constants.DEVICE_DNUM);
        return new ActionTypeBuilder(user(), device, developer, param).toJsonAd();
    }

    private static String buildOAuth2ActionType(ResponseUser user) {
        Developer developer = new Developer();
        developer.setApikey(Constants.API_KEY);
        developer.setSecretkey(Constants.SECRET_KEY);
        developer.setPackagename(Constants.ADVERT_PKG);
        return new ActionTypeBuilder(developer, user(user)).toJsonOAuth2();
    }

    private static User user() {
        return new User();
    }

    /**
     * Copies only the token; every other User field stays at its default.
     */
    private static User user(ResponseUser user) {
        User us = new User();
        if (user != null) {
            us.setUserToken(user.getUserToken());
        }
        return us;
    }

    /**
     * Model is sent as both clientType and model.
     */
    private static Device device() {
        Device device = new Device();
        device.setBrand(Constants.CP_BRAND);
        device.setMac(Constants.DEVICE_MAC);
        device.setEthMac(Constants.DEVICE_ETHMAC);
        device.setClientType(Constants.DEVICE_MODEL);
        device.setModel(Constants.DEVICE_MODEL);
        device.setDnum(Constants.DEVICE_DNUM);
        return device;
    }

    /**
     * The package name comes from CHANNEL_PKGNAME, so requests sent before the store-list response
     * carry an empty package.
     */
    private static Developer developer() {
        Developer developer = new Developer();
        developer.setApikey(Constants.API_KEY);
        developer.setSecretkey(Constants.SECRET_KEY);
        developer.setPackagename(Constants.CHANNEL_PKGNAME);
        return developer;
    }

    private static Param param(String loginMode) {
        Param param = new Param();
        param.setAppPn(Constants.CP_PKGNAME);
        param.setLoginMode(loginMode);
        return param;
    }

    private static Param param(int type) {
        Param param = new Param();
        param.setAppPn(Constants.CP_PKGNAME);
        param.setGrantType(type);
        return param;
    }
}
