/*
 * Tests LabelActivity opened on one label. setUp waits until the content fragment's grid holds
 * four courses and has laid them out. One test checks the selected tab, the course details start
 * and the collections button. The other uses reflection to reach LabelContentFragment's private
 * getData and isRequest, and checks that paging stops once a page comes back empty.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.mitario.libplayer.activity.player.PlayerDetailsActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.ui.fragment.LabelContentFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {
    private StubSession session;
    private LabelActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        session = new StubSession();
        // the second tab of the first group: 学知识, four courses on the server
        activity = Robolectric.buildActivity(LabelActivity.class, new Intent().putExtra("elementValue", "57370")).setup().get();
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.label_contentRv);
            // The fragment and its grid are looked up again on each check, since the fragment may
            // not be attached yet. The grid found is kept in the field for the tests.
            grid = f == null ? null : f.requireView().findViewById(R.id.label_contentRv);
            return grid != null && grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4;
        });
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void tabShowsItsCoursesACourseOpensItsDetailsAndTheButtonsOpenTheLists() throws Exception {
        VerticalGridView tabs = activity.findViewById(R.id.label_tabRv);
        assertEquals(1, tabs.getSelectedPosition());

        // The details start is read from the application's shadow, not from the activity's.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        grid.getChildAt(0).performClick();
        // A one-element array holds the intent because the lambda can only capture effectively
        // final locals.
        Intent[] details = new Intent[1];
        waitFor(() -> (details[0] = app.getNextStartedActivity()) != null);
        assertEquals(PlayerDetailsActivity.class.getName(), details[0].getComponent().getClassName());
        // The details screen gets its element value inside a Bundle extra named bundle, not as a
        // plain extra.
        assertEquals("3003", details[0].getBundleExtra("bundle").getString("elementValue"));

        activity.findViewById(R.id.label_collect).performClick();
        Intent lists = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), lists.getComponent().getClassName());
        // The collect button opens the lists screen with type 2, the collections list.
        assertEquals(2, lists.getIntExtra("type", 0));
    }

    @Test
    public void pagingEndsAfterTheLastPage() throws Exception {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.label_contentRv);
        Method next = LabelContentFragment.class.getDeclaredMethod("getData", boolean.class);
        Field pending = LabelContentFragment.class.getDeclaredField("isRequest");
        next.setAccessible(true);
        // setAccessible is needed because both members are private.
        pending.setAccessible(true);
        // the one page is loaded; the next page asked for is empty and adds nothing
        next.invoke(f, true);
        // The first call counts as finished once isRequest reads false.
        waitFor(() -> !(Boolean) pending.get(f));
        assertEquals(4, grid.getAdapter().getItemCount());
        // past the last page no more requests go out
        next.invoke(f, true);
        // This is checked at once, with no wait: the second call leaves isRequest false.
        assertFalse((Boolean) pending.get(f));
    }
}
