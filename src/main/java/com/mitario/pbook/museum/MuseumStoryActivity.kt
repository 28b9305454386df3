/*
 * An activity that shows a story screen and reveals a white overlay after sleepCount milliseconds.
 * Once the overlay is visible, the next key event closes the screen. It also finishes when a
 * CloseStoryEvent arrives on EventBus. Registration in initData is paired with unregistration in
 * onDestroy, which also cancels a pending countdown.
 */
package com.mitario.pbook.museum

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.event.CloseStoryEvent
import com.mitario.commonlib.utils.LogUtil
import com.mitario.pbook.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description:故事页面
 */
class MuseumStoryActivity : BaseActivity() {

    private var powerManager: PowerManager? = null
    private var mCountdownDisposable: Disposable? = null

    companion object {
        /**
         * The delay in milliseconds before the white overlay appears.
         */
        const val sleepCount: Long = 3000
        fun start(context: Context) {
            context.startActivity(Intent(context, MuseumStoryActivity::class.java))
        }
    }
    override fun initData() {
        EventBus.getDefault().register(this)
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        startTimer()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Before the overlay shows, keys are handled as usual. After it shows, any key event,
        // whether down or up, finishes the activity and is consumed.
        if (ivWhite.visibility == View.VISIBLE){
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivIcon = findViewById(R.id.story_icon)
        ivWhite = findViewById(R.id.story_white)
    }

    override fun bindListener() {
    }

    override fun bindData2View() {
    }

    override fun getLayoutId(): Int {
        return R.layout.act_story
    }

    private lateinit var ivIcon: ImageView
    private lateinit var ivWhite: ImageView
    @SuppressLint("AutoDispose")
    private fun startTimer(){
        LogUtil.e("启动计时")
        // Disposing the earlier countdown keeps a repeated call from running two timers at once.
        mCountdownDisposable?.dispose()
        mCountdownDisposable = Observable.create<Int> {
            // Sleeps on an io thread; the overlay is shown on the main thread after 3000 ms.
            // Disposing interrupts the sleep, which then ends the countdown quietly.
            try {
                Thread.sleep(sleepCount)
            } catch (e: InterruptedException) {
                return@create
            }
            it.onNext(0)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                ivWhite.visibility = View.VISIBLE
            }
    }

    /**
     * ThreadMode.MAIN makes finish run on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeStory(event: CloseStoryEvent){
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a pending countdown, so the subscriber never changes the overlay of a
        // destroyed activity.
        mCountdownDisposable?.dispose()
        EventBus.getDefault().unregister(this)
    }
}
