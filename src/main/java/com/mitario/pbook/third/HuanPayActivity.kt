/*
 * Hosts a HuanPayView that runs the payment page in a web view. initData fills PayInfo from the
 * launching intent (order number, product name and price) and from LoginManager (Huan token and
 * member id), with fixed values for count, callback, signing and order type. initView then loads
 * the view with it, so initData must run first. While the view is visible, the back key is
 * forwarded to the page's script.
 */
package com.mitario.pbook.third

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.utils.LoginManager
import com.mitario.pbook.R

import tv.huan.huanpay4.HuanPayView
import tv.huan.huanpay4.been.PayInfo

/**
 * 此页面用于打开JS支付
 */
class HuanPayActivity : BaseActivity() {
    /**
     * Created once with the activity and filled in initData before initView passes it to the pay
     * view.
     */
    private val payInfo: PayInfo = PayInfo()
    private lateinit var mWebView: HuanPayView

    override fun getLayoutId(): Int {
        return R.layout.activity_huan_pay
    }

    override fun initData() {
        payInfo.appSerialNo = intent.getStringExtra("appSerialNo") //支付订单号
        payInfo.productName = intent.getStringExtra("productName") //商品名称
        payInfo.productPrice = intent.getStringExtra("productPrice") //支付金额
        payInfo.productCount = "1" //购买商品数量
        payInfo.noticeUrl = Constant.HW_PAY_NOTICE //支付结果回调
        payInfo.appPayKey = "YOUR_APP_PAY_KEY"  // 支付码
        payInfo.signType = "md5" //md5签名
        payInfo.orderType = "rmb" // 支付方式
        payInfo.huanUserToken = LoginManager.getHuanUserToken() // 用户唯一标识
        payInfo.validateType = "UANONE"
        payInfo.accountID = LoginManager.getMemberId()

    }

    override fun initView(savedInstanceState: Bundle?) {
        mWebView = findViewById(R.id.webview)
        mWebView.load(this, payInfo)
    }

    override fun bindData2View() {

    }

    override fun bindListener() {

    }

    /**
     * 拦截返回按钮，使返回返回键可以作用到JS
     * @param keyCode Int  keyCode
     * @param event KeyEvent?
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mWebView.visibility == View.VISIBLE) {
                    //JS返回手机返回键事件
                    mWebView.loadUrl("javascript:onKeyBack()")
                    // Returning true consumes the key, so the activity stays open and the page's
                    // onKeyBack decides what back does.
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
