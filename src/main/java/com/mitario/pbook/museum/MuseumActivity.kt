/*
 * Shows a horizontal row of museum tabs above a ViewPager, and plays tab audio through a bound
 * AudioService. initData attaches the presenter, binds the service and requests the tab page. The
 * "homeTabPage" result fills both the grid and the pager from the same tiledList. When the service
 * asks for the next track, the code makes three requests in a row: "videoInfo", then a request
 * built from the "HD" entry of the playback address, then "getPlayInfo", whose first URL starts
 * playback. An audio-focus listener pauses and resumes the service, and onDestroy undoes
 * registrations in reverse.
 */
package com.mitario.pbook.museum

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.owen.focus.AbsFocusBorder
import com.owen.focus.FocusBorder
import com.mitario.commonlib.childMode.ChildModeConfig
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.MapToJsonUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.libplayer.entity.PlayInfoEntity
import com.mitario.libplayer.entity.VideoInfoEntity
import com.mitario.pbook.Application
import com.mitario.pbook.R
import com.mitario.pbook.constant.TabConstants
import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.entity.PauseMuseumEvent
import com.mitario.pbook.ui.activity.BaseTabActivity
import com.mitario.pbook.ui.view.TabHorizontalGridView
import com.mitario.pbook.ui.view.TabViewPager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.TimeUnit

class MuseumActivity : BaseTabActivity(), BaseContract.View {

    /**
     * Created in initData; every network request goes through it, and each result comes back to
     * onSuccess or onError keyed by method name.
     */
    private lateinit var basePresent: BasePresent
    private lateinit var hgv: TabHorizontalGridView
    private lateinit var arrayObjectAdapter: ArrayObjectAdapter
    private lateinit var vpViewpager: TabViewPager
    private lateinit var focusBorder: FocusBorder
    private lateinit var ivPlaying: ImageView
    private lateinit var museumBgImg: ImageView


    /**
     * Empty until "homeTabPage" succeeds; its tiledList feeds both the grid and the pager, so grid
     * positions equal page indexes.
     */
    private var tabBean = HomePageEntity.DataBean()

    /**
     * Id from the latest nextAudio callback, reported as play history once "getPlayInfo" succeeds.
     */
    private var serviceVideoId = ""

    /**
     * Null before onServiceConnected and after a disconnect, so callers use safe calls.
     */
    private var audioService: AudioService? = null

    /**
     * Position from the latest nextAudio, handed back to startAudio when the play URL arrives.
     */
    private var servicePosition = 0


    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast only succeeds for the LocalBinder returned by AudioService in this process.
            val localBinder = service as AudioService.LocalBinder
            audioService = localBinder.getService()
            // The player is initialised before this activity registers for track callbacks.
            audioService?.initPlayer()
            audioService?.addOnAudioCallback(onAudioCallback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            audioService = null
        }

    }
    private val onAudioCallback = object : AudioService.OnAudioCallback {
        override fun nextAudio(position: Int, elementValue: String, videoId: String) {
            // When the id is "-401" and Constant.isVip is set, nothing is requested and the stored
            // position and id stay as they were.
            if (videoId == "-401" && Constant.isVip) {
                return
            }
            // Stored before the request because the "getPlayInfo" branch reads both later.
            servicePosition = position
            serviceVideoId = videoId
            basePresent.videoInfo(this@MuseumActivity, elementValue, videoId.toLong())
        }

        override fun startPlay() {
            setIvPlayState()
        }

        override fun onStop() {
            // Focus moves to the grid before setIvPlayState may make the playing icon invisible,
            // so focus is not left on a hidden view.
            if (currentFocus?.id == R.id.museum_playing) {
                hgv.requestFocus()
            }
            setIvPlayState()
        }

    }
    /**
     * Title views keep a selected look after focus leaves them. Moving from title A to a card
     * marks A selected; moving from a card onto title B clears B's flag. Title-to-title moves and
     * null focus on either side change nothing.
     */
    private val globalFocusChange =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            when {
                oldFocus != null && newFocus != null -> {
                    val oldId = oldFocus.id
                    val newId = newFocus.id
                    if (oldId == R.id.tv_title && newId != R.id.tv_title) {
                        oldFocus.isSelected = true
                    } else if (oldId != R.id.tv_title && newId == R.id.tv_title) {
                        newFocus.isSelected = false
                    }
                }
            }
        }

    override fun getHorizontalGridView(): HorizontalGridView {
        return hgv
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_museum
    }

    override fun getFocusBorder(): FocusBorder {
        return focusBorder
    }

    override fun initData() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        EventBus.getDefault().register(this)
        // Solid-colour border: 20dp shadow, 3.2dp stroke, 100 ms animation, no shimmer or
        // breathing effects.
        val builder = FocusBorder.Builder()
            .asColor()
            .shadowWidth(TypedValue.COMPLEX_UNIT_DIP,20f)
            .borderWidth(TypedValue.COMPLEX_UNIT_DIP,3.2f)
            .padding(2F)
            .animDuration(100L)
            .noShimmer()
            .noBreathing()
            .animMode(AbsFocusBorder.Mode.NOLL)
        focusBorder = builder.build(this)
        // Focus is requested before the service binds; the listener's null checks cover changes
        // that arrive before onServiceConnected.
        requestAudioFocus()
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later and
        // asynchronously in conn.
        bindService(
            Intent(this, AudioService::class.java), conn, BIND_AUTO_CREATE
        )
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(
            globalFocusChange
        )
        // Fixed page id; the result is handled by the "homeTabPage" branch of onSuccess.
        basePresent.homeTabPage(this, "1607286108050165762")
    }

    private fun setIvPlayState() {
        audioService?.let {
            // The icon shows only while the player is playing; INVISIBLE keeps its layout space so
            // neighbours don't shift.
            if (it.player!!.isPlaying) {
                ivPlaying.visibility = View.VISIBLE
            } else {
                ivPlaying.visibility = View.INVISIBLE
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hgv = findViewById(R.id.museum_gv)
        vpViewpager = findViewById(R.id.museum_vp)
        ivPlaying = findViewById(R.id.museum_playing)
        museumBgImg = findViewById(R.id.museum_bgImg)
        // The views must be looked up first because grid setup uses hgv.
        initHorizontalGridView()
    }

    private fun initHorizontalGridView() {
        hgv.setHasShakeX(false)
        hgv.setHorizontalSpacing(DpPxUtils.dip2px(this, 30f))
        // MuseumTabPresenter renders each tiledList item; ItemBridgeAdapter adapts the leanback
        // presenter to the RecyclerView.
        arrayObjectAdapter = ArrayObjectAdapter(MuseumTabPresenter())
        val itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)
        hgv.adapter = itemBridgeAdapter
        // Focused tabs zoom slightly, and unfocused ones are not dimmed.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(
            itemBridgeAdapter,
            FocusHighlight.ZOOM_FACTOR_XSMALL, false
        )
        hgv.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener)
    }

    private fun setHgv() {
        // Clearing first means a repeated "homeTabPage" result replaces the tabs rather than
        // appending to them.
        arrayObjectAdapter.clear()
        arrayObjectAdapter.addAll(0, tabBean.tiledList)
        hgv.requestFocus()
        // The pager is rebuilt from the same list, keeping page index equal to tab position.
        initViewPager()
    }

    private var viewPagerAdapter: MuseumTabViewPagerAdapter? = null

    private fun initViewPager() {
        val list = tabBean.tiledList
        viewPagerAdapter = MuseumTabViewPagerAdapter(supportFragmentManager, list)
        // Keeps one page on each side of the current one alive.
        vpViewpager.offscreenPageLimit = 1
        vpViewpager.adapter = viewPagerAdapter
        vpViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private var vpDispose: Disposable? = null
    private val onChildViewHolderSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            // Each selection cancels the pending timer, so only a tab held for 300 ms takes
            // effect. For example, moving 0→1→2 within 300 ms applies only position 2.
            vpDispose?.dispose()
            vpDispose = Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // If tiledList is null, the background is left alone but the page still
                    // switches.
                    tabBean.tiledList?.let { tiledList ->
                        setRootBg(
                            tiledList[position].elementValue
                        )
                    }
                    vpViewpager.setCurrentItem(position, false)
                }
        }
    }

    private fun setRootBg(elementValue: String) {
        // Unknown tab values fall back to ic_museum_bg_select.
        val id = if (elementValue == TabConstants.museumTabValueGeographic) {
            R.drawable.ic_museum_bg_geographic
        } else if (elementValue == TabConstants.museumTabValueAdventure) {
            R.drawable.ic_museum_bg_adventure
        } else if (elementValue == TabConstants.museumTabValueClassic) {
            R.drawable.ic_museum_bg_classic
        } else if (elementValue == TabConstants.museumTabValueIllustrated) {
            R.drawable.ic_museum_bg_illustrated
        } else if (elementValue == TabConstants.museumTabValueScience) {
            R.drawable.ic_museum_bg_science
        } else {
            R.drawable.ic_museum_bg_select
        }
        GlideUtils.glideNoSplash(this, id, museumBgImg)

    }

    override fun bindListener() {
        // Opens the audio play screen for the service's current element value; does nothing while
        // the service is unbound.
        ivPlaying.setOnClickListener {
            audioService?.let {
                MuseumAudioPlayActivity.start(this, it.mElementValue)
            }
        }
        findViewById<View>(R.id.museum_back).setOnClickListener { finish() }
    }

    override fun bindData2View() {

    }

    override fun showLoading(enable: Boolean, msg: String?) {
    }

    override fun onError(msg: String?) {
        // Only errors containing "请先购买" (purchase required) are handled: the icon is refreshed,
        // then the user goes to the VIP page if logged in or to login otherwise. All other errors
        // are ignored.
        if (msg?.contains("请先购买") == true) {
            setIvPlayState()
            //未vip
            if (LoginManager.isLogin()) {
                ARouterUtils.toVipActivity(5)
            } else {
                LoginManager.toLoginPage()
            }
        }
    }

    override fun onSuccess(method: String, data: String?) {
        when (method) {
            "homeTabPage" -> {
                val entity = GsonTools.changeGsonToBean(data, HomePageEntity::class.java)
                // A null entity or null data returns, leaving the current tabs as they are.
                entity?.data ?: return

                tabBean = entity.data
                setHgv()
            }
            "videoInfo" -> {
                // Null data or a missing mgtEntity ends the chain quietly, and no audio starts.
                val infoEntity = GsonTools.changeGsonToBean(data, VideoInfoEntity::class.java)
                        .data ?: return
                val mgtEntity = infoEntity.mgtEntity ?: return
                // The track name is set before the play URL is resolved.
                audioService?.setItemVideoName(infoEntity.videoName)

                // playbackAddress must be a JSON object with an "HD" string. Malformed JSON or a
                // missing key throws JSONException, which is only printed, so nothing plays.
                try {
                    val playbackAddress = mgtEntity.playbackAddress
                    val jsonObject = JSONObject(playbackAddress)
                    getPlayInfo(jsonObject.getString("HD"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            "getPlayInfo" -> {
                val playInfoEntity = GsonTools.changeGsonToBean(data, PlayInfoEntity::class.java)
                    .data
                // Only the first playInfo entry is used; an empty list means no playback.
                if (playInfoEntity != null && playInfoEntity.playInfoList.playInfo.isNotEmpty()) {
                    val info = playInfoEntity.playInfoList.playInfo
                    val playURL = info[0].playURL
                    audioService?.startAudio(playURL, servicePosition)
                    // Reports a "resume" play time and a history entry built from the service's
                    // current track, with "0","0" and the first entry's duration.
                    ChildModeConfig.sendPlayTime(this, "resume")
                    ChildModeConfig.sendPlayHistory(
                        this,
                        audioService!!.mElementValue,
                        serviceVideoId,
                        audioService!!.mVideoName,
                        audioService!!.mImageJson,
                        "0",
                        "0",
                        info[0].duration
                    )
                }
            }
        }
    }

    /**
     * 页面销毁时停止播放，停止服务
     */
    override fun onDestroy() {
        // Focus is abandoned first so the listener cannot resume playback during teardown.
        super.onDestroy()
        abandonAudioFocus()
        EventBus.getDefault().unregister(this)
        // Disposing stops a pending tab switch from touching views after destruction.
        vpDispose?.dispose()
        // The callback is removed before stopPlay, so no track events reach this activity while
        // the service stops.
        audioService?.removeAudioCallback(onAudioCallback)
        audioService?.stopPlay()
        unbindService(conn)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, where the service is usually still null
        // and the call does nothing.
        audioService?.resume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pauseMuseum(event: PauseMuseumEvent) {
        audioService?.pause()
    }

    /**
     * 获取播放地址
     */
    private fun getPlayInfo(videoId: String) {
        // Request body is a JSON object with the play config and the "HD" id taken from videoInfo.
        val map: MutableMap<String, Any> = HashMap()
        map["playConfig"] = Constant.getPlayConfig()
        map["videoId"] = videoId
        val body = MapToJsonUtil.MapToJSon(map)
        basePresent.getPlayInfo(this, body)
    }


    /**
     * Set only when a focus loss paused active playback; regaining focus resumes only while this
     * is true.
     */
    private var mBeforeIsPlaying = false

    /**
     * 是否获得焦点
     */
    private var mAudioFocused = true

    /**
     * Created once by requestAudioFocus and cleared by abandonAudioFocus.
     */
    private var mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * 播放之前获取焦点
     */
    private fun requestAudioFocus() {
        // The first call builds the listener; later calls re-request focus with the same one.
        if (mAudioFocusChangeListener == null) {
            val audioManager =
                applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
            mAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
                when (focusChange) {
                    // Transient and permanent loss are handled alike. Loss with ducking matches
                    // neither branch and is ignored.
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                        //失去AudioFocus时暂停播放，并记录之前正在播放
                        if (audioService != null && audioService!!.player != null && audioService!!.player!!.isPlaying && mAudioFocused) {
                            audioService!!.pause()
                            mAudioFocused = false
                            mBeforeIsPlaying = true
                        }
                    }
                    // Resumes only if playback was paused by a focus loss and the app is in the
                    // foreground. The focused flag is reset on every gain either way.
                    AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                        //重新获得焦点,且符合播放条件，开始播放
                        if (audioService != null && audioService!!.player != null && !audioService!!.player!!.isPlaying && !mAudioFocused && mBeforeIsPlaying && Application.isInFore) {
                            audioService!!.resume()
                            mBeforeIsPlaying = false
                        }
                        mAudioFocused = true
                    }
                }
            }
            audioManager.requestAudioFocus(
                mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        } else {

            //再次获取焦点
            val audioManager =
                applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
            audioManager.requestAudioFocus(
                mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    /**
     * 释放音频焦点
     */
    private fun abandonAudioFocus() {
        // The listener is set to null after abandoning, so a later requestAudioFocus builds a
        // fresh one.
        if (mAudioFocusChangeListener != null) {
            val audioManager =
                applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
            //abandonAudioFocus方法对OnAudioFocusChangeListener就不会回调了
            audioManager.abandonAudioFocus(mAudioFocusChangeListener)
            mAudioFocusChangeListener = null
        }
    }
}
