/*
 * Tests the update dialog on MainActivity2 against a StubServer whose version reply
 * Billing.newerVersion marks as forced or not. update() resets the static FORCE_UPGRADE, opens the
 * home, and polls until a VersionUpdateDialog is the latest dialog. It then checks that the static
 * took the forced value and that kxxq.apk on external storage is non-empty. The tests check the
 * install intent on submit and that back dismisses only the dialog that is not forced.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.ui.activity.VipActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.brivetor.host.TvDevice;
import com.brivetor.server.Billing;
import com.brivetor.server.StubServer;
import com.mitario.pbook.R;
import com.mitario.pbook.ui.view.VersionUpdateDialog;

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

import java.io.File;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VersionUpdateTest {
    private StubServer server;
    private Application app;
    private ActivityController<MainActivity2> home;

    @Before
    public void setUp() throws Exception {
        TvDevice.prepare();
        server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // a TV grants what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        home.destroy(); // Aria outlives the test: the next one's download is not to reach this home
        System.clearProperty("kxxq.server");
        server.stop();
    }

    /**
     * The home screen asks for the version; a newer one is downloaded by Aria from the server replacement, and the
     * download's completion shows the dialog that offers it.
     */
    private Dialog update(int forced) throws Exception {
        Billing.newerVersion(server, forced);
        // -1 is neither 0 nor 1, so the assertion below proves the value was set in this run and
        // not left over from an earlier one.
        MainActivity2.FORCE_UPGRADE = -1;
        home = Robolectric.buildActivity(MainActivity2.class, new Intent(app, MainActivity2.class)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        assertEquals(forced, MainActivity2.FORCE_UPGRADE);
        // The downloaded file must exist with some content before the dialog is trusted to offer
        // it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "kxxq.apk").length() > 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsFetchedFromTheServerAndOffered() throws Exception {
        Dialog dialog = update(0);
        dialog.findViewById(R.id.dialogUpdate_submit).performClick();
        Intent install = null, next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) install = next;
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Not forced, back must close the dialog.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        Dialog dialog = update(1);
        // Forced, the cancel button is gone and back must leave the dialog showing.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogUpdate_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
