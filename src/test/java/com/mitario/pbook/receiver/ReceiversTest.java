/*
 * Sends broadcasts to the application and checks what reaches EventBus. A Catcher subscriber is
 * registered around each test and records each EventBusMsg's message and each NetWorkMsg's
 * connection flag in the order they arrive, and the tests compare that list with the expected one.
 * The tests also check three effects: an exit command finishes an open MineActivity, a lock keeps
 * the splash from starting the home until a resume arrives, and wifi going up then down reaches
 * subscribers as true then false.
 */
package com.mitario.pbook.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivetor.activity.SplashActivity;
import com.brivetor.host.Tv;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.event.NetWorkMsg;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.pbook.ui.activity.MainActivity2;
import com.mitario.pbook.ui.activity.mine.MineActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The children's launcher's commands (ChildModeReceiver) and network changes (NetWorkReceiver). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    public static class Catcher {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(EventBusMsg msg) {
            got.add(msg.getMessage());
        }

        @Subscribe
        public void on(NetWorkMsg msg) {
            got.add(msg.isConnect());
        }
    }

    private final Catcher catcher = new Catcher();
    private Application app;

    @Before
    public void register() throws Exception {
        app = Tv.app();
        EventBus.getDefault().register(catcher);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(catcher);
    }

    /**
     * Every broadcast is followed by Tv.pass(50) before the caller checks anything, so each
     * assertion comes after that pause.
     */
    private void send(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        Tv.pass(50);
    }

    @Test
    public void theLaunchersCommandsPauseResumeAndExit() throws Exception {
        send("com.mitario.yylauncher.PLAY_PAUSE");
        send("com.mitario.yylauncher.PLAY_RESUME");
        assertEquals(List.of("com.mitario.yylauncher.PLAY_PAUSE", "com.mitario.yylauncher.PLAY_RESUME"), catcher.got);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        send("com.mitario.yylauncher.EXIT_MITU_APP");
        assertTrue(mine.isFinishing());
    }

    @Test
    public void aLockHoldsTheSplashUntilPlayResumes() throws Exception {
        SPUtils.saveBoolean(app, "keyIsAgreePrivacy", true);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        send("com.mitario.yylauncher.LOCK_SCREEN");
        send("com.mitario.yylauncher.UNLOCK_SCREEN");
        // Only the lock appears; the unlock action adds nothing to the list.
        assertEquals(List.of("com.mitario.yylauncher.LOCK_SCREEN"), catcher.got);
        // While locked, Tv.started gives null within 2500 ms. After the resume it must give an
        // intent for MainActivity2.
        assertNull(Tv.started(2500));
        send("com.mitario.yylauncher.PLAY_RESUME");
        assertEquals(MainActivity2.class.getName(), Tv.started(4000).getComponent().getClassName());
    }

    @Test
    public void theHomeHearsWhetherWifiIsConnected() throws Exception {
        System.setProperty("kxxq.server", "http://127.0.0.1:1");
        Robolectric.buildActivity(MainActivity2.class, new Intent()).setup();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(cm, NetworkInfo.State.CONNECTED);
        network(cm, NetworkInfo.State.DISCONNECTED);
        assertEquals(List.of(true, false), catcher.got);
    }

    private void network(ConnectivityManager cm, NetworkInfo.State state) throws Exception {
        // The detailed state follows the requested state: CONNECTED maps to
        // DetailedState.CONNECTED and anything else maps to DISCONNECTED. The info describes a
        // wifi network with subtype 0, marked available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        // Known networks are cleared first. The wifi info is then set both as the wifi entry and
        // as the active network, so both lookups agree with the broadcast's extra.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        Tv.pass(50);
    }
}
