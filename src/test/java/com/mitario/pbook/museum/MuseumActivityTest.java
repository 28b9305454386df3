/*
 * Tests the museum screens against an in-process stub server set up through StubSession. A real
 * AudioService instance's binder is handed to every bind of that service, so the test reads the
 * same player the screens drive. Robolectric's media player shadow reports every source as a
 * one-minute track. The tests cover tile navigation, story playback with next, previous and pause,
 * empty and shorter lists, lifecycle edge cases and player release. Most waits go through
 * StubSession.waitFor, which idles the main looper between polls while network replies arrive.
 */
package com.mitario.pbook.museum;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitario.commonlib.event.VipSuccessEvent;
import com.mitario.libplayer.entity.ResourceInfoIdEntity;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.receiver.ChildModeReceiver;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MuseumActivityTest {
    private StubSession session;
    private AudioService service;
    /**
     * Kept as a controller so a test can take the museum screen down before starting a story.
     */
    private ActivityController<MuseumActivity> museumScreen;
    private MuseumActivity museum;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server, points the app at it and stores a visitor token before any
        // screen loads.
        session = new StubSession();
        // the device's part: the tone each play URL gives lasts a minute; binding hands out the service
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(AudioService.class);
        // Any bindService for this component now returns this instance's binder, so assertions on
        // service see what the screens control.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // The museum screen is set up for every test, and its loads run against the stub server.
        museumScreen = Robolectric.buildActivity(MuseumActivity.class).setup();
        museum = museumScreen.get();
    }

    @After
    public void tearDown() {
        // Clears the server property and stops the server.
        session.stop();
    }

    @Test
    public void tabsShowTheirTilesAndATileOpensItsStory() throws Exception {
        RecyclerView tabs = museum.findViewById(R.id.museum_gv);
        // The wait allows select_rv not to be found yet. It needs three tabs and at least three
        // tiles.
        waitFor(() -> tabs.getAdapter().getItemCount() == 3 && museum.findViewById(R.id.select_rv) != null
                && ((RecyclerView) museum.findViewById(R.id.select_rv)).getChildCount() >= 3);
        RecyclerView tiles = museum.findViewById(R.id.select_rv);
        tiles.getChildAt(0).performClick();
        Intent story = shadowOf(museum).getNextStartedActivity();
        assertEquals(MuseumAudioPlayActivity.class.getName(), story.getComponent().getClassName());
        // The first tile opens the audio story screen for element 3101.
        assertEquals("3101", story.getStringExtra("elementValue"));
    }

    @Test
    public void storyPlaysItsListWithProgressMovesOnAndPausesOnTheLauncherBroadcast() throws Exception {
        // a story whose two tracks a visitor may both hear (the others' later tracks need VIP)
        MuseumAudioPlayActivity story = Robolectric.buildActivity(MuseumAudioPlayActivity.class,
                new Intent().putExtra("elementValue", "3005")).setup().get();
        RecyclerView list = story.findViewById(R.id.ap_rv);
        // Story 3005 lists two tracks, and playback begins without a click.
        waitFor(() -> list.getChildCount() == 2 && service.getPlayer().isPlaying());
        assertEquals("睡前故事", ((TextView) story.findViewById(R.id.ap_name)).getText().toString());
        ProgressBar progress = story.findViewById(R.id.ap_progress);
        // The progress bar's maximum equals the 60000 ms duration the media shadow reports, and
        // progress moves above zero while playing.
        waitFor(() -> progress.getMax() == 60000 && progress.getProgress() > 0);

        Field timer = AudioService.class.getDeclaredField("timerDispose");
        timer.setAccessible(true);
        // timerDispose is private, so it is read by reflection to hold the first track's progress
        // timer.
        Disposable first = (Disposable) timer.get(service);
        story.findViewById(R.id.ap_next).performClick();
        waitFor(() -> service.getPosition() == 1 && service.getPlayer().isPlaying());
        // Moving to the next track disposes the old timer.
        assertTrue(first.isDisposed());
        Thread.sleep(1600); // presses closer than 1.5 s apart are dropped
        story.findViewById(R.id.ap_last).performClick();
        // Previous goes back to position 0 and plays again.
        waitFor(() -> service.getPosition() == 0 && service.getPlayer().isPlaying());

        story.findViewById(R.id.ap_story).performClick();
        assertEquals(MuseumStoryActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        // The pause arrives as a broadcast sent through the application. It stops playback but
        // leaves the story screen open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ChildModeReceiver.PLAY_PAUSE));
        waitFor(() -> !service.getPlayer().isPlaying());
        assertFalse(story.isFinishing());
    }

    @Test
    public void anEmptyPlayInfoListPlaysNothing() {
        // Calls the result handler directly with an empty playInfo array; the screen has to handle
        // it without closing.
        museum.onSuccess("getPlayInfo", "{\"code\":0,\"data\":{\"playInfoList\":{\"playInfo\":[]}}}");
        assertFalse(museum.isFinishing());
    }

    @Test
    public void aStoryOpenedWithoutItsElementClosesWithoutUnbinding() {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as a device does for an unbound connection
        // With no elementValue the story screen finishes during setup. Destroying it must not
        // unbind a connection it never made, or the shadow throws.
        ActivityController<MuseumAudioPlayActivity> story = Robolectric.buildActivity(MuseumAudioPlayActivity.class, new Intent()).setup();
        assertTrue(story.get().isFinishing());
        story.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(false);
    }

    @Test
    public void leavingTheStoryPageBeforeItsCountdownRaisesNoError() throws Exception {
        // A thread-safe list, since RxJava may report errors from a background thread.
        java.util.List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<MuseumStoryActivity> page = Robolectric.buildActivity(MuseumStoryActivity.class).setup();
            // The page is closed 300 ms in, before its countdown finishes. The test then waits
            // again so that any late callback has time to report an error.
            Thread.sleep(300);
            page.pause().stop().destroy();
            Thread.sleep(300);
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void thePlayerIsReleasedWhenReplacedAndWhenTheServiceEnds() {
        MediaPlayer first = service.getPlayer();
        service.initPlayer();
        // Replacing the player through initPlayer releases the old one, which the shadow shows as
        // END. onDestroy releases the current player the same way.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.getPlayer()).getState());
    }

    @Test
    public void aPausedStoryStaysPausedWhenItsScreenComesBack() throws Exception {
        ActivityController<MuseumAudioPlayActivity> story = Robolectric.buildActivity(MuseumAudioPlayActivity.class,
                new Intent().putExtra("elementValue", "3005")).setup();
        waitFor(() -> service.getPlayer().isPlaying());
        // ap_start toggles playback, so this click pauses the playing story.
        story.get().findViewById(R.id.ap_start).performClick();
        assertFalse(service.getPlayer().isPlaying());
        // A full stop-and-return cycle must not restart a track the user paused.
        story.pause().stop().restart().start().resume();
        assertFalse(service.getPlayer().isPlaying());
    }

    @Test
    public void aReloadAfterAnAutomaticChangeMarksTheFirstTrack() throws Exception {
        museumScreen.pause().stop().destroy(); // the story's screen is the service's only listener
        MuseumAudioPlayActivity story = Robolectric.buildActivity(MuseumAudioPlayActivity.class,
                new Intent().putExtra("elementValue", "3005")).setup().get();
        waitFor(() -> service.getPlayer().isPlaying());
        // The data source identifies the first track, so the reload can be checked against it.
        Object firstTrack = shadowOf(service.getPlayer()).getDataSource();
        service.next(); // as the end of a track does
        waitFor(() -> service.getPosition() == 1 && service.getPlayer().isPlaying());
        // The VIP event reloads the list. Playback returns to the first track at position 0 rather
        // than staying on the second.
        EventBus.getDefault().post(new VipSuccessEvent());
        waitFor(() -> firstTrack.equals(shadowOf(service.getPlayer()).getDataSource()) && service.getPlayer().isPlaying());
        assertEquals(0, service.getPosition());
        assertFalse(story.isFinishing());
    }

    @Test
    public void aShorterListRemovesTheRowsItNoLongerHas() {
        // Records range inserts and removals as +start,count and -start,count.
        java.util.List<String> seen = new java.util.ArrayList<>();
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { seen.add("+" + start + "," + count); }
            @Override public void onItemRangeRemoved(int start, int count) { seen.add("-" + start + "," + count); }
        };
        // Kotlin function arguments need a Unit return, hence the no-op lambdas.
        AudioRvAdapter tracks = new AudioRvAdapter(museum, (position, bean) -> kotlin.Unit.INSTANCE, view -> kotlin.Unit.INSTANCE);
        AudioGalleryAdapter gallery = new AudioGalleryAdapter(museum);
        tracks.registerAdapterDataObserver(observer);
        gallery.registerAdapterDataObserver(observer);
        // the story screen's own list, refilled in place as a reload does
        java.util.ArrayList<ResourceInfoIdEntity.DataBean> list = new java.util.ArrayList<>();
        list.add(new ResourceInfoIdEntity.DataBean());
        list.add(new ResourceInfoIdEntity.DataBean());
        tracks.setList(list);
        // Both adapters receive the same list object, which is then shrunk in place to one item.
        gallery.setList(list, "");
        list.remove(1);
        tracks.setList(list);
        gallery.setList(list, "");
        assertEquals(1, tracks.getItemCount());
        // The first fill adds no insert entry. The shrink from two items to one is reported by
        // each adapter as a removal of one row at index 1.
        assertEquals(java.util.Arrays.asList("-1,1", "-1,1"), seen);
    }
}
