/*
 * Tests PayStatusPoller against an OkHttp MockWebServer. Each test queues one answer per expected
 * poll, each wrapped as {"response": ...}, and configures the poller with setParams before calling
 * start. It then advances the main looper through pollUntil until the listener has recorded enough
 * events. The events list, which the listener fills with one short string per callback, and the
 * server's request count are then compared with what each status sequence should give.
 */
package com.ju.component.rights.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ju.component.rights.gamesdk.api.ISdkPayStatusListener;
import com.ju.component.rights.gamesdk.util.SdkEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PayStatusPollerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the listener callbacks and read by the test thread; the copy-on-write list allows
     * both.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ISdkPayStatusListener listener = new ISdkPayStatusListener() {
        @Override
        public void onPaySuccess(String orderId) {
            events.add("paid " + orderId);
        }

        @Override
        public void onPayQRScan(String orderId) {
            events.add("scanned");
        }

        @Override
        public void onPayMaxPollTimes(String orderId) {
            events.add("max");
        }

        @Override
        public void onPayError(String orderId, String msg) {
            events.add("error " + msg);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        // server.url("/") is the base URL with a trailing slash; tearDown clears the property
        // again.
        System.setProperty("kxxq.server", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        SdkEnv.appContext = app;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    /**
     * Bodies are served in the order queued, one per request.
     */
    private void answer(String bean) {
        server.enqueue(new MockResponse().setBody("{\"response\":" + bean + "}"));
    }

    /**
     * Up to 400 rounds of 500 ms looper time and 20 ms real sleep, stopping as soon as count
     * events are in; it never fails on its own, so the assertions after it catch a poller that did
     * too little.
     */
    private void pollUntil(int count) throws Exception {
        for (int i = 0; i < 400 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void pollsUntilPaidReportingTheScan() throws Exception {
        // Statuses 1, 4, 2 in turn; the assertion expects nothing for 1, a scan for 4 and payment
        // for 2.
        answer("{\"resultCode\":0,\"orderStatus\":1}");
        answer("{\"resultCode\":0,\"orderStatus\":4}");
        answer("{\"resultCode\":0,\"orderStatus\":2}");
        PayStatusPoller poller = new PayStatusPoller(app);
        poller.setParams(3, "o-1", "extra", listener);
        poller.start();
        pollUntil(2);
        assertEquals("[scanned, paid o-1]", events.toString());
        // Exactly three requests show that polling stopped at the paid answer.
        assertEquals(3, server.getRequestCount());
        // takeRequest returns the first recorded request, whose query must carry the order id and
        // extra info.
        String path = server.takeRequest().getPath();
        assertTrue(path, path.startsWith("/api/rights/v1/pay/status?") && path.contains("orderId=o-1")
                && path.contains("extraInfo=extra"));
    }

    @Test
    public void stopsAfterMaxPollsFromThePrefs() throws Exception {
        // commit writes the prefs synchronously, before the poller is built and reads them.
        app.getSharedPreferences("gamesdk_prefs", Context.MODE_PRIVATE).edit().putInt("maxTimes", 2).putInt("interval", 1).commit();
        // Three pending answers; with maxTimes 2 the test expects exactly three requests and then
        // the max callback.
        for (int i = 0; i < 3; i++) answer("{\"resultCode\":0,\"orderStatus\":1}");
        PayStatusPoller poller = new PayStatusPoller(app);
        poller.setParams(1, "o-2", null, listener);
        poller.start();
        pollUntil(1);
        assertEquals("[max]", events.toString());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void sixthErrorEndsPollingAndTheVetoHolds() throws Exception {
        // Seven answers queued: five failing ones, including an HTTP 500, give no event, the sixth
        // with status 7 ends polling with its tradeStatusDesc, and the paid seventh is never
        // requested, as the count of six shows.
        answer("{\"resultCode\":0,\"orderStatus\":2,\"errordesc\":\"bad sign\"}");
        answer("{\"resultCode\":1,\"orderStatus\":2}");
        answer("{\"resultCode\":0,\"orderStatus\":3,\"tradeStatusDesc\":\"closed\"}");
        server.enqueue(new MockResponse().setResponseCode(500));
        answer("{\"resultCode\":1,\"orderStatus\":5}");
        answer("{\"resultCode\":0,\"orderStatus\":7,\"tradeStatusDesc\":\"refunded\"}");
        answer("{\"resultCode\":0,\"orderStatus\":2}");
        PayStatusPoller poller = new PayStatusPoller(app);
        poller.setParams(1, "o-3", null, listener);
        poller.start();
        pollUntil(1);
        assertEquals("[error refunded]", events.toString());
        assertEquals(6, server.getRequestCount());
    }
}
