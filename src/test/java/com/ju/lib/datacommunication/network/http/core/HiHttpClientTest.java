/*
 * Checks how HiHttpClient holds requests while a static pause setting is in effect, and where
 * those requests go once they are released. Each test starts a MockWebServer and puts its URL in
 * the "kxxq.server" system property. The tests expect released requests to reach that server with
 * only the path and query of their original URL. Pause and resume are static calls, so their order
 * relative to making a client matters. The tests cover a pause set before a client is made, a
 * pause set after one is made, and a second pause that ends by its 30000 ms timeout on the main
 * looper rather than by a resume call.
 */
package com.ju.lib.datacommunication.network.http.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HiHttpClientTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("kxxq.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests in the same JVM do not pick up this test's server address.
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    @Test
    public void pausedRequestsWaitAndGoOutOnResumeToTheSetServer() throws Exception {
        // The server answers in enqueue order, so the held request gets "queued" and the later
        // direct execute gets "direct".
        server.enqueue(new MockResponse().setBody("queued"));
        server.enqueue(new MockResponse().setBody("direct"));
        HiHttpClient.setPauseRequestConfig(new HttpConfig.PauseNetworkRequestConfig(
                HttpConfig.PauseNetworkRequestConfig.Mode.Pause, 30000));
        HiHttpClient client = new HiHttpClient(new HttpStack(new OkHttpClient()));
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        client.enqueue(new HiRequest("https://rights.vendor.example/api/x?a=1", "{}"), answersTo(answers));
        // The 300 ms sleep gives a held request time to get out, so a request count of 0 shows
        // that the pause kept it back.
        Thread.sleep(300);
        assertEquals(0, server.getRequestCount());

        HiHttpClient.resumeRequest();
        assertEquals("queued", answers.poll(5, TimeUnit.SECONDS));
        // Only the path and query survive; the https host named in the request is replaced by the
        // mock server.
        assertEquals("/api/x?a=1", server.takeRequest().getPath());
        // After resume, a synchronous call with no body is no longer held, and it also reaches the
        // mock server despite naming its own host.
        assertEquals("direct", client.execute(new HiRequest("http://other.example/y", null)).getBody());
    }

    @Test
    public void aClientMadeBeforeThePauseSendsItsHeldRequestOnResume() throws Exception {
        server.enqueue(new MockResponse().setBody("held"));
        HiHttpClient client = new HiHttpClient(new HttpStack(new OkHttpClient()));
        HiHttpClient.setPauseRequestConfig(new HttpConfig.PauseNetworkRequestConfig(
                HttpConfig.PauseNetworkRequestConfig.Mode.Pause, 30000));
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        client.enqueue(new HiRequest("http://other.example/z", "{}"), answersTo(answers));
        HiHttpClient.resumeRequest();
        assertEquals("held", answers.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aPauseAfterAResumedOneEndsAtItsOwnTimeout() throws Exception {
        server.enqueue(new MockResponse().setBody("held"));
        HttpConfig.PauseNetworkRequestConfig pause = new HttpConfig.PauseNetworkRequestConfig(
                HttpConfig.PauseNetworkRequestConfig.Mode.Pause, 30000);
        HiHttpClient.setPauseRequestConfig(pause);
        // This client is made under the first pause and released by resume, so the second pause
        // starts from a resumed state.
        new HiHttpClient(new HttpStack(new OkHttpClient()));
        HiHttpClient.resumeRequest();

        HiHttpClient.setPauseRequestConfig(pause);
        HiHttpClient client = new HiHttpClient(new HttpStack(new OkHttpClient()));
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        client.enqueue(new HiRequest("http://other.example/z", "{}"), answersTo(answers));
        // Robolectric's main looper runs only when told to. Idling it for 31 s passes the 30000 ms
        // timeout, which the test expects to release the request with no resume call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("held", answers.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Puts each outcome into the queue, the body on success or "failed" on failure. Tests can then
     * poll with a timeout instead of sharing fields across threads.
     */
    private static ICallback answersTo(final BlockingQueue<String> answers) {
        return new ICallback() {
            @Override
            public void onSuccess(HiRequest request, HiResponse response) {
                answers.add(response.getBody());
            }

            @Override
            public void onFailure(HiRequest request, HttpException e) {
                answers.add("failed");
            }
        };
    }
}
