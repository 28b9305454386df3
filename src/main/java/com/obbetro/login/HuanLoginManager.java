/*
 * Entry point of the login SDK. init stores the keys and selects the server URLs, prepares
 * SharedPreferencesUtils, then fills the device and app fields in Constants and starts two
 * background lookups. huanLogin must run after init and with a network. If an activity resolves
 * the app-store login action it launches that activity, else the SDK's own HuanLoginActivity. Both
 * launches use startActivityForResult with REQUEST_CODE, so the host receives the outcome in
 * onActivityResult. loginOut delegates to SharedPreferencesUtils.logout.
 */
package com.obbetro.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.obbetro.login.net.HttpConnection;
import com.obbetro.login.ui.HuanLoginActivity;
import com.obbetro.login.util.AppPackageUtil;
import com.obbetro.login.util.FileUtil;
import com.obbetro.login.util.NetWorkUtil;
import com.obbetro.login.util.SharedPreferencesUtils;

import java.util.List;

public class HuanLoginManager {
    /**
     * Becomes true only at the end of init; until then both huanLogin overloads return
     * ERROR_CODE_INIT.
     */
    public static boolean isInit = false;

    /**
     * 初始化
     *
     * @param context 上下文
     * @param apiKey 合作伙伴Key(apiKey)
     * @param secretKey 加密码(secretKey)
     */
    public static void init(final Context context, String apiKey, String secretKey) {
        if (apiKey != null) {
            Constants.API_KEY = apiKey;
        }
        if (secretKey != null) {
            Constants.SECRET_KEY = secretKey;
        }
        // URL selection must come before initParam, because the store-list request it starts is
        // built from baseurl. Preference setup must also come first, because initParam reads and
        // writes the stored UUID.
        HttpConnection.initUrl();
        SharedPreferencesUtils.init(context);
        initParam(context);
        // Set even when initParam caught an exception, so login can proceed with partly filled
        // device fields.
        isInit = true;
    }

    private static void initParam(Context context) {
        try {
            Constants.CP_PKGNAME = context.getPackageName();
            Constants.CP_APPNAME = AppPackageUtil.getAppName(context);
            Constants.DEVICE_MAC = AppPackageUtil.getMac(context);
            Constants.DEVICE_ETHMAC = AppPackageUtil.getEthMac();
            Constants.DEVICE_MODEL = Build.MODEL;

            // Device number priority: MAC first, then ethernet MAC. For example, an empty MAC and
            // a non-empty ethernet MAC give DEVICE_DNUM equal to the ethernet MAC.
            if (!TextUtils.isEmpty(Constants.DEVICE_MAC)) {
                Constants.DEVICE_DNUM = Constants.DEVICE_MAC;
            } else if (!TextUtils.isEmpty(Constants.DEVICE_ETHMAC)) {
                Constants.DEVICE_DNUM = Constants.DEVICE_ETHMAC;
            } else {
                // UUID fallback order is preferences, then file, then a value from AppPackageUtil.
                // The result is saved to both stores so later launches reuse the same id.
                // DEVICE_MAC is also overwritten so requests carry a non-empty mac.
                String uuid = SharedPreferencesUtils.getString(Constants.UUID, "");
                if (TextUtils.isEmpty(uuid)) {
                    uuid = FileUtil.getUUID();
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = AppPackageUtil.getUUID();
                }
                if (!TextUtils.isEmpty(uuid)) {
                    Constants.DEVICE_MAC = uuid;
                    Constants.DEVICE_DNUM = uuid;
                    SharedPreferencesUtils.putString(Constants.UUID,
                            uuid);
                    FileUtil.saveUUID(uuid);
                }
            }

            // These results arrive through listeners, so CHANNEL_PKGNAME and the stored contact
            // are set only once the responses are handled.
            HttpConnection.getContact(context);
            HttpConnection.getAppstoreList(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param hostActivity 宿主activity，用于刷新回调
     * @param loginModel 0：登录服务（tv，Promax等） 1：客户端代理（微信授权）
     * @return ERROR_CODE_EXCEPTION, ERROR_CODE_INIT, ERROR_CODE_NET, ERROR_CODE_SUCESS
     */
    public static int huanLogin(Activity hostActivity, int loginModel) {
        // Checks run in order: init state, network, then activity. A missing init is reported
        // before any other problem.
        if (!isInit) {
            return Constants.ERROR_CODE_INIT;
        }
        if (!NetWorkUtil.isNetworkAvailable(hostActivity)) {
            return Constants.ERROR_CODE_NET;
        }
        if (hostActivity == null) {
            return Constants.ERROR_CODE_EXCEPTION;
        }
        // The external path sends loginMode as a String and loginType "0". If launching throws, it
        // falls back to the SDK activity instead of failing.
        if (isActionSupport(hostActivity)) {
            try {
                Intent intent = new Intent();
                intent.putExtra(Constants.KEY_APPPN, hostActivity.getPackageName());
                intent.putExtra(Constants.KEY_LOGINTYPE, "0");
                intent.putExtra(Constants.KEY_LOGINMODE, loginModel + "");
                intent.putExtra(Constants.KEY_LOGINCHANNEL, Constants.LOGINCHANNEL);
                intent.setAction(Constants.ACTION_APPSTORE_LOGIN);
                hostActivity.startActivityForResult(intent, Constants.REQUEST_CODE);
                return Constants.ERROR_CODE_SUCESS;
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback sends loginMode as an int extra, unlike the String sent on the
                // external path.
                return launchSdkLogin(hostActivity, loginModel);
            }
        } else {
            return launchSdkLogin(hostActivity, loginModel);
        }
    }

    /**
     * Same flow as the two-argument overload, plus grantType as an int extra on both the external
     * and the fallback path.
     */
    public static int huanLogin(Activity hostActivity, int loginModel, int grantType) {
        if (!isInit) {
            return Constants.ERROR_CODE_INIT;
        }

        if (!NetWorkUtil.isNetworkAvailable(hostActivity)) {
            return Constants.ERROR_CODE_NET;
        }

        if (hostActivity == null) {
            return Constants.ERROR_CODE_EXCEPTION;
        }

        if (isActionSupport(hostActivity)) {
            try {
                Intent intent = new Intent();
                intent.putExtra(Constants.KEY_APPPN, hostActivity.getPackageName());
                intent.putExtra(Constants.KEY_LOGINTYPE, "0");
                intent.putExtra(Constants.KEY_LOGINMODE, loginModel + "");
                intent.putExtra(Constants.KEY_GRANTTYPE, grantType);
                intent.putExtra(Constants.KEY_LOGINCHANNEL, Constants.LOGINCHANNEL);
                intent.setAction(Constants.ACTION_APPSTORE_LOGIN);
                hostActivity.startActivityForResult(intent, Constants.REQUEST_CODE);
                return Constants.ERROR_CODE_SUCESS;
            } catch (Exception e) {
                e.printStackTrace();
                return launchSdkLogin(hostActivity, loginModel, grantType);
            }
        } else {
            return launchSdkLogin(hostActivity, loginModel, grantType);
        }
    }

    /**
     * Returns ERROR_CODE_SUCESS once the launch call returns, and ERROR_CODE_EXCEPTION if
     * startActivityForResult throws.
     */
    private static int launchSdkLogin(Activity hostActivity, int loginMode, int grantType) {
        try {
            Intent intent = new Intent(hostActivity, HuanLoginActivity.class);
            intent.putExtra(Constants.KEY_LOGINMODE, loginMode);
            intent.putExtra(Constants.KEY_GRANTTYPE, grantType);
            hostActivity.startActivityForResult(intent, Constants.REQUEST_CODE);
            return Constants.ERROR_CODE_SUCESS;
        } catch (Exception e) {
            return Constants.ERROR_CODE_EXCEPTION;
        }
    }

    private static int launchSdkLogin(Activity hostActivity, int loginMode) {
        try {
            Intent intent = new Intent(hostActivity, HuanLoginActivity.class);
            intent.putExtra(Constants.KEY_LOGINMODE, loginMode);
            hostActivity.startActivityForResult(intent, Constants.REQUEST_CODE);
            return Constants.ERROR_CODE_SUCESS;
        } catch (Exception e) {
            return Constants.ERROR_CODE_EXCEPTION;
        }
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities declaring CATEGORY_DEFAULT, which is what an
     * implicit startActivity can reach. One match is enough to return true.
     */
    private static boolean isActionSupport(Context context) {
        Intent intent = new Intent(Constants.ACTION_APPSTORE_LOGIN);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        SharedPreferencesUtils.logout();
    }
}
