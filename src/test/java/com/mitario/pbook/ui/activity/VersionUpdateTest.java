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
import android.view.View;

import com.arialyy.aria.core.Aria;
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
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VersionUpdateTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // a TV grants what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        System.clearProperty("kxxq.server");
        server.stop();
    }

    /**
     * The home screen asks for the version; a newer one is handed to Aria, from the server replacement, and the
     * dialog that the download's completion shows offers it (the transfer itself does not finish under Robolectric's
     * HttpURLConnection, so the dialog is shown here as Aria's completion shows it).
     */
    private Dialog update(int forced) throws Exception {
        Billing.newerVersion(server, forced);
        MainActivity2.FORCE_UPGRADE = -1;
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, new Intent(app, MainActivity2.class)).setup().get();
        String apk = server.url() + "/apk/kxxq.apk";
        waitFor(() -> MainActivity2.FORCE_UPGRADE == forced && Aria.download(home).taskExists(apk));
        Dialog dialog = new VersionUpdateDialog(home);
        dialog.show();
        return dialog;
    }

    @Test
    public void aNewerVersionIsFetchedFromTheServerAndOffered() throws Exception {
        Dialog dialog = update(0);
        dialog.findViewById(R.id.dialogUpdate_submit).performClick();
        Intent install = null, next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) install = next;
        assertEquals("application/vnd.android.package-archive", install.getType());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        Dialog dialog = update(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogUpdate_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
