/*
 * Tests the VIP plan screen against a StubServer with the same login, MMKV token and EventBus
 * setup as the order tests. It opens the screen through ARouterUtils.toVipActivity and waits until
 * four tiles and the time text have loaded. One test takes a plan through the store and shows that
 * only a paid order ends in VipSuccessEvent and the screen closing. The other checks that the
 * exchange tile polls only while its dialog is open. The static waitFor, built on idle, is shared
 * with OrderActivityTest and VersionUpdateTest.
 */
package com.mitario.pbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.server.Billing;
import com.brivetor.server.StubServer;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.mitario.commonlib.event.VipSuccessEvent;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.ui.view.ExchangeDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VipActivityTest {
    private StubServer server;
    private Application app;
    private ActivityController<VipActivity> controller;
    private VipActivity vip;
    private VipSuccessEvent success;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        app = RuntimeEnvironment.getApplication();
        StubSession.routeFrom(app);
        String[] login = Billing.login(server, "tv-vip");
        MMKV.defaultMMKV().putString("token", login[0]);
        LoginManager.Companion.setExchangeIds(app, login[1]);
        EventBus.getDefault().register(this);
        ARouterUtils.toVipActivity(1);
        controller = Robolectric.buildActivity(VipActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        vip = controller.get();
        // Four tiles: the year, season and month plans, then the exchange tile at position 3. The
        // time text must also be non-empty before the tests read it.
        waitFor(() -> list().getAdapter().getItemCount() == 4 && !text(R.id.vip_time).isEmpty());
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

    @Test
    public void aPlanGoesThroughTheStorePayAndOnlyAPaidOrderMakesAVip() throws Exception {
        assertEquals("您还不是会员", text(R.id.vip_time));
        assertEquals("用户ID:", text(R.id.tv_id));

        // the plans stand as the server lists them (year, season, month) and the store gets the chosen one
        tile(1).performClick();
        waitFor(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(vip).getNextStartedActivityForResult().intent;
        assertEquals(DangBeiPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1322369", pay.getStringExtra("PID"));
        assertEquals("科学星球包季会员", pay.getStringExtra("Pname"));
        assertEquals("49", pay.getStringExtra("Pprice"));
        String order = pay.getStringExtra("order");
        assertTrue(order.startsWith("KX"));

        // the store answers unpaid: back on the screen, still no member
        backFrom(pay);
        assertEquals("您还不是会员", text(R.id.vip_time));
        assertFalse(vip.isFinishing());
        assertNull(success);

        // paid (test code only): the end date changes, VipSuccessEvent, the screen closes
        Billing.pay(server, order, "2027-12-17 00:00:00");
        backFrom(pay);
        waitFor(vip::isFinishing);
        assertNotNull(success);
    }

    @Test
    public void theExchangeTilePollsPowerWhileItsDialogIsOpen() throws Exception {
        tile(3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // closed: a card redeemed now is not noticed by polling
        paidLater();
        // About 4 s pass with the dialog closed, and the screen must still not notice the paid
        // order.
        Thread.sleep(4000);
        idle();
        assertFalse(vip.isFinishing());

        // open: the next poll sees the new end date
        tile(3).performClick();
        waitFor(vip::isFinishing);
        assertNotNull(success);
    }

    /** A VIP order of this member, paid behind the screen's back, as a redeemed card would be. */
    private void paidLater() throws Exception {
        // Starts an order for the first plan only to get an order code; the store is never
        // returned from, and the order is paid directly.
        tile(0).performClick();
        waitFor(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        String order = shadowOf(vip).getNextStartedActivityForResult().intent.getStringExtra("order");
        Billing.pay(server, order, "2027-12-17 00:00:00");
    }

    private void backFrom(Intent pay) throws Exception {
        ActivityController<DangBeiPayActivity> store = Robolectric.buildActivity(DangBeiPayActivity.class, pay).setup();
        // The store activity finishes during its own setup, so its result is already set.
        assertTrue(store.get().isFinishing());
        controller.pause();
        shadowOf(vip).receiveResult(pay, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
        controller.resume();
        for (int i = 0; i < 6; i++) idle();
    }

    private RecyclerView list() {
        return vip.findViewById(R.id.vip_rv);
    }

    private android.view.View tile(int position) throws Exception {
        // Scrolling makes the adapter bind the row; findViewHolderForAdapterPosition is null until
        // it is laid out, hence the poll.
        list().scrollToPosition(position);
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemVip_root);
    }

    private String text(int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        // The sleep gives real time to network threads; idleFor then runs main looper tasks due
        // within 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, real time passing for the network and the app's timers, until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 passes, about 10 s of real sleep and 50 s of looper time, before
        // AssertionError. The looper is idled before each check, so a condition that is already
        // true still runs one pass.
        for (int i = 0; i < 100; i++) {
            idle();
            if (done.call()) return;
        }
        throw new AssertionError("timed out");
    }
}
