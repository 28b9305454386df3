/*
 * Drives FullScreenPlayerActivity under Robolectric in a 960 by 540 landscape configuration. Each
 * test starts it with an intent holding a course id and a zero-based episode index, then waits for
 * the matching media URL to load. The tests advance the player's clock to end episodes and check
 * what follows: the next episode, the result intent handed back to the caller, the quiz, login,
 * VIP or order route, or the closing toast. Each test gets a stub server from PlayerTests, which
 * is stopped again after the test.
 */
package com.mitario.libplayer.activity.player;

import static com.mitario.libplayer.PlayerTests.advance;
import static com.mitario.libplayer.PlayerTests.lastToast;
import static com.mitario.libplayer.PlayerTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.brivetor.server.StubServer;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.event.VipSuccessEvent;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.RouteRecorder;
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

/** The full-screen player, started with the extras the details page gives it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FullScreenPlayerActivityTest {
    /**
     * One full episode's length. Advancing the clock by it runs the current episode to its end,
     * and that end triggers each end-of-episode rule tested below.
     */
    private static final int EPISODE_MS = GSYVideoView.DURATION_MS;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The field keeps the server returned here so that tearDown stops that same instance.
        server = PlayerTests.setUp();
    }

    @After
    public void tearDown() {
        PlayerTests.tearDown(server);
    }

    /**
     * Starts the screen the way the details page does and blocks until the episode at the given
     * index is playing. Login info is stored first only when loggedIn is true.
     */
    private FullScreenPlayerActivity play(String course, int position, boolean loggedIn) throws InterruptedException {
        if (loggedIn) LoginManager.Companion.setLoginInfo(RuntimeEnvironment.getApplication(), "open-1", "member-1", "", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayerActivity.class)
                .putExtra("elementValue", course).putExtra("playingPosition", position);
        FullScreenPlayerActivity activity = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get();
        // An episode id is the course id followed by the 1-based episode number in two digits.
        // Course 3001 at index 0 gives 300101, so the URL waited for ends in /media/v300101.wav.
        waitFor(activity, course + String.format("%02d", position + 1));
        return activity;
    }

    /** Waits until the given episode plays. */
    private static void waitFor(FullScreenPlayerActivity activity, String episode) throws InterruptedException {
        EmptyControlVideo player = activity.findViewById(R.id.player);
        // Polls until the player's URL names the episode, then advances one player tick so the
        // episode is under way before the caller asserts.
        waitUntil(() -> player.getUrl() != null && player.getUrl().endsWith("/media/v" + episode + ".wav"));
        advance(GSYVideoView.TICK_MS);
    }

    private static String text(FullScreenPlayerActivity activity, int id) {
        // The cast is unchecked: the id must belong to a TextView, or this throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void key(FullScreenPlayerActivity activity, int keyCode) {
        // Only an ACTION_DOWN is sent and no ACTION_UP follows, so each tested action must happen
        // on key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void playsShowsProgressPausesOnOkAndMovesOn() throws Exception {
        FullScreenPlayerActivity activity = play("3001", 0, true);
        EmptyControlVideo player = activity.findViewById(R.id.player);
        // Starting playback sends a PLAY_TIME broadcast whose playStatus is resume.
        assertEquals("resume", PlayerTests.lastBroadcast("com.mitario.yylauncher.PLAY_TIME").getStringExtra("playStatus"));
        advance(5000);
        // After 5000 ms the elapsed label reads 00:05 and the total reads 01:00. The progress bar
        // counts in milliseconds, so its value is at least 5000.
        assertEquals("00:05", text(activity, R.id.tv_localTime));
        assertEquals("01:00", text(activity, R.id.tv_maxTime));
        assertTrue(((ProgressBar) activity.findViewById(R.id.pb_play)).getProgress() >= 5000);

        // DPAD_CENTER pauses and ENTER resumes, so both keys act as the OK toggle. The 3000 ms
        // advanced while paused leave the elapsed label at 00:05.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        advance(3000);
        assertEquals("00:05", text(activity, R.id.tv_localTime));
        key(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());

        // the episode ends: the next one plays, and the details page is told which
        advance(EPISODE_MS);
        waitFor(activity, "300102");
        // The details page reads this result intent on return. position is the zero-based index
        // now playing, 1 once episode one has ended, and isActivityResult is true.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        assertTrue(result.getBooleanExtra("isActivityResult", false));

        // DOWN opens the episode menu; an episode picked there plays
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        HorizontalGridView menu = activity.findViewById(R.id.hg_episode_content);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's rows need a layout pass before getChildAt can return them, hence the short
        // advance.
        advance(100);
        menu.getChildAt(0).performClick();
        waitFor(activity, "300101");
        // Picking an episode from the menu also updates the result position, here back to 0.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void endOfListClosesTheScreen() throws Exception {
        // Index 1 is the last episode of course 3005 here. Its end leaves nothing to play, so the
        // screen shows the all-played toast and finishes.
        FullScreenPlayerActivity activity = play("3005", 1, true);
        advance(EPISODE_MS);
        waitUntil(() -> "剧集全部播放完毕".equals(lastToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aiCourseOpensTheQuizWhenAnEpisodeEnds() throws Exception {
        FullScreenPlayerActivity activity = play("3007", 0, true);
        advance(EPISODE_MS);
        // For this AI course, an ended episode routes to the quiz instead of playing the next one.
        // The route carries the ended episode's index and the course id.
        assertEquals("/app/ai/QuestionActivity", RouteRecorder.last());
        assertEquals(0, RouteRecorder.lastBundle().getInt("position"));
        assertEquals("3007", RouteRecorder.lastBundle().getString("elementValue"));

        // the quiz asks for the next one; it is locked for a non-VIP
        EventBus.getDefault().post(new EventBusMsg("aiquestion_play_next"));
        assertEquals("/app/order/VipActivity", RouteRecorder.last());
        // The result position moves on to 1 even though the next episode is locked and the VIP
        // screen opens in place of playback.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    /** Becoming VIP plays the episode the screen had reached, not the one after it. */
    @Test
    public void vipSuccessPlaysTheEpisodeReached() throws Exception {
        // A separate MockWebServer serves a three-episode course. Setting kxxq.server points the
        // app's requests at it rather than at the stub server.
        MockWebServer course = new MockWebServer();
        PlayerTests.serveCourse(course, 3);
        course.start();
        System.setProperty("kxxq.server", course.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayerActivity.class)
                .putExtra("elementValue", "c23").putExtra("playingPosition", 1);
        EmptyControlVideo player = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get().findViewById(R.id.player);
        // Index 1 maps to /media/2.mp4 because this server numbers its media from 1.
        waitUntil(() -> player.getUrl() != null && player.getUrl().endsWith("/media/2.mp4"));
        advance(GSYVideoView.TICK_MS);
        EventBus.getDefault().post(new VipSuccessEvent());
        // The preparing state shows that the player reloaded. The URL assertion then pins the
        // reload to /media/2.mp4.
        waitUntil(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PREPAREING);
        assertTrue(player.getUrl(), player.getUrl().endsWith("/media/2.mp4"));
        course.shutdown();
    }

    /** Next-episode rule: logged out, the user goes to login first; a locked next goes to VIP, or the order of a paid course. */
    @Test
    public void nextEpisodeNeedsLoginAndAccess() throws Exception {
        // Logged out, the end of episode one routes to login, and the result position stays 0
        // because the next episode never started.
        FullScreenPlayerActivity loggedOut = play("3001", 0, false);
        advance(EPISODE_MS);
        assertEquals("/app/LoginActivity", RouteRecorder.last());
        assertEquals(0, shadowOf(loggedOut).getResultIntent().getIntExtra("position", -1));

        // From index 1 of free course 3001 the next episode is locked, so its end routes to VIP.
        // Course 3006 is paid, so the same end routes to its order page with the course id.
        play("3001", 1, true);
        advance(EPISODE_MS);
        assertEquals("/app/order/VipActivity", RouteRecorder.last());

        play("3006", 0, true);
        advance(EPISODE_MS);
        assertEquals("/app/order/OrderActivity", RouteRecorder.last());
        assertEquals("3006", RouteRecorder.lastBundle().getString("curriculumId"));
    }
}
