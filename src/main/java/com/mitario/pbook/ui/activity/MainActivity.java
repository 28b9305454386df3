/*
 * Home screen of a TV-style UI. It shows a row of tabs in a leanback HorizontalGridView above a
 * ViewPager with one page per tab. initData reads the intent extras and attaches the presenter.
 * initView then finds the views, registers the broadcast receiver, sets up the grid and calls
 * initRequest, which either logs in again, fetches the home page, or builds the tabs straight from
 * the JSON passed in. Presenter results arrive in onSuccess keyed by request name and end in
 * initPageData, which fills mTabList, the grid adapter and the pager. The grid and the pager
 * follow each other through mCurrentPageIndex: a grid selection reaches the pager through a
 * delayed handler message, and a pager settle moves the grid. A window-wide focus listener
 * restyles tab titles by their tag. EventBus and the receiver are registered at startup and
 * released in onDestroy.
 */
package com.mitario.pbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mmkv.MMKV;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.urlconfig.UrlConfig;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.GlideUtils;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.commonlib.utils.YuedaoImgJsonUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.HomePageEntity;
import com.mitario.pbook.entity.LoginEntity;
import com.mitario.pbook.login.ProjectLogin;
import com.mitario.pbook.presenter.TabPresenter;
import com.mitario.pbook.receiver.ChildModeReceiver;
import com.mitario.pbook.ui.adapter.ContentViewPagerAdapter;
import com.mitario.pbook.ui.fragment.CommonFragment;
import com.mitario.pbook.ui.view.TabHorizontalGridView;
import com.mitario.pbook.ui.view.TabViewPager;
import com.mitario.pbook.utils.WeakRefHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing BaseContract.View lets BasePresent deliver request results to onSuccess and
 * onError, while the other two interfaces receive focus changes and fragment commands.
 */
public class MainActivity extends BaseActivity implements BaseContract.View, ViewTreeObserver.OnGlobalFocusChangeListener, CommonFragment.OnFragmentInteractionListener {

    private static final String TAG = "MainActivity";
    private TabHorizontalGridView hgv;
    private TabViewPager vpViewpager;
    private ContentViewPagerAdapter viewPagerAdapter;
    private ImageView ivOrder;
    private ImageView ivMy;
    private ImageView ivBg;
    private ImageView ivRecord;
    private BasePresent mBasePresent;
    private ArrayObjectAdapter mArrayObjectAdapter;
    /**
     * Tabs parsed from the home page JSON; the grid adapter and the pager adapter are both filled
     * from this list, so index i means the same tab in both.
     */
    private ArrayList<HomePageEntity.DataBean.TiledListBean> mTabList;
    /**
     * Raw home page JSON, taken first from the "tabData" extra and replaced by the body of a
     * "homePage" response.
     */
    private String homePageDate;
    /**
     * Element value of the tab to select first; setTabPosition falls back to index 0 when it is
     * empty or matches nothing.
     */
    private String elementValue;
    private int curFragmentPosition = 0;
    private TextView mOldTitle;
    /**
     * Index shared by the grid selection listener and the pager listener; whichever side moves
     * last writes it, and the other side reads it.
     */
    private int mCurrentPageIndex = 0;

    /**
     * 事件间隔检测
     */
    private static final int MIN_CHANGE_FRAGMENT_TIME = 300;
    private Group mGroup;
    /**
     * Kept as a field so that onDestroy can unregister the same instance that initRegisterReceiver
     * registered.
     */
    private ChildModeReceiver childModeReceiver;

    /**
     * tabData is home page JSON and may be null or empty, in which case initRequest fetches it; an
     * empty elementValue, as SplashActivity passes, opens on the first tab.
     */
    public static void start(Context context, String tabData, String elementValue) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabData", tabData);
        intent.putExtra("elementValue", elementValue);
        context.startActivity(intent);
    }

    public HorizontalGridView getHorizontalGridView() {
        return hgv;
    }


    @Override
    public void initData() {
        // The presenter must be created and attached here, because initView calls initRequest,
        // which uses mBasePresent and homePageDate; initData therefore has to run before initView.
        mBasePresent = new BasePresent();
        mBasePresent.attachView(this);
        EventBus.getDefault().register(this);
        mTabList = new ArrayList<>();
        homePageDate = getIntent().getStringExtra("tabData");
        elementValue = getIntent().getStringExtra("elementValue");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Order matters: the grid adapter must exist before initRequest, because initPageData appends
     * tabs to mArrayObjectAdapter.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ivOrder = findViewById(R.id.iv_order);
        ivMy = findViewById(R.id.iv_my);
        ivRecord = findViewById(R.id.iv_record);
        hgv = findViewById(R.id.horizontal_gridView);
        vpViewpager = findViewById(R.id.vp_viewpager);
        ivBg = findViewById(R.id.iv_bg);

        //注册广播
        initRegisterReceiver();

        //初始化水平滚动控件
        initHorizontalGridView();
        //请求登录接口
        initRequest();
    }

    /**
     * Registered at runtime, so the receiver only gets these three actions while this activity is
     * alive, up to onDestroy.
     */
    private void initRegisterReceiver() {

        //定义广播
        childModeReceiver = new ChildModeReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.mitario.yylauncher.EXIT_MITU_APP");
        // 播放
        intentFilter.addAction("com.mitario.yylauncher.PLAY_RESUME");
        // 暂停
        intentFilter.addAction("com.mitario.yylauncher.PLAY_PAUSE");

        registerReceiver(childModeReceiver, intentFilter);
    }

    @Override
    public void bindData2View() {

    }

    @Override
    public void bindListener() {
        // Listening on the decor view reports focus moves anywhere in the window, including moves
        // into and out of the tab row, which onGlobalFocusChanged uses for styling.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        ivOrder.setOnClickListener(v -> {
            ARouterUtils.toVipActivity(1);
        });
        ivMy.setOnClickListener(v -> openActivity(UserInfoActivity.class));
        ivRecord.setOnClickListener(v -> openActivity(HistoryRecordActivity.class));
    }


    private void initHorizontalGridView() {
        // Sets 55 pixels between tab views. ItemBridgeAdapter lets the RecyclerView-based grid
        // show the leanback ArrayObjectAdapter, and TabPresenter builds each tab view.
        hgv.setHorizontalSpacing(55);
        mArrayObjectAdapter = new ArrayObjectAdapter(new TabPresenter());
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(mArrayObjectAdapter);
        hgv.setAdapter(adapter);
        hgv.requestFocus();
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_XSMALL,
                false);
        hgv.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
    }


    /**
     * loginSuccessTime is written by SplashActivity after a login. If it is older than 4000 ms, or
     * missing (the default 0 makes the difference huge), this logs in again. Example: the splash
     * logs in at t and this runs at t+1500, so the difference is 1500, login is skipped, and the
     * tabs come from the extra or from a direct homePage request.
     */
    private void initRequest() {
        long loginSuccess = MMKV.defaultMMKV().getLong("loginSuccessTime", 0);
        long current = System.currentTimeMillis();
        long difference = current - loginSuccess;
        if (difference > 4000) {
            showWaitDialog();
            visitorLogin();
        } else {
            if (TextUtils.isEmpty(homePageDate)) {
                showWaitDialog();
                mBasePresent.homePage(this, "1566012489240416257");
            } else {
                initPageData();
            }
        }

    }

    private void initViewPager() {
        ArrayList<Fragment> list = new ArrayList<>();
        // Each call builds a new adapter over an empty fragment list and hands it mTabList. An
        // offscreen limit of 1 keeps one neighbouring page on each side in memory.
        viewPagerAdapter = new ContentViewPagerAdapter(getSupportFragmentManager(), list);

        viewPagerAdapter.setData(mTabList);
        vpViewpager.setOffscreenPageLimit(1);
        vpViewpager.setAdapter(viewPagerAdapter);

        vpViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {

                // onPageSelected and onPageScrollStateChanged only write and read
                // mCurrentPageIndex and the grid selection.
                curFragmentPosition = position;
                Log.d(TAG, "onPageScrolled: " + position);

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected position: " + position);
                if (position != mCurrentPageIndex) {
                    mCurrentPageIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
                // While the pager settles, the tab row scrolls smoothly to mCurrentPageIndex, so a
                // swipe in the pager also moves the highlighted tab.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {

                    hgv.setSelectedPositionSmooth(mCurrentPageIndex);

                }
            }
        });

    }

    /**
     * Linear search on element values: the first tab that matches is selected in both the grid and
     * the pager, and the method returns. Example: elementValue equals the value of tab 2, so both
     * go to index 2. An empty value or no match selects index 0.
     */
    private void setTabPosition(List<HomePageEntity.DataBean.TiledListBean> mTabList) {

        if (!TextUtils.isEmpty(elementValue)) {
            for (int i = 0; i < mTabList.size(); i++) {
                if (elementValue.equals(mTabList.get(i).getElementValue())) {
                    hgv.setSelectedPositionSmooth(i);
                    vpViewpager.setCurrentItem(i);
                    return;
                }
            }
        }

        hgv.setSelectedPositionSmooth(0);

        vpViewpager.setCurrentItem(0);

    }

    private void initPageData() {
        // If parsing fails and returns null, nothing is shown and no pager is created; if data is
        // null, the tab list stays as it was.
        HomePageEntity homePageEntity = GsonTools.changeGsonToBean(homePageDate, HomePageEntity.class);
        if (homePageEntity == null) return;
        HomePageEntity.DataBean dataBean = homePageEntity.getData();
        if (dataBean != null) {
            List<HomePageEntity.DataBean.TiledListBean> category = dataBean.getTiledList();
            mTabList.clear();
            mTabList.addAll(category);
            // The tabs are inserted at position 0 of the grid adapter, which the grid then renders
            // through TabPresenter.
            mArrayObjectAdapter.addAll(0, mTabList);

            // The pager is built only here, after mTabList has been filled, so its adapter starts
            // with the real tabs.
            initViewPager();

            viewPagerAdapter.notifyDataSetChanged();

            if (hgv != null) {
                hgv.setSelectedPositionSmooth(0);
                // getChildAt(0) is null if the grid has not laid out its children yet; mOldTitle
                // is then left unset.
                View child = hgv.getChildAt(0);
                if (child != null) {
                    mOldTitle = child.findViewById(R.id.tv_title);
                }

            }
            // Runs after the selection of index 0 above, so a matching elementValue overrides it.
            setTabPosition(mTabList);

        }

    }

    private void visitorLogin() {

        LogUtil.d("visitorLogin----------------");
        // The login map from ProjectLogin is turned into a JSON request body; the reply comes back
        // through onSuccess under "login".
        RequestBody body = MapToJsonUtil.MapToJSon(ProjectLogin.login());
        mBasePresent.login(this, body);
    }

    /**
     * =======run with handler =============
     **/
    private final Handler.Callback mCallback = msg -> {
        // Each delivered message switches the pager to whatever index the grid selected last.
        setCurrentItemPosition();
        return true;
    };
    private final Handler mHandler = new WeakRefHandler(mCallback);
    /**
     * Debounces tab changes. Each selection stores the index, drops any pending message 1 and
     * posts a new one due in 300 ms. Example: moving across tabs 1, 2 and 3 at 100 ms intervals
     * leaves only the message for tab 3, which switches the page 300 ms after tab 3 was selected.
     */
    private final OnChildViewHolderSelectedListener onChildViewHolderSelectedListener =
            new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent,
                                                      RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    mCurrentPageIndex = position;
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, MIN_CHANGE_FRAGMENT_TIME);
                }
            };

    private void setCurrentItemPosition() {

        // false jumps straight to the page without a scroll animation.
        vpViewpager.setCurrentItem(mCurrentPageIndex, false);

    }

    /**
     * =========网络请求结果 start ===========
     **/
    @Override
    public void showLoading(boolean show, String msg) {


    }

    @Override
    public void onSuccess(String url, String successResult) {

        // url is the request name the presenter reports; names not listed here are ignored.
        switch (url) {
            case "homePage":
                dismissWaitDialog();
                homePageDate = successResult;
                // Before the tabs are rebuilt from the new JSON, the tab grid's setData is called
                // with true.
                hgv.setData(true);
                initPageData();
                break;
            case "login":
                dismissWaitDialog();
                LogUtil.d("login---------success");
                LoginEntity loginEntity = GsonTools.changeGsonToBean(successResult, LoginEntity.class);
                LoginEntity.DataBean dataBean = loginEntity.getData();
                if (dataBean != null) {
                    String token = dataBean.getToken();
                    // The new token is stored in MMKV first, and then the home page is requested
                    // with the fixed id also used in initRequest.
                    MMKV.defaultMMKV().putString("token", token);
                    mBasePresent.homePage(this, "1566012489240416257");
                }
                break;
        }
    }


    @Override
    public void onError(String url) {
        // Every failed request hides the wait dialog and shows a short toast; nothing retries.
        dismissWaitDialog();
        ToastUtil.showShortToast("网络异常");

    }

    /**
     * =========网络请求结果 end ===========
     **/

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {

        // oldFocus is null when the window gains its first focus, and the method returns without
        // restyling.
        if (null == newFocus || null == oldFocus) {
            return;
        }
        // Focus moving from one tab title to another clears the selected state on both.
        if (newFocus.getId() == R.id.tv_title && oldFocus.getId() == R.id.tv_title) {
            newFocus.setSelected(false);
            oldFocus.setSelected(false);
        } else if (newFocus.getId() == R.id.tv_title && oldFocus.getId() != R.id.tv_title) {
            // Focus entering the tab row from elsewhere picks a focus selector background by the
            // view's tag; several tags share one drawable. Unknown tags only have their selected
            // state cleared.
            newFocus.setSelected(false);

            if (newFocus.getTag().equals("1579772578606616578")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_select);
            } else if (newFocus.getTag().equals("1579772600538632194")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_science);
            } else if (newFocus.getTag().equals("1579772915073683458")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_children_safe);
            } else if (newFocus.getTag().equals("1579772997038772226")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_knowledge);
            } else if (newFocus.getTag().equals("1579773068333551617")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_human_cognitive);
            } else if (newFocus.getTag().equals("1566012595352113153")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_select);
            } else if (newFocus.getTag().equals("1566012716257120258")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_science);
            } else if (newFocus.getTag().equals("1567347983932985346")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_traditional);
            } else if (newFocus.getTag().equals("1567459694367215617")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_fairy_tale);
            } else if (newFocus.getTag().equals("1567827166194831362")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_knowledge);
            } else if (newFocus.getTag().equals("1568044934282350594")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_art);
            } else if (newFocus.getTag().equals("1568066989027495938")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_classic);
            } else if (newFocus.getTag().equals("1578624153995448321")) {
                newFocus.setBackgroundResource(R.drawable.selector_tab_title_habit);
            } else {
                newFocus.setSelected(false);
            }

        } else if (newFocus.getId() != R.id.tv_title && oldFocus.getId() == R.id.tv_title) {
            // Focus leaving the tab row marks the last tab as selected and gives it a static
            // background chosen by tag, so the current tab stays marked while focus is in the
            // content.
            oldFocus.setSelected(true);

            if (oldFocus.getTag().equals("1579772578606616578")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_select_s);
            } else if (oldFocus.getTag().equals("1579772600538632194")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_science_s);
            } else if (oldFocus.getTag().equals("1579772915073683458")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_children_safe_s);
            } else if (oldFocus.getTag().equals("1579772997038772226")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_knowledge_s);
            } else if (oldFocus.getTag().equals("1579773068333551617")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_human_cognitive_s);
            } else if (oldFocus.getTag().equals("1566012595352113153")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_select_s);
            } else if (oldFocus.getTag().equals("1566012716257120258")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_science_s);
            } else if (oldFocus.getTag().equals("1567347983932985346")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_traditional_s);
            } else if (oldFocus.getTag().equals("1567459694367215617")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_fairy_tale_s);
            } else if (oldFocus.getTag().equals("1567827166194831362")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_knowledge_s);
            } else if (oldFocus.getTag().equals("1568044934282350594")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_art_s);
            } else if (oldFocus.getTag().equals("1568066989027495938")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_classic_s);
            } else if (oldFocus.getTag().equals("1578624153995448321")) {
                oldFocus.setBackgroundResource(R.drawable.ic_tab_habit_s);
            } else {
                oldFocus.setSelected(true);
            }

        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

        Log.e(TAG, "onFragmentInteraction: " + uri);
        //区分事件更新UI
        switch (uri.toString()) {
            case "uriHideTitle"://隐藏标题
                handleTitleVisible(false);
                break;
            case "uriShowTitle":
                handleTitleVisible(true);
                break;
        }

    }

    public Group getGroup() {
        return mGroup;
    }

    //处理标题显示和隐藏
    private void handleTitleVisible(boolean visible) {
        // mGroup may be null, so the null check comes first; the visibility check skips a call
        // when the group already has the wanted state.
        if (visible) {
            if (mGroup != null && mGroup.getVisibility() != View.VISIBLE) {
                mGroup.setVisibility(View.VISIBLE);

            }
        } else {
            if (mGroup != null && mGroup.getVisibility() != View.GONE) {
                mGroup.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Delivered on the main thread, so the Glide load into ivBg runs on the UI thread. Only
     * messages tagged "set_home_background" act; their message is turned into a high-resolution
     * image path and then a full URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHomeBackGround(EventBusMsg eventBusMsg) {
        if ("set_home_background".equals(eventBusMsg.getTag())) {
            String bgUrl = YuedaoImgJsonUtil.getHDImage(eventBusMsg.getMessage());
            GlideUtils.glideBgSquare(this, UrlConfig.getImgUrl(bgUrl), ivBg);
        }

    }


    @Override
    protected void onDestroy() {
        // Releases the EventBus registration from initData and the receiver from
        // initRegisterReceiver before the base class tears down.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(childModeReceiver);
        super.onDestroy();
    }
}
