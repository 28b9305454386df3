package com.mitario.libplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.server.StubServer;
import com.google.gson.JsonParser;
import com.mitario.commonlib.utils.LoginManager;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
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

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.mitario.commonlib.R.id.tv_toast)).getText().toString();
    }
}
