package com.brivetor.host;

import android.os.Environment;

import java.io.File;
import java.net.URL;

import com.android.okhttp.HttpHandler;

import org.robolectric.shadows.ShadowStatFs;

/**
 * Part of the host: what a TV gives the app and Robolectric leaves out. Android's own HttpURLConnection (its OkHttp,
 * in the android-all jar) finds a response header under any case of its name, where the JVM's does not (Aria lost
 * the length of a download whose server sends "Content-length"); and the external storage has the free space of
 * the disk under it, where Robolectric's StatFs reports none.
 */
public final class TvDevice {
    private TvDevice() {
    }

    public static void prepare() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpHandler() : null);
        } catch (Error alreadyInstalled) {
            // set by an earlier test of this JVM
        }
        File storage = Environment.getExternalStorageDirectory();
        int blocks = (int) Math.min(Integer.MAX_VALUE, storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(storage, blocks, free, free);
    }
}
