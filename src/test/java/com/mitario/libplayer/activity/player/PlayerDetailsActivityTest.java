/*
 * Exercises PlayerDetailsActivity under Robolectric. Most tests open it through the same router
 * call the home screens use and wait until its episode list and preview player are filled from the
 * stub server. They then check the title, the page buttons, the preview, the collect toggle and
 * where each episode click leads. One test swaps in a local MockWebServer whose play-info reply is
 * empty. Clicks on locked episodes are checked through the routes that RouteRecorder captured.
 */
package com.mitario.libplayer.activity.player;

import static com.mitario.libplayer.PlayerTests.advance;
import static com.mitario.libplayer.PlayerTests.lastToast;
import static com.mitario.libplayer.PlayerTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brivetor.server.StubServer;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.RouteRecorder;
import com.mitario.libplayer.view.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The course details page, opened by its route as the app's screens open it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerDetailsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server for each test, stopped again in tearDown through PlayerTests.
        server = PlayerTests.setUp();
    }

    @After
    public void tearDown() {
        PlayerTests.tearDown(server);
    }

    /** As the home screens do: ARouterUtils.goActivity with the bundle {elementValue}; the course then loads. */
    private PlayerDetailsActivity open(String course) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("elementValue", course);
        ARouterUtils.goActivity("/lib_player/PlayerDetailsActivity", bundle);
        // Under Robolectric the router call does not create the activity; it leaves a started
        // intent on the application. That intent is read back so the activity gets exactly the
        // extras the router built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerDetailsActivity activity = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The wait covers both asynchronous loads: the episode rows being bound and the preview
        // player receiving its URL.
        waitUntil(() -> list.getChildCount() > 0 && ((EmptyControlVideo) activity.findViewById(R.id.empty_player)).getUrl() != null);
        return activity;
    }

    private static void click(PlayerDetailsActivity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
        // may click only visible positions.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void loadsCourseEpisodesAndPlaysThePreview() throws Exception {
        PlayerDetailsActivity activity = open("3001");
        assertEquals("小熊学数字", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView num = activity.findViewById(R.id.rv_num);
        // Four episodes fit on one page, so a single page button labelled 1-4 is shown and the
        // list holds all four.
        assertEquals(1, num.getAdapter().getItemCount());
        assertEquals("1-4", ((TextView) num.getChildAt(0).findViewById(R.id.tv_curriculum_num)).getText().toString());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        EmptyControlVideo player = activity.findViewById(R.id.empty_player);
        // The preview starts on the first episode, whose id is 300101.
        assertTrue(player.getUrl(), player.getUrl().endsWith("/media/v300101.wav"));
        advance(2000);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Playing the preview reports it in the launcher history broadcast under the episode id.
        assertEquals("300101", PlayerTests.lastBroadcast("com.tv.history.add").getStringExtra("videoId"));
    }

    /** A play-info reply without play entries leaves the page open, playing nothing. */
    @Test
    public void emptyPlayListPlaysNothing() throws Exception {
        MockWebServer course = new MockWebServer();
        // Serves a two-episode course, then wraps its dispatcher. Only getPlayInfo is answered
        // with an empty playInfo array; every other path keeps the original reply.
        PlayerTests.serveCourse(course, 2);
        Dispatcher served = course.getDispatcher();
        course.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().endsWith("/getPlayInfo")
                        ? new MockResponse().setBody("{\"code\":\"200\",\"msg\":\"\",\"data\":{\"playInfoList\":{\"playInfo\":[]}}}")
                        : served.dispatch(request);
            }
        });
        course.start();
        System.setProperty("kxxq.server", course.url("/").toString());
        Bundle bundle = new Bundle();
        bundle.putString("elementValue", "c23");
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that reach no subscriber would otherwise go to the default handler.
        // Collecting them lets the test assert that the empty list raised none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            PlayerDetailsActivity activity = Robolectric.buildActivity(PlayerDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PlayerDetailsActivity.class).putExtra("bundle", bundle)).setup().get();
            // Four requests, the empty play-info reply among them, mark the page's loading as
            // done. The extra second lets any late handling run before the checks.
            waitUntil(() -> course.getRequestCount() == 4);
            advance(1000);
            assertEquals("[]", crashes.toString());
            // With no play entry, no URL is ever set on the preview player.
            assertEquals(null, ((EmptyControlVideo) activity.findViewById(R.id.empty_player)).getUrl());
        } finally {
            // Setting the handler to null restores RxJava's default error handling for later
            // tests. The server is shut down even if an assertion fails.
            RxJavaPlugins.setErrorHandler(null);
            course.shutdown();
        }
    }

    @Test
    public void collectToggles() throws Exception {
        PlayerDetailsActivity activity = open("3002");
        // The same icon toggles. The first click adds the course to favourites and the second
        // removes it, each confirmed by its own toast.
        activity.findViewById(R.id.iv_curriculum_collect).performClick();
        waitUntil(() -> "收藏成功".equals(lastToast()));
        activity.findViewById(R.id.iv_curriculum_collect).performClick();
        waitUntil(() -> "取消收藏成功".equals(lastToast()));
    }

    @Test
    public void trialEpisodeOpensFullScreen() throws Exception {
        PlayerDetailsActivity activity = open("3001");
        // Row 1 of course 3001 is a trial episode. It opens full screen for a result, with request
        // code 105, the course id, and the clicked index as playingPosition.
        click(activity, R.id.rv_list, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FullScreenPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(105, started.requestCode);
        assertEquals("3001", started.intent.getStringExtra("elementValue"));
        assertEquals(1, started.intent.getIntExtra("playingPosition", -1));
    }

    /** The lock rule: trials open, the rest need a login, then the course bought (paid course) or VIP (free course). */
    @Test
    public void lockedEpisodeLeadsToLoginVipOrOrder() throws Exception {
        PlayerDetailsActivity free = open("3001");
        // Row 2 is not a trial, so with no login stored the click routes to login.
        click(free, R.id.rv_list, 2);
        assertEquals("/app/LoginActivity", RouteRecorder.last());

        LoginManager.Companion.setLoginInfo(free, "open-1", "member-1", "", "");
        click(free, R.id.rv_list, 2);
        assertEquals("/app/order/VipActivity", RouteRecorder.last());
        // Once logged in, the free course's locked row routes to the VIP screen with
        // placeOrderEntry 2.
        assertEquals(2, RouteRecorder.lastBundle().getInt("placeOrderEntry"));

        PlayerDetailsActivity paid = open("3006");
        // In paid course 3006 even row 1 is locked. The click routes to the order page with the
        // course id and its discount price.
        click(paid, R.id.rv_list, 1);
        assertEquals("/app/order/OrderActivity", RouteRecorder.last());
        assertEquals("3006", RouteRecorder.lastBundle().getString("curriculumId"));
        assertEquals(19.9, RouteRecorder.lastBundle().getDouble("discountPrice"), 0.001);
    }
}
