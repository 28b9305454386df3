/*
 * Two tests of the home tab. The first checks that the list adapter's change notifications add up
 * to its real item count when the list shrinks. The second runs the home screen against a stub
 * server, whose address is passed through the "kxxq.server" system property, and follows tiles to
 * the screens they start. The found list is kept in rv so that click can reach its rows. The
 * server is stopped in finally even when an assertion fails.
 */
package com.mitario.pbook.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.host.Tv;
import com.brivetor.server.StubServer;
import com.mitario.libplayer.activity.player.PlayerDetailsActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.ui.activity.LabelActivity;
import com.mitario.pbook.ui.activity.MainActivity2;
import com.mitario.pbook.ui.activity.SpecialTopicActivity;
import com.mitario.pbook.ui.adapter.SelectAdapter;
import com.owen.focus.FocusBorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

/** A home tile opens its screen by its type: 5 a label page, 2 the course's details, 14 a special topic; the footer goes back to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {
    private RecyclerView rv;

    /** Clicks the tile at position (the first tab's list: 2 courses, "分类", 4 labels, "专题", 2 topics, a course, the footer). */
    private Intent click(int position) throws Exception {
        // The list is scrolled first so the row at that position gets a bound view holder. The
        // footer row has an itemTypeFoot_iv view and is clicked through it; any other row is
        // clicked through its whole item view.
        rv.scrollToPosition(position);
        Tv.pass(100);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        View target = holder.itemView.findViewById(R.id.itemTypeFoot_iv);
        (target != null ? target : holder.itemView).performClick();
        return Tv.started(1000);
    }

    @Test
    public void aShorterListReportsItsRemovedRows() {
        // A focus border whose methods do nothing, enough to build the adapter without a screen.
        FocusBorder border = new FocusBorder() {
            public void onFocus(View focusView, Options options) { }
            public void boundGlobalFocusListener(OnFocusCallback callback) { }
        };
        SelectAdapter adapter = new SelectAdapter(RuntimeEnvironment.getApplication(), border, 0, it -> Unit.INSTANCE);
        adapter.addFooterView();
        adapter.setList(new ArrayList<>(Arrays.asList("分类", "专题", "学科")));
        int[] shown = {adapter.getItemCount()};
        // The observer mirrors the count from notifications alone: onChanged resyncs, inserts add
        // and removals subtract. Suppose setList reported one removed row where the count fell by
        // two. shown would then end one above getItemCount, and the check would fail.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() { shown[0] = adapter.getItemCount(); }
            public void onItemRangeInserted(int start, int count) { shown[0] += count; }
            public void onItemRangeRemoved(int start, int count) { shown[0] -= count; }
        });
        adapter.setList(new ArrayList<>(Arrays.asList("分类")));
        assertEquals(adapter.getItemCount(), shown[0]);
    }

    @Test
    public void aTileOpensTheScreenOfItsType() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        try {
            StubSession.routeFrom(Tv.app());
            MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
            // The tab is ready once its fragment has a view and its list holds 12 rows, matching
            // the layout in click's comment: 2 + 1 + 4 + 1 + 2 + 1 + the footer.
            assertNotNull(Tv.await(8000, () -> {
                for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                    if (f instanceof MainTabFragment && f.getView() != null) {
                        rv = f.getView().findViewById(R.id.select_rv);
                        return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 12;
                    }
                }
                return false;
            }));
            Tv.started(100);

            // Position 3 is the first of the four labels, after the courses at 0 and 1 and the
            // heading at 2. Position 8 is the first topic, after the second heading at 7. Position
            // 10 is the lone course and 11 the footer.
            Intent label = click(3);
            assertEquals(LabelActivity.class.getName(), label.getComponent().getClassName());
            assertEquals("57321", label.getStringExtra("elementValue"));

            Intent topic = click(8);
            assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals("9501", topic.getStringExtra("pageValue"));

            Intent course = click(10);
            assertEquals(PlayerDetailsActivity.class.getName(), course.getComponent().getClassName());
            assertEquals("3005", ((Bundle) course.getParcelableExtra("bundle")).getString("elementValue"));

            click(11); // the footer
            Tv.pass(100);
            // The footer must hand focus back to the tab strip.
            assertTrue(home.findViewById(R.id.horizontal_gridView).hasFocus());
        } finally {
            server.stop();
        }
    }
}
