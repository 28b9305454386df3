/*
 * Runs the home screen, MainActivity2, against one StubServer shared by the whole class. home()
 * points the kxxq.server property at that server and builds the screen, while tabs() and tiles()
 * read item counts from the tab row and from a tab page's grid. The tests cover five things: tab
 * and tile counts with paging; a reused tab holder losing its old text; menu and pages stored
 * under SPUtils keys and read back after the address stops working; the top buttons; and login
 * time in MMKV rising after network reports and an expired token.
 */
package com.mitario.pbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetor.host.Tv;
import com.brivetor.server.StubServer;
import com.mitario.commonlib.ReLoginEvent;
import com.mitario.commonlib.event.NetWorkMsg;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.LabelTabEntity;
import com.mitario.pbook.entity.TabEntity;
import com.mitario.pbook.museum.MuseumActivity;
import com.mitario.pbook.pbook.PbookActivity;
import com.mitario.pbook.presenter.TabPresenter2;
import com.mitario.pbook.ui.fragment.MainTabFragment;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home: tabs from getMenu, tiles per tab, moving between tabs, the cache, the top buttons, logging in again. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * Started once for the class and stopped after all its tests, so every test uses the same
     * server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MainActivity2 home() throws Exception {
        // Set on every call because tabsAndPagesAreCachedForTheNextStart moves the property to
        // another address. Without this, a later test would build the home against that address.
        System.setProperty("kxxq.server", server.url());
        Tv.app();
        return Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra("defaultChooseTab", "")).setup().get();
    }

    private static int tabs(MainActivity2 home) {
        RecyclerView.Adapter<?> a = ((HorizontalGridView) home.findViewById(R.id.horizontal_gridView)).getAdapter();
        // A row with no adapter yet counts as zero tabs, so checking it before the menu arrives
        // gives 0 instead of throwing.
        return a == null ? 0 : a.getItemCount();
    }

    /** The tiles (with titles and footer) shown by the page of a tab. */
    private static int tiles(MainActivity2 home, int tab) {
        int i = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only MainTabFragments that have a view count, in the fragment manager's order. i++
            // compares before it increments, so tab 0 matches the first such fragment (i goes from
            // 0 to 1) and tab 2 matches the third.
            if (f instanceof MainTabFragment && f.getView() != null && i++ == tab) {
                RecyclerView rv = f.getView().findViewById(R.id.select_rv);
                return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            }
        }
        // A tab with no matching fragment, or one past the last, gives 0.
        return 0;
    }

    @Test
    public void tabsAndTilesComeFromTheServerAndTheTabRowMovesThePages() throws Exception {
        MainActivity2 home = home();
        assertNotNull(Tv.await(8000, () -> tabs(home) == 4));
        assertNotNull(Tv.await(8000, () -> tiles(home, 0) > 0));
        // 精选: 2 + "分类" + 4 + "专题" + 3 tiles and the footer
        assertEquals(12, tiles(home, 0));
        HorizontalGridView row = home.findViewById(R.id.horizontal_gridView);
        ViewPager pages = home.findViewById(R.id.vp_viewpager);
        // Selecting position 2 in the tab row must move the ViewPager to page 2 within three
        // seconds.
        row.setSelectedPosition(2);
        assertNotNull(Tv.await(3000, () -> pages.getCurrentItem() == 2));
        // The tab's title view carries the tab's element value as its tag.
        assertEquals("1588727264361582594", row.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_title).getTag());
    }

    @Test
    public void anElementTabOnTheHolderOfALabelTabShowsNoText() {
        TabPresenter2 tabs = new TabPresenter2();
        Presenter.ViewHolder holder = tabs.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        tabs.onBindViewHolder(holder, new LabelTabEntity("看动画", 57321));
        TabEntity.ElementEntity tab = new TabEntity.ElementEntity();
        tab.setElementValue("1588480904731299841");
        // The same holder, first bound to a label tab with text, is rebound to an element tab. Its
        // title must end up empty and not keep the earlier text.
        tabs.onBindViewHolder(holder, tab);
        assertEquals("", ((TextView) holder.view.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tabsAndPagesAreCachedForTheNextStart() throws Exception {
        MainActivity2 first = home();
        assertNotNull(Tv.await(8000, () -> tiles(first, 0) > 0));
        String menu = SPUtils.getString(first, "mainTab", "");
        assertTrue(menu.contains("1588480904731299841"));
        // Each tab page is stored under a key made of page plus the tab's element value.
        assertTrue(SPUtils.getString(first, "page1588480904731299841", "").contains("3001"));
        System.setProperty("kxxq.server", "http://127.0.0.1:1"); // the network is gone
        // Built directly, not through home(), so the address set above stays in place. The four
        // tabs and twelve tiles are expected to come from the stored strings.
        MainActivity2 second = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
        assertEquals(4, tabs(second));
        assertNotNull(Tv.await(3000, () -> tiles(second, 0) == 12));
    }

    @Test
    public void theTopButtonsOpenTheirScreens() throws Exception {
        MainActivity2 home = home();
        Tv.started(100);
        home.findViewById(R.id.iv_top_history).performClick();
        Intent history = Tv.started(1000);
        assertEquals(HistoryRecordActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1, history.getIntExtra("type", 0));
        home.findViewById(R.id.iv_top_collect).performClick();
        assertEquals(2, Tv.started(1000).getIntExtra("type", 0));
        home.findViewById(R.id.iv_top_pbook).performClick();
        assertEquals(PbookActivity.class.getName(), Tv.started(1000).getComponent().getClassName());
        home.findViewById(R.id.iv_top_museum).performClick();
        assertEquals(MuseumActivity.class.getName(), Tv.started(1000).getComponent().getClassName());
    }

    @Test
    public void aNetworkChangeAndAnExpiredTokenLogInAgain() throws Exception {
        MainActivity2 home = home();
        assertNotNull(Tv.await(8000, () -> tabs(home) == 4));
        long first = MMKV.defaultMMKV().getLong("loginSuccessTime", 0);
        assertTrue(first > 0);
        EventBus.getDefault().post(new NetWorkMsg(true)); // the first report comes with the registration
        Tv.pass(300);
        assertEquals(first, MMKV.defaultMMKV().getLong("loginSuccessTime", 0));
        EventBus.getDefault().post(new NetWorkMsg(true));
        // The supplier returns the new time once it is above the first value, and null otherwise.
        // A null result would throw when unboxed into the long, which ends the test.
        long second = Tv.await(5000, () -> MMKV.defaultMMKV().getLong("loginSuccessTime", 0) > first
                ? MMKV.defaultMMKV().getLong("loginSuccessTime", 0) : null);
        EventBus.getDefault().post(new ReLoginEvent(true));
        Tv.pass(100);
        // The expired-token event shows this toast before the login time rises past the second
        // value.
        assertEquals("登录已失效，请重新登录", Tv.toast());
        assertNotNull(Tv.await(5000, () -> MMKV.defaultMMKV().getLong("loginSuccessTime", 0) > second));
    }
}
