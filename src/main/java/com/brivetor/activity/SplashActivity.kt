/*
 * Gates start-up behind a stored privacy consent, then reads launch parameters from the intent's
 * data URI, requests two runtime permissions and picks where to go next. dealLogic chooses a route
 * from type, code, theme and pageId. Some routes open a screen at once or after a 1500 ms timer;
 * others first log in through BasePresent. Replies arrive in onSuccess as a fixed chain (login,
 * then power, then powerList), and the last step calls enterMain, which reads dealType to choose
 * the target screen. EventBus lock and resume messages cancel or restart the delayed entry, and
 * onDestroy releases the subscriptions, receiver and listener.
 */
package com.brivetor.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.brivetor.kxxq.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.yunos.tv.apppaysdk.business.AppPaySDK
import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.entity.PowerListEntity
import com.mitario.commonlib.event.EventBusMsg
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.MapToJsonUtil
import com.mitario.commonlib.utils.SPUtils
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.libplayer.activity.player.FullScreenPlayerActivity
import com.mitario.pbook.config.ProjectConfig
import com.mitario.pbook.entity.HuanWangLoginEntity
import com.mitario.pbook.entity.LoginEntity
import com.mitario.pbook.entity.PowerEntity
import com.mitario.pbook.login.ProjectLogin
import com.mitario.pbook.receiver.ChildModeReceiver
import com.mitario.pbook.ui.activity.MainActivity2
import com.mitario.pbook.ui.activity.SpecialTopicActivity
import com.mitario.pbook.ui.view.PrivacyDialog
import com.mitario.pbook.utils.HaiXinUtils
import com.mitario.pbook.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements BaseContract.View so BasePresent can hand results of the login, power and powerList
 * requests to onSuccess and failures to onError.
 */
class SplashActivity : BaseActivity(), BaseContract.View {

    /**
     * Bound to the main looper in reInit and only passed on to HaiXinUtils.init.
     */
    private lateinit var handler: Handler
    private lateinit var basePresent: BasePresent
    /**
     * Created only in reInit, which runs after consent, so onDestroy checks isInitialized before
     * unregistering it.
     */
    private lateinit var childModeReceiver: ChildModeReceiver
    /**
     * Holds whichever delayed call to enterMain is pending; each new timer replaces it, and the
     * lock message and onDestroy dispose it.
     */
    private var timerDisposables: Disposable? = null
    /**
     * Set by dealLogic before a login or timer and read later by enterMain and onSuccess; branches
     * that never set it keep 0, which is dealType_MAIN.
     */
    private var dealType = 0
    private val tag = "SplashActivity"
    private var type: String? = null
    private var code: String? = null
    private var theme: Boolean = false
    private var pageId: String? = null
    private var permissionDisposable: Disposable? = null

    /**
     * The four route values for dealType, one per branch of enterMain.
     */
    companion object {
        private const val dealType_MAIN = 0
        private const val dealTypeXP_CLASS = 1
        private const val dealTypeXP_PAGE = 2
        private const val dealTypeXP_PAGE_TAB = 3
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun bindListener() {
    }

    override fun initData() {
        // Registered before the consent check, so the unregister in onDestroy has a matching
        // register even when the dialog is declined.
        EventBus.getDefault().register(this)
        if (SPUtils.getBoolean(this@SplashActivity, "keyIsAgreePrivacy", false)) {
            reInit()
        } else {
            PrivacyDialog(this@SplashActivity) { index ->
                if (index == 0) {
                    SPUtils.saveBoolean(this@SplashActivity, "keyIsAgreePrivacy", true)
                    reInit()
                } else {
                    finish()
                }
            }.show()
        }

    }

    @SuppressLint("AutoDispose")
    private fun reInit() {
        basePresent = BasePresent()
        // The presenter must be attached before dealLogic can trigger login, since its replies
        // come back through this view.
        basePresent.attachView(this)
        this.handler = Handler(mainLooper)
        LoginManager.initLoginInfo(this@SplashActivity)
        val uri = intent.data
        // With a mode parameter, only type and code are read, so theme stays false and pageId null
        // and the two pageId branches of dealLogic cannot be taken. For example,
        // ?mode=free&type=home sets USER_AUTH_MODE to "free" and goes straight to the main screen.
        if (uri != null) {
            val mode = uri.getQueryParameter("mode")
            if (mode != null) {
                Constant.USER_AUTH_MODE = mode
                type = uri.getQueryParameter("type")
                code = uri.getQueryParameter("code")
                Log.d(tag, "mode==$mode")
                Log.d(tag, "type==$type")
                Log.d(tag, "code==$code")
            } else {
                type = uri.getQueryParameter("type")
                code = uri.getQueryParameter("code")
                // Android returns the default false when theme is absent, and also for the values
                // "false" or "0".
                theme = uri.getBooleanQueryParameter("theme", false)
                pageId = uri.getQueryParameter("pageId")
            }
        }
        initRegisterReceiver()

        //初始化支付SDK
        if (ProjectConfig.isChannelKuMiao("dangbei")) {
            AppPaySDK.init(com.mitario.pbook.Application.application, "YOUR_APP_ID", "YOUR_APP_KEY")
        }

        // The callback ignores the granted result, so routing continues whether the permissions
        // were granted or denied.
        permissionDisposable = RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            )
            .subscribe { dealLogic() }
    }

    @SuppressLint("AutoDispose")
    private fun dealLogic() {
        // Branches are tested in order. Type "2" opens the full-screen player with code as
        // elementValue and skips login.
        if (type != null && type == "2") {
            val bundle = Bundle()
            bundle.putString("elementValue", this.code)
            val intent =
                Intent(this@SplashActivity, FullScreenPlayerActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            if (timerDisposables != null) {
                timerDisposables!!.dispose()
            }
            finish()
        } else if (type != null && type == "home") {
            dealType = dealType_MAIN
            enterMain()
        } else if (type == null && code != null) {
            //小屏详情跳转
            dealType = dealTypeXP_CLASS
            login()
        } else if (theme && pageId != null) {
            //小屏跳转专区
            dealType = dealTypeXP_PAGE
            login()
        } else if (pageId != null) {
            //小屏跳转专区的某一tab
            dealType = dealTypeXP_PAGE_TAB
            timerDisposables = RxUtils.bind(Observable.timer(1500, TimeUnit.MILLISECONDS))
                .subscribe { enterMain() }
        } else {
            // With no routing parameters, the channel check decides: either HaiXinUtils runs and
            // its trailing callback logs in, or the main screen opens after 1500 ms. dealType
            // stays dealType_MAIN in both cases.
            if (ProjectConfig.isChannelHaixin("dangbei")) {
                HaiXinUtils.init(this@SplashActivity, handler, {

                }) {
                    login()
                }
            } else {
                timerDisposables = RxUtils.bind(Observable.timer(1500, TimeUnit.MILLISECONDS))
                    .subscribe { enterMain() }
            }
        }
    }

    private fun login() {
        // The wait dialog stays up until onError or the login reply dismisses it.
        showWaitDialog()
        val body: RequestBody = MapToJsonUtil.MapToJSon(ProjectLogin.login())
        basePresent.login(this@SplashActivity, body)
    }

    private fun initRegisterReceiver() {
        childModeReceiver = ChildModeReceiver()
        val filter = IntentFilter()
        // Lock and unlock broadcasts go to ChildModeReceiver for as long as this activity lives.
        filter.addAction("com.mitario.yylauncher.UNLOCK_SCREEN")
        filter.addAction("com.mitario.yylauncher.LOCK_SCREEN")
        registerReceiver(childModeReceiver, filter)
    }

    override fun bindData2View() {

    }

    override fun showLoading(enable: Boolean, msg: String?) {
    }

    /**
     * A failed request stops the chain: enterMain is not called, so the splash stays on screen
     * after the toast.
     */
    override fun onError(msg: String?) {
        dismissWaitDialog()
        ToastUtil.showShortToast(msg)
    }

    override fun onSuccess(method: String, data: String) {
        when (method) {
            "login" -> {
                LogUtil.e("login：$data")
                dismissWaitDialog()
                // If the reply has no data, nothing further is requested and the splash stays up.
                val loginEntity = GsonTools.changeGsonToBean(data, LoginEntity::class.java)
                if (loginEntity.data != null) {
                    val token = loginEntity.data.token

                    MMKV.defaultMMKV().putString("token", token)
                    val openId = SPUtils.getString(
                        this@SplashActivity, "wxUserInfo_openId",
                        ""
                    )
                    // Login info is stored only when an openId was saved earlier; the default
                    // value means none. The main route stores the full login info, while the other
                    // routes only update the exchange ids.
                    if (openId != "") {
                        if (dealType == dealType_MAIN) {
                            LoginManager.setLoginInfo(
                                this@SplashActivity,
                                openId,
                                loginEntity.data.userInfo.memberId,
                                loginEntity.data.userInfo.id
                            )
                        } else {
                            LoginManager.setExchangeIds(this@SplashActivity, loginEntity.data.userInfo.id)
                        }
                    }
                    MMKV.defaultMMKV().putLong("loginSuccessTime", System.currentTimeMillis())
                    // Records the login time, then asks for VIP status, which continues the chain
                    // in the "power" case.
                    basePresent.power(this@SplashActivity)

                }
            }
            "power" -> {   //获取VIP状态
                val entity =
                    GsonTools.changeGsonToBean(data, PowerEntity::class.java)
                if (entity != null) {
                    // No data means not VIP. In "free" auth mode, without the vipFree flag set, a
                    // receive request is also sent.
                    if (entity.data == null) {
                        Constant.isVip = false
                        if (Constant.USER_AUTH_MODE == "free" && !SPUtils.getBoolean(
                                this,
                                "vipFree",
                                false
                            )
                        ) {
                            basePresent.receive(this)
                        }
                    } else {
                        // isVip is set true only for a logged-in user; otherwise it keeps its
                        // earlier value.
                        if (LoginManager.isLogin()) {
                            Constant.isVip = true
                        }
                    }
                }
                // The power list is requested even when the power reply fails to parse, so the
                // chain still reaches enterMain.
                basePresent.powerList(this)
            }
            "powerList" -> {   //获取权限
                val entity =
                    GsonTools.changeGsonToBean(data, PowerListEntity::class.java) ?: return
                Constant.setPowerList(entity.data)
                enterMain()
            }
        }
    }

    /**
     * Every branch finishes the splash after starting its target. The pageId!! uses hold because
     * dealLogic only sets those two route values when pageId is non-null.
     */
    private fun enterMain() {
        when (dealType) {
            dealType_MAIN -> {
                MainActivity2.start(this@SplashActivity)
                finish()
            }
            dealTypeXP_CLASS -> {
                val bundle = Bundle()
                bundle.putString("elementValue", this.code)
                ARouterUtils.goActivity("/lib_player/PlayerDetailsActivity", bundle)
                finish()
            }
            dealTypeXP_PAGE -> {
                SpecialTopicActivity.start(this, pageId!!)
                finish()
            }
            dealTypeXP_PAGE_TAB -> {
                MainActivity2.start(this, pageId!!)
                finish()
            }
        }
    }

    /**
     * A LOCK_SCREEN message cancels any pending timed entry. PLAY_RESUME schedules enterMain after
     * 2500 ms using the dealType already chosen.
     */
    @SuppressLint("AutoDispose")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverMsg(eventBusMsg: EventBusMsg) {
        Log.d(tag, "onReceiverMsg:-> eventbus-->" + eventBusMsg.message)
        if ("com.mitario.yylauncher.LOCK_SCREEN" == eventBusMsg.message) {
            timerDisposables?.dispose()
            Log.d(tag, "onReceiverMsg:-> 锁屏")
        } else if ("com.mitario.yylauncher.PLAY_RESUME" == eventBusMsg.message) {
            timerDisposables = Observable.timer(2500, TimeUnit.MILLISECONDS)
                .subscribe { enterMain() }
            Log.d(tag, "onReceiverMsg:-> 解锁")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 88 enters the target screen directly. Result 99 carries a login outcome, where
        // the code extra defaults to 1 when absent.
        when (resultCode) {
            88 -> enterMain()
            99 -> if (data != null) {
                val code = data.getIntExtra("code", 1)
                val userinfo = data.getStringExtra("userinfo")
                // For codes 0 or 1, the parsed userId is stored as both ids and a fresh login
                // starts the normal chain; if userinfo fails to parse, nothing happens.
                if (code == 0 || code == 1) {
                    val entity = GsonTools.changeGsonToBean(userinfo, HuanWangLoginEntity::class.java)
                    if (entity != null) {
                        LoginManager.setLoginInfo(this@SplashActivity, entity.userId.toString(), entity.userId.toString())
                        login()
                        return
                    }
                } else {
                    // Any other code shows the returned text, if present, and continues to the
                    // target screen without logging in.
                    if (userinfo != null) {
                        ToastUtil.showShortToast("授权失败,信息:$userinfo")
                    }
                    enterMain()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (permissionDisposable != null) {
            permissionDisposable!!.dispose()
        }
        EventBus.getDefault().unregister(this)
        // If the user declined the privacy dialog, reInit never ran and the receiver was never
        // created, which this check allows for.
        if (::childModeReceiver.isInitialized) unregisterReceiver(childModeReceiver)
        if (ProjectConfig.isChannelHaixin("dangbei")) {
            HaiXinUtils.removeListener()
        }
        if (timerDisposables != null) {
            timerDisposables!!.dispose()
        }
    }

}
