/*
 * Signs a member in through the TV-account login page. HuanLoginMActivity must start
 * HuanLoginActivity for a result. The test stores a TV user so that this page shows only its
 * authorise step, confirms that step, and hands result 99 with the page's result intent back to
 * the first screen. It then checks four things: LoginManager holds that user's id and token, a
 * HuanLoginSuccessEvent reached the test, the first screen is finishing, and no log message
 * contains the token.
 */
package com.mitario.pbook.third;

import static com.mitario.pbook.ui.activity.VipActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivetor.server.StubServer;
import com.mitario.commonlib.event.HuanLoginSuccessEvent;
import com.mitario.commonlib.utils.LoginManager;
import com.obbetro.login.R;
import com.obbetro.login.net.response.ResponseUser;
import com.obbetro.login.ui.HuanLoginActivity;
import com.obbetro.login.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuanLoginMActivityTest {
    private StubServer server;
    private HuanLoginSuccessEvent success;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The server is started with 0 and its URL is put in the kxxq.server property before any
        // activity is built. tearDown clears the property again, since system properties are
        // shared by the whole JVM and would carry into later tests.
        System.setProperty("kxxq.server", server.url());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("kxxq.server");
        server.stop();
    }

    @Subscribe
    public void onLogin(HuanLoginSuccessEvent event) {
        success = event;
    }

    @Test
    public void theTvAccountsAuthorisationSignsTheMemberIn() throws Exception {
        HuanLoginMActivity page = Robolectric.buildActivity(HuanLoginMActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(HuanLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // an account already on the TV: the login page asks only for the authorisation
        ResponseUser user = new ResponseUser();
        user.setUserId(880001);
        user.setUserToken("tv-user-token-880001");
        SharedPreferencesUtils.saveUser(user);
        HuanLoginActivity sdk = Robolectric.buildActivity(HuanLoginActivity.class, login.intent).setup().get();
        waitFor(() -> sdk.findViewById(R.id.layout_authorize).getVisibility() == View.VISIBLE);
        sdk.findViewById(R.id.btn_positive).performClick();
        waitFor(sdk::isFinishing);
        assertEquals(99, shadowOf(sdk).getResultCode());

        // Robolectric delivers the login page's result to the first screen as if
        // startActivityForResult had returned, using the same request intent.
        shadowOf(page).receiveResult(login.intent, 99, shadowOf(sdk).getResultIntent());
        assertTrue(LoginManager.Companion.isLogin());
        assertEquals("880001", LoginManager.Companion.getMemberId());
        assertEquals("tv-user-token-880001", LoginManager.Companion.getHuanUserToken());
        assertNotNull(success);
        assertTrue(page.isFinishing());
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains("tv-user-token-880001"));
    }
}
