/*
 * Signs in through LoginActivity's QR code with a StubSession. scan waits for the code and its
 * image, then requests the server's scan address for that code as a phone would, and the tests
 * wait for the screen to finish and for LoginManager to report a login. One test keeps
 * MainActivity2 open and checks that its My label shows the member id. Another opens the privacy
 * links first and waits for the success toast. The last hands onSuccess a reply with no data and
 * checks that the screen stays open.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitario.commonlib.utils.LoginManager;
import com.brivetor.host.Tv;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.ui.activity.mine.PrivacyActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubSession session;

    @Before
    public void setUp() throws Exception {
        session = new StubSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Waits for the QR code, then plays the phone's part: opens the address the code holds. */
    private void scan(LoginActivity login) throws Exception {
        ImageView qr = login.findViewById(R.id.iv_qrCode);
        // The code is read from the private mUserCode field. The wait needs both that code and a
        // drawable in the QR view.
        Field code = LoginActivity.class.getDeclaredField("mUserCode");
        code.setAccessible(true);
        waitFor(() -> code.get(login) != null && qr.getDrawable() != null);
        // Reading the whole body makes the request finish before scan returns, and
        // try-with-resources closes the stream.
        try (InputStream in = new URL(session.server.url() + "/wx/scan/" + code.get(login)).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void withTheHomeOpenTheHomePollsSignsInAndShowsTheMember() throws Exception {
        // The home is built first, so it already exists when the login finishes.
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        scan(login);
        waitFor(login::isFinishing);
        assertTrue(LoginManager.Companion.isLogin());
        TextView my = home.findViewById(R.id.iv_top_my);
        waitFor(() -> my.getText().toString().equals(LoginManager.Companion.getMemberId()));
        assertFalse(LoginManager.Companion.getMemberId().isEmpty());
    }

    @Test
    public void withoutTheHomeTheScreenPollsItselfAndItsLinksOpenTheAgreements() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_privacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Both links start the same PrivacyActivity and differ only in the type extra. The default
        // of -1 makes a missing extra fail these checks.
        assertEquals(PrivacyActivity.TYPE_PRIVACY, privacy.getIntExtra("type", -1));
        login.findViewById(R.id.login_privacyChild).performClick();
        assertEquals(PrivacyActivity.TYPE_CHILD, shadowOf(login).getNextStartedActivity().getIntExtra("type", -1));

        scan(login);
        waitFor(login::isFinishing);
        assertTrue(LoginManager.Companion.isLogin());
        waitFor(() -> "登录成功".equals(Tv.toast()));
    }

    @Test
    public void aLoginReplyWithoutDataLeavesTheScreenOpen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onSuccess("login", "{\"code\":\"-401\",\"msg\":\"未登录\"}"); // BasePresent hands -401 to onSuccess
        assertFalse(login.isFinishing());
    }
}
