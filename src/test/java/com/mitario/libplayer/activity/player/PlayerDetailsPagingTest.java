/*
 * Runs the details page against a MockWebServer that serves a 23-episode course. It checks that
 * episodes are split into pages of ten with range buttons. It also checks that a result from full
 * screen brings the list back to the page of the episode reached. The activity's controller is
 * kept so the test can stop the page, deliver the result and resume it, as returning from another
 * screen does.
 */
package com.mitario.libplayer.activity.player;

import static com.mitario.libplayer.PlayerTests.advance;
import static com.mitario.libplayer.PlayerTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.view.EmptyControlVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.MockWebServer;

/** Paging of a course's episodes on the details page: pages of ten, and the return from full screen to its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerDetailsPagingTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // 23 episodes give three page buttons: 1-10, 11-20 and 21-23. The kxxq.server property
        // points the app at this server and is cleared in tearDown.
        PlayerTests.serveCourse(server, 23);
        server.start();
        System.setProperty("kxxq.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    private static String label(RecyclerView rv, int position, int id) {
        // Only laid-out rows have holders, so a position off screen makes this throw
        // NullPointerException.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void episodesComeInPagesOfTenAndTheReturnShowsThePageReached() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("elementValue", "c23");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetailsActivity.class).putExtra("bundle", bundle);
        ActivityController<PlayerDetailsActivity> controller = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup();
        PlayerDetailsActivity activity = controller.get();
        RecyclerView pages = activity.findViewById(R.id.rv_num), list = activity.findViewById(R.id.rv_list);
        waitUntil(() -> pages.getChildCount() == 3);
        assertEquals("1-10", label(pages, 0, R.id.tv_curriculum_num));
        assertEquals("21-23", label(pages, 2, R.id.tv_curriculum_num));
        assertEquals(10, list.getAdapter().getItemCount());

        pages.findViewHolderForAdapterPosition(2).itemView.performClick();
        advance(100);
        // The third page holds 23 - 20 = 3 episodes, starting at 第21集.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("第21集", label(list, 0, R.id.tv_curriculum_name));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // playingPosition is the index in the whole course, not in the page: row 2 of the page
        // that starts at 20 gives 22.
        assertEquals(22, started.intent.getIntExtra("playingPosition", -1));

        // full screen went on to episode 23 and came back: the preview plays it, its row has the focus, the launcher's history names it
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        advance(100);
        // The result is delivered while the activity is stopped, then restart, start and resume
        // follow. This is the order Android uses when coming back from a screen started for a
        // result.
        controller.pause().stop();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("position", 22).putExtra("isActivityResult", true));
        controller.restart().start().resume();
        EmptyControlVideo preview = activity.findViewById(R.id.empty_player);
        // Position 22 maps to /media/23.mp4 because this server numbers its media from 1.
        waitUntil(() -> preview.getUrl().endsWith("/media/23.mp4"));
        advance(1000);
        assertEquals("第21集", label(list, 0, R.id.tv_curriculum_name));
        // Focus lands on row 2, which is 22 minus the page start of 20.
        assertEquals(2, list.getChildAdapterPosition(list.getFocusedChild()));
        assertEquals("23", PlayerTests.lastBroadcast("com.tv.history.add").getStringExtra("videoId"));
    }
}
