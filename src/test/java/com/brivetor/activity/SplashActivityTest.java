/*
 * Drives SplashActivity through its first-start privacy dialog, the permission request and a
 * repeated start. Each test checks the stored keyIsAgreePrivacy flag and the activity the splash
 * starts, or that it starts none. Tests that want the dialog leave the flag unset, and the others
 * save it as true before building the activity.
 */
package com.brivetor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brivetor.host.Tv;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.pbook.R;
import com.mitario.pbook.ui.activity.MainActivity2;
import com.mitario.pbook.ui.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The first start's privacy dialog, the permissions, and a second start without the dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Builds the splash from a plain MAIN intent, as the home screen starts it, and runs it to
     * resume.
     */
    private SplashActivity launch() throws Exception {
        Tv.app();
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void acceptingThePrivacyDialogStoresTheChoiceAndOpensTheHome() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialogPrivacy_submit).performClick(); // not ticked yet
        Tv.pass(100);
        // An unticked submit must leave the dialog open and show a toast.
        assertTrue(dialog.isShowing());
        assertEquals("请先阅读并勾选用户隐私协议及儿童隐私协议", Tv.toast());
        // Ticking the status box first lets the same submit close the dialog and store the choice.
        dialog.findViewById(R.id.dialogPrivacy_status).performClick();
        dialog.findViewById(R.id.dialogPrivacy_submit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean(splash, "keyIsAgreePrivacy", false));
        Intent next = Tv.started(5000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it hands off to the home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningLeaves() throws Exception {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPrivacy_cancel).performClick();
        // Cancel finishes the splash at once, stores nothing and starts no screen within the wait
        // below.
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getBoolean(splash, "keyIsAgreePrivacy", false));
        assertNull(Tv.started(2000));
    }

    @Test
    public void itAsksForItsPermissionsAndGoesOnWithTheAnswer() throws Exception {
        // Saved through the application before the build, since this test builds the activity
        // itself instead of calling launch.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "keyIsAgreePrivacy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Both permissions come in one request, storage first.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                asked.requestedPermissions);
        // The system permission dialog arrives as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Tv.started(500).getAction()); // Android's dialog
        // Nothing else is started until the answer arrives.
        assertNull(Tv.started(2500));
        // Even with both permissions denied, the splash still goes on to the home.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity2.class.getName(), Tv.started(5000).getComponent().getClassName());
    }

    @Test
    public void aSecondStartSkipsTheDialog() throws Exception {
        SPUtils.saveBoolean(Tv.app(), "keyIsAgreePrivacy", true);
        SplashActivity splash = launch();
        // With the flag already true, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity2.class.getName(), Tv.started(5000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
