// Stand-in for Logan (com.dianping:logan, not served; its native writer and encryption are not rebuilt):
// w() appends plain lines to a file per day under the configured path; s() posts one day's file to a URL.
package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logan {
    private static LoganConfig config;

    private Logan() {
    }

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
    }

    public static synchronized void w(String log, int type) {
        if (config == null) {
            return;
        }
        File dir = new File(config.path);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, day(new Date())), true)) {
            out.write(System.currentTimeMillis() + "\t" + type + "\t" + log + "\n");
        } catch (IOException ignored) {
        }
    }

    /**
     * Posts the log file of the given day (yyyy-MM-dd) to url in a new thread, with the other values as
     * headers; the callback gets the HTTP status, or -1 when the file or the connection fails.
     */
    public static void s(final String url, final String date, final String appId, final String unionId,
                         final String deviceId, final String buildVersion, final String appVersion,
                         final SendLogCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    byte[] body = Files.readAllBytes(new File(config.path, date).toPath());
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("fileDate", date);
                    conn.setRequestProperty("appId", appId);
                    conn.setRequestProperty("unionId", unionId);
                    conn.setRequestProperty("deviceId", deviceId);
                    conn.setRequestProperty("buildVersion", buildVersion);
                    conn.setRequestProperty("appVersion", appVersion);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    code = conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException | RuntimeException ignored) {
                }
                callback.onLogSendCompleted(code, null);
            }
        }).start();
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
