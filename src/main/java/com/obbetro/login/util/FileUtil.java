package com.obbetro.login.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps the device UUID in a file on shared storage, so that it outlives a clear of the app's
 * data. Read and write errors are swallowed.
 */
public class FileUtil {
    private static final String PATH = ".huanlogin/uuid";

    public static String getUUID() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), PATH);
            if (!file.isFile()) {
                return "";
            }
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int n = in.read(bytes);
            in.close();
            return n <= 0 ? "" : new String(bytes, 0, n, "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveUUID(String uuid) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), PATH);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(uuid.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
