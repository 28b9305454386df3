/*
 * Logs the user in by QR code. initView requests a code; its reply stores the user code, draws the
 * URL as a 600 by 600 QR image and posts LoginPollEvent, and if no component subscribes to that
 * event this screen polls subscribeInfo every PERIOD seconds itself. Once a poll reports the code
 * as subscribed, the login info is saved and a login request is sent; its reply stores the token,
 * posts LoginSuccessEvent and finishes. A LoginSuccessEvent posted elsewhere also closes the
 * screen through loginSuccess.
 */
package com.mitario.pbook.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mmkv.MMKV;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.event.LoginSuccessEvent;
import com.mitario.pbook.utils.BarCodeUtils;
import com.mitario.commonlib.utils.GlideUtils;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.LoginEnterEvent;
import com.mitario.pbook.entity.LoginEntity;
import com.mitario.pbook.entity.LoginPollEvent;
import com.mitario.pbook.entity.QrCodeEntity;
import com.mitario.pbook.entity.SubscribeInfoEntity;
import com.mitario.pbook.login.ProjectLogin;
import com.mitario.pbook.ui.activity.mine.PrivacyActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
@Route(path = "/app/LoginActivity")
public class LoginActivity extends BaseActivity implements BaseContract.View {

    private ImageView mIvQrCode;
    private BasePresent basePresent;
    /**
     * Set from the getQrCode reply; every subscribeInfo poll sends it, and polling starts only
     * after it is known.
     */
    private String mUserCode;

    /**
     * Non-null only while this screen runs its own poll.
     */
    private Disposable mDisposable;
    /**
     * Seconds between polls, and also the delay before the first one.
     */
    private static final int PERIOD = 3;


    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        basePresent = new BasePresent();
        //注册view
        basePresent.attachView(this);

        EventBus.getDefault().post(new LoginEnterEvent());
        // This registration is undone either in the login branch of onSuccess or in onDestroy.
        EventBus.getDefault().register(this);

    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mIvQrCode = findViewById(R.id.iv_qrCode);
        // The reply arrives in onSuccess under "getQrCode".
        basePresent.getQrCode(this, "ZYYWK_PUB");
        TextView privacy = findViewById(R.id.login_privacy);
        // Posted so focus is requested once the view is attached, giving the privacy link
        // remote-control focus on entry.
        privacy.post(privacy::requestFocus);
        privacy.setOnClickListener(v -> {
            PrivacyActivity.start(this, PrivacyActivity.TYPE_PRIVACY);
        });
        findViewById(R.id.login_privacyChild).setOnClickListener(v -> {
            PrivacyActivity.start(this, PrivacyActivity.TYPE_CHILD);
        });
    }

    @Override
    public void bindData2View() {
    }

    @Override
    public void bindListener() {

    }


    @Override
    public void onError(String retMsg) {
    }

    /**
     * interval emits 0, 1, 2 and so on, starting PERIOD seconds after subscription; the +1 map
     * only changes the value, which the subscriber ignores. Ticks are observed on the main thread,
     * so performTask calls BasePresent from the UI thread.
     */
    @SuppressLint("AutoDispose")
    private void pollingTask() {
        mDisposable = Observable.interval(PERIOD, TimeUnit.SECONDS)
                .map(aLong -> aLong + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    //每隔PERIOD秒请求一次
                    performTask();
                });
    }

    /**
     * 具体请求的任务
     */
    private void performTask() {
        basePresent.subscribeInfo(this, mUserCode);
    }


    /**
     * 移除轮询任务
     */
    protected void removePollingTask() {
        // Calling it again after disposal does nothing, because the field is cleared to null.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void showLoading(boolean flag, String message) {

    }

    @Override
    public void onSuccess(String type, String retMsg) {
        switch (type) {
            case "getQrCode":

                QrCodeEntity qrCodeEntity = GsonTools.changeGsonToBean(retMsg, QrCodeEntity.class);
                if (qrCodeEntity != null) {
                    QrCodeEntity.DataBean dataBean = qrCodeEntity.getData();
                    if (dataBean != null) {
                        // Stored before the event is posted and polling starts, so both use this
                        // code.
                        mUserCode = dataBean.getUserCode();
                        GlideUtils.glideBitmap(this, BarCodeUtils.Create2DCode(dataBean.getUrl(), 600, 600), mIvQrCode);
                        EventBus.getDefault().post(new LoginPollEvent(mUserCode));
                        // Without the home open (a deep-link entry) this screen polls itself.
                        if (!EventBus.getDefault().hasSubscriberForEvent(LoginPollEvent.class)) pollingTask();
                    }
                }

                break;
            case "subscribeInfo":
                SubscribeInfoEntity infoEntity = GsonTools.changeGsonToBean(retMsg, SubscribeInfoEntity.class);
                if (infoEntity != null) {
                    SubscribeInfoEntity.DataBean dataBean = infoEntity.getData();
                    // Until a poll reports subscribed, nothing happens here and polling continues.
                    if (dataBean != null && dataBean.isSubscribe()) {
                        // 取消轮询
                        removePollingTask();

                        // openId and memberId are saved with the other two fields empty, before
                        // ProjectLogin.login() builds the request map that is sent as a JSON body.
                        LoginManager.Companion.setLoginInfo(this, dataBean.getOpenId(), dataBean.getMemberId(), "", "");
                        RequestBody body = MapToJsonUtil.MapToJSon(ProjectLogin.login());
                        basePresent.login(this, body);
                    }

                }
                break;
            case "login":
                LoginEntity loginEntity = GsonTools.changeGsonToBean(retMsg, LoginEntity.class);
                // A reply without data (BasePresent also hands a -401 reply here) is left alone.
                if (loginEntity == null || loginEntity.getData() == null) {
                    break;
                }
                LoginEntity.DataBean data = loginEntity.getData();
                String token = data.getToken();
                // The token is kept in the default MMKV instance under the key "token".
                MMKV.defaultMMKV().putString("token", token);
                LoginManager.Companion.setExchangeIds(this, data.getUserInfo().getId());
                ToastUtil.showAutoToast("登录成功");
                // This activity leaves the bus first, so its own loginSuccess does not toast and
                // finish a second time.
                EventBus.getDefault().unregister(this);
                EventBus.getDefault().post(new LoginSuccessEvent());
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Polling stops and the EventBus registration is dropped before the activity goes away, so
        // no later tick or event reaches this screen.
        removePollingTask();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        ToastUtil.showShortToast("登录成功");
        finish();
    }
}
