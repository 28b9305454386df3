/*
 * Tests the login screen against a JDK HttpServer on a free loopback port, with the SDK routes
 * registered and the base address exported as "kxxq.server". Some tests add their own contexts for
 * the QR, poll, init and user-push paths. The screen answers with result code 99 and a "code"
 * extra: 0 with a "userinfo" JSON on success, -2 on BACK, -1 for an unknown mode and -5 when the
 * server refuses the user push. waitFor is public and is also used by the pay tests.
 */
package com.obbetro.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.server.SdkRoutes;
import com.google.gson.Gson;
import com.mitario.pbook.entity.HuanWangLoginEntity;
import com.obbetro.login.Constants;
import com.obbetro.login.HuanLoginManager;
import com.obbetro.login.R;
import com.obbetro.login.net.response.ResponseUser;
import com.obbetro.login.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HuanLoginActivityTest {
    private HttpServer server;
    private String base;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build base. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SdkRoutes.register(server);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("kxxq.server", base);
        // A plain activity is the caller handed to init and huanLogin; the login screen is started
        // for a result from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        HuanLoginManager.init(host, "key", "secret");
    }

    @After
    public void tearDown() {
        // The property is cleared so this server's address, stopped next, does not carry into
        // other tests.
        System.clearProperty("kxxq.server");
        server.stop(0);
    }

    @Test
    public void qrLoginAuthorisedOnThePhoneReturns99WithUserinfo() throws Exception {
        // huanLogin returns 0 when it starts the screen. Robolectric only records that start, so
        // the screen is built from the recorded Intent.
        assertEquals(0, HuanLoginManager.huanLogin(host, 0));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        HuanLoginActivity activity = Robolectric.buildActivity(HuanLoginActivity.class, intent).setup().get();
        View agreement = activity.findViewById(R.id.tv_agreement_one);
        // A non-empty LOGIN_IMAGEID shows the QR code has been fetched, and the visible link shows
        // the agreements have loaded.
        waitFor(() -> agreement.getVisibility() == View.VISIBLE && !Constants.LOGIN_IMAGEID.isEmpty());

        // an agreement opens as text and BACK closes it
        agreement.performClick();
        TextView text = activity.findViewById(R.id.text_message);
        waitFor(() -> text.getText().toString().startsWith("用户协议"));
        // BACK here must close only the agreement: the login layout returns and the screen stays.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_web).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_login).getVisibility());

        // the phone opens the QR's address; the next poll brings the user and the authorise page
        HttpURLConnection scan = (HttpURLConnection) new URL(base + "/api/v1/wechat/scan/" + Constants.LOGIN_IMAGEID).openConnection();
        // The GET on the scan path for this QR id marks the code as scanned on the stub server.
        assertEquals(200, scan.getResponseCode());
        waitFor(() -> activity.findViewById(R.id.layout_authorize).getVisibility() == View.VISIBLE);
        assertEquals("小星星", ((TextView) activity.findViewById(R.id.tv_user_phone)).getText().toString());
        View five = activity.findViewById(R.id.tv_agree_five);
        waitFor(() -> five.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_positive).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(activity::isFinishing);
        // On success the screen returns code 0, and userinfo parses into HuanWangLoginEntity with
        // the server's id 880001 and token.
        assertEquals(99, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("code", 1));
        HuanWangLoginEntity entity = new Gson().fromJson(shadow.getResultIntent().getStringExtra("userinfo"),
                HuanWangLoginEntity.class);
        assertEquals(880001L, entity.getUserId());
        assertEquals("tv-user-token-880001", entity.getUserToken());
    }

    @Test
    public void backCancelsWithMinus2() throws Exception {
        HuanLoginManager.huanLogin(host, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        HuanLoginActivity activity = Robolectric.buildActivity(HuanLoginActivity.class, intent).setup().get();
        // BACK is pressed only after the QR code has arrived, and it must end the screen with code
        // -2.
        waitFor(() -> !Constants.LOGIN_IMAGEID.isEmpty());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(99, shadowOf(activity).getResultCode());
        assertEquals(-2, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void phoneModeChecksTheBoundPhone() throws Exception {
        // With a user stored, mode 1 goes straight to the authorise page. That page shows the
        // bound phone masked as 138****5678, while userinfo carries it in full.
        ResponseUser stored = new ResponseUser();
        stored.setUserId(880001);
        stored.setUserToken("tv-user-token-880001");
        SharedPreferencesUtils.saveUser(stored);
        HuanLoginManager.huanLogin(host, 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        HuanLoginActivity activity = Robolectric.buildActivity(HuanLoginActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.layout_authorize).getVisibility() == View.VISIBLE);
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.tv_user_phone)).getText().toString());
        activity.findViewById(R.id.btn_positive).performClick();
        waitFor(activity::isFinishing);
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("code", 1));
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("userinfo").contains("\"phone\":\"13812345678\""));
    }

    @Test
    public void oneStoreAgreementShowsOneLink() throws Exception {
        // The init reply holds only a user-agreement address, so only the first link shows and the
        // second stays gone.
        server.createContext("/api/appstore/v1/init", json("{\"code\":0,\"data\":{\"uaurl\":\"" + base + "/agreements/user.txt\"}}"));
        HuanLoginActivity activity = Robolectric.buildActivity(HuanLoginActivity.class, new Intent(host, HuanLoginActivity.class)).setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_agreement_one).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_agreement_two).getVisibility());
    }

    @Test
    public void leavingBeforeTheQrCodeArrivesStartsNoPolling() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        // The QR reply is held for one real second on the server thread, and the poll path counts
        // each call and answers 404. InterruptedException is wrapped because HttpHandler.handle
        // may only throw IOException.
        HttpHandler qr = qrExpiringIn2s();
        server.createContext("/api/v1/wechat/login", ex -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            qr.handle(ex);
        });
        server.createContext("/api/v1/wechat/poll/", ex -> {
            polls.incrementAndGet();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        HuanLoginActivity activity = Robolectric.buildActivity(HuanLoginActivity.class, new Intent(host, HuanLoginActivity.class)).setup().get();
        press(activity, KeyEvent.KEYCODE_BACK);
        // Eight rounds give 4 s of looper time and 2 s of real time. That runs past the one-second
        // delay and the two-second polling window, so any poll the late reply started would be
        // counted.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(250);
        }
        assertEquals(0, polls.get());
    }

    @Test
    public void leavingWhileOfflineEndsTheWaitForTheNetwork() throws Exception {
        AtomicInteger qrAsked = new AtomicInteger();
        HttpHandler qr = qrExpiringIn2s();
        server.createContext("/api/v1/wechat/login", ex -> {
            qrAsked.incrementAndGet();
            qr.handle(ex);
        });
        HuanLoginActivity activity = Robolectric.buildActivity(HuanLoginActivity.class, new Intent(host, HuanLoginActivity.class)).setup().get();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The online NetworkInfo is kept first so it can be restored later; setting null makes the
        // device look offline.
        net.setActiveNetworkInfo(null);
        // the QR code expires offline, and the screen waits for the network; the user leaves
        waitFor(() -> activity.findViewById(R.id.tv_agreement_one).getVisibility() == View.VISIBLE);
        // Three seconds of looper time outlast the two-second polling window, so the QR code
        // expires while the device is offline.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        press(activity, KeyEvent.KEYCODE_BACK);
        // The network returns only after BACK. The six 500 ms rounds that follow would let a
        // still-waiting screen fetch a new code, which qrAsked equal to 1 rules out.
        net.setActiveNetworkInfo(online);
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(1, qrAsked.get());
    }

    @Test
    public void resultCodes() throws Exception {
        // a mode other than 0 or 1 is refused, and no QR code is asked for
        AtomicInteger qrAsked = new AtomicInteger();
        server.createContext("/api/v1/wechat/login", ex -> {
            qrAsked.incrementAndGet();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        Intent bad = new Intent(host, HuanLoginActivity.class).putExtra("loginMode", 5);
        // Mode 5 must already have set code -1 by the time setup ends.
        HuanLoginActivity badMode = Robolectric.buildActivity(HuanLoginActivity.class, bad).setup().get();
        assertEquals(-1, shadowOf(badMode).getResultIntent().getIntExtra("code", 0));

        // a stored user goes straight to the authorise page; a refusal of the server gives -5, no userinfo
        ResponseUser user = new ResponseUser();
        user.setUserId(7);
        user.setUserToken("t");
        SharedPreferencesUtils.saveUser(user);
        // The user push answers code 3, which the screen must report as -5 with no userinfo.
        server.createContext("/api/v1/wechat/cp/login/push/userinfo", ex -> {
            byte[] b = "{\"code\":3}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        Intent ok = new Intent(host, HuanLoginActivity.class).putExtra("loginMode", 0);
        HuanLoginActivity refused = Robolectric.buildActivity(HuanLoginActivity.class, ok).setup().get();
        waitFor(() -> refused.findViewById(R.id.layout_authorize).getVisibility() == View.VISIBLE);
        refused.findViewById(R.id.btn_positive).performClick();
        waitFor(refused::isFinishing);
        assertEquals(-5, shadowOf(refused).getResultIntent().getIntExtra("code", 0));
        assertEquals(null, shadowOf(refused).getResultIntent().getStringExtra("userinfo"));
        // Neither screen asked for a QR code: the bad mode stopped first, and the stored user
        // skipped it.
        assertEquals(0, qrAsked.get());

        // without init nothing starts
        HuanLoginManager.isInit = false;
        assertEquals(Constants.ERROR_CODE_INIT, HuanLoginManager.huanLogin(host, 0));
    }

    /** A login QR code whose polling ends after 2 s. */
    private HttpHandler qrExpiringIn2s() {
        // Both the image and the poll addresses point back at this test's server, so the tests see
        // every request.
        return json("{\"code\":0,\"data\":{\"qrcodeImage\":\"" + base + "/api/v1/wechat/qrcode/x.png\",\"pollingAddress\":\""
                + base + "/api/v1/wechat/poll/x\",\"interval\":1000,\"pollingMilli\":2000}}");
    }

    /**
     * The length is the body's UTF-8 byte count, not its char count, so Chinese text is sent in
     * full. Closing the exchange ends the response.
     */
    private static HttpHandler json(String body) {
        return ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        };
    }

    /**
     * Sends a full press, DOWN then UP.
     */
    private static void press(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** Runs the main looper, its clock going on by half a second a round, until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The loop runs at most 200 rounds, or 100 s of looper time. Each 25 ms sleep gives server
        // threads real time before the next check. If done never holds, it throws AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            if (done.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
