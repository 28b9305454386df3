/*
 * Starts an in-process FTP server on a loopback address, then writes a one-line log file where
 * AppLog's file name points. It asks FTPFileManager to upload that file. It then waits for exactly
 * one file under the user's home with the same content and a name built from the device id and the
 * log's name.
 */
package com.belbera.lib.log.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbera.lib.log.AppLog;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FTPFileManagerTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void readyUpLoadFileSendsTheLogToTheServer() throws Exception {
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port, which is read back from the listener when init
        // is called.
        listener.setPort(0);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("u");
        user.setPassword("p");
        user.setHomeDirectory(home.getRoot().getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Set directly instead of through AppLog.init, and the local path below uses the same
            // folder name.
            AppLog.fileName = "yueyue_log";
            File log = new File(Environment.getExternalStorageDirectory(), "yueyue_log/log/today.log");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "line 1\n".getBytes(StandardCharsets.UTF_8));

            FTPFileManager manager = FTPFileManager.Companion.getINSTANCE();
            manager.init("127.0.0.1", factory.getListener("default").getPort(), "u", "p", "tv01");
            // today is the log's name, and logs and kxxq become the remote folder logs/kxxq that
            // is checked below.
            manager.readyUpLoadFile("today", "logs", "kxxq", "log");

            File dir = new File(home.getRoot(), "logs/kxxq");
            String[] names = {};
            String text = "";
            // Polls for up to about 5 s until exactly one file holds text equal to the local
            // file's.
            for (int i = 0; i < 500 && !text.equals("line 1\n"); i++) {
                Thread.sleep(10);
                names = dir.exists() ? dir.list() : names;
                text = names.length == 1 ? new String(Files.readAllBytes(new File(dir, names[0]).toPath()), StandardCharsets.UTF_8) : "";
            }
            assertEquals("line 1\n", text);
            // The remote name starts with the id given to init, tv01, and ends with the local
            // name.
            assertTrue(names[0], names[0].startsWith("tv01_") && names[0].endsWith("_today.log"));
        } finally {
            server.stop();
        }
    }
}
