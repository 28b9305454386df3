/*
 * A bound Android service that plays audio items from a list through one MediaPlayer and reports
 * to registered callbacks. A client binds, gets the service from LocalBinder, calls initPlayer
 * before anything else touches the player, then setPlayInfo with the list, and then startAudio
 * with a URL. Playback is prepared asynchronously. When it is ready, it starts and reports its
 * duration, while a 500 ms timer pushes the current position. Moving to another item does not play
 * it here: next, last and toPosition only pass the target index and its id to callbacks, so the
 * client must call startAudio again.
 */
package com.mitario.pbook.museum

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder

import com.mitario.commonlib.utils.LogUtil
import com.mitario.libplayer.entity.ResourceInfoIdEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * @description:音频播放服务
 */
class AudioService : Service() {
    var max = 0
        private set
    var position = 0
        private set
    private var seek = 0
    var player: MediaPlayer? = null
        private set
    private var timerDispose: Disposable? = null
    var mElementValue = ""
        private set
    var mVideoName = ""
        private set
    var mImageJson = ""
        private set
    var mList: List<ResourceInfoIdEntity.DataBean> = mutableListOf()
        private set
    private var mItemVideoName: String = ""
    /**
     * Callbacks are called in the order they were added. The same callback added twice is notified
     * twice.
     */
    var onAudioCallbacks: MutableList<OnAudioCallback> = mutableListOf()
    fun addOnAudioCallback(onAudioCallback: OnAudioCallback) {
        this.onAudioCallbacks.add(onAudioCallback)
    }

    fun removeAudioCallback(onAudioCallback: OnAudioCallback) {
        this.onAudioCallbacks.remove(onAudioCallback)
    }

    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    fun setItemVideoName(name: String) {
        mItemVideoName = name
    }

    inner class LocalBinder : Binder() {
        fun getService(): AudioService {
            return this@AudioService
        }
    }

    /**
     * Any earlier player is released before it is replaced. Every later method that uses player!!
     * throws if this has not run first.
     */
    fun initPlayer() {
        player?.release()
        player = MediaPlayer()
    }

    fun setPlayInfo(
        elementValue: String,
        list: List<ResourceInfoIdEntity.DataBean>,
        videoName: String,
        imageJson: String
    ) {
        this.mList = list
        this.mElementValue = elementValue
        this.mVideoName = videoName // 视频、音频资源名称列表
        this.mImageJson = imageJson
        // A new list always starts from index 0 unless startAudio is later given an explicit
        // position.
        this.position = 0
    }

    /**
     * @description:开始播放
     * @param {*} url 音乐地址
     */
    fun startAudio(url: String, position: Int = -1) {
        // The default of -1 keeps the current index. For example, after setPlayInfo,
        // startAudio(url) leaves position at 0 and startAudio(url, 3) sets it to 3.
        if (position != -1) {
            this.position = position
        }
        seek = 0
        // onStop goes to every callback before the new source loads. An AbstractMethodError from
        // one callback is printed and does not stop the loop.
        for (callback in onAudioCallbacks) {
            try {
                callback.onStop()
            } catch (e: AbstractMethodError) {
                e.printStackTrace()
            }
        }
        LogUtil.e("当前播放地址：$url")
        player!!.reset()
        player!!.setDataSource(url)
        player!!.prepareAsync()
        // The flag is cleared so that a normal finish of this item moves on to the next one.
        isChangeToStop = false
        player!!.setOnCompletionListener {//当前文件播放完毕，切换下一个
            LogUtil.e("播放完毕，正在切换下一个")
            if (!isChangeToStop)
                next()
            else
                isChangeToStop = false
        }
        // Returning true marks the error as handled, so MediaPlayer does not call the completion
        // listener, and a failed item does not move on to the next.
        player!!.setOnErrorListener { _, _, _ -> true }

        // 每 500ms 推送一次播放进度
        timerDispose?.dispose()
        // Each call disposes the previous timer and starts a new one, so only one progress stream
        // runs. It reads currentPosition on the main thread.
        timerDispose = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                seek = player!!.currentPosition
                for (callback in onAudioCallbacks) {
                    callback.onProgress(seek)
                }
            }

        player!!.setOnPreparedListener {
            // max keeps the duration so a client can read it later without waiting for onMax.
            max = player!!.duration
            player!!.start()
            for (callback in onAudioCallbacks) {
                callback.startPlay()
                callback.onMax(player!!.duration)
            }
        }
    }


    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        timerDispose?.dispose()
        player?.release()
        super.onDestroy()
    }

    //暂停播放
    fun pause() {
        // pause only acts while audio is playing, and resume only acts while it is not, so neither
        // call toggles twice.
        if (player?.isPlaying!!) {
            player?.pause()
        }
    }

    //恢复播放
    fun resume() {
        player?.takeUnless { it.isPlaying }?.start()
    }

    //停止播放
    fun stopPlay() {
        // The player is reset only if it is playing. The progress timer is disposed either way.
        player?.takeIf { it.isPlaying }?.apply {
            isChangeToStop = true
            reset()
        }
        timerDispose?.dispose()
    }

    //下一个音频
    fun next() {
        // Nothing happens past the end. For example, with 5 items at position 4, realPosition is 5
        // and no callback is called.
        val realPosition = position + 1
        if (realPosition < mList.size) {
            callNext(realPosition)
        }
    }

    /**
     * 跳转到播放列表的某个位置进行播放
     */
    fun toPosition(position: Int) {
        callNext(position)
    }
    //上一个音频
    fun last() {
        val realPosition = position - 1
        if (realPosition >= 0) {
            callNext(realPosition)
        }
    }
    /**
     * The service's position is not changed here. It only changes when the client calls startAudio
     * with this index.
     */
    private fun callNext(position: Int) {
        this@AudioService.onAudioCallbacks.forEach { onAudioCallback ->
            val videoId: String = mList[position].id
            onAudioCallback.nextAudio(position, mElementValue, videoId)
        }
    }


    private var isChangeToStop = false
    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface OnAudioCallback {
        fun onProgress(progress:Int){}
        fun onMax(max:Int){}
        fun nextAudio(position: Int, elementValue: String, videoId: String){}
        fun startPlay(){}
        fun onStop(){}
    }
}
