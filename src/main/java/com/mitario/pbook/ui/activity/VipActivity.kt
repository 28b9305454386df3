/*
 * Shows the VIP price options in a horizontal list, creates an order for the chosen option, and
 * hands that order to the payment path picked by the first matching ProjectConfig channel check.
 * All presenter replies come back through onSuccess and are switched on the method name:
 * "priceList" fills the adapter, "confirm" stores orderCode and calls dealConfirm, and "prepay"
 * shows a QR dialog. Once a payment starts, timeLoop polls every 3 seconds, either for membership
 * ("power") or for order status ("orderPayQuery"). Polling runs until removeTimeLoop disposes it.
 * A later "power" reply with a changed endTime, or an "orderPayQuery" reply, is taken as a
 * finished payment.
 */
package com.mitario.pbook.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obrilor.sdk.api.FunSdkHelper
import com.obrilor.sdk.api.PayOrderData
import com.obrilor.sdk.api.callback.IFunInitCallback
import com.obrilor.sdk.api.callback.IFunPayOrderCallback
import com.jhk.sdk.HGameSdk
import com.ju.api.base.ICallback
import com.ju.component.rights.gamesdk.entity.PayParamsInfo
import com.owen.focus.AbsFocusBorder
import com.owen.focus.FocusBorder
import com.yunos.tv.apppaysdk.business.AppPaySDK
import com.yunos.tv.apppaysdk.business.bean.BusinessError
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams
import com.yunos.tv.apppaysdk.business.parameters.OrderTypeEnum
import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.event.CloseStoryEvent
import com.mitario.commonlib.event.RemoveTimeLoopEvent
import com.mitario.commonlib.event.VipSuccessEvent
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.SPUtils
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.config.ProjectConfig
import com.mitario.pbook.entity.ConfirmEntity
import com.mitario.pbook.entity.PowerEntity
import com.mitario.pbook.entity.PrepayEntity
import com.mitario.pbook.entity.PriceListEntity
import com.mitario.pbook.other.LinearLayoutDecoration
import com.mitario.pbook.pay.DangBeiPay
import com.mitario.pbook.third.HuanPayActivity
import com.mitario.pbook.ui.adapter.VipAdapter
import com.mitario.pbook.ui.view.ExchangeDialog
import com.mitario.pbook.ui.view.VipQRDialog
import com.mitario.pbook.utils.HaiXinUtils
import com.mitario.pbook.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**********************
 *description:开通VIP
 * *********************
 */
@Route(path = "/app/order/VipActivity")
class VipActivity : BaseActivity(), BaseContract.View {
    companion object{
        fun start(context: Context){
            val intent = Intent(context, VipActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * Filled by ARouter's inject call in initData from the "bundle" parcelable extra. initData
     * reads it with !!, so every launch must supply it.
     */
    @Autowired(name = "bundle")
    @JvmField
    var bundle: Bundle? = null

    private var exchangeDialog: ExchangeDialog? = null
    private lateinit var focusBorder: FocusBorder
    private var hxDisposable: Disposable? = null
    /**
     * Set asynchronously by the funInit callback. dealConfirm starts that payment only while this
     * is true.
     */
    private var mFunPayInit = false   //丰行初始化标志
    /**
     * Index into priceList that dealConfirm reads for price, name and id. The item click sets it
     * before confirm is requested.
     */
    private var mPosition = 0   //当前选中的VIP
    private var placeOrderEntry = 0//VIP获取的途径
    private lateinit var rv: RecyclerView
    private lateinit var rvAdapter: VipAdapter
    private lateinit var tvAccount: TextView
    private lateinit var tvId: TextView
    private lateinit var tvStatus: TextView
    private var vipQrDialog: VipQRDialog? = null
    /**
     * Holds the order code from the latest "confirm" reply. The polling loop, the QR dismiss
     * listener and mPayOrderCallback all reuse it.
     */
    private var orderCode: String? = ""
    private var priceList: List<PriceListEntity.ProductPriceBean> = ArrayList()
    private var describeStr = ""
    private var mPid: String? = ""  //商品ID
    private var mPname: String? = ""//商品名字
    private var mPrice: String? = ""//商品金额
    private lateinit var basePresent : BasePresent
    /**
     * Holds goods name, description and price from setHXInfo, plus the trade number from
     * dealConfirm, so it carries state across one click-to-pay cycle.
     */
    private val hxPayParams = PayParamsInfo()   //海信支付参数

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(CloseStoryEvent())
        ARouter.getInstance().inject(this)
        // getInt returns 0 when the key is absent, and the value is passed unchanged to every
        // confirm request.
        placeOrderEntry = bundle!!.getInt("placeOrderEntry")
        focusBorder = FocusBorder.Builder().asColor()
            .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 20F)
            .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2F)
            .padding(2F)
            .animDuration(100)
            .noShimmer()
            .noBreathing()
            .animMode(AbsFocusBorder.Mode.NOLL)
            .build(this)
        // Scales the focused view to 1.1x. Returning null when nothing has focus gives the border
        // no options.
        focusBorder.boundGlobalFocusListener { _, newFocus ->
            when(newFocus){
                null -> null
                else -> FocusBorder.OptionsFactory.get(1.1F, 1.1F, 0F)
            }
        }
        //海信支付参数初始化
        if (ProjectConfig.isChannelHaixin("dangbei")) {
            HaiXinUtils.initPayParams(hxPayParams)
        }
        // Every presenter request below reports back through this activity's onSuccess or onError.
        basePresent = BasePresent()
        basePresent.attachView(this)
    }

    override fun bindListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv = findViewById(R.id.vip_rv)
        // A non-null bean is a price item: its goods fields are set first so dealConfirm can read
        // them after the "confirm" reply. A null bean opens the exchange dialog instead.
        rvAdapter = VipAdapter(this,this::rvFocusChange) {bean, position ->
            if (bean != null){
                mPosition = position
                if (ProjectConfig.isChannelDangbei("dangbei")) {
                    // 设置当贝支付
                    setDdInfo(position)
                }else if (ProjectConfig.isChannelHaixin("dangbei")){
                    //设置海信支付
                    setHXInfo(position)
                }
                basePresent.confirm(this,"Other",placeOrderEntry,null, bean.id)
            }else{
                //显示核销弹框
                removeTimeLoop()
                // Type 1 polls membership, so a redeemed code is detected when a "power" reply
                // shows a changed endTime.
                timeLoop(orderCode!!,1)
                exchangeDialog = ExchangeDialog(this)
                exchangeDialog?.show()
            }
        }
        rv.addItemDecoration(LinearLayoutDecoration(this, 50F, 1))
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv.adapter = rvAdapter
        tvStatus = findViewById(R.id.vip_status)
        tvAccount = findViewById(R.id.vip_time)
        tvId = findViewById(R.id.tv_id)
        // The wait dialog is hidden again in onSuccess or onError.
        showWaitDialog()
        basePresent.priceList(this)
        //丰行sdk初始化
        if (ProjectConfig.isChannelFengXing("dangbei")) {
            // Initialisation finishes asynchronously; a pay click that arrives before
            // onInitSuccess is skipped in dealConfirm.
            FunSdkHelper.getInstance().funInit(this,object : IFunInitCallback{
                override fun onInitSuccess(p0: String?) {
                    mFunPayInit = true
                }
                override fun onInitFailed(p0: Int, p1: String?) {
                    mFunPayInit = false
                }
            })
        }
    }

    //将获得焦点的条目滚动到列表中间
    private fun rvFocusChange(view: View){
        // Example: rv width 1000, view width 200, view.x 700 gives 700 - (1000-200)/2 = 300, so
        // the list scrolls 300 px and the view's left edge lands at 400, centred. The vertical
        // offset stays 0.
        val offset = intArrayOf(0,0)
        offset[0] = (view.x - (rv.width - view.width)/2).toInt()
        rv.smoothScrollBy(offset[0], offset[1])
    }

    override fun bindData2View() {
        tvId.text = "用户ID:${SPUtils.getString(this,"memberId","")}"
    }

    /**
     * Runs on every resume, so coming back from a payment screen re-checks endTime against the
     * stored baseline.
     */
    override fun onResume() {
        super.onResume()
        //请求会员信息
        basePresent.power(this)
    }


    /**
     * The first "power" reply stores the baseline endTime, and later replies are compared with it.
     */
    private var isFirstPower = true   //判断用户是否充值成功时使用该参数
    private var endTime = ""//判断用户是否充值成功时使用，为充值之前的过期时间
    override fun onError(msg: String?) {
        dismissWaitDialog()
    }

    override fun onSuccess(method: String?, data: String?) {
        dismissWaitDialog()
        when(method){
            "priceList" -> {
                // A reply that cannot be parsed leaves the list unchanged.
                val priceEntity = GsonTools.changeGsonToBean(data!!,PriceListEntity::class.java)?:return
                priceList = priceEntity.data.productPriceList
                rvAdapter.setList(priceEntity.data.productPriceList)
            }
            "prepay" -> {
                dismissWaitDialog()
                val prepayEntity = GsonTools.changeGsonToBean(data!!,PrepayEntity::class.java)
                // Type 2 polling of the order status starts before the QR code is shown.
                val codeUrl = prepayEntity!!.data.codeUrl
                removeTimeLoop()
                timeLoop(orderCode!!,2)
                showVipDialog(codeUrl)
            }
            "power" -> {
                val powerEntity = GsonTools.changeGsonToBean(data!!,PowerEntity::class.java)
                val powerData = powerEntity!!.data
                // Sets the shared Constant.isVip flag from whether the reply has member data.
                Constant.isVip = powerData!=null
                if (powerData != null) {
                    tvAccount.text = powerData.endTime
                    // Example: if the first reply has no data, isFirstPower is still cleared and
                    // endTime stays "". A later reply with any endTime then counts as success.
                    if (isFirstPower) {
                        endTime = powerData.endTime
                    }else{
                        if (endTime != powerData.endTime){
                            //说明用户充值成功了
                            if (ProjectConfig.isChannelKuMiao("dangbei")){
                                ToastUtil.showShortToast("支付成功")
                            }
                            // Posts VipSuccessEvent and closes the screen once the expiry time has
                            // moved.
                            EventBus.getDefault().post(VipSuccessEvent())
                            finish()
                        }
                    }
                }else{
                    tvAccount.text = "您还不是会员"
                }
                // Cleared after every reply, member or not, so only the first reply sets the
                // baseline.
                isFirstPower = false
            }
            "confirm" ->{
                val confirmEntity = GsonTools.changeGsonToBean(data!!,ConfirmEntity::class.java)?:return
                val confirmData = confirmEntity.data?:return
                orderCode = confirmData.orderCode
                dealConfirm(confirmData.orderCode)
            }
            "orderPayQuery" ->{//订单查询--支付成功
                // Requesting membership again refreshes the shown expiry; that reply's changed
                // endTime then finishes the activity.
                basePresent.power(this)
                removeTimeLoop()
                if (vipQrDialog?.isShowing == true) {
                    vipQrDialog?.dismiss()
                }
                ToastUtil.showShortToast("支付成功")
                if (ProjectConfig.isChannelFengXing("dangbei")) {
                    FunSdkHelper.getInstance().funOnPayOrderCompleted(true)
                }
            }
        }
    }

    private fun showVipDialog(codeUrl:String) {
        // Keeps at most one QR dialog on screen by dismissing the old one before creating a new
        // one.
        if (vipQrDialog?.isShowing == true) {
            vipQrDialog?.dismiss()
        }
        vipQrDialog = VipQRDialog(this, codeUrl)
        // In the isChannelHaixin branch, closing the dialog resets the pay status of the current
        // orderCode; both results are ignored.
        vipQrDialog?.setOnDismissListener {
            if (ProjectConfig.isChannelHaixin("dangbei")) {
                HGameSdk.getInstance().resetPayStatus(orderCode,object : ICallback<Any>{
                    override fun onSuccess(result: Any?) {}
                    override fun onFailure(errCode: Int, msg: String?) {}
                })
            }
        }
        vipQrDialog?.show()
    }

    /**
     * The channel checks run in order and the first match wins. With no match, the order goes to
     * the server prepay request, whose reply opens the QR dialog.
     */
    private fun dealConfirm(orderCode: String) {
        if (ProjectConfig.isChannelDangbei("dangbei")) {
            //当贝支付
            DangBeiPay.startDangBeiPayActivity(this,
                mPid,
                mPname,
                mPrice,
                describeStr,
                "YOUR_DANGBEI_CHANNEL_ID",
                orderCode,
                "0"
            )
        } else if (ProjectConfig.isChannelHuanWang("dangbei")) {
            //唤网支付
            val intent = Intent(this, HuanPayActivity::class.java)
            // Price is sent in cents. Example: currentPrice 25.5 gives 2550.0, then 2550, then
            // "2550".
            intent.putExtra("productName", priceList[mPosition].priceListName)
            intent.putExtra(
                "productPrice",
                (priceList[mPosition].currentPrice * 100).toInt().toString()
            )
            intent.putExtra("appSerialNo", orderCode)
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0)
        }else if (ProjectConfig.isChannelHaixin("dangbei")){
            hxPayParams.tradeNum = orderCode
            hxPayParams.subTradeNo = ""
            // Disposing the earlier hxDisposable keeps only the newest URL result driving the
            // dialog and polling. The failure toast is posted through a main-looper Handler so it
            // shows on the UI thread.
            HGameSdk.getInstance().getPayUrl(hxPayParams, object : ICallback<String> {
                override fun onSuccess(result: String?) {
                    hxDisposable?.dispose()
                    hxDisposable = RxUtils.bind(Observable.just(0)).subscribe {
                        showVipDialog(result!!)
                        removeTimeLoop()
                        timeLoop(orderCode,2)
                    }
                }
                override fun onFailure(errCode: Int, msg: String?) {
                    Handler(mainLooper).post {
                        ToastUtil.showShortToast("获取支付二维码失败")
                    }
                }
            })
        }else if (ProjectConfig.isChannelFengXing("dangbei")){
            //丰行支付
            if (mFunPayInit){
                // Built from member id, order code, the price as a decimal string, and the
                // selected item's name and id. It is sent only after funInit succeeded.
                val payOrderData = PayOrderData(LoginManager.getMemberId(),orderCode, 1,priceList[mPosition].currentPrice.toString(),priceList[mPosition].priceListName,priceList[mPosition].id,1,0,"","")
                FunSdkHelper.getInstance().funPayOrder(payOrderData,mPayOrderCallback)
            }
        }else if (ProjectConfig.isChannelKuMiao("dangbei")){
            //酷喵支付
            //创建订单
            val orderParams = CreateOrderParams()
            orderParams.setBuyer(LoginManager.getMemberId())//增加一个uid标识
                .setOrderNo(orderCode)//订单号
                .setPrice((priceList[mPosition].currentPrice*100).toInt().toString())//单位:分
                .setProductId(priceList[mPosition].id)
                .setProductName("科学星球 ${priceList[mPosition].priceListName}")
                .setCallbackUrl(Constant.ALI_PAY_NOTICE)
                .setOrderType(OrderTypeEnum.DEFAULT_ORDER)//默认订单类型

            // These callbacks only log, except createOrderFailed, which also shows the error
            // message. For this channel, success is seen through a later "power" reply, which
            // shows a toast in the isChannelKuMiao case.
            AppPaySDK.getInstance().createOrder(orderParams, object: CreateOrderCallBack {
                override fun requestFailure(errorMsg: String, e: java.lang.Exception) {
                    LogUtil.d("request failure! errorMsg:$errorMsg")
                }
                override fun createOrderSuccess(orderNo: String) {
                    LogUtil.d("create order success! orderNo:$orderNo")
                }

                override fun createOrderFailed(error: BusinessError) {
                    LogUtil.d("create order failed! errorCode:" + error.errorCode
                            + "errorMessage:" + error.errorMsg)
                    ToastUtil.showShortToast(error.errorMsg)
                }

                override fun orderPayStatus(order: OrderPayStatus) {
                    LogUtil.d("current order pay status:" + order.orderStatus)
                }
            })
        } else {
            //其它支付
            basePresent.prepay(this,ProjectConfig.getPayChannel(),orderCode,describeStr)
            // The wait dialog is hidden when the "prepay" reply or an error arrives.
            showWaitDialog()
        }
    }

    @SuppressLint("AutoDispose")
    private fun timeLoop(orderCode: String,type: Int) {
        // Emits first after 3 s and then every 3 s, with results delivered on the main thread.
        // Each call overwrites mDisposable, which is why callers run removeTimeLoop first.
        mDisposable = Observable.interval(3000, TimeUnit.MILLISECONDS)
            .map { it + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getUnreadCount(orderCode,type)
            }
    }


    private fun getUnreadCount(orderCode: String,type:Int) {
        // Type 1 re-requests membership; any other type queries the order through the current pay
        // channel.
        if (type == 1){
            basePresent.power(this)
        }else{
            basePresent.orderPayQuery(this,ProjectConfig.getPayChannel(), orderCode)
        }
    }

    private var mDisposable: Disposable? = null
    private fun removeTimeLoop() {
        // Disposes the loop and clears the field, so it can be called when no loop is running.
        if (mDisposable != null) {
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    private fun setDdInfo(position: Int) {
        // toInt drops the fraction, so 25.5 becomes "25".
        mPrice = priceList[position].currentPrice.toInt().toString()
        // The goods id and name follow the list position: indexes 0, 1 and 2 each get their own
        // entry, and any other index shares the last one. The server list order must match this
        // mapping.
        when (position) {
            0 -> {
                mPid = "1322367"//商品ID
                mPname = "科学星球包年会员"//商品名字
                describeStr= "科学星球包年会员"
            }
            1 -> {
                mPid = "1322369"//商品ID
                mPname = "科学星球包季会员"//商品名字
                describeStr= "科学星球包季会员"
            }
            2 -> {
                mPid = "1322368"//商品ID
                mPname = "科学星球包月会员"//商品名字
                describeStr= "科学星球包月会员"
            }
            else -> {
                mPid = "1322366"//商品ID
                mPname = "科学星球5年会员"//商品名字
                describeStr= "科学星球5年会员"
            }
        }
    }

    private fun setHXInfo(position: Int) {
        mPrice = priceList[position].currentPrice.toInt().toString()
        // Same position mapping as setDdInfo, but written into hxPayParams, which getPayUrl then
        // sends.
        hxPayParams.goodsPrice = mPrice
        when (position) {
            0 -> {
                hxPayParams.goodsName  = "科学星球包年会员"//商品名字
                hxPayParams.goodsDesc= "科学星球包年会员"
            }
            1 -> {
                hxPayParams.goodsName  = "科学星球包季会员"//商品名字
                hxPayParams.goodsDesc= "科学星球包季会员"
            }
            2 -> {
                hxPayParams.goodsName  = "科学星球包月会员"//商品名字
                hxPayParams.goodsDesc= "科学星球包月会员"
            }
            else -> {
                hxPayParams.goodsName  = "科学星球5年会员"//商品名字
                hxPayParams.goodsDesc= "科学星球5年会员"
            }
        }
    }

    /**
     * On success, starts order-status polling with the stored orderCode. Failure and cancel
     * callbacks do nothing.
     */
    private val mPayOrderCallback: IFunPayOrderCallback = object : IFunPayOrderCallback {
        override fun onPayOrderSuccess(orderNumber: String) {
            removeTimeLoop()
            //订单支付成功
            timeLoop(orderCode!!,2)
        }
         override fun onPayOrderFailed(code: Int, message: String) {}
         override fun onPayOrderCancel(message: Int) {}
    }

    override fun onDestroy() {
        // Stops polling, closes any open dialogs, disposes the pending URL emission and
        // unregisters from EventBus before the base teardown.
        removeTimeLoop()
        if (exchangeDialog?.isShowing == true){
            exchangeDialog?.dismiss()
        }
        if (vipQrDialog?.isShowing == true){
            vipQrDialog?.dismiss()
        }
        hxDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //关闭支付循环
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeTimeLoop(event: RemoveTimeLoopEvent){
        // Lets another screen stop the polling loop through EventBus; it runs on the main thread.
        removeTimeLoop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0 matches the request code used in dealConfirm's startActivityForResult.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                val bundle = data?.extras
                val back = bundle?.getInt("back")
                val outTradeNo = bundle?.getString("Out_trade_no")
            }
        }
    }

    override fun showLoading(enable: Boolean, msg: String?) {
    }
}
