/*
 * Runs the home screen of a TV app: a leanback row of tabs drives a ViewPager of tab fragments,
 * and top-bar buttons open VIP, history, favourites, the Pbook and Museum screens, and the "mine"
 * page. All server calls go through one BasePresent, and every result comes back as a method-name
 * string plus JSON to onSuccess, which branches on that name. A visitor login ("login") stores the
 * token, then asks for VIP power, the tab menu ("getMenu") and the version check, so these calls
 * depend on login finishing first. The menu JSON is cached under "mainTab" and rendered at once on
 * the next start, then replaced only when the server returns different JSON. EventBus events and a
 * connectivity receiver start re-login or login polling, and Aria downloads an update APK in the
 * background.
 */
package com.mitario.pbook.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.jhk.sdk.HGameSdk
import com.owen.focus.AbsFocusBorder
import com.owen.focus.FocusBorder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.yunos.tv.apppaysdk.business.AppPaySDK
import com.mitario.commonlib.ReLoginEvent
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.entity.PowerListEntity
import com.mitario.commonlib.event.EventBusMsg
import com.mitario.commonlib.event.HuanLoginSuccessEvent
import com.mitario.commonlib.event.LoginSuccessEvent
import com.mitario.commonlib.event.NetWorkMsg
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.AppUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.MapToJsonUtil
import com.mitario.commonlib.utils.SPUtils
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.config.ProjectConfig
import com.mitario.pbook.constant.TabConstants
import com.mitario.pbook.entity.HomePagesEntity
import com.mitario.pbook.entity.LoginEnterEvent
import com.mitario.pbook.entity.LoginEntity
import com.mitario.pbook.entity.LoginPollEvent
import com.mitario.pbook.entity.PowerEntity
import com.mitario.pbook.entity.SubscribeInfoEntity
import com.mitario.pbook.entity.TabEntity
import com.mitario.pbook.entity.VersionInfoEntity
import com.mitario.pbook.login.ProjectLogin
import com.mitario.pbook.museum.MuseumActivity
import com.mitario.pbook.pbook.PbookActivity
import com.mitario.pbook.presenter.TabPresenter2
import com.mitario.pbook.receiver.NetWorkReceiver
import com.mitario.pbook.third.HuanLoginMActivity
import com.mitario.pbook.ui.activity.mine.MineActivity
import com.mitario.pbook.ui.adapter.MainTabViewPagerAdapter
import com.mitario.pbook.ui.fragment.BaseTabFragment
import com.mitario.pbook.ui.view.ExitDialog
import com.mitario.pbook.ui.view.TabHorizontalGridView
import com.mitario.pbook.ui.view.TabViewPager
import com.mitario.pbook.ui.view.VersionUpdateDialog
import com.mitario.pbook.utils.HaiXinUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页-
 */
@Route(path = "/app/MainActivity")
class MainActivity2 : BaseTabActivity(), BaseContract.View {

    /**
     * Hands the tab row to BaseTabActivity; hgv is only assigned in initView, so this must not be
     * called before that.
     */
    override fun getHorizontalGridView(): HorizontalGridView {
        return hgv
    }

    override fun getFocusBorder(): FocusBorder {
        return focusBorder
    }

    /**
     * Created and attached in initData; bindListener and every callback here use it, so initData
     * must run before them.
     */
    private lateinit var basePresent: BasePresent

    private lateinit var hgv: TabHorizontalGridView
    private lateinit var vpViewpager: TabViewPager
    private lateinit var arrayObjectAdapter: ArrayObjectAdapter
    /**
     * Stays null until the first menu JSON has been parsed in setHgv, which is why the tab
     * selection listener reads it with a safe call.
     */
    private var viewPagerAdapter: MainTabViewPagerAdapter? = null
    /**
     * Pending 300 ms timer for the latest tab selection; replaced on each selection and disposed
     * in onDestroy.
     */
    private var vpDispose: Disposable? = null
    /**
     * Parsed menu that is on screen now; the empty default has no exitBlocking of 1, so the exit
     * dialog stays off until a menu arrives.
     */
    private var tabBean: TabEntity.TabBean = TabEntity.TabBean()
    /**
     * Compared with each tab's elementValue in setHgv to choose which tab is selected first; a
     * non-empty intent extra replaces it.
     */
    private var defaultChooseTab = "1588480904731299841"
    /**
     * Raw JSON of the last menu rendered; setHgv rebuilds the tabs only when new JSON differs from
     * this string.
     */
    private var mainTabData = ""
    /**
     * Periodic subscribeInfo polling started by pollingTask; disposed on success, on
     * LoginEnterEvent, after the poll limit, or in onDestroy.
     */
    private var loginDispose: Disposable? = null
    private lateinit var netReceiver: NetWorkReceiver
    /**
     * Counts polls for the current userCode and is reset to 0 by each LoginPollEvent.
     */
    private var pollCount = 0
    /**
     * With the post-increment check in pollingTask, counts 0 through 50 each send a request, so 51
     * polls run, 3 seconds apart, before polling stops.
     */
    private val pollMaxCount = 50
    private var permissionDisposable: Disposable? = null


    private lateinit var ivTopVip: ImageView
    private lateinit var ivTopHistory: ImageView
    private lateinit var ivTopCollect: ImageView
    private lateinit var ivTopPbook: ImageView
    private lateinit var ivTopMuseum: ImageView
    private lateinit var ivTopMy: TextView

    //退出拦截时的推荐
    private var exitBean: List<HomePagesEntity.DataBean.RotationListBean>? = null

    /**
     * Built in initData with a 20 dp shadow, a 3.2 dp border, a 100 ms animation, and shimmer and
     * breathing turned off.
     */
    private lateinit var focusBorder: FocusBorder


    /**
     * Shows the wait dialog, which the "getMenu" or "login" result later dismisses.
     */
    override fun initData() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        showWaitDialog()
        // A missing or empty extra keeps the built-in default tab id.
        val tabValues = intent.getStringExtra(keyDefaultChooseTab)
        if (tabValues != null && tabValues != "") {
            defaultChooseTab = tabValues
        }
        // Registering lets Aria deliver download events to the annotated running, taskComplete and
        // taskFail methods below.
        Aria.download(this).register()
        // Clears every leftover download task before any new update download can start.
        Aria.download(this).removeAllTask(true)
        focusBorder = FocusBorder.Builder().asColor().shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 20f)
            .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2f)
            .padding(2f)
            .animDuration(100)
            .noShimmer()
            .noBreathing()
            .animMode(AbsFocusBorder.Mode.NOLL)
            .build(this)

        //海信渠道
        if (ProjectConfig.isChannelHaixin("dangbei")) {
            // For the isChannelHaixin channel, HaiXinUtils receives a main-looper Handler and
            // loginChange as the callback for login changes.
            HaiXinUtils.setEvent(
                this,
                Handler(mainLooper),
                { isLogin: Boolean -> loginChange(isLogin) },
                { "" }
            )
        }

    }

    /**
     * 登录状态变化
     */
    internal fun loginChange(isLogin: Boolean) {
        setLoginState()
        // A new login refreshes VIP status and the power list; a logout only updates the top-bar
        // label.
        if (isLogin) {
            basePresent.power(this)
            basePresent.powerList(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main2
    }

    override fun initView(savedInstanceState: Bundle?) {
        hgv = findViewById(R.id.horizontal_gridView)
        vpViewpager = findViewById(R.id.vp_viewpager)
        ivTopVip = findViewById(R.id.iv_top_vip)
        ivTopHistory = findViewById(R.id.iv_top_history)
        ivTopCollect = findViewById(R.id.iv_top_collect)
        ivTopPbook = findViewById(R.id.iv_top_pbook)
        ivTopMuseum = findViewById(R.id.iv_top_museum)
        ivTopMy = findViewById(R.id.iv_top_my)

        initHorizontalGridView()
    }

    /**
     * Sets the top-bar label from the stored login before any network result comes back.
     */
    override fun bindData2View() {
        setLoginState()
    }

    /**
     * Needs basePresent from initData and the views from initView, because it uses both, including
     * when it renders the cached menu.
     */
    override fun bindListener() {
        ivTopMy.setOnFocusChangeListener { view, b ->
            if (b) {
                ivTopMy.setTextColor(ContextCompat.getColor(this, R.color.main_my_f))
            } else {
                ivTopMy.setTextColor(ContextCompat.getColor(this, R.color.main_my))
            }
        }
        ivTopMy.setOnClickListener { enterMineActivity() }
        ivTopVip.setOnClickListener {
            if (LoginManager.isLogin()) {
                ARouterUtils.toVipActivity(1)
            } else {
                LoginManager.toLoginPage()
            }
        }
        ivTopHistory.setOnClickListener { HistoryRecordActivity.start(this, HistoryRecordActivity.TYPE_HISTORY) }
        ivTopCollect.setOnClickListener { HistoryRecordActivity.start(this, HistoryRecordActivity.TYPE_COLLECT) }
        ivTopPbook.setOnClickListener { openActivity(PbookActivity::class.java) }
        ivTopMuseum.setOnClickListener { openActivity(MuseumActivity::class.java) }

        // Renders the cached menu JSON at once, so tabs appear before the network answers; the
        // later "getMenu" result is skipped if it is identical.
        val string = SPUtils.getString(this, "mainTab", "")
        if (string != "") {
            setHgv(string)
        }

        // Registers this activity for the EventBus handlers below (network changes, login polling,
        // re-login, third-party login); onDestroy unregisters it.
        EventBus.getDefault().register(this)
        netReceiver = NetWorkReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netReceiver, intentFilter)
        // Listens to every focus move in the window to restyle tab titles, handled by
        // globalFocusChange.
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChange)
        // With a stored login the menu, VIP status and version are requested at once; otherwise
        // visitorLogin runs first, and its "login" result makes the same requests.
        if (LoginManager.isLogin()) {
            basePresent.getMenu(this)
            getVipStatus()
            requestVersion()
        } else {
            visitorLogin()
        }

    }

    /**
     * 更新版本
     */
    private fun requestVersion() {
        // The version check is skipped for the isChannelHuanWang channel, so no self-update
        // download starts there.
        if (!ProjectConfig.isChannelHuanWang("dangbei"))
            basePresent.getVistionCode(this, TabConstants.getAppVersionId())
    }

    override fun onError(msg: String?) {
        LogUtil.e(msg)
        dismissWaitDialog()
        ToastUtil.showShortToast(msg)
        // An error message containing token已失效 logs the user out, so the next login check reports
        // no login.
        if (msg != null && msg.contains("token已失效")) {
            resetToken()
        }
    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }

    @SuppressLint("AutoDispose")
    override fun onSuccess(method: String?, data: String?) {
        // Each branch handles the result of the BasePresent call with the same name; unknown names
        // are ignored.
        when (method) {
            "getMenu" -> {
                dismissWaitDialog()
                if (data != null)
                    setHgv(data)
            }
            "getVistionCode" -> {
                // data is forced non-null here, so a version response without a data object
                // throws.
                val versionInfoEntity = GsonTools.changeGsonToBean(data, VersionInfoEntity::class.java)
                val data1 = versionInfoEntity.data!!
                val versionCode = data1.versionCode
                val forcedUpgrade = data1.forcedUpgrade
                // Example: server versionCode 12 against installed 11 starts the update flow;
                // equal or lower codes do nothing.
                if (versionCode > AppUtils.getAppVersionCode(this)) {
                    if (permissionDisposable != null) {
                        permissionDisposable!!.dispose()
                    }
                    // Any earlier permission request is disposed first, so only the latest version
                    // result can start a download.
                    permissionDisposable = RxPermissions(this@MainActivity2)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { aBoolean ->
                            if (aBoolean) {
                                FORCE_UPGRADE = forcedUpgrade!!
                                val url = data1.apkSrc
                                // The download starts 10 seconds after the permission is granted
                                // and writes to kxxq.apk at the root of external storage;
                                // taskComplete then shows the update dialog.
                                Handler().postDelayed({
                                    LogUtil.e("开始下载apk")
                                    Aria.download(this)
                                        .load(UrlConfig.serverUrl(url))
                                        .setFilePath(
                                            Environment.getExternalStorageDirectory().toString()
                                                    + "/kxxq.apk"
                                        )
                                        .create() //启动下载
                                }, 10000)
                            }
                        }
                }
            }
            "login" -> {
                LogUtil.e("login")
                dismissWaitDialog()
                // The token is saved to MMKV under "token" before the ids are stored, and the
                // follow-up requests below are sent only when data is present.
                val loginEntity = GsonTools.changeGsonToBean(data, LoginEntity::class.java)
                if (loginEntity.data != null) {
                    val token = loginEntity.data!!.token
                    MMKV.defaultMMKV().putString("token", token)
                    // On the isChannelHuanWang or isChannelHaixin channel, with an existing login,
                    // the full login info is written with the current openId; in every other case
                    // only the exchange ids are set from the user id.
                    if ((ProjectConfig.isChannelHuanWang("dangbei") ||
                                ProjectConfig.isChannelHaixin("dangbei")) &&
                        LoginManager.isLogin()
                    ) {
                        LoginManager.setLoginInfo(
                            this,
                            LoginManager.getOpenId(),
                            loginEntity.data!!.userInfo!!.memberId,
                            loginEntity.data!!.userInfo!!.id
                        )
                    } else {
                        LoginManager.setExchangeIds(this, loginEntity.data!!.userInfo!!.id)
                    }
                    // Saves the time of this successful login in milliseconds since the epoch.
                    MMKV.defaultMMKV().putLong("loginSuccessTime", System.currentTimeMillis())
                    getVipStatus()
                    setLoginState()
                    basePresent.getMenu(this)
                    requestVersion()
                }
            }
            "power" -> {
                dismissWaitDialog()
                val powerEntity = GsonTools.changeGsonToBean(data, PowerEntity::class.java)
                if (powerEntity != null) {
                    // A null data object means no VIP power, and Constant.isVip is set to match.
                    if (powerEntity.data == null) {
                        Constant.isVip = false
                        // In "free" auth mode a free VIP is claimed only while the "vipFree" flag
                        // is unset; the "receive" result sets that flag, so the claim is sent at
                        // most once per stored flag.
                        if (Constant.USER_AUTH_MODE == "free" && !SPUtils.getBoolean(this, "vipFree", false)) {
                            //领取vip
                            basePresent.receive(this)
                        }
                    } else {
                        Constant.isVip = true
                    }
                    // LoginSuccessEvent also comes back to onLoginSuccess in this activity, which
                    // refreshes the top-bar label.
                    if (LoginManager.isLogin()) {
                        LogUtil.e("发送登录成功event")
                        EventBus.getDefault().post(LoginSuccessEvent())
                    }
                }
            }
            "powerList" -> {
                // A response that cannot be parsed leaves the stored power list as it was.
                val powerListEntity = GsonTools.changeGsonToBean(data, PowerListEntity::class.java) ?: return
                Constant.setPowerList(powerListEntity.data)
            }
            "receive" -> {
                LogUtil.e("领取完成：$data")
                // Set after any "receive" success, whatever the response text says.
                SPUtils.saveBoolean(this, "vipFree", true)
            }
            "subscribeInfo" -> {
                val subscribeInfoEntity = GsonTools.changeGsonToBean(data, SubscribeInfoEntity::class.java)
                if (subscribeInfoEntity != null) {
                    if (subscribeInfoEntity.data != null) {
                        // Once the polled userCode reports a subscription, polling stops, the
                        // returned openId and memberId are stored, and visitorLogin exchanges them
                        // for a token.
                        if (subscribeInfoEntity.data!!.isSubscribe) {
                            loginDispose?.dispose()
                            LoginManager.setLoginInfo(
                                this,
                                subscribeInfoEntity.data!!.openId,
                                subscribeInfoEntity.data!!.memberId
                            )
                            // This second login leads to the "login" branch, which loads the menu
                            // and VIP status.
                            visitorLogin()
                        }
                    }
                }
            }
            "homePages" -> {
                val homePagesEntity = GsonTools.changeGsonToBean(data, HomePagesEntity::class.java)
                LogUtil.e("提出截断获取完毕")
                // Only the first page's rotation list is kept; the exit dialog in onKeyDown uses
                // it.
                if (homePagesEntity != null && homePagesEntity.data != null && homePagesEntity.data!!.size > 0) {
                    exitBean = homePagesEntity.data!![0].rotationList
                }
            }
        }
    }

    private fun resetToken() {
        LoginManager.logOut(this)
    }

    private fun getVipStatus() {
        basePresent.power(this)
        basePresent.powerList(this)
    }

    /**
     * 进入我的界面
     */
    private fun enterMineActivity() {
        if (LoginManager.isLogin()) {
            openActivity(MineActivity::class.java)
        } else {
            LoginManager.toLoginPage()
        }
    }


    /**
     * Tab items are drawn by TabPresenter2 and bridged into the grid; 55 is the spacing between
     * tabs.
     */
    private fun initHorizontalGridView() {
        hgv.setHorizontalSpacing(55)
        arrayObjectAdapter = ArrayObjectAdapter(TabPresenter2())
        val itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)
        hgv.adapter = itemBridgeAdapter
        hgv.requestFocus()
        // Focused tabs zoom by the extra-small factor, and the dim option is off.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false)

        hgv.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener)
    }

    /**
     * Selecting a tab does not switch pages at once; a 300 ms timer is restarted on each
     * selection, so moving quickly across tabs switches only to the tab where focus stops.
     */
    private val onChildViewHolderSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            // Disposing the previous timer cancels the page switch for the tab that was only
            // passed over.
            vpDispose?.dispose()
            vpDispose = Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // The tab position is used as the fragment index, so the fragment list must
                    // follow the order of elementEntities.
                    val fragment = viewPagerAdapter?.listFragment?.get(position)
                    if (fragment is BaseTabFragment)
                        fragment.enterPage()
                    vpViewpager.setCurrentItem(position, false)
                }
        }
    }

    /**
     * Builds one fragment page per tab element; elementEntities is forced non-null here, so setHgv
     * must have stored a tab list first.
     */
    private fun initViewPager() {
        viewPagerAdapter =
            MainTabViewPagerAdapter(supportFragmentManager, tabBean.elementEntities!!)
        // Keeps one page on each side of the current page alive.
        vpViewpager.offscreenPageLimit = 1
        vpViewpager.adapter = viewPagerAdapter
        vpViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    private fun setHgv(data: String) {

        // JSON that cannot be parsed into a TabEntity leaves the tabs and the fragments unchanged.
        val tabEntity = GsonTools.changeGsonToBean(data, TabEntity::class.java)
        if (tabEntity != null) {

            // When the JSON matches what is already shown, the rebuild is skipped, but the
            // fragment refresh below still runs.
            if (mainTabData != data) {
                mainTabData = data
                SPUtils.saveString(this, "mainTab", data)
                tabBean = tabEntity.data!!
                // When exitBlocking is 1, the exit-page content is requested so that Back can show
                // the exit dialog.
                if (tabBean.exitBlocking == 1) {
                    basePresent.homePages(this, arrayOf(tabBean.exitPageId!!))
                }
                arrayObjectAdapter.clear()
                arrayObjectAdapter.addAll(0, tabBean.elementEntities)
                initViewPager()
                // Falls back to the first tab when no element matches defaultChooseTab, or when
                // the list is null.
                var index = 0
                val elementEntities = tabBean.elementEntities
                if (elementEntities != null) {
                    for (ix in elementEntities.indices) {
                        if (elementEntities[ix].elementValue == defaultChooseTab) {
                            index = ix
                            break
                        }
                    }
                }
                // The selection listener then loads the matching page after its 300 ms delay.
                hgv.setSelectedPositionSmooth(index)
            }
            // Every fragment is told to reload its data after a menu arrives; the cast requires
            // each fragment to be a BaseTabFragment.
            for (fragment in viewPagerAdapter!!.listFragment) {
                (fragment as BaseTabFragment).loginSuccessToGetData()
            }
        }
    }

    /**
     * The first NetWorkMsg after registration is ignored, so only later connectivity changes start
     * a new login.
     */
    private var isFirstNetChange = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetChange(msg: NetWorkMsg) {
        // Example: with events connect, disconnect, connect, the first is skipped, the second does
        // nothing, and the third runs visitorLogin.
        if (isFirstNetChange) {
            isFirstNetChange = false
            return
        }
        if (msg.isConnect) {
            visitorLogin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEnter(event: LoginEnterEvent) {
        loginDispose?.dispose()
    }

    /**
     * Each poll event restarts the count and the polling for the new userCode; pollingTask
     * disposes any earlier polling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginPoll(event: LoginPollEvent) {
        pollCount = 0
        pollingTask(event.userCode)
    }

    @SuppressLint("AutoDispose")
    private fun pollingTask(userCode: String) {
        loginDispose?.dispose()
        // The first tick comes 3 seconds after subscribing, and results are handled on the main
        // thread.
        loginDispose = Observable.interval(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // After the count passes pollMaxCount, polling stops with no result reported to
                // the user.
                if (pollCount++ > pollMaxCount) {
                    loginDispose?.dispose()
                } else {
                    basePresent.subscribeInfo(this, userCode)
                }
            }
    }

    /**
     * Sends the login body built by ProjectLogin.login(); both the success and the error callback
     * dismiss the wait dialog.
     */
    private fun visitorLogin() {
        showWaitDialog()
        val body: RequestBody = MapToJsonUtil.MapToJSon(ProjectLogin.login())
        basePresent.login(this, body)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is intercepted only when exit blocking is on and the exit list has loaded;
        // otherwise the default Back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && tabBean.exitBlocking == 1 && exitBean != null) {
            ExitDialog(this, exitBean!!) {
                // An empty choice from the dialog closes the home screen; any other value is
                // opened in the player details screen as its elementValue.
                if (it == "") finish() else toPlayActivity(it)
            }.show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun toPlayActivity(elementValue: String) {
        val bundle = Bundle()
        bundle.putString("elementValue", elementValue)
        ARouterUtils.goActivity("/lib_player/PlayerDetailsActivity", bundle)
    }

    /**
     * Restyles tab titles (tv_title) as focus moves between them and the item views
     * (itemSelect_root); focus moves that involve neither are ignored.
     */
    private val globalFocusChange =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (oldFocus != null && newFocus != null) {
                // Leaving a title for an item keeps that title in the selected-tab colour;
                // entering a title from an item or from another title gives the new title the
                // focused colour, and a title losing focus to another title turns white.
                if (oldFocus.id == R.id.tv_title && newFocus.id == R.id.itemSelect_root) {
                    (oldFocus as TextView).setTextColor(ContextCompat.getColor(this, R.color.main_tab_selected))
                } else if (oldFocus.id == R.id.itemSelect_root && newFocus.id == R.id.tv_title) {
                    (newFocus as TextView).setTextColor(ContextCompat.getColor(this, R.color.color_023381))
                } else if (oldFocus.id == R.id.tv_title && newFocus.id == R.id.tv_title) {
                    (oldFocus as TextView).setTextColor(ContextCompat.getColor(this, R.color.white))
                    (newFocus as TextView).setTextColor(ContextCompat.getColor(this, R.color.color_023381))
                }
                // While focus moves within the title row, no title is marked selected.
                if (newFocus.id == R.id.tv_title && oldFocus.id == R.id.tv_title) {
                    //文字都未被选中，但有一个焦点
                    newFocus.isSelected = false
                    oldFocus.isSelected = false
                } else if (newFocus.id == R.id.tv_title && oldFocus.id != R.id.tv_title) {
                    // Entering the title row from outside gives the title a selector background
                    // chosen by its tag; an unmatched tag keeps its current background.
                    newFocus.isSelected = false
                    if (newFocus.tag == "1588723226450595841") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_bk)
                    } else if (newFocus.tag == "1590319390111305730") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_tk)
                    } else if (newFocus.tag == "1588727264361582594") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_ai)
                    } else if (newFocus.tag == "1588726045157101569") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_dl)
                    } else if (newFocus.tag == "1588724884320555009") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_dq)
                    } else if (newFocus.tag == "1590280608976736258") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_dw)
                    } else if (newFocus.tag == "1590312407664693249") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_hy)
                    } else if (newFocus.tag == "1588727412391153665") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_kl)
                    } else if (newFocus.tag == "1588480904731299841") {
                        newFocus.setBackgroundResource(R.drawable.selector_tab_title_jx)
                    } else {
                        newFocus.isSelected = false

                    }
                } else if (newFocus.id != R.id.tv_title && oldFocus.id == R.id.tv_title) {
                    // Leaving the title row marks the last title as selected and gives it a
                    // tag-specific icon background, so the current tab stays visible; the tags
                    // checked match those in the branch above.
                    oldFocus.isSelected = true
                    if (oldFocus.tag == "1588723226450595841") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_bk_s)
                    } else if (oldFocus.tag == "1588727264361582594") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_ai_s)
                    } else if (oldFocus.tag == "1588726045157101569") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_dl_s)
                    } else if (oldFocus.tag == "1588724884320555009") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_dq_s)
                    } else if (oldFocus.tag == "1590280608976736258") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_dw_s)
                    } else if (oldFocus.tag == "1590312407664693249") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_hy_s)
                    } else if (oldFocus.tag == "1588480904731299841") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_jx_s)
                    } else if (oldFocus.tag == "1590319390111305730") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_tk_s)
                    } else if (oldFocus.tag == "1588727412391153665") {
                        oldFocus.setBackgroundResource(R.drawable.icon_tab_kl_s)
                    } else {
                        oldFocus.isSelected = true
                    }
                }


            }
        }

    /**
     * Disposes all Rx subscriptions so that no timer or poll calls back into a destroyed activity,
     * then removes the receiver and the Aria and EventBus registrations.
     */
    override fun onDestroy() {
        super.onDestroy()
        vpDispose?.dispose()
        loginDispose?.dispose()
        permissionDisposable?.dispose()
        // netReceiver is only set in bindListener, so that method must have run before
        // destruction.
        unregisterReceiver(netReceiver)
        Aria.download(this).unRegister()
        EventBus.getDefault().unregister(this)

        // Shuts down channel-specific SDKs only for the channels that use them.
        if (ProjectConfig.isChannelHaixin("dangbei")) {

            HGameSdk.getInstance().exit()
        }

        if (ProjectConfig.isChannelKuMiao("dangbei")) {
            if (null != AppPaySDK.getInstance()) {
                AppPaySDK.getInstance().destroy()
            }
        }

    }


    @Download.onTaskRunning
    fun running(task: DownloadTask) {
        LogUtil.d("TAG", "当前下载进度:" + task.percent)
    }

    /**
     * Invoked by Aria after the update APK finishes downloading, and shows the update dialog.
     */
    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        VersionUpdateDialog(this).show()
        LogUtil.d("TAG", "下载完成:" + task.taskName)
    }

    @Download.onTaskFail
    fun taskFail(task: DownloadTask?) {
        LogUtil.d("TAG", "暂无模型")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        setLoginState()
    }

    /**
     * The top-bar "my" label shows the member id when logged in and the not-logged-in prompt
     * otherwise.
     */
    private fun setLoginState() {
        if (LoginManager.isLogin()) {
            ivTopMy.text = LoginManager.getMemberId()
        } else {
            ivTopMy.text = getString(R.string.main_login_not_tip)
        }
    }

    /**
     * 失效后重新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reLogin(event: ReLoginEvent) {
        // Clears the login, resets the label and logs in again as a visitor.
        ToastUtil.showShortToast("登录已失效，请重新登录")
        LoginManager.logOut(this)
        setLoginState()
        visitorLogin()
    }

    /**
     * 其它渠道登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun thirdLogin(event: EventBusMsg) {
        // Opens the login flow that matches the tag; any other tag is ignored.
        when (event.tag) {
            "haixin" -> {
                HGameSdk.getInstance().toLoginPage(this)
            }
            "huanwang" -> {
                HuanLoginMActivity.start(this)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun huanLogin(event: HuanLoginSuccessEvent) {
        // After the third-party login succeeds, a new token is fetched through the usual visitor
        // login.
        visitorLogin()
    }


    companion object {
        //版本强制更新
        @JvmField
        var FORCE_UPGRADE = 0
        private const val keyDefaultChooseTab = "defaultChooseTab"

        /**
         * 参数：
         *      defaultChooseTab:String  传值时，默认选择该首页选项卡
         */
        fun start(context: Context, defaultChooseTab: String = "") {
            // The extra is always put, but initData ignores an empty value, so calling without a
            // tab keeps the default tab.
            val intent = Intent(context, MainActivity2::class.java)
            intent.putExtra(
                keyDefaultChooseTab,
                defaultChooseTab
            )
            context.startActivity(intent)
        }
    }
}
