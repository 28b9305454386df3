/*
 * Runs PlayerActivity in Robolectric at a landscape 960x540 dp size against a MockWebServer.
 * PlayerTests.serveCourse makes that server answer as a course of n episodes, each playing
 * "/media/<id>.mp4". Tests watch the player's URL to know which episode is loaded, then move the
 * main-looper clock by the player's tick and duration constants to play through episodes. The last
 * test also drives the top bar's hide timer with an RxJava TestScheduler, and tearDown resets
 * RxJavaPlugins so those hooks do not reach other tests.
 */
package com.mitario.libplayer.activity;

import static com.mitario.libplayer.PlayerTests.advance;
import static com.mitario.libplayer.PlayerTests.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.view.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** The full-screen player of a course, started as a content row or the older details page starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerActivityTest {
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
     * playingPosition is zero-based, so position 3 is expected to play the fourth episode, whose
     * id is "4".
     */
    private static PlayerActivity open(int playingPosition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("elementValue", "c23").putExtra("playingPosition", playingPosition);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * Waits until the player's URL ends in this episode's media path, then advances one tick so
     * the player's timer has run once for the new episode.
     */
    private static void waitFor(EmptyControlVideo player, int episode) throws InterruptedException {
        waitUntil(() -> player.getUrl() != null && player.getUrl().endsWith("/media/" + episode + ".mp4"));
        advance(GSYVideoView.TICK_MS);
    }

    /** Opens the episode menu and clicks the entry whose label starts with the text given. */
    private static void pick(PlayerActivity activity, int row, String label) {
        // Sends DPAD down only while the bottom list is hidden, so a menu left open by an earlier
        // pick is reused as it is.
        if (activity.findViewById(R.id.layout_bottom_list).getVisibility() != View.VISIBLE)
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Lets the grid lay out its children before they are searched.
        advance(100);
        HorizontalGridView grid = activity.findViewById(row);
        // Only children the grid has laid out are searched, so the wanted entry must be among them
        // or the pick fails.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_episode_name)).getText().toString().startsWith(label)) {
                grid.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no " + label);
    }

    @Test
    public void nextOnTheLastEpisodeThenItsEndClosesTheSeries() throws Exception {
        PlayerTests.serveCourse(server, 2);
        PlayerActivity activity = open(0);
        EmptyControlVideo player = activity.findViewById(R.id.player);
        waitFor(player, 1);
        pick(activity, R.id.hg_episode_group, "下一集");
        waitFor(player, 2);
        pick(activity, R.id.hg_episode_group, "下一集");
        // Runs what is already due, so the toast raised by pressing next on the last episode is in
        // place. After that episode's full duration, a second toast reports that the series has
        // finished.
        advance(0);
        assertEquals("已经是最后一集了", PlayerTests.lastToast());

        advance(GSYVideoView.DURATION_MS);
        assertEquals("剧集全部播放完毕", PlayerTests.lastToast());
    }

    @Test
    public void aPickedEpisodeIsFollowedByTheOneAfterIt() throws Exception {
        PlayerTests.serveCourse(server, 5);
        PlayerActivity activity = open(0);
        EmptyControlVideo player = activity.findViewById(R.id.player);
        waitFor(player, 1);
        // Episode 3 is picked by its label from the content row, and its end is expected to start
        // episode 4.
        pick(activity, R.id.hg_episode_content, "第3集");
        waitFor(player, 3);

        advance(GSYVideoView.DURATION_MS);
        waitFor(player, 4);
    }

    @Test
    public void theEpisodeAtThePassedPositionPlays() throws Exception {
        PlayerTests.serveCourse(server, 5);
        EmptyControlVideo player = open(3).findViewById(R.id.player);
        waitFor(player, 4);
    }

    /** The top bar hides 5 s after an episode starts; an earlier episode's timer no longer runs. */
    @Test
    public void theTopBarHidesFiveSecondsAfterTheLatestStart() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Timers on the computation scheduler run on the test clock, and IO work runs inline on
        // the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        PlayerTests.serveCourse(server, 3);
        PlayerActivity activity = open(0);
        EmptyControlVideo player = activity.findViewById(R.id.player);
        View top = activity.findViewById(R.id.layout_top_view);
        waitFor(player, 1);
        // Episode 1 is 3 s in when next is pressed. If its 5 s timer still ran, it would hide the
        // bar 2 s after episode 2 started.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        pick(activity, R.id.hg_episode_group, "下一集");
        waitFor(player, 2);

        // At 6 s after episode 1 but only 3 s after episode 2, the bar stays. At 5 s after episode
        // 2 it hides, and advance(0) runs the main-looper work the timer posted.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        advance(0);
        assertEquals(View.VISIBLE, top.getVisibility());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        advance(0);
        assertEquals(View.GONE, top.getVisibility());
    }
}
