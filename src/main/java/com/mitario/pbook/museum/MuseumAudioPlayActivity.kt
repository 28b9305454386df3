/*
 * Plays the audio list of one museum unit, identified by the elementValue extra, through a bound
 * AudioService, and shows its progress, track list and image gallery. After the service connects,
 * the screen either rebuilds itself from a service already playing the same unit, or loads data
 * through a chain of presenter replies: curriculumInfo, then resourceInfoId, then videoInfo, then
 * getPlayInfo, whose URL is handed to the service. The service reports back through
 * OnAudioCallback with duration, progress, track starts and requests for the next track; nextAudio
 * restarts the videoInfo and getPlayInfo chain with the position it stores in servicePosition.
 * isPlaying mirrors the play state for the start button and onResume. Key handling and a global
 * focus listener send D-pad focus back to the last focused row of the audio list.
 */
package com.mitario.pbook.museum

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.childMode.ChildModeConfig
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.event.LoginSuccessEvent
import com.mitario.commonlib.event.VipSuccessEvent
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.MapToJsonUtil
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.libplayer.entity.CurriculumInfoEntity
import com.mitario.libplayer.entity.PlayInfoEntity
import com.mitario.libplayer.entity.ResourceInfoIdEntity
import com.mitario.libplayer.entity.VideoInfoEntity
import com.mitario.pbook.R
import com.mitario.pbook.other.LinearLayoutDecoration

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager

import io.reactivex.disposables.Disposable

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class MuseumAudioPlayActivity : BaseActivity(), BaseContract.View {
    private lateinit var basePresent: BasePresent

    //总单元的elementValue
    private var mElementValue = ""

    private lateinit var tvTitle: TextView
    private lateinit var tvMax: TextView
    private lateinit var tvProgress: TextView
    private lateinit var apProgress: ProgressBar
    private lateinit var ivStart: ImageView
    private lateinit var ivStory: ImageView
    private lateinit var apBgImg: ImageView
    private lateinit var mLeftRv: RecyclerView //左 图片 画廊
    private lateinit var mRightRv: RecyclerView //右 音频列表
    private lateinit var rightAdapter: AudioRvAdapter //音频的adapter
    private lateinit var leftAdapter: AudioGalleryAdapter //图片的adapter
    private lateinit var rightLayoutManager: LinearLayoutManager

    private var mList = ArrayList<ResourceInfoIdEntity.DataBean>()//音频列表
    private var galleryImgUrl = ""//图片的url
    /**
     * Lets the first onResume skip the startTimer call, so only later resumes make it.
     */
    private var isFirst = true

    private var videoId = ""                //播放的音频ID
    private var videoName = ""              //课程名称
    private var videoImageJson = ""//课程的图片
    private var servicePosition = -1        //播放location

    override fun getLayoutId(): Int = R.layout.act_audio_play

    /**
     * The presenter and EventBus are set up before the elementValue check, so onDestroy can
     * unregister even when the screen closes at once for missing data. The activity's later
     * loading starts from the service connection callback, not from here.
     */
    override fun initData() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        EventBus.getDefault().register(this)
        val elementValue = intent.getStringExtra(keyElementValue)
        if (elementValue == null) {
            ToastUtil.showShortToast("数据异常")
            finish()
            return
        }
        mElementValue = elementValue
        //绑定service
        val intent = Intent(this, AudioService::class.java)
        isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE)
        startTimer()
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle = findViewById(R.id.ap_name)
        ivStory = findViewById(R.id.ap_story)
        apBgImg = findViewById(R.id.ap_bgImg) //背景
        apProgress = findViewById(R.id.ap_progress) //进度条
        tvProgress = findViewById(R.id.ap_tvProgress) //左处时间
        tvMax = findViewById(R.id.ap_tvMax) //右处时间
        ivStart = findViewById(R.id.ap_start)

        mRightRv = findViewById(R.id.ap_rv)
        mRightRv.itemAnimator = null
        mRightRv.setHasFixedSize(true)
        mRightRv.addItemDecoration(LinearLayoutDecoration(this, 30f))
        rightLayoutManager = LinearLayoutManager(this)
        mRightRv.layoutManager = rightLayoutManager
        // The second lambda centres a given row vertically in the list. For example, with a list
        // 600 px high, a row 100 px high and the row's y at 400, it scrolls 400 - (600 - 100) / 2
        // = 150 px down. location[0] stays 0, so there is no horizontal scroll.
        rightAdapter = AudioRvAdapter(this, ::rightClick, { view ->
            val location = IntArray(2)
            location[1] = (view.y - (mRightRv.height - view.height) / 2).toInt()
            mRightRv.smoothScrollBy(location[0], location[1])
        })
        mRightRv.adapter = rightAdapter


        mLeftRv = findViewById(R.id.ap_gallery)
        mLeftRv.itemAnimator = null
        mLeftRv.addItemDecoration(LinearLayoutDecoration(this, 30f))
        mLeftRv.layoutManager =
            LinearLayoutManager(this).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        leftAdapter = AudioGalleryAdapter(this)
        mLeftRv.adapter = leftAdapter
        GalleryLayoutManager(RecyclerView.HORIZONTAL).apply {
            attach(mLeftRv)
            setCallbackInFling(true)
            setOnItemSelectedListener { recyclerView, item, position ->
                val index = position % arrBgRes.size
                if (index != rootResPosition) {
                    rootResPosition = index
                    GlideUtils.glideNoSplash(this@MuseumAudioPlayActivity, arrBgRes[rootResPosition], apBgImg)
                }
            }
            setItemTransformer { manager: GalleryLayoutManager?, item: View, position: Float ->
                item.pivotX = item.width / 2.0f
                item.pivotY = item.height / 2.0f
                // Scale shrinks with distance from the centre: an offset of 0 gives 1.0 and an
                // offset of 1 gives 0.7.
                val scale: Float = 1 - 0.3f * abs(position)
                item.scaleX = scale
                item.scaleY = scale
            }
        }
    }

    private var rootResPosition = 0

    private val arrBgRes = intArrayOf(
        R.drawable.ic_bg_audio_1,
        R.drawable.ic_bg_audio_2,
        R.drawable.ic_bg_audio_3,
        R.drawable.ic_bg_audio_4
    )

    /**
     * bean is not used; the service switches by position, and nothing happens while no service is
     * bound.
     */
    private fun rightClick(position: Int, bean: ResourceInfoIdEntity.DataBean) {
        audioService?.toPosition(position)
    }

    /**
     * Takes milliseconds and truncates them to whole seconds, padding minutes and seconds to two
     * digits. For example, 75000 gives "01:15", 5000 gives "00:05" and 754000 gives "12:34".
     * Minutes are not capped, so 6000000 gives "100:00".
     */
    fun calculateTime(timeCount: Int): String {
        var minuteStr: String
        var secondStr: String
        var minute: Int //分
        var second: Int //秒
        if (timeCount / 1000 >= 60) {//如果秒数大于60
            minute = timeCount / 1000 / 60
            second = timeCount / 1000 % 60
            secondStr = ""
            minuteStr = if (minute < 10) {//时间少于10分钟
                if (second < 10) {//时间少于10秒
                    secondStr = "0$second"
                    "0$minute:$secondStr"
                } else {
                    secondStr = "$second"
                    "0$minute:$secondStr"
                }
            } else {
                if (second < 10) {//时间少于10秒
                    secondStr = "0$second"
                    "$minute:$secondStr"
                } else {
                    secondStr = "$second"
                    "$minute:$secondStr"
                }
            }
        } else {
            //一分钟以内
            secondStr = if (timeCount / 1000 in 0..9) {//时间少于10秒
                "0" + timeCount / 1000
            } else {
                "" + timeCount / 1000
            }
            minuteStr = "00:$secondStr"
        }
        return minuteStr
    }

    override fun bindData2View() {
    }

    override fun bindListener() {
        // change(0) goes to the next track and change(1) to the previous one.
        findViewById<View>(R.id.ap_next).setOnClickListener { change(0) }
        findViewById<View>(R.id.ap_last).setOnClickListener { change(1) }
        ivStory.setOnClickListener { MuseumStoryActivity.start(this) }
        // After each press the local flag is flipped and the icon redrawn. Pausing clears the list
        // highlight with -1, and resuming highlights the service's current position again.
        ivStart.setOnClickListener {
            if (isPlaying) {
                audioService?.pause()
                rightAdapter.setCurrentPlay(-1)
            } else {
                rightAdapter.setCurrentPlay(audioService?.position!!)
                audioService?.resume()
            }
            isPlaying = !isPlaying
            setPlayIcon()
        }
        this.window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChange)
    }

    private var lastRvView: View? = null

    /**
     * When focus leaves an audio list row for any other view, that row is kept marked selected and
     * remembered in lastRvView, and focus is sent to the story button. dispatchKeyEvent later uses
     * lastRvView to return focus to the list.
     */
    private val globalFocusChange = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        if (oldFocus != null && newFocus != null) {
            val newId = newFocus.id
            val oldId = oldFocus.id
            if (oldId == R.id.itemAudioRv_root && newId != R.id.itemAudioRv_root) {
                oldFocus.isSelected = true
                lastRvView = oldFocus
                ivStory.requestFocus()
            }
        }
    }

    /**
     * Presses less than 1500 ms after the last accepted one are ignored. Because lastChangeTime
     * starts at 0, the first press always passes.
     */
    private fun change(type: Int) {
        val time = System.currentTimeMillis()
        if (time - lastChangeTime < 1500) {
            return
        }
        lastChangeTime = time
        if (type == 0) {
            audioService?.next()
        } else {
            audioService?.last()
        }
    }

    private var lastChangeTime = 0L

    /**
     * Only an error whose text contains the purchase prompt is acted on, and all other errors are
     * ignored. A logged-in user is sent to the VIP page, any other user to the login page.
     */
    override fun onError(msg: String?) {
        if (msg?.contains("请先购买") == true) {
            if (LoginManager.isLogin()) {
                ARouterUtils.toVipActivity(5)
            } else {
                LoginManager.toLoginPage()
            }
        }
    }

    override fun onSuccess(method: String, data: String) {
        when (method) {
            "videoInfo" -> {
                // Updates the track name in the service, then reads playbackAddress as a JSON
                // object and takes its "HD" entry as the id for the play-info request. If the
                // entry is missing or the text is not JSON, the exception is only printed and
                // playback does not start.
                val bean = GsonTools.changeGsonToBean(data, VideoInfoEntity::class.java)
                val videoData = bean.data ?: return
                val mgtEntity = videoData.mgtEntity ?: return
                //mgtEntity.playbackAddress 播放地址
                //更新音频名称
                audioService?.setItemVideoName(videoData.videoName)
                val playbackAddress = mgtEntity.playbackAddress
                try {
                    val jsonObject = JSONObject(playbackAddress)
                    val hd = jsonObject.getString("HD")
                    getPlayInfo(hd)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            "getPlayInfo" -> {
                // The first entry of the play list supplies the URL and duration. An empty or
                // missing list does nothing, and isPlaying stays unchanged.
                val bean = GsonTools.changeGsonToBean(data, PlayInfoEntity::class.java)
                val playInfo = bean.data
                if (playInfo != null && playInfo.playInfoList.playInfo.isNotEmpty()) {
                    val playAddress = playInfo.playInfoList.playInfo
                    val url = playAddress[0].playURL
                    // -1 means nextAudio has not supplied a position yet. Once set, later replies
                    // keep reusing it until a reloaded list starts again at 0.
                    if (servicePosition != -1) {
                        audioService?.startAudio(url, servicePosition)
                    } else {
                        audioService?.startAudio(url)
                    }

                    // Marks playback as started, then reports play time and a history entry for
                    // the unit and the current videoId.
                    isPlaying = true
                    setPlayIcon()
                    ChildModeConfig.sendPlayTime(this, "resume")
                    ChildModeConfig.sendPlayHistory(
                        this,
                        mElementValue,
                        videoId,
                        videoName,
                        videoImageJson,
                        "0",
                        "0",
                        playAddress[0].duration
                    )
                }
            }
            "resourceInfoId", "resourceInfoIdFromVip" -> {
                // Both the normal and the VIP reply end here. An empty reply keeps the previous
                // list and only shows a toast.
                val bean = GsonTools.changeGsonToBean(data, ResourceInfoIdEntity::class.java) ?: return
                val beans = bean.data
                if (beans == null || beans.size <= 0) {
                    ToastUtil.showShortToast("没有音频资源")
                    return
                }
                // The same list object is passed to both adapters and the service, so all three
                // work on one track order.
                mList.clear()
                mList.addAll(beans)
                rightAdapter.setList(mList)
                leftAdapter.setList(mList, galleryImgUrl) //更新
                audioService?.setPlayInfo(mElementValue, mList, videoName, videoImageJson)

                // A new list always starts at its first entry; mList[0] exists because the list
                // was checked for emptiness above.
                servicePosition = 0
                videoId = mList[0].id
                getVideoInfo(videoId)
            }
            "curriculumInfo", "curriculumInfoFromVip" -> {
                // Stores the image JSON and name, which later feed the gallery, the service's play
                // info and the history report. It then requests the resource list through the same
                // endpoint variant, VIP or not, that this reply came from.
                val bean = GsonTools.changeGsonToBean(data, CurriculumInfoEntity::class.java)
                    ?: return
                val detail = bean.data ?: return
                videoImageJson = detail.imageJson  //图片
                val imgUrl = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(videoImageJson))
                galleryImgUrl = imgUrl
                videoName = detail.name
                tvTitle.text = videoName
                if (method == "curriculumInfo") {
                    basePresent.resourceInfoId(this, detail.id)
                } else {
                    basePresent.resourceInfoIdFromVip(this, detail.id)
                }
            }
        }
    }


    /**
     * videoId must be a decimal number string, because toLong throws otherwise.
     */
    private fun getVideoInfo(videoId: String) {
        basePresent.videoInfo(this, mElementValue, videoId.toLong())
    }

    /**
     * The body carries the shared play configuration and the HD value from videoInfo, sent as
     * videoId.
     */
    private fun getPlayInfo(hd: String) {
        val map: MutableMap<String, Any> = HashMap()
        val playConfig = Constant.getPlayConfig()
        map["playConfig"] = playConfig
        map["videoId"] = hd
        val body = MapToJsonUtil.MapToJSon(map)
        basePresent.getPlayInfo(this, body)
    }


    override fun showLoading(enable: Boolean, msg: String?) {
    }

    /**
     * Removing the callback stops the service from calling into this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        audioService?.removeAudioCallback(onAudioCallback)
        if (isBound) unbindService(conn)
    }

    private var audioService: AudioService? = null
    private var isBound = false // a screen closed for a missing elementValue never binds

    /**
     * onServiceConnected uses the views set up in initView, and the service is created on demand
     * by BIND_AUTO_CREATE.
     */
    private val conn = object : ServiceConnection {//服务连接
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            audioService = (service as AudioService.LocalBinder).getService()//获取到管家
            // The player is created only when the service does not already hold one, so a player
            // kept from an earlier screen is reused.
            if (audioService!!.player == null) {//player在service创建后才可用
                audioService?.initPlayer()
            }

            // If the service is already playing this same unit, the screen is rebuilt from the
            // service's list, name, image, duration and position without any network request.
            // Otherwise any current playback is stopped and the load chain starts with
            // curriculumInfo.
            if (audioService?.mElementValue == mElementValue && audioService?.player!!.isPlaying) {
                tvTitle.text = audioService?.mVideoName
                rightAdapter.setList(audioService?.mList)//设置资源列表
                rightAdapter.notifyState((audioService?.position!!))
                rightAdapter.setCurrentPlay(audioService?.position!!)

                val imgUrl = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(audioService?.mImageJson))
                galleryImgUrl = imgUrl
                leftAdapter.setList(audioService?.mList, galleryImgUrl) //更新
                tvMax.text = calculateTime(audioService?.max!!)
                apProgress.max = audioService?.max!!
                isPlaying = true
                setPlayIcon()
                mRightRv.smoothScrollToPosition(audioService?.position!!)
                mLeftRv.smoothScrollToPosition(audioService?.position!!)
                //设置焦点
                mRightRv.postDelayed({
                    rightLayoutManager.findViewByPosition(audioService?.position!!)?.requestFocus()
                }, 300)
            } else { //如果不是同款，或音乐未播放，加载数据
                audioService?.stopPlay()
                basePresent.curriculumInfo(this@MuseumAudioPlayActivity, mElementValue, Constant.GROUP_TYPE_MUSEUM)
            }

            // The callback is registered in both branches, so progress and track changes reach the
            // screen either way.
            audioService?.addOnAudioCallback(onAudioCallback)
        }

        // After a disconnect audioService is null, so the screen's ?. calls on the service do
        // nothing.
        override fun onServiceDisconnected(name: ComponentName?) {
            audioService = null
        }
    }

    private val onAudioCallback = object : AudioService.OnAudioCallback {
        // Values are milliseconds, the same unit calculateTime expects, so the bar and the labels
        // share one scale.
        override fun onMax(max: Int) {
            apProgress.max = max   //更新秒数
            tvMax.text = calculateTime(max)
        }

        override fun onProgress(progress: Int) {
            apProgress.progress = progress   //更新秒数
            tvProgress.text = calculateTime(progress)
        }

        // Scrolls the gallery and highlights the new row. If the row has no view yet, the method
        // stops before lastRvView is updated. When focus is already inside the list, centring is
        // skipped so the focused row is not moved under the user.
        override fun startPlay() {
            mLeftRv.smoothScrollToPosition(audioService?.position!!)
            rightAdapter.setCurrentPlay(audioService?.position!!)

            val view = rightLayoutManager.findViewByPosition(audioService?.position!!) ?: return
            lastRvView = view
            if (currentFocus?.id == R.id.itemAudioRv_root) {
                return
            }

            rightAdapter.notifyState(audioService?.position!!)
            val location = IntArray(2)
            location[1] = (view.y - (mRightRv.height - view.height) / 2).toInt()
            mRightRv.smoothScrollBy(location[0], location[1])
        }

        // Acts only when this is the single registered callback. It stores the service's position
        // and video id, then restarts the videoInfo and getPlayInfo chain, which passes
        // servicePosition to startAudio.
        override fun nextAudio(position: Int, elementValue: String, videoId: String) {
            if (audioService?.onAudioCallbacks!!.size == 1) {
                ToastUtil.showShortToast("自动删掉上一个监听")
                servicePosition = position
                this@MuseumAudioPlayActivity.videoId = videoId
                basePresent.videoInfo(this@MuseumAudioPlayActivity, elementValue, videoId.toLong())
            }
        }
    }

    /**
     * Local mirror of the play state: the start button flips it, a started or restored playback
     * sets it true, and onResume reads it.
     */
    private var isPlaying = false

    /**
     * While playing, the button shows the stop selector, and otherwise the start selector.
     */
    private fun setPlayIcon() {
        if (isPlaying) {
            ivStart.background = ContextCompat.getDrawable(this, R.drawable.selector_audio_stop)
        } else {
            ivStart.background = ContextCompat.getDrawable(this, R.drawable.selector_audio_start)
        }
    }

    /**
     * Playback resumes on return only if this screen last had it playing.
     */
    override fun onResume() {
        super.onResume()
        // Playback the user paused on this screen stays paused.
        if (isPlaying) audioService?.resume()
        if (isFirst) {
            isFirst = false
        } else {
            startTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        mCountDownDisposable?.dispose()
    }

    private val sleepCount = (1000 * 10).toLong() //锁屏时间
    private var mCountDownDisposable: Disposable? = null //倒计时

    @SuppressLint("AutoDispose")
    private fun startTimer() {
    }

    /**
     * Only a login that leaves the user a VIP reloads the unit, through the VIP endpoints.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: LoginSuccessEvent) {

        if (Constant.isVip) { //登录成功后，判断是不是vip
            basePresent.curriculumInfoFromVip(this, mElementValue, Constant.GROUP_TYPE_MUSEUM)
        }
    }

    /**
     * Always reloads through the VIP endpoints, so the reply goes through the
     * curriculumInfoFromVip and resourceInfoIdFromVip branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun vipSuccess(vipSuccess: VipSuccessEvent) {
        //vip 购买成功后
        basePresent.curriculumInfoFromVip(this, mElementValue, Constant.GROUP_TYPE_MUSEUM)
    }

    /**
     * A null event is passed straight to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        LogUtil.e("事件：")
        if (event == null) return super.dispatchKeyEvent(event)
        startTimer()
        // A right press from the story button, or an up or down press from the story, previous,
        // start or next controls, returns focus to the last list row. The event is then consumed
        // so the default focus search does not run. If no row has been remembered yet, the event
        // goes to default handling.
        if (event.action == KeyEvent.ACTION_DOWN) {
            //left == 21 ,top == 19,right == 22,bottom == 20
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //右键
                val focus = this.currentFocus ?: return super.dispatchKeyEvent(event)
                if (focus.id == R.id.ap_story) {
                    if (lastRvView != null) {
                        lastRvView?.requestFocus()
                        return true
                    }
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                val focus = this.currentFocus ?: return super.dispatchKeyEvent(event)
                if (lastRvView != null) {
                    if (focus.id == R.id.ap_story || focus.id == R.id.ap_last || focus.id == R.id.ap_start || focus.id == R.id.ap_next) {
                        lastRvView?.requestFocus()
                        return true
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val keyElementValue = "elementValue"
        /**
         * The value put here is read back in initData, which closes the screen if the extra is
         * missing.
         */
        fun start(context: Context, elementValue: String) {
            val intent = Intent(context, MuseumAudioPlayActivity::class.java)
            intent.putExtra(keyElementValue, elementValue)
            context.startActivity(intent)
        }
    }
}
