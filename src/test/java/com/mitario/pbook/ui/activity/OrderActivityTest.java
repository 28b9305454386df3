/*
 * Tests the course order screen at a landscape TV size against a StubServer started on a free
 * port, whose url the kxxq.server system property carries. setUp logs a member in through Billing,
 * stores the token in MMKV and the exchange ids in LoginManager, and registers the test on
 * EventBus. Each test opens the screen through ARouterUtils, clicks a price and checks the store
 * pay intent. It then returns from the store twice, once before and once after Billing.pay marks
 * the order paid. Only the second return may close the screen with a toast.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.ui.activity.VipActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.server.Billing;
import com.brivetor.server.StubServer;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.event.VipSuccessEvent;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class OrderActivityTest {
    private StubServer server;
    private Application app;
    private ActivityController<OrderActivity> controller;
    private OrderActivity order;
    /**
     * Stays null until a VipSuccessEvent is posted; the tests read null as no purchase reported.
     */
    private VipSuccessEvent success;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; url() then gives the base the property carries.
        server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        app = RuntimeEnvironment.getApplication();
        StubSession.routeFrom(app);
        String[] login = Billing.login(server, "tv-order");
        MMKV.defaultMMKV().putString("token", login[0]);
        LoginManager.Companion.setExchangeIds(app, login[1]);
        // Registration finds onVip through its @Subscribe annotation; tearDown unregisters, or the
        // default bus would keep this test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("kxxq.server");
        server.stop();
    }

    @Subscribe
    public void onVip(VipSuccessEvent event) {
        success = event;
    }

    /** The course page's bundle for course 3006 (the prices the player reads from the course info). */
    private void open(boolean vip) throws Exception {
        // Constant.isVip is static and chooses the layout: the tests expect order_layoutNoVip for
        // false and order_layoutVip for true.
        Constant.isVip = vip;
        // The router starts the screen through the application, so the intent is read back from
        // the app's shadow, and the screen gets exactly the extras the router put in.
        ARouterUtils.toOrderActivity("趣味绘画", "3006", 19.9, 39.0, 19.0, 49.0, 168.0,
                "{\"main\":\"course/3006.png\"}", 2, "2027-01-01");
        controller = Robolectric.buildActivity(OrderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        order = controller.get();
    }

    @Test
    public void aNonVipBuysTheCourseWithAPackage() throws Exception {
        open(false);
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_layoutNoVip).getVisibility());
        // Prices arrive asynchronously, so the old year price is polled for before the others are
        // read directly.
        waitFor(() -> text(R.id.tv_year_price_old).equals("¥237"));
        assertEquals("¥168", text(R.id.tv_year_price));
        assertEquals("¥49", text(R.id.tv_season_price));
        assertEquals("¥19", text(R.id.tv_month_price));

        // the year package: the store gets its product and the price the server charges for the order
        order.findViewById(R.id.iv_year).performClick();
        Intent pay = storeIntent();
        // Product id, name and price come from the order the server creates for the year package.
        assertEquals("1322380", pay.getStringExtra("PID"));
        assertEquals("科学星球单点课程加包年会员", pay.getStringExtra("Pname"));
        assertEquals("168", pay.getStringExtra("Pprice"));

        // The first return comes before any payment: the screen must stay open and no event may be
        // posted.
        backFrom(pay);
        assertFalse(order.isFinishing());
        assertNull(success);

        // Marks the order paid with an end date; only the second return from the store then closes
        // the screen.
        Billing.pay(server, pay.getStringExtra("order"), "2028-01-01 00:00:00");
        backFrom(pay);
        waitFor(order::isFinishing);
        assertEquals("订购成功", toast());
        assertNotNull(success);
    }

    @Test
    public void aVipBuysTheSingleCourse() throws Exception {
        open(true);
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_layoutVip).getVisibility());
        assertEquals("趣味绘画", text(R.id.order_tvName));

        order.findViewById(R.id.iv_order_bg).performClick();
        Intent pay = storeIntent();
        assertEquals("1322376", pay.getStringExtra("PID"));

        backFrom(pay);
        assertFalse(order.isFinishing());

        Billing.pay(server, pay.getStringExtra("order"), "2027-01-01 00:00:00");
        backFrom(pay);
        waitFor(order::isFinishing);
        assertEquals("订购成功", toast());
    }

    private Intent storeIntent() throws Exception {
        // peek leaves the startActivityForResult intent queued, and the get below then takes it
        // off.
        waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(DangBeiPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("order").startsWith("KX"));
        return pay;
    }

    private void backFrom(Intent pay) throws Exception {
        // The store activity is built from the pay intent, and its result code and intent are
        // handed to the order screen. pause, receiveResult, resume keeps the result arriving while
        // the screen is paused, as on a device.
        ActivityController<DangBeiPayActivity> store = Robolectric.buildActivity(DangBeiPayActivity.class, pay).setup();
        controller.pause();
        shadowOf(order).receiveResult(pay, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
        controller.resume();
        // Each waitFor with a true condition still idles once: 100 ms real sleep and 500 ms of
        // looper time. Six passes give the server checks time to answer.
        for (int i = 0; i < 6; i++) waitFor(() -> true);
    }

    private static String toast() {
        // Reads the text from the tv_toast view of the custom toast; if no toast was shown,
        // getLatestToast is null and this throws.
        TextView view = ShadowToast.getLatestToast().getView().findViewById(com.mitario.commonlib.R.id.tv_toast);
        return view.getText().toString();
    }

    private String text(int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }
}
