/*
 * Drives the picture-book screen with a StubSession: it waits until the tab list holds two tabs
 * and the chosen tab's books are laid out, then clicks the first book and checks that the player
 * details screen starts with that book's element value.
 */
package com.mitario.pbook.pbook;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mitario.libplayer.book.PBookPlayerDetailsActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbookActivityTest {
    /**
     * A new session is made before each test and stopped after it.
     */
    private StubSession session;

    @Before
    public void setUp() throws Exception {
        session = new StubSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void bookTabsShowTheirBooksAndABookOpensItsPlayer() throws Exception {
        PbookActivity books = Robolectric.buildActivity(PbookActivity.class).setup().get();
        RecyclerView tabs = books.findViewById(R.id.pbook_gv);
        // select_rv is looked up again on every check and tested for null before the cast, because
        // it may not exist yet when the condition is checked. At least two laid-out children are
        // needed so that getChildAt(0) below returns a real view.
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 2 && books.findViewById(R.id.select_rv) != null
                && ((RecyclerView) books.findViewById(R.id.select_rv)).getChildCount() >= 2);
        ((RecyclerView) books.findViewById(R.id.select_rv)).getChildAt(0).performClick();
        Intent book = shadowOf(books).getNextStartedActivity();
        assertEquals(PBookPlayerDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("3201", book.getStringExtra("elementValue"));
    }
}
