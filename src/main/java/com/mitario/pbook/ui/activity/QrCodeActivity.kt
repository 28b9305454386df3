/*
 * Shows a QR code for the "codeUrl" string passed in the intent, then repeatedly asks the
 * presenter whether that order is paid until a success callback arrives. initData reads the extra
 * and attaches the presenter, initView renders the code into the image view, and bindData2View
 * queries once and starts the 3-second polling loop. A successful "orderPayQuery" callback shows a
 * toast, stops polling and closes the screen, and onDestroy also stops polling. basePresent is
 * lateinit, so initData must run before initView and bindData2View.
 */
package com.mitario.pbook.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.config.ProjectConfig
import com.mitario.pbook.utils.BarCodeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class QrCodeActivity : BaseActivity(), BaseContract.View {
    private lateinit var basePresent: BasePresent
    private var codeUrl: String?=""

    override fun getLayoutId() = R.layout.activity_qrcode

    override fun initData() {
        // The !! throws if the activity is started without extras, and getString leaves codeUrl
        // null when the key is absent.
        val extras = intent.extras!!
        codeUrl = extras.getString("codeUrl")
        basePresent = BasePresent()
        basePresent.attachView(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The bitmap is generated at a fixed 300 by 300 size and handed to Glide as an in-memory
        // image.
        val bitmap = BarCodeUtils.Create2DCode(codeUrl, 300, 300)
        Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.ivQrcode))
    }

    override fun bindListener() {

    }

    override fun bindData2View() {
        // An immediate query is needed because the interval's first tick only comes after 3000 ms.
        basePresent.orderPayQuery(this, ProjectConfig.getPayChannel(), codeUrl)
        // This throws if codeUrl is null.
        timeLoop(codeUrl!!)
    }

    override fun onSuccess(method: String?, data: String?) {
        // Only an onSuccess for "orderPayQuery" counts as payment done; callbacks for other
        // methods are ignored.
        if (method == "orderPayQuery") {
            ToastUtil.showShortToast("支付成功")
            removeTimeLoop()
            finish()
        }
    }

    override fun onError(msg: String?) {

    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }

    /**
     * 轮询查询支付状态
     */
    @SuppressLint("AutoDispose")
    private fun timeLoop(orderCode: String) {
        // Ticks arrive at 3 s, 6 s, 9 s and so on and are observed on the main thread. The mapped
        // counter is never read; each tick just queries the same order again.
        mDisposable = Observable.interval(3000, TimeUnit.MILLISECONDS)
            .map { t -> t + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getUnreadCount(orderCode)
            }
    }

    private fun getUnreadCount(orderCode: String) {
        basePresent.orderPayQuery(this, ProjectConfig.getPayChannel(), orderCode)
    }

    private var mDisposable: Disposable? = null

    private fun removeTimeLoop() {
        //关闭轮询
        if (mDisposable != null) {
            // Nulling after dispose makes a second call, from onSuccess and then onDestroy, a
            // no-op.
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    override fun onDestroy() {
        // Without this, ticks would keep calling the presenter after the activity is gone.
        removeTimeLoop()
        super.onDestroy()
    }
}
