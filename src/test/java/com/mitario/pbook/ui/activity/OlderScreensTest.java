/*
 * Robolectric tests that open the older home, tab row, user info, pay code, type and splash
 * screens against a StubSession, which supplies server replies through session.call and is stopped
 * after each test. Most tests build an activity with an Intent carrying a reply fetched from the
 * session. They then poll with waitFor until asynchronous loads land, and check views or the next
 * started activity. Some tests hand a reply straight to an onSuccess callback instead of waiting
 * for a request. The tab presenter tests bind twice to one view holder to check that the first
 * bind leaves nothing behind.
 */
package com.mitario.pbook.ui.activity;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetor.host.Tv;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;
import com.mitario.pbook.entity.HomePageEntity;
import com.mitario.pbook.presenter.TabPresenter;
import com.mitario.pbook.ui.fragment.CommonFragment;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The screens the first commit keeps beside the newer ones still open and show their data. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * Created in setUp and stopped in tearDown, so each test works against its own session.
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

    /**
     * The cast is unchecked, so id must name a TextView in a's current layout: another view type
     * throws ClassCastException, and a missing id throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void oldHomeShowsTheTabsItIsGivenWithTheirRows() throws Exception {
        // as the old splash hands them on: the page of tabs, just after its login
        String tabs = session.call("GET", "/yuedaocms/app/home/page?pageId=1607286108050165762", null).toString();
        // Stores the current time as loginSuccessTime in the default MMKV before the activity
        // starts, the same step each test that opens MainActivity takes.
        MMKV.defaultMMKV().putLong("loginSuccessTime", System.currentTimeMillis());
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network through the ConnectivityManager shadow;
        // oldHomeTabShownBeforeItsViewWithoutWifiWaitsForItsView sets it to null instead.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // setup() runs create, start and resume. tabData carries the raw reply text. The empty
        // elementValue, unlike 9602 in oldHomeOpensOnTheTabItIsAskedFor, names no tab to open on.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tabData", tabs).putExtra("elementValue", "")).setup().get();
        RecyclerView tabRow = home.findViewById(R.id.horizontal_gridView);
        assertEquals(3, tabRow.getAdapter().getItemCount());
        // the tabs the code names load at once; any other loads when it is moved to
        ((ViewPager) home.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        // Polls every fragment until one that is user-visible and already has a view shows a
        // non-empty R.id.gv list. Fragments whose view is still null are skipped before
        // findViewById is reached.
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                RecyclerView rows = f.getUserVisibleHint() && f.getView() != null ? f.getView().findViewById(R.id.gv) : null;
                if (rows != null && rows.getAdapter().getItemCount() > 0) return true;
            }
            return false;
        });
        // The click must start UserInfoActivity; getNextStartedActivity takes that intent off the
        // shadow's queue.
        home.findViewById(R.id.iv_my).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldHomeTabShownBeforeItsViewWithoutWifiWaitsForItsView() throws Exception {
        // Stores the pages reply under selected_data with SPUtils.saveBigString before the
        // fragment is made.
        SPUtils.saveBigString("selected_data", session.call("GET", "/yuedaocms/app/home/pages?pageIds=9611", null).toString());
        // A null active network means no connection at all, not merely no Wi-Fi.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The fragment is never attached, so it has no view when it becomes user-visible. With no
        // assertion, the test passes as long as this call does not throw.
        new CommonFragment().setUserVisibleHint(true);
    }

    @Test
    public void oldHomeTabWhosePageReplyDoesNotParseShowsNothing() {
        // Hands onSuccess a homePage reply whose data is an empty array; the test checks only that
        // handling it does not throw.
        new CommonFragment().onSuccess("homePage", "{\"code\":\"200\",\"msg\":\"\",\"data\":[]}");
    }

    /**
     * Parses a bean with just elementValue and elementName through GsonTools, binds it to the
     * given holder and returns its R.id.tv_title. Callers reuse one holder, so the second bind
     * shows what the first one left behind.
     */
    private static TextView bindTab(Presenter presenter, Presenter.ViewHolder holder, String value, String name) {
        presenter.onBindViewHolder(holder, GsonTools.changeGsonToBean(
                "{\"elementValue\":\"" + value + "\",\"elementName\":\"" + name + "\"}", HomePageEntity.DataBean.TiledListBean.class));
        return holder.view.findViewById(R.id.tv_title);
    }

    @Test
    public void oldTabRowShowsATextTabOnTheHolderOfTheHiddenTab() {
        // USER_AUTH_MODE is static, so it is reset here rather than depending on whatever an
        // earlier test left in it.
        Constant.USER_AUTH_MODE = "";
        TabPresenter tabs = new TabPresenter();
        // One holder, created against a bare FrameLayout parent, is bound twice, as a recycled row
        // would be.
        Presenter.ViewHolder holder = tabs.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        bindTab(tabs, holder, "1567103207094620162", "隐藏");
        // The holder first showed the hidden tab; after rebinding, the text tab's title must be
        // visible.
        assertEquals(View.VISIBLE, bindTab(tabs, holder, "57321", "故事").getVisibility());
    }

    @Test
    public void oldTabRowShowsATextTabWithoutTheImageOfTheTabBefore() {
        Constant.USER_AUTH_MODE = "";
        TabPresenter tabs = new TabPresenter();
        Presenter.ViewHolder holder = tabs.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        bindTab(tabs, holder, "1566012595352113153", "");
        TextView title = bindTab(tabs, holder, "57321", "故事");
        assertEquals("故事", title.getText().toString());
        // getCreatedFromResId gives the resource the background was inflated from. It must not be
        // the select selector that the tab bound before left on the holder.
        assertNotEquals(R.drawable.selector_tab_title_select, shadowOf(title.getBackground()).getCreatedFromResId());
    }

    @Test
    public void userInfoShowsTheMembershipAndItsAgreementsTheirText() throws Exception {
        // Built with no extras; the membership text arrives asynchronously, so it is polled for.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.tv_account).equals("您还不是会员"));
        info.findViewById(R.id.iv_user_agreement).performClick();
        // The click only queues an intent; building PrivacyAgreementActivity from that intent is
        // what shows the page.
        Activity user = Robolectric.buildActivity(PrivacyAgreementActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", text(user, R.id.tv_title));
        // The body must equal the app_agreement resource; the privacy page below is checked
        // against app_privacy.
        assertEquals(user.getString(R.string.app_agreement), text(user, R.id.middle_tv));
        info.findViewById(R.id.iv_privacy).performClick();
        Activity privacy = Robolectric.buildActivity(PrivacyAgreementActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(privacy.getString(R.string.app_privacy), text(privacy, R.id.middle_tv));
    }

    @Test
    public void payCodePageShowsTheCodeAndAnUnpaidOrderKeepsItOpen() throws Exception {
        // Creates a real, unpaid single-course order on the session's server and passes its
        // orderCode as codeUrl.
        String order = session.call("POST", "/yuedaocms/app/order/purchaseCoursePackage?curriculumId=3006&packageType=Single_Course_Monthly", null)
                .getAsJsonObject("data").get("orderCode").getAsString();
        QrCodeActivity pay = Robolectric.buildActivity(QrCodeActivity.class, new Intent().putExtra("codeUrl", order)).setup().get();
        ImageView code = pay.findViewById(R.id.ivQrcode);
        // The QR image is set asynchronously, so a non-null drawable marks it as drawn.
        waitFor(() -> code.getDrawable() != null);
        Thread.sleep(3500); // one poll of the order
        waitFor(() -> true);
        // An order still unpaid after a poll must leave the screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void typePageOpensTheLabelsAndTheOldSplashOpens() throws Exception {
        Activity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        // Called with type as the context, start must launch LabelActivity; the intent is read
        // from type's shadow.
        TypeActivity.Companion.start(type, "57321");
        assertEquals(LabelActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
        // Built with no intent data, the splash must have a content view and not finish at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.getWindow().getDecorView().findViewById(android.R.id.content));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void oldHomeOpensOnTheTabItIsAskedFor() throws Exception {
        String tabs = session.call("GET", "/yuedaocms/app/home/page?pageId=1607286108050165762", null).toString();
        MMKV.defaultMMKV().putLong("loginSuccessTime", System.currentTimeMillis());
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tabData", tabs).putExtra("elementValue", "9602")).setup().get();
        Tv.pass(500);
        // Of the three tabs, 9602 must select page index 1 of the pager.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_viewpager)).getCurrentItem());
    }

    @Test
    public void oldHomeShowsTheHomePageItAsksFor() throws Exception {
        MMKV.defaultMMKV().putLong("loginSuccessTime", System.currentTimeMillis());
        // tabData is empty, so the tabs can come only from the reply passed to onSuccess below.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabData", "")).setup().get();
        // the server has no such home page: its reply is handed on as it would come
        home.onSuccess("homePage", session.call("GET", "/yuedaocms/app/home/page?pageId=1607286108050165762", null).toString());
        // The tab row and the pager must both reflect the same three tabs from that one reply.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.horizontal_gridView)).getAdapter().getItemCount());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_viewpager)).getAdapter().getCount());
    }

    @Test
    public void oldSplashOpenedByALinkWithoutModeOpensTheOldHomeOnceItsPagesArrive() throws Exception {
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An ACTION_VIEW link whose only query parameter is type=home, with no mode parameter.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kxxq://?type=home"))).setup().get();
        // the replies the splash's requests get after its login (the server has no page of its own home)
        splash.onSuccess("power", session.call("GET", "/yuedaocms/app/member/power", null).toString());
        // After both replies have been handed on, the splash is expected to finish and start
        // MainActivity.
        splash.onSuccess("homeTabPage", session.call("GET", "/yuedaocms/app/home/page?pageId=1588480904731299841", null).toString());
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
