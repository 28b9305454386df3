package com.brivetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.brivetor.host.Tv;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.pbook.R;
import com.mitario.pbook.ui.activity.MainActivity2;
import com.mitario.pbook.ui.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first start's privacy dialog, and a second start without it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
        assertTrue(dialog.isShowing());
        assertEquals("请先阅读并勾选用户隐私协议及儿童隐私协议", Tv.toast());
        dialog.findViewById(R.id.dialogPrivacy_status).performClick();
        dialog.findViewById(R.id.dialogPrivacy_submit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean(splash, "keyIsAgreePrivacy", false));
        Intent next = Tv.started(5000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningLeaves() throws Exception {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPrivacy_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getBoolean(splash, "keyIsAgreePrivacy", false));
        assertNull(Tv.started(2000));
    }

    @Test
    public void aSecondStartSkipsTheDialog() throws Exception {
        SPUtils.saveBoolean(Tv.app(), "keyIsAgreePrivacy", true);
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity2.class.getName(), Tv.started(5000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
