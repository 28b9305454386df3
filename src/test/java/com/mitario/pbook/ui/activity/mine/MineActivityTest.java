/*
 * Robolectric tests for the mine screen, built afresh with a new session in each test. Each tile
 * click must start its own page, and that page, built from the recorded Intent, must show its
 * data: the coin total the session holds, the privacy texts by type and the logged-in id.
 */
package com.mitario.pbook.ui.activity.mine;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mitario.commonlib.utils.LoginManager;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private StubSession session;
    private MineActivity mine;

    @Before
    public void setUp() throws Exception {
        session = new StubSession();
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Clicks a tile and starts the page it asks for, as Android would. */
    private Activity open(int tile, Class<? extends Activity> page) {
        // Robolectric records a start instead of launching it, so the Intent is taken from the
        // shadow, its target class is checked, and the page is built from it by hand.
        mine.findViewById(tile).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOpenTheirPagesWithTheirData() throws Exception {
        // Adds 3 points through the session first, so the coins page must show "3" once its
        // request returns.
        session.call("POST", "/yuedaocms/app/question/answerPoints/3", null);
        Activity coins = open(R.id.iv_coins, CoinsActivity.class);
        waitFor(() -> text(coins, R.id.tv_coin).equals("3"));

        Activity privacy = open(R.id.iv_privacy, PrivacyActivity.class);
        assertEquals(privacy.getString(R.string.privacy_title_privacy), text(privacy, R.id.tv_title));
        assertEquals(privacy.getString(R.string.app_agreement), text(privacy, R.id.tv_content));
        // The child agreement has no tile here, so the page is built directly with the type extra
        // set to TYPE_CHILD.
        Activity child = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent().putExtra("type", PrivacyActivity.TYPE_CHILD)).setup().get();
        assertEquals(child.getString(R.string.app_agreement_child), text(child, R.id.tv_content));

        // The login id is stored before the About tile is clicked, so the page is built after it
        // and must end its text with "M1001".
        LoginManager.Companion.setLoginInfo(mine, "wx1", "M1001", "", "");
        Activity about = open(R.id.iv_about, AboutDeviceActivity.class);
        assertTrue(text(about, R.id.tv_about).endsWith("M1001"));
        // These two pages are checked only for the class they start.
        open(R.id.iv_help, HelpCenterActivity.class);
        open(R.id.iv_contact, ContactActivity.class);
    }
}
