/*
 * Shows a TV order screen for one course: a single purchase when Constant.isVip is set, otherwise
 * three course-plus-membership packages, paid through whichever channel ProjectConfig reports.
 * initData reads prices from the injected bundle, initView builds the matching layout, and a click
 * stores the price in the channel's format before BasePresent creates an order. Server replies
 * come back through onSuccess by tag; the order code starts the channel's payment and usually a
 * timer polling payment status. A status reply leads to power, then powerList, which decide
 * whether the purchase landed and close the screen.
 */
package com.mitario.pbook.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.jhk.sdk.HGameSdk;
import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;
import com.yunos.tv.apppaysdk.business.parameters.OrderTypeEnum;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.entity.PowerListEntity;
import com.mitario.commonlib.event.RemoveTimeLoopEvent;
import com.mitario.commonlib.event.VipSuccessEvent;
import com.mitario.commonlib.urlconfig.UrlConfig;
import com.mitario.commonlib.utils.GlideUtils;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.commonlib.utils.YuedaoImgJsonUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.config.ProjectConfig;
import com.mitario.pbook.entity.PowerEntity;
import com.mitario.pbook.entity.PrepayEntity;
import com.mitario.pbook.entity.PriceListEntity;
import com.mitario.pbook.entity.PurchasePackageEntity;
import com.mitario.pbook.pay.DangBeiPay;
import com.mitario.pbook.third.HuanPayActivity;
import com.mitario.pbook.ui.view.VipQRDialog;
import com.mitario.pbook.utils.HaiXinUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/order/OrderActivity")
public class OrderActivity extends BaseActivity implements BaseContract.View {
    /**
     * Filled by the ARouter injector from the intent's "bundle" extra; initData reads from it
     * straight away, so the activity must be launched with that extra.
     */
    @Autowired
    Bundle bundle;
    private String name;
    private String imageJson;
    private String curriculumId;
    private String authorizationEndTime;
    /**
     * Passed unchanged to both purchase requests; reads as 0 when the bundle lacks the key.
     */
    private int placeOrderEntry;
    private BasePresent basePresent;
    /**
     * Product id sent to the FengXing and KuMiao payments: FX_SINGLE_ID on the single-course
     * screen, or the year, season or month id set by the package clicks.
     */
    private String fxProductId;
    /**
     * Becomes true only after FunSdkHelper reports init success; the FengXing branch of onSuccess
     * starts no payment while it is false.
     */
    private boolean mFxPayInit = false;

    /**
     * Per-channel price strings built on click: hwPrice and kmPrice are in hundredths (19.9
     * becomes "1990"), fxPrice is the truncated whole value (19.9 becomes "19").
     */
    private String hwPrice;
    private String fxPrice;
    private String kmPrice;

    /**
     * Assigned only in the package layout; onSuccess("priceList") writes to them, and priceList is
     * requested only from that layout.
     */
    private TextView tvMonthPrice, tvSeasonPrice, tvYearPrice,
            tvMonthPriceOld, tvSeasonPriceOld, tvYearPriceOld;

    /**
     * Also added to each package's original price from the server to build the struck-through
     * package figures.
     */
    private double originalPrice;//原价
    private double discountPrice;//折扣价
    /**
     * These three come from the bundle and are shown as they are; the priceList reply does not
     * replace them.
     */
    private double monthPrice;//月价格
    private double seasonPrice;//季价格
    private double yearPrice;//年价格

    private VipQRDialog vipQRDialog;
    /**
     * Package type sent to purchaseCoursePackage; every package click overwrites it before
     * purchase().
     */
    private String priceType = "Monthly";
    /**
     * Order code from the latest purchase reply; polling uses it and the QR dialog's dismiss
     * listener passes it to HGameSdk.resetPayStatus.
     */
    private String orderCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initData() {
        // Must run before the bundle reads below, since bundle stays null until the injector fills
        // it.
        ARouter.getInstance().inject(this);
        // Paired with unregister in onDestroy; lets removeTimeLoop receive RemoveTimeLoopEvent.
        EventBus.getDefault().register(this);
        // The presenter reports every request's result back through this activity's onSuccess and
        // onError.
        basePresent = new BasePresent();
        basePresent.attachView(this);
        // Haixin parameters are created here, before any click, because the Haixin click branches
        // and setHXInfo write into hxPayParams and need it to exist.
        if (ProjectConfig.isChannelHaixin("dangbei")) {
            hxPayParams = new PayParamsInfo();
            HaiXinUtils.Companion.initPayParams(hxPayParams);
        }
        name = bundle.getString("name");
        curriculumId = bundle.getString("curriculumId");
        // Missing price keys read as 0.
        discountPrice = bundle.getDouble("discountPrice", 0);
        originalPrice = bundle.getDouble("originalPrice", 0);
        monthPrice = bundle.getDouble("monthPrice", 0);
        seasonPrice = bundle.getDouble("seasonPrice", 0);
        yearPrice = bundle.getDouble("yearPrice", 0);
        imageJson = bundle.getString("imageJson");
        placeOrderEntry = bundle.getInt("placeOrderEntry");
        authorizationEndTime = bundle.getString("authorizationEndTime");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView qrcodeBg = findViewById(R.id.iv_qrcode_bg);
        // Loads the main image taken from imageJson into the background view.
        String mainImage = YuedaoImgJsonUtil.getMainImage(imageJson);
        GlideUtils.glideWithNoCatch(this, UrlConfig.getImgUrl(mainImage), qrcodeBg);

        TextView tv_tips = findViewById(R.id.order_endTime);
        tv_tips.setText(getString(R.string.order_tips, authorizationEndTime));

        ConstraintLayout frameLayout;
        // Constant.isVip picks the layout once at creation; currentOrderType 1 later makes the
        // powerList handling check ownership of this course instead of a membership end-time
        // change.
        if (Constant.isVip) {
            currentOrderType = 1;
            frameLayout = findViewById(R.id.order_layoutVip);
            TextView tvName = findViewById(R.id.order_tvName);
            TextView tvPrice = findViewById(R.id.tv_order_price);
            TextView tvPriceOld = findViewById(R.id.tv_order_price_old);
            ImageView ivBg = findViewById(R.id.iv_order_bg);
            // Prices are truncated to whole units for display, so 19.9 shows as 19.
            String priceStr = getString(R.string.order_op, String.valueOf((int) discountPrice));
            String priceOldStr = getString(R.string.order_op, String.valueOf((int) originalPrice));
            tvPrice.setText(priceStr);
            tvPriceOld.setText(priceOldStr);
            // setFlags replaces all of the paint's flags, so anti-aliasing is set again together
            // with the strike-through.
            tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (name != null) {
                tvName.setText(name);
            }
            ivBg.setOnFocusChangeListener((v, hasFocus) -> setFocusStatus(hasFocus, tvName, tvPrice, tvPriceOld));
            // Each branch stores the discount price in the form its channel expects, then
            // purchaseCourse asks the server for an order whose reply arrives in onSuccess under
            // "purchaseCourse".
            ivBg.setOnClickListener(v -> {
                if (ProjectConfig.isChannelHuanWang("dangbei")) {
                    hwPrice = Math.round(discountPrice * 100) + "";
                } else if (ProjectConfig.isChannelDangbei("dangbei")) {
                    // DangBei takes the whole-unit price, and type -1 selects the single-course
                    // product id and name.
                    mPrice = (int) discountPrice + "";
                    setDdInfo(-1);
                } else if (ProjectConfig.isChannelFengXing("dangbei")) {
                    fxPrice = (int) discountPrice + "";
                } else if (ProjectConfig.isChannelKuMiao("dangbei")) {
                    kmPrice = Math.round(discountPrice * 100) + "";
                } else if (ProjectConfig.isChannelHaixin("dangbei")) {
                    hxPayParams.goodsPrice = (int) discountPrice + "";
                    setHXInfo(-1);
                }
                basePresent.purchaseCourse(this, placeOrderEntry, curriculumId);
            });
            // Posting defers focus until the view is attached, so the remote starts on this panel.
            ivBg.post(ivBg::requestFocus);
            // FengXing and KuMiao both send fxProductId; the single-course click does not set it,
            // so it is set once here.
            if (ProjectConfig.isChannelFengXing("dangbei") || ProjectConfig.isChannelKuMiao("dangbei")) {
                fxProductId = FX_SINGLE_ID;
            }
        } else {
            frameLayout = findViewById(R.id.order_layoutNoVip);
            ImageView vipY = findViewById(R.id.iv_year);
            ImageView vipQ = findViewById(R.id.iv_month);
            ImageView vipN = findViewById(R.id.iv_season);

            tvMonthPrice = findViewById(R.id.tv_month_price);
            tvYearPrice = findViewById(R.id.tv_year_price);
            tvSeasonPrice = findViewById(R.id.tv_season_price);

            tvMonthPriceOld = findViewById(R.id.tv_month_price_old);
            tvSeasonPriceOld = findViewById(R.id.tv_season_price_old);
            tvYearPriceOld = findViewById(R.id.tv_year_price_old);

            TextView tvName1 = findViewById(R.id.order_name1);
            TextView tvName2 = findViewById(R.id.order_name2);
            TextView tvName3 = findViewById(R.id.order_name3);

            if (name != null) {
                tvName1.setText(name);
                tvName2.setText(name);
                tvName3.setText(name);
            }

            // The wait dialog stays until onSuccess("priceList") or onError dismisses it.
            showWaitDialog();
            basePresent.priceList(this);
            // vipQ holds iv_month and vipN holds iv_season, so these clicks map month, season and
            // year to the matching cards.
            vipQ.setOnClickListener(v -> monthClick());
            vipN.setOnClickListener(v -> seasonClick());
            vipY.setOnClickListener(v -> yearClick());
            // Each card recolours its own labels on focus: the year card uses tvName1, season
            // tvName2 and month tvName3.
            vipY.setOnFocusChangeListener((v, hasFocus) -> setFocusStatus(hasFocus, tvName1, tvYearPrice, tvYearPriceOld));
            vipN.setOnFocusChangeListener((v, hasFocus) -> setFocusStatus(hasFocus, tvName2, tvSeasonPrice, tvSeasonPriceOld));
            vipQ.setOnFocusChangeListener((v, hasFocus) -> setFocusStatus(hasFocus, tvName3, tvMonthPrice, tvMonthPriceOld));
            vipY.post(vipY::requestFocus);
        }
        frameLayout.setVisibility(View.VISIBLE);
        // Starts FengXing SDK init for either layout; the result arrives later in mFxPayInit, so
        // an order reply that comes first finds it false.
        initFxPay();
    }

    /**
     * Swaps the name, price and old-price labels of one card between the focused and unfocused
     * colours.
     */
    private void setFocusStatus(boolean hasFocus, TextView name, TextView price, TextView priceOld) {
        if (hasFocus) {
            name.setTextColor(ContextCompat.getColor(this, R.color.price_lesson));
            price.setTextColor(ContextCompat.getColor(this, R.color.price_tv));
            priceOld.setTextColor(ContextCompat.getColor(this, R.color.order_price_old_f));
        } else {
            name.setTextColor(ContextCompat.getColor(this, R.color.white));
            price.setTextColor(ContextCompat.getColor(this, R.color.order_price));
            priceOld.setTextColor(ContextCompat.getColor(this, R.color.order_price_old));
        }
    }

    private void initFxPay() {
        // Only the FengXing channel initialises this SDK; elsewhere mFxPayInit stays false and is
        // never read.
        if (ProjectConfig.isChannelFengXing("dangbei")) {
            //1.功能接口初始化
            FunSdkHelper.getInstance().funInit(this, new IFunInitCallback() {
                @Override
                public void onInitSuccess(String sdkVersion) {
                    mFxPayInit = true;
                }

                @Override
                public void onInitFailed(int i, String msg) {
                    mFxPayInit = false;
                }
            });
        }
    }

    /* *
     * 单点课程
     * */
    private static final String FX_SINGLE_YEAR_ID = "100";
    /**
     * Product ids sent as fxProductId for FengXing and KuMiao package purchases.
     */
    private static final String FX_SINGLE_MONTH_ID = "101";
    private static final String FX_SINGLE_SEASON_ID = "102";

    /* *
     * 加包会员
     * */
    private static final String FX_SINGLE_ID = "103";


    //点击年卡购买
    private void yearClick() {
        // Sets the package type, converts yearPrice for the channel (type 0 picks the year names
        // for DangBei and Haixin), then creates the package order; seasonClick and monthClick
        // repeat these steps with types 1 and 2.
        priceType = "Single_Course_Year";
        if (ProjectConfig.isChannelHuanWang("dangbei")) {
            // Rounding instead of truncating keeps a product that lands just below a whole number,
            // such as 2989.9999, at 2990.
            hwPrice = Math.round(yearPrice * 100) + "";
        } else if (ProjectConfig.isChannelDangbei("dangbei")) {
            mPrice = (int) yearPrice + "";
            setDdInfo(0);
        } else if (ProjectConfig.isChannelFengXing("dangbei")) {
            fxPrice = (int) yearPrice + "";
            fxProductId = FX_SINGLE_YEAR_ID;
        } else if (ProjectConfig.isChannelKuMiao("dangbei")) {
            kmPrice = Math.round(yearPrice * 100) + "";
            fxProductId = FX_SINGLE_YEAR_ID;
        } else if (ProjectConfig.isChannelHaixin("dangbei")) {
            hxPayParams.goodsPrice = (int) yearPrice + "";
            setHXInfo(0);
        }
        purchase();
    }

    //点击季度购买
    private void seasonClick() {
        priceType = "Single_Course_Season";
        if (ProjectConfig.isChannelHuanWang("dangbei")) {
            hwPrice = Math.round(seasonPrice * 100) + "";
        } else if (ProjectConfig.isChannelDangbei("dangbei")) {
            mPrice = (int) seasonPrice + "";
            setDdInfo(1);
        } else if (ProjectConfig.isChannelFengXing("dangbei")) {
            fxPrice = (int) seasonPrice + "";
            fxProductId = FX_SINGLE_SEASON_ID;
        } else if (ProjectConfig.isChannelKuMiao("dangbei")) {
            kmPrice = Math.round(seasonPrice * 100) + "";
            fxProductId = FX_SINGLE_SEASON_ID;
        } else if (ProjectConfig.isChannelHaixin("dangbei")) {
            hxPayParams.goodsPrice = (int) seasonPrice + "";
            setHXInfo(1);
        }
        purchase();
    }

    //点击月度购买
    private void monthClick() {
        priceType = "Single_Course_Monthly";
        if (ProjectConfig.isChannelHuanWang("dangbei")) {
            hwPrice = Math.round(monthPrice * 100) + "";
        } else if (ProjectConfig.isChannelDangbei("dangbei")) {
            mPrice = (int) monthPrice + "";
            setDdInfo(2);
        } else if (ProjectConfig.isChannelFengXing("dangbei")) {
            fxPrice = (int) monthPrice + "";
            fxProductId = FX_SINGLE_MONTH_ID;
        } else if (ProjectConfig.isChannelKuMiao("dangbei")) {
            kmPrice = Math.round(monthPrice * 100) + "";
            fxProductId = FX_SINGLE_MONTH_ID;
        } else if (ProjectConfig.isChannelHaixin("dangbei")) {
            hxPayParams.goodsPrice = (int) monthPrice + "";
            setHXInfo(2);
        }
        purchase();
    }

    private void purchase() {
        // The reply arrives under the "purchaseCoursePackage" tag, which onSuccess handles
        // together with "purchaseCourse".
        basePresent.purchaseCoursePackage(this, placeOrderEntry, priceType, curriculumId);
    }

    //订单预支付
    private void prepay(String orderCode) {
        // Requests a payment QR code for the order; the "prepay" reply opens the QR dialog with
        // its code URL.
        basePresent.prepay(this, ProjectConfig.getPayChannel(), orderCode, "");
    }

    //查询支付状态
    private void orderPayQuery(String orderCode) {
        // A successful "orderPayQuery" reply stops polling and rechecks membership through power.
        basePresent.orderPayQuery(this, ProjectConfig.getPayChannel(), orderCode);
    }

    @Override
    public void bindData2View() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onError(String msg) {
        // Only clears the wait dialog; any running poll timer and dialog stay as they are.
        dismissWaitDialog();
    }

    /**
     * 1 on the single-course layout, otherwise the field default 0; selects how the powerList
     * reply decides success.
     */
    private int currentOrderType;//当前购买类型

    @Override
    public void onSuccess(String tag, String response) {
        switch (tag) {
            case "power":
                // Records the VIP state, keeps the end time from the first reply, and sets isExit
                // when a later reply carries a different end time; powerList is then requested
                // after every parseable reply.
                PowerEntity powerEntity = GsonTools.changeGsonToBean(response, PowerEntity.class);
                if (null == powerEntity) {
                    return;
                }
                PowerEntity.DataBean powerData = powerEntity.getData();
                // A missing data block means no membership, so isVip becomes false.
                Constant.isVip = powerData != null;
                if (isFirstPower) {
                    isFirstPower = false;
                    // If the first reply has no data, endTime stays "" and any later reply with
                    // data sets isExit unless its end time is empty.
                    if (powerData != null)
                        endTime = powerData.getEndTime();
                } else {
                    if (powerData != null && !endTime.equals(powerData.getEndTime())) {
                        isExit = true;
                    }
                }
                basePresent.powerList(this);
                break;

            case "powerList":
                PowerListEntity powerListEntity = GsonTools.changeGsonToBean(response, PowerListEntity.class);
                if (powerListEntity != null) {
                    Constant.setPowerList(powerListEntity.getData());
                }
                // A single course counts as bought once this curriculumId appears in the power
                // list; a package counts once isExit was set by power, and then VipSuccessEvent is
                // also posted.
                if (currentOrderType == 1) {
                    if (Constant.hasBuyElement(curriculumId)) {
                        ToastUtil.showShortToast("订购成功");
                        finish();
                    }
                } else {
                    if (isExit) {
                        ToastUtil.showShortToast("订购成功");
                        EventBus.getDefault().post(new VipSuccessEvent());
                        finish();
                    }
                }
                break;
            //订单预支付
            case "prepay":
                // Shows the reply's code URL as a QR dialog; a reply without data does nothing.
                PrepayEntity prepayEntity = GsonTools.changeGsonToBean(response, PrepayEntity.class);
                if (null != prepayEntity) {
                    PrepayEntity.DataBean data = prepayEntity.getData();
                    if (data == null) {
                        return;
                    }
                    String codeUrl = data.getCodeUrl();
                    showVipDialog(codeUrl);
                }
                break;

            case "priceList":
                PriceListEntity priceListEntity = GsonTools.changeGsonToBean(response, PriceListEntity.class);
                if (priceListEntity == null) {
                    return;
                }
                PriceListEntity.DataBean data = priceListEntity.getData();
                if (data != null) {
                    // Current prices come from the bundle; only the original prices are taken from
                    // the reply.
                    String monthPriceStr = getString(R.string.order_op, String.valueOf((int) monthPrice));
                    String seasonPriceStr = getString(R.string.order_op, String.valueOf((int) seasonPrice));
                    String yearPriceStr = getString(R.string.order_op, String.valueOf((int) yearPrice));
                    tvMonthPrice.setText(monthPriceStr);
                    tvSeasonPrice.setText(seasonPriceStr);
                    tvYearPrice.setText(yearPriceStr);

                    //原价
                    String originalPrice = data.getMonthlyPriceOriginal();
                    String originalPrice1 = data.getPackagePriceOriginal();
                    String originalPrice2 = data.getAnnualPackagePriceOriginal();

                    // Each original price string must contain a '.', since the text before it is
                    // parsed as whole units, so "30.00" gives 30.
                    String month = originalPrice.substring(0, originalPrice.indexOf("."));
                    String season = originalPrice1.substring(0, originalPrice1.indexOf("."));
                    String year = originalPrice2.substring(0, originalPrice2.indexOf("."));

                    // The struck-through figure is the package's original price plus the course's
                    // original price, e.g. month 30 with course 99 shows 129.
                    int originalPriceInt = (int) this.originalPrice;
                    int monthInt = Integer.parseInt(month) + originalPriceInt;
                    int seasonInt = Integer.parseInt(season) + originalPriceInt;//两个int类型相加后，再转字符串
                    int yearInt = Integer.parseInt(year) + originalPriceInt;//两个int类型相加后，再转字符串

                    tvMonthPriceOld.setText(getString(R.string.order_op, monthInt + ""));
                    tvSeasonPriceOld.setText(getString(R.string.order_op, seasonInt + ""));
                    tvYearPriceOld.setText(getString(R.string.order_op, yearInt + ""));

                    LogUtil.e("原价月季年：" + month + ",,," + season + ",,," + year);
                    tvMonthPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tvSeasonPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tvYearPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    ToastUtil.showShortToast("暂无商品价格");
                }
                // Dismissed whether or not the reply held data.
                dismissWaitDialog();
                break;

            case "orderPayQuery":
                // Any successful status reply stops polling and starts the power and powerList
                // check; FengXing is also told the payment completed.
                stopTimer();
                basePresent.power(this);
                if (ProjectConfig.isChannelFengXing("dangbei")) {
                    FunSdkHelper.getInstance().funOnPayOrderCompleted(true);
                }
                break;

            case "purchaseCoursePackage":
            case "purchaseCourse":
                // Both order-creation tags share this path: the order code is stored for polling
                // and the dismiss listener, then the channel's payment starts.
                PurchasePackageEntity purchasePackageEntity = GsonTools.changeGsonToBean(response, PurchasePackageEntity.class);
                if (purchasePackageEntity == null) {
                    return;
                }
                PurchasePackageEntity.DataBean dataBean = purchasePackageEntity.getData();
                if (dataBean == null) {
                    return;
                }
                orderCode = dataBean.getOrderCode();
                if (ProjectConfig.isChannelHuanWang("dangbei")) {
                    // 启动支付页面
                    Intent intent = new Intent(OrderActivity.this, HuanPayActivity.class);
                    // HuanPay receives the product name, the price in hundredths from hwPrice and
                    // the order code, and is started with request code 0.
                    intent.putExtra("productName", name == null ? "" : name);//商品名称
                    intent.putExtra("productPrice", hwPrice);//单位是分
                    intent.putExtra("appSerialNo", orderCode);//业务平台生成的订单号必须唯一
                    startActivityForResult(intent, 0);
                } else if (ProjectConfig.isChannelDangbei("dangbei")) {
                    // Uses the product id, name and description from setDdInfo and the whole-unit
                    // price from the click.
                    DangBeiPay.startDangBeiPayActivity(this, mPid, mPname, mPrice, describeStr,
                            "YOUR_DANGBEI_PAY_ID", dataBean.getOrderCode(), "0");
                } else if (ProjectConfig.isChannelFengXing("dangbei")) {
                    // If SDK init has not succeeded, no payment starts and nothing is shown.
                    if (mFxPayInit) {
                        PayOrderData payOrder = new PayOrderData(LoginManager.Companion.getMemberId(),
                                orderCode, 1, fxPrice,
                                name == null ? "" : name, fxProductId, 1, 0, "", "");
                        FunSdkHelper.getInstance().funPayOrder(payOrder, new IFunPayOrderCallback() {
                            @Override
                            public void onPayOrderSuccess(String s) {
                                // After the SDK reports success the server is polled to confirm
                                // it; for FengXing polling starts only here.
                                stopTimer();
                                //支付成功，启动轮询，check收银台推送的支付结果
                                timeLoop(orderCode);
                            }

                            @Override
                            public void onPayOrderFailed(int i, String s) {
                            }

                            @Override
                            public void onPayOrderCancel(int i) {
                            }
                        });
                    }
                } else if (ProjectConfig.isChannelKuMiao("dangbei")) {
                    // KuMiao receives its price in hundredths from kmPrice, and its product id
                    // reuses fxProductId.
                    CreateOrderParams mParams = new CreateOrderParams();
                    mParams.setBuyer(LoginManager.Companion.getMemberId())//【必选】购买用户id(购买物品的用户id),
                            .setOrderNo(orderCode)//【必选】接入方的订单id，具有唯一性,
                            .setPrice(kmPrice)//【必填】总价，单位：分
                            .setProductId(fxProductId)//【必选】购买商品的平台id
                            .setProductName("科学星球 " + (name == null ? "" : name))//【必选】产品名称,
                            .setCallbackUrl(Constant.ALI_PAY_NOTICE)//【必选】回调url
                            .setOrderType(OrderTypeEnum.DEFAULT_ORDER);//订单类型
                    // The callbacks only log, except createOrderFailed, which also toasts; this
                    // branch starts no polling.
                    AppPaySDK.getInstance().createOrder(mParams, new CreateOrderCallBack() {
                        @Override
                        public void requestFailure(String errorMsg, Exception e) {
                            LogUtil.d("request failure! errorMsg:$errorMsg");
                        }

                        @Override
                        public void createOrderSuccess(String orderNo) {
                            LogUtil.d("create order success! orderNo:$orderNo");
                        }

                        @Override
                        public void createOrderFailed(BusinessError error) {
                            LogUtil.d("create order failed! errorCode:" + error.errorCode
                                    + "errorMessage:" + error.errorMsg);
                            ToastUtil.showShortToast(error.errorMsg);
                        }

                        @Override
                        public void orderPayStatus(OrderPayStatus orderPayStatus) {
                            LogUtil.d("current order pay status:" + orderPayStatus.orderStatus);
                        }
                    });
                } else if (ProjectConfig.isChannelHaixin("dangbei")) {
                    // The order code becomes the Haixin trade number; name, description and price
                    // were set by the click.
                    hxPayParams.tradeNum = orderCode;
                    hxPayParams.subTradeNo = "";
                    HGameSdk.getInstance().getPayUrl(hxPayParams, new ICallback<String>() {
                        @Override
                        public void onSuccess(String t) {
                            // The dialog is posted to the main looper so it is built on the UI
                            // thread; timeLoop delivers its ticks on the main thread by itself.
                            Handler handler = new Handler(OrderActivity.this.getMainLooper()); // 此处传入主线程Looper创建Handler对象
                            handler.post(() -> showVipDialog(t));
                            timeLoop(orderCode);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.showShortToast("获取二维码错误:" + msg);
                        }
                    });
                } else {
                    // Default channel: requests the QR code, queries the status once at once, then
                    // polls every PERIOD ms.
                    prepay(orderCode);
                    orderPayQuery(orderCode);
                    timeLoop(orderCode);
                }
                break;
            default:
                break;
        }
    }

    private void showVipDialog(String codeUrl) {
        // Only one QR dialog is kept: a showing one is dismissed before its replacement is built.
        if (vipQRDialog != null && vipQRDialog.isShowing()) {
            vipQRDialog.dismiss();
        }
        vipQRDialog = new VipQRDialog(this, codeUrl);
        // On every dismissal, on any channel, HGameSdk is asked to reset the pay status of the
        // current orderCode; both callbacks ignore the result.
        vipQRDialog.setOnDismissListener(dialog -> {
            HGameSdk.getInstance().resetPayStatus(orderCode, new ICallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        });
        vipQRDialog.show();
    }

    private String mPid;
    private String mPname;
    private String mPrice;
    private String describeStr;

    /**
     * Type -1 is the single course, 0 year, 1 season and 2 month; any other value leaves the
     * previous DangBei product fields unchanged.
     */
    private void setDdInfo(int type) {
        switch (type) {
            case -1:
                mPid = "1322376";
                mPname = "科学星球单点课程";
                describeStr = "科学星球单点课程";
                break;
            case 0:
                mPid = "1322380";
                mPname = "科学星球单点课程加包年会员";
                describeStr = "科学星球单点课程加包年会员";
                break;
            case 1:
                mPid = "1322379";
                mPname = "科学星球单点课程加包季会员";
                describeStr = "科学星球单点课程加包季会员";
                break;
            case 2:
                mPid = "1322377";
                mPname = "科学星球单点课程加包月会员";
                describeStr = "科学星球单点课程加包月会员";
                break;
        }
    }

    /**
     * Created in initData only on the Haixin channel.
     */
    private PayParamsInfo hxPayParams;

    /**
     * Uses the same type mapping as setDdInfo, writing the Haixin goods name and description.
     */
    private void setHXInfo(int type) {
        switch (type) {
            case -1:
                hxPayParams.goodsName = "科学星球单点课程";
                hxPayParams.goodsDesc = "科学星球单点课程";
                break;
            case 0:
                hxPayParams.goodsName = "科学星球单点课程加包年会员";
                hxPayParams.goodsDesc = "科学星球单点课程加包年会员";
                break;
            case 1:
                hxPayParams.goodsName = "科学星球单点课程加包季会员";
                hxPayParams.goodsDesc = "科学星球单点课程加包季会员";
                break;
            case 2:
                hxPayParams.goodsName = "科学星球单点课程加包月会员";
                hxPayParams.goodsDesc = "科学星球单点课程加包月会员";
                break;
        }
    }

    //***********************电视定时轮询扫描的二维码*****************************//

    private static final int PERIOD = 3000;//订单查询执行时间

    /**
     * The running polling subscription, or null when no timer runs.
     */
    private Disposable mDisposable;

    @SuppressLint("AutoDispose")
    private void timeLoop(String orderCode) {
        // The first query fires one PERIOD after the start, not immediately. An earlier timer is
        // stopped first, so only one polls.
        stopTimer();
        // Each tick calls orderPayQuery on the main thread, every PERIOD ms, until stopTimer
        // disposes it.
        mDisposable = Observable.interval(PERIOD, TimeUnit.MILLISECONDS)
                .map(aLong -> aLong + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> orderPayQuery(orderCode));
    }

    /**
     * Disposes and clears the subscription so that a later timeLoop starts alone; it does nothing
     * when no timer runs.
     */
    protected void stopTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    //关闭支付循环
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeTimeLoop(RemoveTimeLoopEvent event) {
        // Lets other screens end the polling through EventBus.
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping the timer and the dialog here keeps queries and the QR window from outliving
        // the activity.
        stopTimer();
        if (vipQRDialog != null && vipQRDialog.isShowing()) {
            vipQRDialog.dismiss();
        }
    }

    /**
     * Set by power when the end time changes after the first reply; read by the powerList handling
     * for package purchases.
     */
    private boolean isExit;
    private boolean isFirstPower = true;
    private String endTime = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen, such as after HuanPay or DangBei's payment activity, rechecks
        // membership; the first call records the starting end time.
        basePresent.power(this);
    }

    @Override
    public void showLoading(boolean isLoading, String msg) {

    }
}
