/*
 * Each test opens a kxxq link the way the launcher would, then checks the activity the splash
 * starts and its extras. One stub server for the whole class answers requests, reached through the
 * kxxq.server property that PayHttp.url also honors. The course test goes on to start the player
 * and waits for its trial episode to play.
 */
package com.brivetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brivetor.host.Tv;
import com.brivetor.server.StubServer;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.libplayer.PlayerTests;
import com.mitario.libplayer.R;
import com.mitario.libplayer.activity.player.FullScreenPlayerActivity;
import com.mitario.libplayer.view.EmptyControlVideo;
import com.mitario.pbook.ui.activity.MainActivity2;
import com.mitario.pbook.ui.activity.SpecialTopicActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kxxq:// deep links of the launcher each reach their screen (the server replacement answers the logins). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the link the way the launcher does (the manifest's VIEW filter) and returns what the splash starts. */
    static Intent open(String link) throws Exception {
        // Marks the privacy agreement as accepted so the splash goes straight on without its
        // dialog.
        SPUtils.saveBoolean(Tv.app(), "keyIsAgreePrivacy", true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup drives the splash through create, start and resume.
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        return Tv.started(8000);
    }

    @Test
    public void aCourseLinkOfType2PlaysAtOnce() throws Exception {
        // With type 2 the splash skips the details page and starts the full-screen player at once,
        // with the course code as elementValue.
        Intent next = open("kxxq://?code=3001&type=2&mode=free");
        assertEquals(FullScreenPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("elementValue"));
        // The link's mode value ends up in Constant.USER_AUTH_MODE.
        assertEquals("free", Constant.USER_AUTH_MODE);
        // a first start holds no token: the player gets the course as a visitor and its trial episode plays
        FullScreenPlayerActivity player = Robolectric.buildActivity(FullScreenPlayerActivity.class, next).setup().get();
        EmptyControlVideo video = player.findViewById(R.id.player);
        // The URL is checked by its ending only, so any host the stub reports is accepted.
        PlayerTests.waitUntil(() -> video.getUrl() != null && video.getUrl().endsWith("/media/v300101.wav"));
        // Moves the clock 3 s so playback has time to start and the local time leaves 00:00.
        PlayerTests.advance(3000);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, video.getCurrentState());
        assertNotEquals("00:00", ((TextView) player.findViewById(R.id.tv_localTime)).getText().toString());
    }

    @Test
    public void theHomeLinkAndATabLinkOpenTheHome() throws Exception {
        assertEquals(MainActivity2.class.getName(), open("kxxq://?type=home").getComponent().getClassName());
        // A bare pageId opens the home and passes the id as the tab to select.
        Intent tab = open("kxxq://?pageId=1588723226450595841");
        assertEquals(MainActivity2.class.getName(), tab.getComponent().getClassName());
        assertEquals("1588723226450595841", tab.getStringExtra("defaultChooseTab"));
    }

    @Test
    public void aThemeLinkLogsInThenOpensTheSpecialTopic() throws Exception {
        // theme=true turns the pageId into the special topic's pageValue instead of a tab.
        Intent next = open("kxxq://?theme=true&pageId=9501");
        assertEquals(SpecialTopicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9501", next.getStringExtra("pageValue"));
    }
}
