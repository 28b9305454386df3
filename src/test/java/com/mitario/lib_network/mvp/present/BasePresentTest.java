/*
 * Drives BasePresent against a MockWebServer, with the test class attached both as the MVP view
 * and as an EventBus subscriber. Each request is expected to reach the URL in the "kxxq.server"
 * property, carrying the MMKV token as its Authorization header. Replies can arrive through the
 * main looper, so await() pumps the Robolectric main looper until a view callback fills in result.
 * The tests cover a success routed by method name, a 401 code that reports its message and posts a
 * ReLoginEvent, an HTTP 500, a body without the JSON envelope, and a request bound to a plain
 * Activity.
 */
package com.mitario.lib_network.mvp.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.mitario.commonlib.ReLoginEvent;
import com.mitario.lib_network.mvp.api.ActivitiesApi;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.tencent.mmkv.MMKV;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BasePresentTest implements BaseContract.View {
    private final MockWebServer server = new MockWebServer();
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh presenter, which setUp
     * attaches to this instance.
     */
    private final BasePresent present = new BasePresent();
    private RxAppCompatActivity activity;
    private String method;
    private String result;
    private ReLoginEvent reLogin;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("kxxq.server", server.url("/").toString());
        // An RxAppCompatActivity supplies the lifecycle that homePage binds its request to;
        // setup() takes it through to resumed.
        activity = Robolectric.buildActivity(RxAppCompatActivity.class).setup().get();
        present.attachView(this);
        // Registered so the 401 test can catch the ReLoginEvent. It is unregistered in tearDown
        // because the default bus outlives each test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    @Test
    public void answerComesBackToTheViewByItsTag() throws Exception {
        MMKV.defaultMMKV().putString("token", "t-1");
        // The whole body, envelope included, is expected to reach onSuccess unchanged, tagged with
        // "homePage" as the method.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"id\":7}}"));
        present.homePage(activity, "7");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/yuedaocms/app/home/page?pageId=7", request.getPath());
        assertEquals("t-1", request.getHeader("Authorization"));
        await();
        assertEquals("homePage", method);
        assertEquals("{\"code\":\"200\",\"data\":{\"id\":7}}", result);
    }

    @Test
    public void code401AsksForANewLogin() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"401\",\"msg\":\"expired\"}"));
        present.homePage(activity, "7");
        await();
        assertEquals("expired", result);
        assertNotNull(reLogin);
    }

    @Test
    public void failuresReachTheViewAsErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        present.homePage(activity, "7");
        await();
        // An error message is expected to start with the method name followed by empty fields; the
        // actual message is shown if the prefix does not match.
        assertTrue(result, result.startsWith("method:homePage,,,,"));
    }

    @Test
    public void aBodyWithoutTheEnvelopeReachesTheViewAsAnError() throws Exception {
        server.enqueue(new MockResponse().setBody("not json"));
        present.homePage(activity, "7");
        await();
        assertEquals("onError", method);
    }

    @Test
    public void pictureBookUrlSendsTheSourceAsAQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\"}"));
        present.getPictureBookUrl(activity, "a.png");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/yuedaocms/app/curriculum/getPictureBookUrl?srcUrl=a.png", request.getPath());
    }

    @Test
    public void aPlainActivitysBoundRequestStillGoesOut() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\"}"));
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivitiesApi(present, plain).homePage("7");
        await();
        assertEquals("homePage", method);
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s, idling the main looper each time. It returns
     * quietly on timeout, so a missing callback shows up as a failed assertion on null.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Subscribe
    public void onReLogin(ReLoginEvent event) {
        reLogin = event;
    }

    @Override
    public void onSuccess(String method, String data) {
        // A non-null result is what ends await(), so both callbacks must set it.
        this.method = method;
        this.result = data;
    }

    @Override
    public void onError(String message) {
        this.method = "onError";
        this.result = message;
    }

    @Override
    public void showLoading(boolean isShow, String message) {
    }

    @Override
    public void openActivity(Class<?> cls) {
    }

    @Override
    public void openActivity(Class<?> cls, Bundle date) {
    }
}
