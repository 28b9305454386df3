/*
 * Tests the history and collection lists of HistoryRecordActivity against a StubSession. Records
 * are first made through the session's HTTP calls. The screen is then opened with type 1 for
 * history or 2 for collections, and each test waits until the grid shows the records. Clicking a
 * row starts the full-screen player. The menu key switches to a delete mode in which a click
 * removes the row. Each removal is checked both on screen and by counting the server's list again.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mitario.libplayer.activity.player.FullScreenPlayerActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {
    private StubSession session;

    @Before
    public void setUp() throws Exception {
        session = new StubSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * The type extra picks the list: these tests use 1 for history and 2 for collections.
     */
    private HistoryRecordActivity open(int type) {
        return Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    private static int shown(HistoryRecordActivity a) {
        RecyclerView gv = a.findViewById(R.id.gv);
        return gv.getAdapter().getItemCount();
    }

    /**
     * Counts records by splitting the data's text on the quoted key id. For example, two records
     * give three pieces, so the result is 2. pageSize=100 is far above the few records the tests
     * create.
     */
    private int onServer(String list) throws Exception {
        return session.call("GET", "/yuedaocms/app/curriculum/" + list + "?curPage=1&pageSize=100&groupType=1", null)
                .get("data").toString().split("\"id\"").length - 1;
    }

    @Test
    public void historyPlaysDeletesOneInDeleteModeAndClearsAll() throws Exception {
        for (String video : new String[]{"v300101", "v300201", "v300301"})
            session.call("POST", "/yuedaocms/app/video/getPlayInfo", "{\"videoId\":\"" + video + "\"}");
        HistoryRecordActivity a = open(1);
        ViewGroup gv = a.findViewById(R.id.gv);
        // Both the adapter count and the laid-out child count must reach 3, because getChildAt
        // below needs real views.
        waitFor(() -> shown(a) == 3 && gv.getChildCount() == 3);

        gv.getChildAt(0).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3003", play.getStringExtra("elementValue"));

        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> a.findViewById(R.id.history_clear).getVisibility() == View.VISIBLE);
        // In delete mode the same click removes the first row instead of opening the player.
        gv.getChildAt(0).performClick();
        waitFor(() -> shown(a) == 2);
        assertEquals(2, onServer("curriculumRecords"));

        a.findViewById(R.id.history_clear).performClick();
        waitFor(() -> shown(a) == 0);
        assertEquals(0, onServer("curriculumRecords"));
        // Once the list is empty, the clear-all group is hidden again.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.history_clearGroup).getVisibility());
        // nothing is left: clearing again asks the server nothing
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.findViewById(R.id.history_clear).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectionsUncollectInDeleteModeAndBackLeavesIt() throws Exception {
        for (String course : new String[]{"3001", "3002"})
            session.call("POST", "/yuedaocms/app/curriculum/collectionOrCancel?curriculumId=" + course + "&groupType=1", null);
        HistoryRecordActivity a = open(2);
        ViewGroup gv = a.findViewById(R.id.gv);
        waitFor(() -> shown(a) == 2 && gv.getChildCount() == 2);

        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Collections have no clear-all: delete mode leaves that group hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.history_clearGroup).getVisibility());
        gv.getChildAt(1).performClick();
        waitFor(() -> shown(a) == 1);
        assertEquals(1, onServer("userCollectionList"));

        // Back leaves delete mode without finishing the screen, so the next click plays the row
        // and removes nothing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        gv.getChildAt(0).performClick();
        assertEquals(FullScreenPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, onServer("userCollectionList"));
    }
}
