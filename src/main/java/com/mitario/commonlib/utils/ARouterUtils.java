/*
 * Starts screens in three ways: by ARouter path, with an optional Bundle nested under the extra
 * key "bundle"; by explicit class or component; and by implicit action, URI or another package's
 * launch intent. The two order helpers put the purchase fields into a Bundle and pass it to the
 * path-and-bundle overload, so target screens read those fields from the nested Bundle. Several
 * methods that launch other packages catch any exception and show a short toast instead of passing
 * it on.
 */
package com.mitario.commonlib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belbera.lib.log.AppLog;

public class ARouterUtils {
    /**
     * Each argument is stored under a key equal to its parameter name, so the target screen must
     * read those same keys from the nested "bundle" extra.
     */
    public static void toOrderActivity(String name, String curriculumId, double discountPrice, double originalPrice,
                                       double monthPrice, double seasonPrice, double yearPrice,
                                       String imageJson, int placeOrderEntry, String authorizationEndTime) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("curriculumId", curriculumId);
        bundle.putDouble("discountPrice", discountPrice);
        bundle.putDouble("originalPrice", originalPrice);
        bundle.putDouble("monthPrice", monthPrice);
        bundle.putDouble("seasonPrice", seasonPrice);
        bundle.putDouble("yearPrice", yearPrice);
        bundle.putString("imageJson", imageJson);
        bundle.putInt("placeOrderEntry", placeOrderEntry);
        bundle.putString("authorizationEndTime", authorizationEndTime);
        goActivity("/app/order/OrderActivity", bundle);
    }

    public static void toVipActivity(int placeOrderEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt("placeOrderEntry", placeOrderEntry);
        goActivity("/app/order/VipActivity", bundle);
    }

    public static void goActivityNoInterceptor(String path, Bundle bundle) {
        // greenChannel makes ARouter skip its registered interceptors for this navigation, unlike
        // the goActivity overloads.
        ARouter.getInstance().build(path).withBundle("bundle", bundle).greenChannel().navigation();
    }

    public static void goActivityNoInterceptor(String path) {
        ARouter.getInstance().build(path).greenChannel().navigation();
    }

    public static void goActivity(String path) {
        // Unlike the bundle overload below, nothing here is caught, so routing exceptions reach
        // the caller.
        ARouter.getInstance().build(path).navigation();
    }
    public static void goActivity(String path, Bundle bundle) {
        try {
            // Exceptions from routing are only logged, so the user sees nothing when this fails.
            ARouter.getInstance().build(path).withBundle("bundle", bundle).navigation();
        } catch (Exception e) {
            LogUtil.d("tao", "e-------" + e.getMessage());
        }
    }

    public static void goActivity(String path, Bundle bundle, Activity activity, int requestCode) {
        // Passing an Activity and request code lets the caller receive the started screen's result
        // in its onActivityResult.
        ARouter.getInstance().build(path).withBundle("bundle", bundle).navigation(activity, requestCode);
    }

    public static void goActivity(String path, Activity activity, int requestCode) {
        ARouter.getInstance().build(path).navigation(activity, requestCode);
    }

    public static void goActivity(Activity activity, String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            // NEW_TASK runs the other app's activity in its own task; a missing package or class
            // throws, and the catch shows the toast.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast("当前应用不存在");
        }
    }

    public static void goActivityByAction(Activity activity, String action, String packageName, String enterName) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.addCategory("android.intent.category.DEFAULT");
            // When an entry name is given the package is not pinned, so any app that handles the
            // action in the default category may resolve the intent; otherwise resolution is
            // limited to packageName.
            if (!TextUtils.isEmpty(enterName))
                intent.putExtra("enter_name", enterName);
            else
                intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast("当前应用不存在");
        }
    }

    /**
     * 根据包名启动三方应用
     *
     * @param activity
     * @param packageName
     */
    public static void goActivityByPkg(Activity activity, String packageName) {
        // If the app is not installed, an app-store deep link for the package is opened instead,
        // and the method returns without launching.
        if (!AppUtils.checkAppInstalled(activity, packageName)) {
            try {
                String strUri = "appstore://huan.tv:8888/router?action=DETAIL&package=";
                strUri = strUri + packageName + "&auto=1&isOpen=1&goHome=1";
                strUri = strUri + "&channel=" + "test";
                Uri uri = Uri.parse(strUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showShortToast("当前应用不存在");
            }
            return;
        }
        // getLaunchIntentForPackage returns null when the package has no launcher entry, and the
        // else branch reports that case.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
        } else {
            ToastUtil.showShortToast("当前应用不存在");
        }
    }

    public static void goActivity(Context context, Class<?> targetClass) {
        try {
            context.startActivity(new Intent(context, targetClass));
        } catch (Exception e) {
            AppLog.logMsg("Error", e.getMessage());
        }
    }

    public static void goActivity(Context context, Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent(context, targetClass);
        // putExtras copies the bundle's entries as top-level extras, not under "bundle" as the
        // router methods do; nothing is caught, so launch failures reach the caller.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void goActivityByActionWithUri(Activity activity, String action, String uriString, String packageName) {
        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(action, uri);
            // setPackage limits resolution to that package; if it does not handle this action and
            // URI, startActivity throws and the toast shows.
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast("当前应用不存在");
        }
    }


    public static void goActivityByAction2(Context context, String action, String key, String value, String channel) {
        try {
            Intent intent = new Intent(action);
            intent.putExtra("action", key);
            // The "action" extra carries key; value goes under "name" when non-empty, otherwise
            // "keyWord" is set to that empty or null value.
            if (!TextUtils.isEmpty(value))
                intent.putExtra("name", value);
            else
                intent.putExtra("keyWord", value);
            intent.putExtra("channel", channel);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast("当前应用不存在");
        }
    }


    public static void goActivityByPkg(Context context, String packageName, String key, String channel) {
        try {
            // For a package with no launch intent this is null, so the next line throws and the
            // catch shows the toast; key and channel become one string extra.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.putExtra(key, channel);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            ToastUtil.showShortToast("当前应用不存在");
        }
    }
}
