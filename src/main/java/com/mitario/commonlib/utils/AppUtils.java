/*
 * Reads package and process information from PackageManager and ActivityManager, and wraps
 * platform calls reached by reflection or a shell command: uninstalling a package, force-stopping
 * one, and installing a WebView provider instance. Every method is static and no state is kept
 * between calls. Several methods catch failures and only log or print them, and the version and
 * process lookups return 0, an empty string or null in place of a result.
 */
package com.mitario.commonlib.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.belbera.lib.log.AppLog;
import com.mitario.commonlib.entity.AppInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    @SuppressLint("CheckResult")
    public static List<AppInfo> getAppsInfo(Context context) {

        LogUtil.d("--------------" + Thread.currentThread().getName());
        List<AppInfo> list = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();
        if (pm == null) return list;
        // 获取手机内所有应用
        @SuppressLint("WrongConstant") List<PackageInfo> packageInfo = pm.getInstalledPackages(0);

        // Only non-system apps other than this one are kept; getBean returns null only when pi is
        // null.
        for (PackageInfo pi : packageInfo) {

            AppInfo bean = getBean(pm, pi);
            if (bean == null || bean.isSystem() || bean.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            LogUtil.d("appInfo", bean.toString());
            list.add(bean);

        }
        return list;
    }

    private static AppInfo getBean(PackageManager pm, PackageInfo pi) {
        if (pi == null) return null;
        String versionName = pi.versionName;
        int versionCode = pi.versionCode;
        String packageName = pi.packageName;
        ApplicationInfo ai = pi.applicationInfo;
        // Without ApplicationInfo there is no label, icon or path, so the entry gets empty
        // strings, a null icon and isSystem false, and getAppsInfo keeps it.
        if (ai == null) {
            return new AppInfo(packageName, "", null, "", versionName, versionCode, false);
        }
        String appName = ai.loadLabel(pm).toString();
        Drawable icon = ai.loadIcon(pm);
        String path = ai.sourceDir;
        // FLAG_SYSTEM marks apps installed on the system image.
        boolean isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new AppInfo(packageName, appName, icon, path, versionName, versionCode, isSystem);
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {  //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager pkgMgr = context.getPackageManager();
            @SuppressLint("WrongConstant") PackageInfo info = pkgMgr.getPackageInfo(
                    context.getPackageName(), 0);
            // Any failure leaves 0, so callers cannot tell an error apart from version code 0.
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        // 获取版本信息
        try {
            // Returns "" on failure; versionName itself may be null when the manifest sets none.
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.d("error", "getAppVersionName" + e.getMessage());
        }
        return versionName;
    }

    /***
     * 静默卸载APP
     */
    public static void uninstallByAdb(String pakName) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs pm uninstall as a separate process without waiting for it or reading its
            // output, so the call returns before the uninstall finishes and reports no result.
            runtime.exec("pm uninstall " + pakName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void uninstallByPackageManager(
            final Context context
            , String packageName) {

        try {
            // Parameter types of deletePackage(String, IPackageDeleteObserver, int), looked up by
            // name on the ApplicationPackageManager class.
            Class<?>[] typeParams = {String.class, Class.forName("android.content.pm.IPackageDeleteObserver"), int.class};
            Method method = Class.forName("android.app.ApplicationPackageManager").getMethod("deletePackage", typeParams);
            // 2 是删除所有用户下的该应用
            Object[] valueParams = {packageName, Proxy.newProxyInstance(context.getClassLoader(), new Class[]{Class.forName("android.content.pm.IPackageDeleteObserver")}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return null;
                }
            }), 2};
            // Invoked on the context's PackageManager; any failure is only printed.
            method.invoke(context.getPackageManager(), valueParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRunningActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Index 0 is the most recently active task, and its top activity's class name is returned;
        // an empty list makes get(0) throw. On newer platform versions getRunningTasks reports
        // only the caller's own tasks.
        String classname = am.getRunningTasks(Integer.MAX_VALUE)
                .get(0).topActivity.getClassName();
        return classname;
    }

    public static boolean isRunningActivity(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Same lookup as getRunningActivityName; activityName must not be null.
        boolean isEqual = activityName.equals(am.getRunningTasks(Integer.MAX_VALUE)
                .get(0).topActivity.getClassName());
        return isEqual;
    }

    //检查某个应用是否安装
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return false;
        // Linear scan of all installed packages for an exact package-name match.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pkgName.equals(pn)) return true;
            }
        }
        return false;
    }


    public static String getProcessName(Context context) {
        if (context == null) return null;
        // Finds this process's name by matching its pid against the running processes, returning
        // null when no entry matches or the service or list is null.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = mActivityManager.getRunningAppProcesses();
            if (runningAppProcessInfo != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfo) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    @SuppressLint("SoonBlockedPrivateApi")
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            // A provider already exists, so nothing is replaced.
            if (sProviderInstance != null) {
                return;
            }

            Method getProviderClassMethod;
            // The provider-class getter is getProviderClass above API 22 and getFactoryClass on
            // API 22; older versions are left unchanged.
            if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // The receiver passed to invoke is ignored when the method is static.
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Before API 26 the provider is built through its constructor that takes a
            // WebViewDelegate; from API 26 on, a static factory method is called with a new
            // delegate instead.
            if (sdkInt < Build.VERSION_CODES.O) {//低于Android O版本
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";//默认值是create
                }
                Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // The first argument is ignored for a static field, so this sets
                // WebViewFactory.sProviderInstance.
                field.set("sProviderInstance", sProviderInstance);
            } else {
                AppLog.logMsg("error", "hookWebView：Hook failed");
            }
        } catch (Throwable e) {
            AppLog.logMsg("error", "hookWebView：" + e.getMessage());
        }
    }

    public static void forceStopPackage(Context context, String pkgName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // The method is looked up on the runtime ActivityManager class; only the three
            // reflection exceptions are caught, and an exception thrown by forceStopPackage itself
            // arrives wrapped in InvocationTargetException.
            Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            method.setAccessible(true);
            method.invoke(activityManager, pkgName);
        } catch (NoSuchMethodException e) {
            AppLog.logMsg("error", "forceStopPackage NoSuchMethodException error = " + e.getMessage());
        } catch (IllegalAccessException e) {
            AppLog.logMsg("error", "forceStopPackage IllegalAccessException error = " + e.getMessage());
        } catch (InvocationTargetException e) {
            AppLog.logMsg("error", "forceStopPackage InvocationTargetException error = " + e.getMessage());
        }
    }

}
