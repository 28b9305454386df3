package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.ui.activity.VipActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("kxxq.server");
        server.stop();
    }

    /** The home screen asks for the version; a newer one is downloaded and its dialog shows. */
    private Dialog update(int forced) throws Exception {
        Billing.newerVersion(server, forced);
        Robolectric.buildActivity(MainActivity2.class, new Intent(app, MainActivity2.class)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        File apk = new File(Environment.getExternalStorageDirectory(), "kxxq.apk");
        assertEquals("kxxq update placeholder\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsDownloadedAndOffered() throws Exception {
        Dialog dialog = update(0);
        dialog.findViewById(R.id.dialogUpdate_submit).performClick();
        Intent install = null, next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) install = next;
        assertEquals("application/vnd.android.package-archive", install.getType());
        back(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        Dialog dialog = update(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogUpdate_cancel).getVisibility());
        back(dialog);
        assertTrue(dialog.isShowing());
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
