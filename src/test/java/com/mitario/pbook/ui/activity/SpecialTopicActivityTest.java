/*
 * Tests the special topic screen, which loads the page named by its pageValue extra from a
 * StubSession and shows tiles in the bottom row or the right-hand list, depending on the page.
 * Tests poll with waitFor until a list has children, then check spans, the focus drawable and the
 * course intent a click starts. One test hands a reply straight to onSuccess. Another drives
 * SpecialTopAdapter alone, counting its notifications as an observing RecyclerView would.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.StateSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitario.libplayer.activity.player.PlayerDetailsActivity;
import com.brivetor.host.Tv;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.entity.HomePagesEntity.DataBean.TiledListBean;
import com.mitario.pbook.ui.adapter.SpecialTopAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SpecialTopicActivityTest {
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
     * Builds and resumes the screen with pageValue as its only extra.
     */
    private SpecialTopicActivity open(String page) {
        return Robolectric.buildActivity(SpecialTopicActivity.class, new Intent().putExtra("pageValue", page)).setup().get();
    }

    @Test
    public void bottomRowOfTilesOpensTheCourse() throws Exception {
        SpecialTopicActivity a = open("9501");
        RecyclerView row = a.findViewById(R.id.specialTop_rvBottom);
        waitFor(() -> row.getChildCount() == 4);
        // Four children with a span count of 4 fit the page's tiles in one row.
        assertEquals(4, ((GridLayoutManager) row.getLayoutManager()).getSpanCount());
        // the tile that takes the focus (the one clicked) shows the focus frame
        View tile = row.getChildAt(0);
        // requestFocus returns true only for a focusable tile, and its background state must then
        // include state_focused.
        assertTrue(tile.requestFocus());
        assertTrue(StateSet.stateSetMatches(new int[] {android.R.attr.state_focused}, tile.getBackground().getState()));
        tile.performClick();
        Intent[] details = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since the start follows
        // the click asynchronously.
        waitFor(() -> (details[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PlayerDetailsActivity.class.getName(), details[0].getComponent().getClassName());
        // The course id travels inside the bundle extra named bundle, not as a top-level extra.
        assertEquals("3003", details[0].getBundleExtra("bundle").getString("elementValue"));
    }

    @Test
    public void aSecondListReportsTheFirstOneRemoved() {
        // The callback returns Unit.INSTANCE because a Kotlin function type needs a return value
        // when implemented from Java.
        SpecialTopAdapter adapter = new SpecialTopAdapter(RuntimeEnvironment.getApplication(), 10, it -> Unit.INSTANCE);
        adapter.setList(new ArrayList<>(Arrays.asList(new TiledListBean(), new TiledListBean(), new TiledListBean())));
        // shown is what an observer would believe the count to be, starting at 3. Replacing 3
        // items with 2 must leave it at 2, for example by removing 3 and inserting 2, or by a
        // single onChanged.
        int[] shown = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() { shown[0] = adapter.getItemCount(); }
            public void onItemRangeInserted(int start, int count) { shown[0] += count; }
            public void onItemRangeRemoved(int start, int count) { shown[0] -= count; }
        });
        adapter.setList(new ArrayList<>(Arrays.asList(new TiledListBean(), new TiledListBean())));
        assertEquals(adapter.getItemCount(), shown[0]);
    }

    @Test
    public void layerTypeChoosesTheListAndAnUnknownOneCloses() throws Exception {
        SpecialTopicActivity right = open("9502");
        RecyclerView list = right.findViewById(R.id.specialTop_rvRight);
        // The list fills asynchronously, so polling waits for it to be visible and to hold both
        // tiles.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, right.findViewById(R.id.specialTop_rvBottom).getVisibility());

        // This page's layer type matches neither list, so the screen must finish, show the error
        // toast and leave the right list hidden.
        SpecialTopicActivity wrong = open("9101");
        waitFor(wrong::isFinishing);
        waitFor(() -> "数据异常".equals(Tv.toast()));
        assertEquals(View.GONE, wrong.findViewById(R.id.specialTop_rvRight).getVisibility());
    }

    @Test
    public void aSingleRowPageWithoutTilesShowsAnEmptyRow() throws Exception {
        SpecialTopicActivity a = open("9599"); // the server has no such page: the reply below is handed on as it would come
        // A layerType 12 page with an empty tiledList must still choose the bottom row, shown with
        // no items.
        a.onSuccess("homePages", "{\"code\":\"200\",\"data\":[{\"pageId\":\"9599\",\"imageJson\":\"\",\"layerType\":12,\"tiledList\":[]}]}");
        RecyclerView row = a.findViewById(R.id.specialTop_rvBottom);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(0, row.getAdapter().getItemCount());
    }
}
