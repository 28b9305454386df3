package com.mitario.libplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.server.StubServer;
import com.google.gson.JsonParser;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.pbook.StubSession;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Shared steps of the player tests: the server replacement, a visitor's token, waiting for replies, the clock. */
public final class PlayerTests {
    private PlayerTests() {
    }

    /**
     * Starts the server replacement, points the app at it and signs a visitor in; logged out of the app, not VIP.
     * ARouter keeps the first test's Application: it is given this test's one.
     */
    public static StubServer setUp() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        signIn(server);
        StubSession.routeFrom(RuntimeEnvironment.getApplication());
        LoginManager.Companion.logOut(RuntimeEnvironment.getApplication());
        RouteRecorder.PATHS.clear();
        RouteRecorder.BUNDLES.clear();
        return server;
    }

    public static void tearDown(StubServer server) {
        System.clearProperty("kxxq.server");
        server.stop();
    }

    /** A visitor's login on the server; its token goes where the app's requests read it. */
    private static void signIn(StubServer server) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json"), "{\"uniqueId\":\"player-test\"}");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/yuedaocms/app/login").post(body).build()).execute()) {
            String token = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
            MMKV.defaultMMKV().putString("token", token);
        }
    }

    /** Answers as the content server would for a free course "c23" of trial episodes, ids 1..n, each playing "/media/<id>.mp4". */
    public static void serveCourse(MockWebServer server, int episodes) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath(), data;
                if (path.contains("/curriculum/info/")) {
                    data = "{\"id\":\"c23\",\"name\":\"二十三集\",\"code\":\"KC23\",\"imageJson\":\"{\\\"main\\\":\\\"c.png\\\"}\",\"chargingType\":0}";
                } else if (path.contains("/video/resourceInfo/")) {
                    StringBuilder list = new StringBuilder();
                    for (int i = 1; i <= episodes; i++)
                        list.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"videoName\":\"第").append(i).append("集\",\"isEpisodes\":true}");
                    data = "[" + list + "]";
                } else if (path.contains("/video/info/")) {
                    data = "{\"mgtEntity\":{\"playbackAddress\":\"{\\\"HD\\\":\\\"" + path.substring(path.lastIndexOf('/') + 1) + "\\\"}\"}}";
                } else {
                    String id = request.getBody().readUtf8().replaceAll(".*\"videoId\":\"([^\"]*)\".*", "$1");
                    data = "{\"playInfoList\":{\"playInfo\":[{\"playURL\":\"" + server.url("/media/" + id + ".mp4") + "\",\"duration\":\"60\"}]}}";
                }
                return new MockResponse().setBody("{\"code\":\"200\",\"msg\":\"\",\"data\":" + data + "}");
            }
        });
    }

    /** Runs the main looper until the condition holds (replies come back on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** Moves the clock on, running what falls due (the player's timer). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The last broadcast with the given action, or null. */
    public static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(i.getAction())) last = i;
        return last;
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.mitario.commonlib.R.id.tv_toast)).getText().toString();
    }
}
