/*
 * Startup screen that runs the chain of requests loading the home page before MainActivity opens.
 * initData stores an optional mode from the launch URI and attaches the presenter. A successful
 * login saves the token and the time, then requests the home page and power data. The home page
 * reply triggers a tab page request, whose id depends on channel and mode. The tab page reply
 * triggers one request for all tab pages, and that reply opens MainActivity with the home page
 * JSON. Each step starts from the previous step's case in onSuccess.
 */
package com.mitario.pbook.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.NetUtils;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.config.ProjectConfig;
import com.mitario.pbook.constant.TabConstants;
import com.mitario.pbook.entity.HomePageEntity;
import com.mitario.pbook.entity.LoginEntity;
import com.mitario.pbook.entity.PowerEntity;
import com.mitario.pbook.login.ProjectLogin;

import java.util.List;

import okhttp3.RequestBody;

public class SplashActivity extends BaseActivity implements BaseContract.View {


    private BasePresent mBasePresenter;
    private String pageData;


    @Override
    public void initData() {
        mBasePresenter = new BasePresent();
        mBasePresenter.attachView(this);
        Intent intent = getIntent();
        //通过getData()方法()返回一个Uri对象
        Uri uri = intent.getData();
        // A "mode" query parameter on the launch URI overwrites the global
        // Constant.USER_AUTH_MODE, which later picks the page ids and the free-mode branches;
        // without it the current value stays.
        if (uri != null && uri.getQueryParameter("mode") != null) {
            Constant.USER_AUTH_MODE = uri.getQueryParameter("mode");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        //初始化权限
        getPermissions();

    }


    @Override
    public void bindData2View() {
    }

    private void visitorLogin() {
        // Without a Wi-Fi connection, no dialog is shown and no request is sent.
        if (NetUtils.isWifiConnected(context)) {
            showWaitDialog();
            RequestBody body = MapToJsonUtil.MapToJSon(ProjectLogin.login());
            mBasePresenter.login(this, body);
        }
    }

    @Override
    public void bindListener() {


    }

    private void enterActivity() {

        if (NetUtils.isWifiConnected(context)) {
            // Passes the saved home page JSON and an empty element value, so MainActivity starts
            // on its first tab; the splash finishes so that Back does not return to it.
            MainActivity.start(context, pageData, "");
            finish();
        } else {
            ToastUtil.showShortToast("网络不好，请新进入");
        }
    }


    @Override
    public void showLoading(boolean show, String msg) {

    }

    @Override
    public void onSuccess(String url, String successResult) {

        switch (url) {
            case "login":
                dismissWaitDialog();
                LoginEntity loginEntity = GsonTools.changeGsonToBean(successResult, LoginEntity.class);
                LoginEntity.DataBean dataBean = loginEntity.getData();
                if (dataBean != null) {
                    String token = dataBean.getToken();
                    MMKV.defaultMMKV().putString("token", token);
                    // MainActivity.initRequest reads this time and skips a second login when it
                    // starts within 4000 ms of it.
                    MMKV.defaultMMKV().putLong("loginSuccessTime", System.currentTimeMillis());
                    mBasePresenter.homePage(SplashActivity.this, TabConstants.getPageId(Constant.USER_AUTH_MODE));
                    // The home page and power requests are both sent here, and each is handled in
                    // its own case of onSuccess.
                    mBasePresenter.power(this);
                }
                break;
            case "homePage":
                pageData = successResult;

                // The tab page id depends on the channel check and on whether the mode is "free";
                // any other channel uses the same default id.
                if (ProjectConfig.isChannelNiuman("dangbei")) {
                    if (Constant.USER_AUTH_MODE.equals("free")) {
                        mBasePresenter.homeTabPage(this, "1579772578606616578");
                    }else {
                        mBasePresenter.homeTabPage(this, "1566012595352113153");

                    }
                } else if (ProjectConfig.isChannelXinzhiyi("dangbei")) {
                    if (Constant.USER_AUTH_MODE.equals("free")) {
                        mBasePresenter.homeTabPage(this, "1574277360725790721");
                    }else {
                        mBasePresenter.homeTabPage(this, "1566012595352113153");
                    }
                } else {
                    mBasePresenter.homeTabPage(this, "1566012595352113153");
                }


                break;
            case "homeTabPage":
                HomePageEntity tabPageEntity = GsonTools.changeGsonToBean(successResult, HomePageEntity.class);
                if (tabPageEntity == null) break;
                HomePageEntity.DataBean dataBeanTabPage = tabPageEntity.getData();
                if (dataBeanTabPage != null) {
                    List<HomePageEntity.DataBean.TiledListBean> category = dataBeanTabPage.getTiledList();

                    // Collects each tab's element value in list order so that all tab pages can be
                    // requested in one homePages call.
                    String[] elementValues = new String[category.size()];
                    for (int i = 0; i < category.size(); i++) {
                        elementValues[i] = category.get(i).getElementValue();
                    }
                    mBasePresenter.homePages(this, elementValues);
                }
                break;
            case "homePages":
                // The homePages response body is not read; its arrival only starts enterActivity.
                enterActivity();
                break;
            case "receive":

                break;
            case "power":
                PowerEntity powerEntity = GsonTools.changeGsonToBean(successResult, PowerEntity.class);
                if (powerEntity != null) {
                    // A power reply without data marks the user as non-VIP, and in "free" mode a
                    // receive request follows, whose reply the "receive" case ignores.
                    if (powerEntity.getData() == null) {
                        Constant.isVip = false;

                        if (Constant.USER_AUTH_MODE.equals("free")) {
                            mBasePresenter.receive(this);
                        }


                    }
                }
                break;

        }

    }

    @Override
    public void onError(String url) {

    }


    private void getPermissions() {
    }

}
