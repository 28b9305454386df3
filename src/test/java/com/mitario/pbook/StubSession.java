package com.mitario.pbook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivetor.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper: the server replacement in-process, the app pointed at it, a visitor signed in as the splash does. */
public final class StubSession {
    public final StubServer server;
    public final String token;

    public StubSession() throws Exception {
        server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        token = call("POST", "/yuedaocms/app/login", "{\"uniqueId\":\"tester\"}").getAsJsonObject("data").get("token").getAsString();
        MMKV.defaultMMKV().putString("token", token);
        routeFrom(RuntimeEnvironment.getApplication());
    }

    /** ARouter keeps the first test's Application: the screens' navigation is to go from this test's one. */
    public static void routeFrom(Application app) throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    public void stop() {
        System.clearProperty("kxxq.server");
        server.stop();
    }

    /** A request as the app's network layer makes it, with the session's token; the reply's envelope. */
    public JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        }
        return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
    }

    /** Lets the network answer and the main thread run what it posts until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
