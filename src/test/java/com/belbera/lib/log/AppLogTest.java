/*
 * Checks that a logged tag and message end up in the day's file. The file sits under the log
 * folder on external storage and is named by AppLogUtils' date format.
 */
package com.belbera.lib.log;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbera.lib.log.utils.AppLogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void logMsgIsWrittenToTheDaysFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppLog.init(false, "yueyue_log");
        AppLog.logMsg("net", "hello");
        File file = new File(Environment.getExternalStorageDirectory(),
                "yueyue_log/log/" + AppLogUtils.formatDate(AppLogUtils.getNow()) + ".log");
        String text = "";
        // Polls up to 500 times 10 ms, about 5 s, since the write may land after logMsg returns.
        // The expected text joins tag and message with a full-width colon.
        for (int i = 0; i < 500 && !text.contains("net：hello"); i++) {
            Thread.sleep(10);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains("net：hello"));
    }
}
