/*
 * Runs the home screen against a stub server and opens the exit dialog with BACK three times, once
 * for each outcome. Cancel hides the dialog and keeps the home. A recommended item starts the
 * player details for that item. Submit finishes the home. back() opens the second and third
 * dialogs and checks that each is a showing ExitDialog.
 */
package com.mitario.pbook.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

import com.brivetor.host.Tv;
import com.brivetor.server.StubServer;
import com.mitario.libplayer.activity.player.PlayerDetailsActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.ui.activity.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** BACK on the home offers the exit dialog with the server's recommendations; its choice: stay, play one, or leave. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    /**
     * The latest dialog Robolectric has recorded must be a showing ExitDialog.
     */
    private static Dialog back(MainActivity2 home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // its UP goes to the dialog
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitDialog && d.isShowing());
        return d;
    }

    @Test
    public void theExitDialogsChoices() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        try {
            Tv.app();
            MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
            // Each try sends BACK again and yields the dialog only once it is showing, otherwise
            // null.
            Dialog dialog = Tv.await(8000, () -> {
                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() ? d : null;
            });
            assertNotNull(dialog);
            assertFalse(home.isFinishing());
            HorizontalGridView recommended = dialog.findViewById(R.id.dialogExit_hgv);
            // The recommendation row holds the three items the server sent.
            assertEquals(3, recommended.getAdapter().getItemCount());

            dialog.findViewById(R.id.dialogExit_cancel).performClick();
            assertFalse(dialog.isShowing() || home.isFinishing());

            dialog = back(home);
            Tv.pass(200);
            recommended = dialog.findViewById(R.id.dialogExit_hgv);
            // Position 1 is the second recommendation. Its start Intent carries elementValue
            // "3003" inside the "bundle" extra, and the home stays open beneath it.
            recommended.getLayoutManager().findViewByPosition(1).performClick();
            Intent play = Tv.started(1000);
            assertEquals(PlayerDetailsActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("3003", ((Bundle) play.getParcelableExtra("bundle")).getString("elementValue"));
            assertFalse(home.isFinishing());

            // Submit on a fresh dialog is the only choice that finishes the home.
            back(home).findViewById(R.id.dialogExit_submit).performClick();
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }
}
