/*
 * Routes app log calls to XLog, which prints to logcat, the console and a daily file under
 * external storage, and can also forward them to a LogAdapter and to Logan. init must run before
 * logging: it sets the shared static level that canLog compares against, the folder name used by
 * the file printer and by deleteLogFiles, and whether the logMsg path also writes to Logan. Each
 * v/d/i/w/e call goes to XLog first, which filters by its own configured level, then to the
 * adapter if one is set and the level passes. Logan files can later be uploaded one at a time
 * through uploadLogan.
 */
package com.belbera.lib.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.belbera.lib.log.utils.AppLogUtils;
import com.belbera.lib.log.utils.DataCallback;
import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {

    /**
     * Optional second sink; while null, only XLog receives messages.
     */
    private static LogAdapter appLogAdapter;
    /**
     * Lowest Android level forwarded to the adapter; stays 0 until init runs, so every level
     * passes before then.
     */
    private static int logLevel;

    private static Gson gson = new Gson();
    /**
     * Folder name under external storage for log files; init overwrites the default, and
     * deleteLogFiles and AppLogUtils.clearLogFiles read it.
     */
    public static String fileName = "czbCashier";
    /**
     * When true, logMsg output is also written through Logan, which initLogan must have set up
     * first.
     */
    public static boolean isUserLoganLog = false;

    private AppLog() {
    }

    /**
     * The adapter is stored before XLog is configured, and context is only used when the Logan
     * flag is set.
     */
    public static void init(boolean isDebug, String fileName, LogAdapter appLogAdapter, boolean isUserLoganLog, Context context) {
        AppLog.appLogAdapter = appLogAdapter;
        init(isDebug, fileName);
        AppLog.isUserLoganLog = isUserLoganLog;
        if (AppLog.isUserLoganLog) {
            initLogan(context);
        }
    }

    public static void init(boolean isDebug, String fileName) {
        // 调试模式下输出全部级别
        logLevel = isDebug ? Integer.MIN_VALUE : Log.INFO;
        AppLog.fileName = fileName;
        // 初始化配置
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(logLevel)
                .build();

        // 打印到文件
        Printer filePrinter = new FilePrinter
                .Builder(AppLogUtils.getSDPath() + "/" + AppLog.fileName + "/log")
                // 文件名生成器
                .fileNameGenerator(new MyFileNameGenerator())
                // 清除文件的策略
                .cleanStrategy(new FileLastModifiedCleanStrategy(7 * 24 * 60 * 60 * 1000L))
                .backupStrategy(new NeverBackupStrategy())
                // 指定文件的格式
                .flattener(new MyFlattener())
                .build();

        // Files go to <sd>/<fileName>/log, one per day via MyFileNameGenerator; the clean strategy
        // removes files not modified for 604,800,000 ms (seven days), and NeverBackupStrategy does
        // no size-based rollover.
        XLog.init(config, new AndroidPrinter(true), new ConsolePrinter(), filePrinter);
    }

    // 编写我们自己的格式化器
    static class MyFlattener implements Flattener2 {
        @Override
        public CharSequence flatten(long timeMillis, int level, String tag, String message) {
            // timeMillis and level are not used: each line is stamped with the clock at flatten
            // time, giving "date time:millis tag：message" with a full-width colon.
            String dateStr = AppLogUtils.formatDateTimeEx(AppLogUtils.getNow()).toString();
            return dateStr + " " + tag + "：" + message;
        }
    }

    // 编写我们自己的文件名生成器
    static class MyFileNameGenerator implements FileNameGenerator {
        @Override
        public String generateFileName(int logLevel, long timestamp) {
            // Both arguments are unused; the name depends only on today's date, so every level
            // shares one file per day.
            return getLogName();
        }

        // 生成的文件名是否可变
        @Override
        public boolean isFileNameChangeable() {
            // True makes XLog ask for the name again on each write, which is what starts a new
            // file when the date changes.
            return true;
        }
    }


    public static void v(String tag, String message) {
        XLog.tag(tag).v(message);
        // Each level method logs to XLog first; with isDebug false logLevel is Log.INFO (4), so v
        // (2) and d (3) never reach the adapter.
        if (appLogAdapter != null && canLog(Log.VERBOSE)) {
            appLogAdapter.v(tag,message);
        }
    }

    public static void d(String tag, String message) {
        XLog.tag(tag).d(message);
        if (appLogAdapter != null && canLog(Log.DEBUG)) {
            appLogAdapter.d(tag,message);
        }
    }

    public static void i(String tag, String message) {
        XLog.tag(tag).i(message);
        if (appLogAdapter != null && canLog(Log.INFO)) {
            appLogAdapter.i(tag,message);
        }
    }

    public static void w(String tag, String message) {
        XLog.tag(tag).w(message);
        if (appLogAdapter != null && canLog(Log.WARN)) {
            appLogAdapter.w(tag,message);
        }
    }

    public static void e(String tag, String message) {
        XLog.tag(tag).e(message);
        if (appLogAdapter != null && canLog(Log.ERROR)) {
            appLogAdapter.e(tag,message);
        }
    }

    public static void e(String tag, String message, Throwable t) {
        XLog.tag(tag).e(message, t);
        if (appLogAdapter != null && canLog(Log.ERROR)) {
            appLogAdapter.e(tag,message, t);
        }
    }

    public static void e(String tag, Throwable t) {
        XLog.tag(tag).e(t);
        if (appLogAdapter != null && canLog(Log.ERROR)) {
            appLogAdapter.e(tag,t);
        }
    }

    public static void json(String tag, String json) {
        // Only XLog receives JSON output; the adapter is not called.
        XLog.tag(tag).json(json);
    }

    /**
     * Pretty-prints errInfo as JSON at debug level after the callback prefix: text starting with
     * '{' is parsed as an object, '[' as an array, each indented four spaces; any other text logs
     * nothing, and unparsable JSON is logged at error level with the parser message and the
     * trimmed raw text.
     */
    public static void mixedStr(String tag, String callback, String errInfo) {
        XLog.tag(tag);
        String msg = errInfo;
        if (TextUtils.isEmpty(msg)) {
            d(tag, "Empty/Null json content");
            return;
        }
        try {
            msg = msg.trim();
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                String message = jsonObject.toString(4);//返回格式化的json字符串，其中的数字4是缩进字符数
                d(tag, callback + message);
                return;
            }
            if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                String message = jsonArray.toString(4);
                d(tag, callback + message);
            }
        } catch (JSONException e) {
            e(tag, e.getMessage() + "\n" + msg);
        }
    }


    /**
     * Serialises datas with Gson and logs "msg=<json>" at info level; a null or empty msg drops
     * the call. The static logMsg overloads lock on the AppLog class, so they run one at a time.
     */
    public static synchronized void logMsg(String msg, Object datas) {
        if (msg != null && msg.length() != 0) {
            saveLog(msg + "=" + gson.toJson(datas));
        }
    }

    public static synchronized void logMsg(String msg) {
        if (msg != null && msg.length() != 0) {
            saveLog(msg);
        }
    }


    /**
     * Unlike the other overloads, the tag is kept and also used as the Logan prefix.
     */
    public static synchronized void logMsg(String tag, String msg) {
        if (msg != null && msg.length() != 0) {
            saveTagLog(tag, msg);
        }
    }


    /**
     * Instance method: hex-encodes count bytes from offset, two uppercase digits per byte, and
     * logs them at debug level with an empty tag.
     */
    public void logMsg(String tag, byte[] data, int offset, int count) {
        String logData = AppLogUtils.getBytesHexEx(data, offset, count);
        d("", logData);
    }

    public static void eLogMsg(Throwable throwable) {
        e("error", throwable);
    }


    private static boolean saveLog(String content) {
        return saveLog(content, "");
    }

    /**
     * Logs at info with an empty tag and, when Logan is on, writes to Logan with a fixed label in
     * front; returns false only if one of these throws, a result the callers discard.
     */
    private static boolean saveLog(String content, String tag) {
        boolean ret = false;
        try {
            i("", content);
            if (isUserLoganLog) {
                loganW("普通日志", content);
            }
            ret = true;
        } catch (Exception ignored) {
        }
        return ret;
    }

    private static boolean saveTagLog(String tag, String content) {
        boolean ret = false;
        try {
            i(tag, content);
            if (isUserLoganLog) {
                loganW(tag, content);
            }
            ret = true;
        } catch (Exception ignored) {
        }
        return ret;
    }


    private static String getLogName() {
        return AppLogUtils.formatDate(AppLogUtils.getNow()) + ".log";
    }

    public static void deleteLogFiles(int days) {
        File f = new File(AppLogUtils.getSDPath(), fileName + "/log");
        // An absent folder is created and then simply found empty.
        if (!f.exists()) {
            f.mkdirs();
        }
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        long limit = AppLogUtils.modifyDateTime(AppLogUtils.getNow(), Calendar.DATE, -days);
        String limitDate = AppLogUtils.formatDate(limit) + ".log";
        int i = 0;
        int cnt = files.length;
        while (i < cnt) {
            File file = files[i];
            // Names are year-MM-dd.log with zero-padded month and day, so string order matches
            // date order; e.g. days = 3 deletes the file from three days back (compareTo gives 0)
            // and every older one.
            if (limitDate.compareTo(file.getName()) >= 0) {
                file.delete();
            }
            i++;
        }
    }

    public static void eLogMsg(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }

    private static boolean canLog(int level) {
        // logLevel is Integer.MIN_VALUE in debug mode, so every level passes there.
        return level >= logLevel;
    }

    public static void initLogan(Context context) {
        // Logan keeps its cache under the app's internal files folder and its log files under the
        // app's external files folder.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(context.getFilesDir().getAbsolutePath() + File.separator + "logan_cache")
                .setPath(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "czbLogan")
                .setEncryptKey16("0123456789012345".getBytes())  // 秘钥
                .setEncryptIV16("0123456789012345".getBytes())   // 偏移量
                .build();
        Logan.init(config);
    }

    /**
     * Uploads the first file, and on code 200 removes it from the caller's list and recurses for
     * the next, so requests run one at a time; e.g. three files that all succeed take three
     * requests and then report true. Any other code reports false and stops, leaving the failed
     * file at the head of the list. A null or empty list returns without calling the callback.
     */
    public static synchronized void uploadLogan(String url, LinkedList<String> logFiles, String appVersion, String date, String deviceId, String userId, String env, DataCallback dataCallback) {
        if (logFiles == null || logFiles.isEmpty()) {
            return;
        }
        Logan.s(url, logFiles.getFirst(),
                appVersion, date, deviceId, userId, env, (code, msg) -> {
                    if (200 == code) {
                        logFiles.removeFirst();
                        if (!logFiles.isEmpty()) {
                            uploadLogan(url, logFiles, appVersion, date, deviceId, userId, env, dataCallback);

                        } else {
                            dataCallback.uploadStatus(true);
                        }
                    } else {
                        dataCallback.uploadStatus(false);
                    }
                });
    }

    public static void loganW(String firtStr, String secondStr) {
        // Joins the two strings with no separator and writes them as Logan type 1.
        Logan.w(firtStr + secondStr, 1);
    }
}
