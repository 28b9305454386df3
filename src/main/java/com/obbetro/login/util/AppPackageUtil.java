/*
 * Answers questions about packages through PackageManager, mostly for the calling app's own
 * package: its label, version name and code, package name, icon as a Bitmap, and whether another
 * package is installed. Each one-argument form reads context.getPackageName() and delegates to the
 * two-argument form. Lookup failures are caught and turned into null, an empty string or -1 rather
 * than thrown. The remaining helpers handle strings: MAC addresses fetched via MacUtil and
 * stripped of colons, dot removal with upper-casing, and a dashless random UUID.
 */
package com.obbetro.login.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class AppPackageUtil {
    public static synchronized String getAppName(Context context) {
        return getAppName(context, context.getPackageName());
    }
    /**
     * Returns null when the package lookup or label loading throws; the stack trace is printed and
     * not rethrown.
     */
    public static synchronized String getAppName(Context context, String packagename) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(packagename, 0).applicationInfo;
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static synchronized String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Returns an empty string if the package is not installed; this form is not synchronized,
     * unlike the one-argument form that calls it.
     */
    public static String getVersionName(Context context, String packageName) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static synchronized int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int version = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Looks up the package named by the context and returns the name stored in its PackageInfo, or
     * null if the lookup throws.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * An icon that is already a BitmapDrawable is returned as its own backing bitmap; any other
     * drawable is rendered once into a new bitmap.
     */
    public static  synchronized Bitmap getBitmap(Context context) {
        Drawable d = null;
        PackageManager pm =null;
        ApplicationInfo appInfo =null;
        try {

            pm =context.getApplicationContext().getPackageManager();

             appInfo = pm.getApplicationInfo(
                    context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
        }
        d = pm.getApplicationIcon(appInfo);
        if (!(d instanceof BitmapDrawable)) {
            // Adaptive and vector icons are drawn into a bitmap of their own size.
            Bitmap drawn = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawn);
            // Bounds must match the canvas, because a drawable's default bounds are empty and it
            // would draw nothing into the bitmap.
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return drawn;
        }
        BitmapDrawable bd = (BitmapDrawable) d;
        Bitmap bm = bd.getBitmap();

        return bm;
    }

    /**
     * Returns true on API level 19 (KITKAT) and above, false below.
     */
    public static boolean diskCache() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    /**
     * 根据包名加载应用图标
     * @param context
     * @param pkg
     * @return
     */
    public static Drawable getAppIconByPkgName(Context context,String pkg){
        // Stays null if the package is missing or icon loading throws, since the exception is
        // caught and printed.
        Drawable drawable = null;

        try {

            drawable = context.getPackageManager().getApplicationInfo(pkg, 0).loadIcon(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * @Title: getMac
     * @Description: 获取无冒号的Mac地址
     * @param context
     * @return  String
     */
    public static String getMac(Context context){
        // Example: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; an empty or null result from
        // MacUtil gives "".
        String localMacUseWifi = MacUtil.getLocalMacAddressFromWifiInfo(context);
        if (TextUtils.isEmpty(localMacUseWifi)) {
            return "";
        }else {
            String macWifi = localMacUseWifi.replaceAll(":", "");
            if (TextUtils.isEmpty(macWifi)) {
                return "";
            }else {
                return macWifi.toLowerCase();
            }
        }

    }
    /**
     * 获取有线网络mac地址 eth0
     * @return
     */
    public static String getEthMac(){
        // Applies the same colon stripping and lower-casing as getMac to the eth0 interface
        // address, and returns "" if there is none.
        String localMacUseEth0 = MacUtil.getMacAddress("eth0");
        if (TextUtils.isEmpty(localMacUseEth0)) {
            return "";
        }else {
            String macWifi = localMacUseEth0.replaceAll(":", "");
            if (TextUtils.isEmpty(macWifi)) {
                return "";
            }else {
                return macWifi.toLowerCase();
            }
        }
    }

    /**
     * @Description: 把.替换为空并转换成全部大写
     * @param str
     * @return
     */
    public static  String getUperCase(String str){
        String upperCase = "";
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // replaceAll takes a regex, so the dot is escaped. "v1.2.0" becomes "v120" and then
        // "V120", while "." alone empties out and returns "".
        String replaceAll = str.replaceAll("\\.", "");
        if (TextUtils.isEmpty(replaceAll)) {
            return "";
        }else {
            upperCase  = replaceAll.toUpperCase();
        }
        return upperCase;
    }

    /**
     * 检查相关包名的apk是否存在
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // An empty or null name is answered false before the lookup; after it, only
        // NameNotFoundException maps to false.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 生成随机的UUID，去除-
     * @return
     */
    public static String getUUID(){
        // Random UUID text is 36 characters with four dashes; removing them leaves 32 hex
        // characters.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        uuidStr = uuidStr.replace("-", "");
        return uuidStr;
    }
}
