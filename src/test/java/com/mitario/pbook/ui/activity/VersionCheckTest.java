/*
 * Runs MainActivity2 against an OkHttp MockWebServer whose dispatcher answers by path: login,
 * menu, a version reply with versionCode 2 and an apk url on the same server, and a 4096-byte apk
 * body. Any other path gets a success envelope with null data. After setup, time is advanced and
 * the recorded requests are scanned until one for the apk path shows up.
 */
package com.mitario.pbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.brivetor.host.Tv;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A server version newer than the app's is downloaded to /sdcard/kxxq.apk (a server with a newer version than the replacement's). */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @Test
    public void aNewerVersionIsDownloaded() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/login")) {
                    return json("{\"token\":\"t\",\"userInfo\":{\"id\":\"7\",\"memberId\":\"m7\"}}");
                }
                if (path.endsWith("/getMenu")) {
                    return json("{\"id\":\"m\",\"exitBlocking\":0,\"elementEntities\":[]}");
                }
                if (path.contains("/version/info/")) {
                    // The apk url is built from this server, so the download request reaches the
                    // same dispatcher and is recorded.
                    return json("{\"versionCode\":2,\"forcedUpgrade\":0,\"apkSrc\":\"" + server.url("/apk/kxxq.apk") + "\"}");
                }
                if (path.startsWith("/apk/")) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setBody(new Buffer().write(new byte[4096]));
                }
                // Any unmatched path still gets a well-formed envelope, with data set to JSON
                // null.
                return json("null");
            }
        });
        server.start();
        // Published before the activity is built, so its requests go to this server.
        System.setProperty("kxxq.server", "http://127.0.0.1:" + server.getPort());
        try {
            Tv.app();
            Robolectric.buildActivity(MainActivity2.class, new Intent()).setup();
            Tv.pass(12000); // the download starts 10 s after the check
            RecordedRequest apk = null;
            // takeRequest waits up to 5 s and returns null on timeout, which ends the loop.
            // Requests come back in arrival order, so login and version requests are skipped on
            // the way.
            for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
                if (r.getPath().startsWith("/apk/")) {
                    apk = r;
                    break;
                }
            }
            assertNotNull(apk);
            assertEquals("/apk/kxxq.apk", apk.getPath());
        } finally {
            // Shut down in finally, so a failed assertion still frees the port.
            server.shutdown();
        }
    }

    /**
     * Wraps raw JSON in the code/msg/data envelope: for "null" the data field is JSON null, not a
     * string.
     */
    private static MockResponse json(String data) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":\"200\",\"msg\":\"ok\",\"data\":" + data + "}");
    }
}
