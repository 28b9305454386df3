/*
 * Tests AntiAddService against a local JDK HttpServer: setUp starts it on a free loopback port
 * with the SdkRoutes contexts plus a rest-time handler, which answers with the current rest field,
 * and a report handler, which stores each request body in reports. The server's URL is published
 * through kxxq.server. Each test uses window() to set a curfew in SdkEnv.commonInfo, from a start
 * hour to an end hour counted from the hour read in setUp. It then starts the service with a
 * command and uses waitFor to wait for a report or a started ReminderActivity.
 */
package com.ju.component.rights.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.widget.TextView;

import com.brivetor.kxxq.R;
import com.brivetor.server.SdkRoutes;
import com.ju.component.rights.gamesdk.activity.ReminderActivity;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.util.SdkEnv;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AntiAddServiceTest {
    private HttpServer server;
    /**
     * Read on a server thread at each rest-time request, so a test that sets it to 0 changes the
     * next answer; volatile makes that write visible there. Until then every answer carries 5400.
     */
    private volatile long rest = 5400;
    /**
     * Appended to by server handler threads while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private Application app;
    /**
     * Local hour 0 to 23 at setUp; every window is built from it, so the tests hold whichever hour
     * they run in.
     */
    private int hour;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SdkRoutes.register(server);
        server.createContext("/api/rights/v1/rest-time", ex -> {
            byte[] b = ("{\"response\":{\"resultCode\":0,\"extInfo\":{\"rest\":" + rest + ",\"tips\":\"今日时长已用完\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body, so the client knows exactly how many bytes
            // follow.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.createContext("/api/rights/v1/report", ex -> {
            reports.add(read(ex.getRequestBody()));
            // A length of -1 sends the 200 with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // tearDown clears this again, so no later test keeps this server's port.
        System.setProperty("kxxq.server", "http://127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        // Cleared so the first test can check that SdkEnv.start fills it.
        SdkEnv.commonInfo = null;
        Time now = new Time();
        now.setToNow();
        hour = now.hour;
    }

    @After
    public void tearDown() {
        System.clearProperty("kxxq.server");
        server.stop(0);
    }

    @Test
    public void startedWithTheSceneConfigReportsPlayTimeThenRemindsWhenTheRestIsUsedUp() throws Exception {
        SdkEnv.start(app);
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertNotNull(SdkEnv.commonInfo);
        assertEquals(AntiAddService.class.getName(), started[0].getComponent().getClassName());

        // A curfew from the next hour to the one after leaves the current hour free; at hour 23 it
        // is 0 to 1.
        window((hour + 1) % 24, (hour + 2) % 24);
        // Flags 0 and start id 1; a second command below uses id 2.
        Robolectric.buildService(AntiAddService.class).create().startCommand(0, 1);
        waitFor(() -> !reports.isEmpty());
        // The expected duration 60 is the same number as uploadLogInterval set in window().
        assertTrue(reports.get(0), reports.get(0).contains("\"eventcode\":\"400001\"") && reports.get(0).contains("\"duration\":\"60\""));
        assertNull(shadowOf(app).getNextStartedActivity());

        // From now on the rest-time answer reports nothing left.
        rest = 0;
        ServiceController<AntiAddService> second = Robolectric.buildService(AntiAddService.class).create().startCommand(0, 2);
        Intent reminder = waitForActivity();
        assertEquals("今日时长已用完", reminder.getStringExtra("reminder"));
        // Once it has opened the reminder, the service is expected to have stopped itself.
        assertTrue(shadowOf(second.get()).isStoppedBySelf());
    }

    @Test
    public void curfewOpensTheReminderWhichEndsPlay() throws Exception {
        // From this hour to the next, so the current hour is inside the curfew.
        window(hour, (hour + 1) % 24);
        ServiceController<AntiAddService> service = Robolectric.buildService(AntiAddService.class).create().startCommand(0, 1);
        Intent intent = waitForActivity();
        assertEquals("no games now", intent.getStringExtra("reminder"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // The reminder's intent carries the limitTips text, which the activity shows; its OK
        // button is expected to finish it.
        ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
        assertEquals("no games now", ((TextView) reminder.findViewById(R.id.text_reminder)).getText().toString());
        reminder.findViewById(R.id.btn_ok).performClick();
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void curfewWindowAcrossMidnight() throws Exception {
        // from the next hour to this one: this hour alone is free, so the rest time is asked
        window((hour + 1) % 24, hour);
        Robolectric.buildService(AntiAddService.class).create().startCommand(0, 1);
        waitFor(() -> !reports.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // from this hour to the one before: every hour is in the curfew
        window(hour, (hour + 23) % 24);
        Robolectric.buildService(AntiAddService.class).create().startCommand(0, 2);
        assertEquals("no games now", waitForActivity().getStringExtra("reminder"));
    }

    @Test
    public void playTimeReportsEndWithTheService() throws Exception {
        window((hour + 1) % 24, (hour + 2) % 24);
        ServiceController<AntiAddService> service = Robolectric.buildService(AntiAddService.class).create().startCommand(0, 1);
        waitFor(() -> !reports.isEmpty());
        service.destroy();
        // Five minutes of main-looper time after destroy would take in several 60-second report
        // intervals; the real sleep gives any request started anyway time to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        Thread.sleep(300);
        assertEquals(1, reports.size());
    }

    /**
     * Sets both appContext and commonInfo directly, so the service needs no scene request;
     * limitTips becomes the reminder text in the curfew tests.
     */
    private void window(int start, int end) {
        SdkSceneResponse.CommonInfo info = new SdkSceneResponse.CommonInfo();
        info.limitStartTime = start;
        info.limitEndTime = end;
        info.limitTips = "no games now";
        info.uploadLogInterval = 60;
        SdkEnv.appContext = app;
        SdkEnv.commonInfo = info;
    }

    private Intent waitForActivity() throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ReminderActivity.class.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read returns -1 at the end of the body.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Up to 200 rounds, each advancing the main looper 100 ms and sleeping 25 ms, about 20 s of
     * looper time; the condition is checked after each advance, and the AssertionError fails the
     * test when it never holds.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
