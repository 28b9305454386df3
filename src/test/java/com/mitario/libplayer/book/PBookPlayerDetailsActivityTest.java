/*
 * Drives PBookPlayerDetailsActivity against a MockWebServer serving a twelve-episode course,
 * starting it with an intent like the grid's. Tests wait for the player's URL to name an episode
 * and run episodes to their end by advancing the clock. They also use the bottom episode menu to
 * pick and follow episodes; its group row holds page ranges and a next entry. Launcher pause and
 * resume arrive as EventBus messages.
 */
package com.mitario.libplayer.book;

import static com.mitario.libplayer.PlayerTests.advance;
import static com.mitario.libplayer.PlayerTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.view.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

/** The picture-book player, started as the museum/book grid starts it (extra elementValue only). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PBookPlayerDetailsActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Twelve episodes give the menu a second page, 11-20, which holds episodes 11 and 12.
        PlayerTests.serveCourse(server, 12);
        server.start();
        System.setProperty("kxxq.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    private static void waitFor(EmptyControlVideo player, int episode) throws InterruptedException {
        // Media files are numbered from 1, so episode 1 is /media/1.mp4. One tick is then advanced
        // so the episode is under way.
        waitUntil(() -> player.getUrl() != null && player.getUrl().endsWith("/media/" + episode + ".mp4"));
        advance(GSYVideoView.TICK_MS);
    }

    private static void pick(HorizontalGridView row, String label) {
        // Searches only the children already laid out and clicks the first whose episode label
        // equals the text. Fails the test when none match.
        for (int i = 0; i < row.getChildCount(); i++)
            if (label.equals(((TextView) row.getChildAt(i).findViewById(R.id.tv_episode_name)).getText().toString())) {
                row.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no " + label);
    }

    /** The first episode plays whatever playingPosition the extras carry, and the second follows it. */
    @Test
    public void theEpisodeAfterTheFirstFollowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PBookPlayerDetailsActivity.class)
                .putExtra("elementValue", "c23").putExtra("playingPosition", 2);
        EmptyControlVideo player = Robolectric.buildActivity(PBookPlayerDetailsActivity.class, intent).setup().get().findViewById(R.id.player);
        waitFor(player, 1);
        // Running episode 1 to its end moves the player to episode 2.
        advance(GSYVideoView.DURATION_MS);
        waitFor(player, 2);
    }

    /** DOWN opens the episode menu; "下一集" goes on from the episode picked there; history names it; the launcher's pause is obeyed. */
    @Test
    public void episodeMenuPicksAndNextFollowsThePick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PBookPlayerDetailsActivity.class).putExtra("elementValue", "c23");
        PBookPlayerDetailsActivity activity = Robolectric.buildActivity(PBookPlayerDetailsActivity.class, intent).setup().get();
        EmptyControlVideo player = activity.findViewById(R.id.player);
        waitFor(player, 1);

        // DOWN shows the bottom layout that holds the group row and the episode row.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom_list).getVisibility());
        HorizontalGridView groups = activity.findViewById(R.id.hg_episode_group), content = activity.findViewById(R.id.hg_episode_content);
        // Each advance lets the rows lay out before pick searches their children. Picking a group
        // refills the episode row with that page.
        advance(100);
        pick(groups, "11-20");
        advance(100);
        // The eleventh episode's label as the row shows it, trial marker included.
        pick(content, "第11集 试看");
        waitFor(player, 11);
        // From episode 11, the next entry plays 12.
        pick(groups, "下一集");
        waitFor(player, 12);
        Intent history = PlayerTests.lastBroadcast("com.tv.history.add");
        assertEquals("12", history.getStringExtra("videoId"));
        // The history broadcast names episode 12 and carries an image URL ending in /c.png.
        assertTrue(history.getStringExtra("videoImgUrl"), history.getStringExtra("videoImgUrl").endsWith("/c.png"));

        // Launcher pause and resume reach the player as EventBus messages and switch its state at
        // once, with no clock advance.
        EventBus.getDefault().post(new EventBusMsg("com.mitario.yylauncher.PLAY_PAUSE"));
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        EventBus.getDefault().post(new EventBusMsg("com.mitario.yylauncher.PLAY_RESUME"));
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Episode 12 is the last one, so the next entry closes the screen instead of playing.
        pick(groups, "下一集");
        assertTrue(activity.isFinishing());
    }
}
