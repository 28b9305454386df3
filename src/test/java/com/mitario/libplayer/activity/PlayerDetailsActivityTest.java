/*
 * Runs PlayerDetailsActivity, a preview player above an episode row, in Robolectric against a
 * MockWebServer serving PlayerTests' course. Each test first waits for episode 1 to load. The
 * tests then check that pausing and resuming the activity keeps the playback position, and that
 * clicking the third row entry plays episode 3 and broadcasts a history add naming it. A third
 * test checks that a course with no episodes shows a count of zero without raising any RxJava
 * error.
 */
package com.mitario.libplayer.activity;

import static com.mitario.libplayer.PlayerTests.advance;
import static com.mitario.libplayer.PlayerTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.view.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/** The older course details page: a preview player over the episode row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerDetailsActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("kxxq.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause and resume after
     * setup.
     */
    private static ActivityController<PlayerDetailsActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetailsActivity.class).putExtra("elementValue", "c23");
        return Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup();
    }

    private static void waitFor(EmptyControlVideo player, int episode) throws InterruptedException {
        waitUntil(() -> player.getUrl() != null && player.getUrl().endsWith("/media/" + episode + ".mp4"));
        advance(GSYVideoView.TICK_MS);
    }

    @Test
    public void backInTheAppTheEpisodeGoesOnWhereItWas() throws Exception {
        PlayerTests.serveCourse(server, 3);
        ActivityController<PlayerDetailsActivity> controller = open();
        EmptyControlVideo player = controller.get().findViewById(R.id.player);
        waitFor(player, 1);
        // Ten seconds of looper time moves playback to at least 10000 ms before the listener is
        // attached.
        advance(10000);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must still record the latest position.
        int[] at = {0};
        player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> at[0] = currentPosition);

        controller.pause().resume();
        advance(1000);
        // The position reported after resume must not be earlier than 10000 ms, so playback has
        // not restarted from 0.
        assertTrue("at " + at[0], at[0] >= 10000);
    }

    @Test
    public void historyNamesTheEpisodeClicked() throws Exception {
        PlayerTests.serveCourse(server, 3);
        PlayerDetailsActivity activity = open().get();
        EmptyControlVideo player = activity.findViewById(R.id.player);
        waitFor(player, 1);
        HorizontalGridView row = activity.findViewById(R.id.hg_series_list);
        advance(100);
        // Child index 2 is the third entry, episode id "3"; the advance(100) just before lets the
        // row lay out its children.
        row.getChildAt(2).performClick();
        waitFor(player, 3);
        assertEquals("3", PlayerTests.lastBroadcast("com.tv.history.add").getStringExtra("videoId"));
    }

    @Test
    public void aCourseWithoutEpisodesShowsAnEmptyList() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go into this list instead of the default handler, and
        // the test expects the list to stay empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        PlayerTests.serveCourse(server, 0);
        PlayerDetailsActivity activity = open().get();
        TextView title = activity.findViewById(R.id.tv_series_title);
        waitUntil(() -> title.getText().toString().equals("剧集列表 (0全)"));
        advance(1000);
        assertEquals("[]", crashes.toString());
    }
}
