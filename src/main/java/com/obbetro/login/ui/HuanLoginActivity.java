/*
 * Runs a login-and-authorize screen that returns its outcome to the launching activity. It reads
 * loginMode and grantType from the intent. If no user is stored, it requests a login QR code and
 * polls the server for the scanned user; otherwise it reuses the stored user. Phone mode (1) then
 * confirms a bound phone, showing and polling a bind QR code if needed. After that, checkAuthrize
 * opens the authorize panel, and confirming there pushes the grant and can also fetch a code. The
 * four panels (login, bind, authorize, agreement text) are switched by visibility. The userData,
 * isClose and four timer fields are shared across these steps, and backResult ends every path with
 * a result intent.
 */
package com.obbetro.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.login.Constants;
import com.obbetro.login.R;
import com.obbetro.login.net.HttpConnection;
import com.obbetro.login.net.HttpTask;
import com.obbetro.login.net.OnResultListener;
import com.obbetro.login.net.response.AdModel;
import com.obbetro.login.net.response.AuthrizeState;
import com.obbetro.login.net.response.ResponsePhoneQrcode;
import com.obbetro.login.net.response.ResponseQrcode;
import com.obbetro.login.net.response.ResponseUser;
import com.obbetro.login.util.AppPackageUtil;
import com.obbetro.login.util.CountDownUtil;
import com.obbetro.login.util.NetWorkUtil;
import com.obbetro.login.util.SharedPreferencesUtils;
import com.obbetro.login.widget.CornerFrameLayout;
import com.obbetro.login.widget.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环登录 ui
 */
public class HuanLoginActivity extends Activity {

    /**
     * Panel shown while the login QR code waits to be scanned. The show methods make one of the
     * four panels visible and set the others to GONE.
     */
    private FrameLayout layout_login;

    /**
     * Panel holding the bind-phone QR code. showBindView opens it when checkPhone learns that no
     * phone is bound.
     */
    private LinearLayout layout_bind;

    /**
     * Agreement text panel. text_title holds its heading and text_message its body, which is
     * loaded from a URL.
     */
    private LinearLayout layout_web;

    /**
     * Both images are filled off the main thread by loadImgintoView from URLs the server returns.
     */
    private ImageView iv_login_qrcode, iv_bind_qrcode;

    /**
     * 用户头像
     */
    private RoundedImageView iv_user_icon;

    /**
     * 授权应用的图标
     */
    private RoundedImageView iv_app_icon;

    /**
     * 授权用户的手机号和昵称
     */
    private TextView tv_user_phone;

    /**
     * 授权应用的应用名称
     */
    private TextView tv_app_name;

    /**
     * 登录模式（0：微信登录，1：手机登录）
     */
    private int loginModel = 0;

    /**
     * 授权应用的布局
     */
    private LinearLayout layout_authorize;

    /**
     * 取消和确定按钮
     */
    private Button btn_cancel, btn_positive;

    /**
     * 授权应用协议
     */
    private TextView tv_agree_title, tv_agreement_one, tv_agreement_two, tv_agreement_three;

    /**
     * 扫一扫的联系方式
     */
    private TextView tv_authiror_contact, tv_bind_contact, tv_login_contact;

    /**
     * Cover image on the login panel. It shows the first ad image from getAdResource, or
     * bg_third_login_ad on any other outcome.
     */
    private ImageView iv_login_cover;

    /**
     * Its four corner radii are set to dp_10 each time showLoginView runs.
     */
    private CornerFrameLayout frame_login;

    /**
     * Rounded top block of the authorize panel; showAuthorizeView sets its corners to dp_10.
     */
    private CornerFrameLayout layout_authorize_top;

    /**
     * Heading and body of the agreement panel. hideAgreeMent clears the body, so the next
     * agreement never opens showing the previous text.
     */
    private TextView text_message, text_title;
    /**
     * Row of app agreement links. It is made visible when getCpAgreements returns entries or when
     * authorAgreeMentUrl is set.
     */
    private LinearLayout lin_author_agree;

    /**
     * Links one to four take the first four entries of the app agreement array. Link five opens
     * authorAgreeMentUrl.
     */
    private TextView tv_agree_one, tv_agree_two, tv_agree_three, tv_agree_four, tv_agree_five;

    /**
     * 绑定手机
     */
    private CornerFrameLayout frame_bind;

    /**
     * Scroll container of the agreement text; it is reset to the top whenever the panel closes.
     */
    private ScrollView scrollView;

    /**
     * loginTimer waits for the network to return before requesting a new login QR code.
     * fetchUserTimer polls for the scanned login user. Both are cancelled in finish.
     */
    private CountDownTimer loginTimer, fetchUserTimer;

    /**
     * The phone-mode counterparts: bindTimer waits for the network before rerunning checkPhone,
     * and fetchPhoneTimer polls for the bound phone.
     */
    private CountDownTimer bindTimer, fetchPhoneTimer;

    /**
     * 获取 授权信息的类型
     * 0: 普通获取
     * 1: 获取code
     */
    private int grantType = 0;

    /**
     * 是否需要继续请求接口
     */
    private boolean isClose = true;

    /**
     * 授权码或者用户信息
     */
    private ResponseUser userData;

    /**
     * 登录页面是否显示
     */
    private boolean isLoginShow = false;

    /**
     * 协议是否显示
     */
    private boolean isWebShow = false;

    /**
     * 授权应用的协议链接
     */
    private String authorAgreeMentUrl;

    /**
     * 登录轮询时是否已提示无网络
     */
    private boolean isLoginNet = false;

    /**
     * Same role as isLoginNet, for bind polling. It is reset each time checkPhone starts a new
     * bind round, so each round warns at most once.
     */
    private boolean isBindNet = false;

    /**
     * 本地是否已有登录用户
     */
    private boolean isLoginPast = false;

    /**
     * Store agreement URLs in reply order, uaurl then purl. Index i pairs with tv_agreement_one or
     * tv_agreement_two.
     */
    private ArrayList<String> storeAgreements = new ArrayList<>();

    /**
     * Created during activity construction, so it posts to the main thread. loadImgintoView uses
     * it to deliver bitmaps; its handleMessage adds nothing to the default.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The layout must be set before initView, because initView looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huan_login);
        initView();
    }

    /**
     * Binds views, wires the two buttons and the contact text, reads the intent parameters, then
     * starts either the stored-user path or a fresh QR login.
     */
    private void initView() {
        layout_login = findViewById(R.id.layout_login);
        layout_bind = findViewById(R.id.layout_bind);
        layout_web = findViewById(R.id.layout_web);
        iv_login_qrcode = findViewById(R.id.iv_login_qrcode);
        iv_bind_qrcode = findViewById(R.id.iv_bind_qrcode);
        iv_user_icon = findViewById(R.id.iv_user_icon);
        iv_app_icon = findViewById(R.id.iv_app_icon);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_app_name = findViewById(R.id.tv_app_name);
        layout_check_user_info = findViewById(R.id.layout_check_user_info);

        layout_check_user_phone = findViewById(R.id.layout_check_user_phone);

        layout_authorize = findViewById(R.id.layout_authorize);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_positive = findViewById(R.id.btn_positive);

        tv_agree_title = findViewById(R.id.tv_agree_title);
        tv_agreement_one = findViewById(R.id.tv_agreement_one);
        tv_agreement_two = findViewById(R.id.tv_agreement_two);
        tv_agreement_three = findViewById(R.id.tv_agreement_three);

        tv_authiror_contact = findViewById(R.id.tv_authiror_contact);
        tv_bind_contact = findViewById(R.id.tv_bind_contact);
        tv_login_contact = findViewById(R.id.tv_login_contact);
        iv_login_cover = findViewById(R.id.iv_login_cover);
        frame_login = findViewById(R.id.frame_login);
        layout_authorize_top = findViewById(R.id.layout_authorize_top);
        text_message = findViewById(R.id.text_message);
        text_title = findViewById(R.id.text_title);
        lin_author_agree = findViewById(R.id.lin_author_agree);
        tv_agree_one = findViewById(R.id.tv_agree_one);
        tv_agree_two = findViewById(R.id.tv_agree_two);
        tv_agree_three = findViewById(R.id.tv_agree_three);
        tv_agree_four = findViewById(R.id.tv_agree_four);
        tv_agree_five = findViewById(R.id.tv_agree_five);
        frame_bind = findViewById(R.id.frame_bind);

        scrollView = findViewById(R.id.scrollView);

        // When offline this only shows a warning toast; the grant request is still sent, and its
        // reply is handled in pushAuthrize.
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this)) {
                    showNoNet();
                }
                pushAuthrize();
            }
        });

        // Cancelling ends the activity with ERROR_CODE_EXIT, the same result the back key gives
        // outside the agreement panel.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backResult(Constants.ERROR_CODE_EXIT);
            }
        });

        // The contact text is read from the preference key "contact", with a built-in fallback,
        // and the same text goes on all three panels.
        String contact = SharedPreferencesUtils.getString("contact", "有疑问请联系客服，微信号：example-service");

        tv_authiror_contact.setText(contact);
        tv_bind_contact.setText(contact);
        tv_login_contact.setText(contact);

        // Must run before the login branch, because loginModel decides between checkPhone and
        // checkAuthrize, and grantType shapes the returned user info.
        initParam();
        // A refused mode has already finished the activity with -1; nothing more is requested.
        if (isFinishing()) return;

        // A stored user skips the QR login. isLoginPast then makes a successful push also fetch an
        // auth code when grantType is 1.
        if (SharedPreferencesUtils.isLogin()) {
            isLoginPast = true;
            this.userData = SharedPreferencesUtils.getLocalUser();
            checkUserModel();
        } else {
            isLoginPast = false;
            login();
        }

    }

    /**
     * Mode 0 goes straight to the authorization check. Mode 1 first confirms the phone, and
     * checkPhone calls checkAuthrize itself once a phone is known.
     */
    private void checkUserModel() {
        if (this.loginModel == 0) {
            checkAuthrize();
        } else {
            checkPhone();
        }
    }

    /**
     * Short toast used by the confirm button and, once per polling round, by both pollers.
     */
    private void showNoNet() {
        Toast.makeText(this, "您当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
    }

    /**
     * A missing loginMode extra means 0. Any value other than 0 or 1, for example 2, finishes
     * through backResult(ERROR_CODE_LOGINMODEL). grantType is still read and defaults to 0.
     */
    private void initParam() {
        //登录模式 0 微信 1 手机
        this.loginModel = getIntent().getIntExtra("loginMode", 0);
        // Modes 0 and 1 pass through unchanged; only other values reach the else branch.
        if (this.loginModel == 0 || this.loginModel == 1) {

        } else {
            backResult(Constants.ERROR_CODE_LOGINMODEL);
        }
        this.grantType = getIntent().getIntExtra("grantType", 0);
    }

    /**
     * Makes the login panel current, starts the QR image load, and asks for store agreements and
     * the ad cover. It runs again on each login round, so both requests repeat on every QR
     * refresh.
     */
    private void showLoginView(String qrcode) {

        layout_login.setVisibility(View.VISIBLE);

        layout_bind.setVisibility(View.GONE);

        layout_authorize.setVisibility(View.GONE);

        layout_web.setVisibility(View.GONE);

        // An empty URL leaves whatever QR image is already in the view.
        if (!TextUtils.isEmpty(qrcode)) {
            loadImgintoView(iv_login_qrcode, qrcode);
        }


        frame_login.setRadius(getResources().getDimension(R.dimen.dp_10),
                getResources().getDimension(R.dimen.dp_10),
                getResources().getDimension(R.dimen.dp_10),
                getResources().getDimension(R.dimen.dp_10));
        // Parses the store agreement reply. Any parse error is only printed, and the login panel
        // stays usable without links.
        HttpConnection.getStroeAgreements(this, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message)) return;
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            JSONObject data = object.optJSONObject("data");
                            // Each reply lists the links anew, so a refresh does not add them twice.
                            storeAgreements.clear();
                            if (data.has("uaurl")) {
                                storeAgreements.add(data.optString("uaurl"));
                            }
                            if (data.has("purl")) {
                                storeAgreements.add(data.optString("purl"));
                            }
                            if (data.has("uaaurl")) {
                                authorAgreeMentUrl = data.optString("uaaurl");
                            }

                            // With no URLs, the heading and all three agreement links are hidden.
                            if (storeAgreements.size() <= 0) {
                                tv_agree_title.setVisibility(View.GONE);
                                tv_agreement_one.setVisibility(View.GONE);
                                tv_agreement_two.setVisibility(View.GONE);
                                tv_agreement_three.setVisibility(View.GONE);
                            } else {
                                tv_agree_title.setVisibility(View.VISIBLE);
                                // At most two links are bound. For example, a reply with only
                                // uaurl shows tv_agreement_one alone. tv_agreement_three is hidden
                                // in the empty case but never shown here.
                                ArrayList<TextView> arrayTextList = new ArrayList<>();
                                arrayTextList.add(tv_agreement_one);
                                arrayTextList.add(tv_agreement_two);
                                for (int i = 0; i < Math.min(2, storeAgreements.size()); i++) {
                                    arrayTextList.get(i).setVisibility(View.VISIBLE);
                                    // The loop index is copied into a final local so each listener
                                    // opens its own URL.
                                    int finalI = i;
                                    arrayTextList.get(i).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Records the clicked link so hideAgreeMent can return
                                            // focus to it when the text panel closes.
                                            showAgreeMentByTxt(arrayTextList.get(finalI).getText().toString(), storeAgreements.get(finalI));
                                            itemAgreeView = arrayTextList.get(finalI);

                                        }
                                    });
                                    // Focus is put on the first link so a remote can reach the
                                    // agreements.
                                    tv_agreement_one.requestFocus();
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the success path with a non-empty first image returns early. An empty reply, an
        // error code, missing data and exceptions all fall through to the default cover drawable.
        HttpConnection.getAdResource(this, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message)) {
                        iv_login_cover.setImageResource(R.drawable.bg_third_login_ad);
                        return;
                    }
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            if (object.has("data")) {
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    if (data.has("adv1")) {
                                        JSONObject adv1Json = data.optJSONObject("adv1");
                                        if (adv1Json != null) {
                                            AdModel adModel = new AdModel(adv1Json);
                                            if (adModel.getAdv1() != null) {
                                                AdModel.Adv1 adv1 = adModel.getAdv1();
                                                if (adv1.getAppOpenList() != null && adv1.getAppOpenList().size() > 0) {
                                                    // Only the first entry of the appOpen list is used
                                                    // for the cover and its show reports.
                                                    AdModel.AppOpen appOpen = adv1.getAppOpenList().get(0);
                                                    if (!TextUtils.isEmpty(appOpen.getImage())) {
                                                        loadImgintoView(iv_login_cover, appOpen.getImage());
                                                        // Show reports are sent once the image load has
                                                        // started; reportShowMonitor handles any delays.
                                                        reportShowMonitor(appOpen.getShowMonitorList());
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_login_cover.setImageResource(R.drawable.bg_third_login_ad);
            }
        });

        // Marks the login panel as the one hideAgreeMent returns to.
        isLoginShow = true;
    }

    /**
     * Makes the bind panel current and loads its QR image. It clears isLoginShow, so closing an
     * agreement afterwards returns to the authorize panel.
     */
    private void showBindView(String qrcode) {
        frame_bind.setRadius(getResources().getDimension(R.dimen.dp_10),
                getResources().getDimension(R.dimen.dp_10),
                getResources().getDimension(R.dimen.dp_10),
                getResources().getDimension(R.dimen.dp_10));
        layout_login.setVisibility(View.GONE);

        layout_bind.setVisibility(View.VISIBLE);

        layout_authorize.setVisibility(View.GONE);

        layout_web.setVisibility(View.GONE);
        loadImgintoView(iv_bind_qrcode, qrcode);

        isLoginShow = false;
    }

    /**
     * Fills the authorize panel with the target app's icon and name and the user's name or masked
     * phone, then loads the app agreement links. Any exception thrown before the request is sent
     * ends the activity with ERROR_CODE_EXCEPTION.
     */
    private void showAuthorizeView() {
        try {
            layout_authorize_top.setRadius(getResources().getDimension(R.dimen.dp_10),
                    getResources().getDimension(R.dimen.dp_10),
                    getResources().getDimension(R.dimen.dp_10),
                    getResources().getDimension(R.dimen.dp_10));
            layout_login.setVisibility(View.GONE);

            layout_bind.setVisibility(View.GONE);

            layout_authorize.setVisibility(View.VISIBLE);

            layout_web.setVisibility(View.GONE);

    /*
    获取授权应用的应用ICON
     */
            Drawable appIcon = AppPackageUtil.getAppIconByPkgName(this, Constants.CP_PKGNAME);
            // When no icon is found for Constants.CP_PKGNAME, the layout's default image stays.
            if (appIcon != null)
                iv_app_icon.setImageDrawable(appIcon);

            /*
            获取授权应用的应用名字
             */
            String appName = AppPackageUtil.getAppName(this);
            tv_app_name.setText(appName);

            // INVISIBLE rather than GONE keeps the row's space in wechat mode, so the layout does
            // not shift.
            if (loginModel == 0) {
                layout_check_user_phone.setVisibility(View.INVISIBLE);
            } else if (loginModel == 1) {
                layout_check_user_phone.setVisibility(View.VISIBLE);
            }

            if (userData != null) {
                /*
                显示用户名称或手机号
                 */

                if (loginModel == 0) {
                    // Mode 0 shows the nickname in the same text view that mode 1 uses for the
                    // phone.
                    String nickName = userData.getNickname();
                    tv_user_phone.setText(nickName);

                } else if (loginModel == 1) {
                    String phone = userData.getPhone();
                    // Masks the middle digits: "13812345678" becomes "138" + "****" + "5678". A
                    // phone shorter than seven characters, or a null phone, throws here, and the
                    // outer catch returns ERROR_CODE_EXCEPTION.
                    tv_user_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                }
                /*
        显示用户头像
         */
                loadImgintoView(iv_user_icon, userData.getHeadImage());
            }

            // Focus starts on the confirm button, so a single OK press on a remote grants access.
            btn_positive.requestFocus();

            isLoginShow = false;

            // This callback runs after showAuthorizeView has returned. Its exceptions reach only
            // the inner catch, which prints them and leaves the panel open.
            HttpConnection.getCpAgreements(this, new OnResultListener() {
                @Override
                public void onResult(int code, String message) {
                    try {
                        if (TextUtils.isEmpty(message)) return;
                        JSONObject object = new JSONObject(message);
                        if (object.has("code")) {
                            int _code = object.optInt("code");
                            if (_code == Constants.ERROR_CODE_SUCESS) {
                                int length = 0;
                                JSONArray dataArray;
                                dataArray = object.optJSONArray("data");
                                length = dataArray.length();
                                // authorAgreeMentUrl is only set by the store agreement reply in
                                // showLoginView. On the stored-user path that reply never arrives,
                                // so link five stays hidden.
                                if (!TextUtils.isEmpty(authorAgreeMentUrl)) {
                                    lin_author_agree.setVisibility(View.VISIBLE);
                                    tv_agree_five.setVisibility(View.VISIBLE);
                                    tv_agree_five.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showAgreeMentByTxt(tv_agree_five.getText().toString(), authorAgreeMentUrl);
                                            itemAgreeView = tv_agree_five;
                                        }
                                    });
                                }

                                // With an empty array, links one to four keep their layout
                                // visibility, and only link five may have been set up.
                                if (length <= 0) {
                                    return;
                                }
                                lin_author_agree.setVisibility(View.VISIBLE);

                                ArrayList<TextView> tvList = new ArrayList<>();
                                tvList.add(tv_agree_one);
                                tvList.add(tv_agree_two);
                                tvList.add(tv_agree_three);
                                tvList.add(tv_agree_four);
                                // For example, two entries show links one and two with their names
                                // and URLs, and hide links three and four.
                                for (int i = 0; i < 4; i++) {
                                    if (i >= length) {
                                        tvList.get(i).setVisibility(View.GONE);
                                        continue;
                                    } else {
                                        tvList.get(i).setVisibility(View.VISIBLE);
                                    }
                                    JSONObject itemObj = dataArray.optJSONObject(i);
                                    if (itemObj.has("name")) {
                                        tvList.get(i).setText(itemObj.optString("name"));
                                    }

                                    // An entry without a url keeps "", and showAgreeMentByTxt
                                    // ignores empty URLs, so clicking that link does nothing.
                                    String urlPath = "";
                                    if (itemObj.has("url")) {
                                        urlPath = itemObj.optString("url");
                                    }
                                    TextView finalItem = tvList.get(i);
                                    String finalUrlPath = urlPath;
                                    tvList.get(i).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showAgreeMentByTxt(finalItem.getText().toString(), finalUrlPath);
                                            itemAgreeView = finalItem;


                                        }
                                    });
                                }
                            } else {
                                // On a non-success code, only the link to authorAgreeMentUrl can
                                // appear; without that URL the whole row is hidden.
                                if (!TextUtils.isEmpty(authorAgreeMentUrl)) {
                                    lin_author_agree.setVisibility(View.VISIBLE);
                                    tv_agree_five.setVisibility(View.VISIBLE);
                                    tv_agree_five.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showAgreeMentByTxt(tv_agree_five.getText().toString(), authorAgreeMentUrl);
                                            itemAgreeView = tv_agree_five;


                                        }
                                    });
                                }
                                else{
                                    lin_author_agree.setVisibility(View.GONE);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            backResult(Constants.ERROR_CODE_EXCEPTION);
        }
    }

    /**
     * Closes the agreement text. It returns to the login panel if isLoginShow is set, otherwise to
     * the authorize panel, and always hides the bind panel.
     */
    private void hideAgreeMent() {
        if (isLoginShow) {
            layout_login.setVisibility(View.VISIBLE);

            layout_bind.setVisibility(View.GONE);

            layout_authorize.setVisibility(View.GONE);
        } else {
            layout_login.setVisibility(View.GONE);

            layout_bind.setVisibility(View.GONE);

            layout_authorize.setVisibility(View.VISIBLE);
        }
        // Resets scroll and text so the next agreement opens at the top with no stale body.
        scrollView.scrollTo(0, 0);
        text_message.setText("");
        layout_web.setVisibility(View.GONE);
        // Restores focus to the link that opened the text, so remote navigation continues from
        // there.
        if (itemAgreeView != null) {
            itemAgreeView.requestFocus();
        }

        isWebShow = false;
    }

    /**
     * Last agreement link clicked. It is set by every link listener and cleared in finish.
     */
    private TextView itemAgreeView;

    /**
     * Shows the text panel with its title at once; the body arrives later from getTxtFromUrl. An
     * empty URL returns before any panel changes. An empty body keeps the text that hideAgreeMent
     * cleared.
     */
    private void showAgreeMentByTxt(String title, String url) {
        if (TextUtils.isEmpty(url)) return;
        layout_login.setVisibility(View.GONE);

        layout_bind.setVisibility(View.GONE);

        layout_authorize.setVisibility(View.GONE);

        layout_web.setVisibility(View.VISIBLE);

        text_title.setText(title);

        isWebShow = true;
        HttpConnection.getTxtFromUrl(this, url, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    text_message.setText(message);
                }
            }
        });
    }

    /**
     * loginModel is sent as a string. Both the QR image and the polling address are required,
     * otherwise the result is -4. A non-zero code or an empty response leaves the screen as it is,
     * and a reply after the activity finished starts no polling.
     */
    private void login() {
        // For example, mode 1 is sent as "1".
        HttpConnection.wechatLogin(this, loginModel + "", new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message) || isFinishing()) {
                        return;
                    }
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            if (object.has("data")) {
                                JSONObject json = object.optJSONObject("data");
                                ResponseQrcode responseQrcode = new ResponseQrcode(json);
                                if (responseQrcode.getQrcodeImage() != null && responseQrcode.getPollingAddress() != null) {
                                    // Clearing isClose lets the new poller run, and resetting
                                    // isLoginNet lets this round warn about the network once more.
                                    isClose = false;
                                    isLoginNet = false;
                                    if (responseQrcode.getImageId() != null) {
                                        // The image id is kept in a static field of Constants,
                                        // where it outlives this activity.
                                        Constants.LOGIN_IMAGEID = responseQrcode.getImageId();
                                    }
                                    showLoginView(responseQrcode.getQrcodeImage());
                                    // The panel is shown before polling starts, so the QR code is
                                    // on screen by the first poll.
                                    fetchLoginUserInfo(responseQrcode.getPollingAddress(), responseQrcode.getInterval(), responseQrcode.getPollingMilli());
                                } else {
                                    backResult(Constants.ERROR_CODE_EXCEPTION);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    backResult(Constants.ERROR_CODE_EXCEPTION);
                }
            }
        });
    }

    /**
     * Polls the login address until a user arrives or the round runs out. Missing or zero values
     * default to 5000 ms and 900000 ms. The tick count is pollingMilli / interval: 180 ticks by
     * default, or 20 for 3000 ms over 60000 ms.
     */
    private void fetchLoginUserInfo(String pollingAddress, long interval, long pollingMilli) {
        long _interval = 5000;
        if (interval > 0) _interval = interval;

        long _pollingMilli = 900000;
        if (pollingMilli > 0) _pollingMilli = pollingMilli;

        fetchUserTimer = CountDownUtil.start(_interval, (int) (_pollingMilli / _interval), new CountDownUtil.CountDownCallback() {
            @Override
            public void onNext(long count) {
                // Once isClose is set, for example by a reply from an earlier tick, the next tick
                // stops the timer instead of polling.
                if (!isClose) {
                    // Warns once per round when offline; the request is still sent on this tick.
                    if (!NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this) && !isLoginNet) {
                        showNoNet();
                        isLoginNet = true;
                    }
                    HttpConnection.fetchUserInfo(HuanLoginActivity.this, pollingAddress, grantType, new OnResultListener() {
                        @Override
                        public void onResult(int code, String message) {
                            try {
                                if (TextUtils.isEmpty(message)) return;
                                JSONObject object = new JSONObject(message);
                                if (object.has("code")) {
                                    int _code = object.optInt("code");
                                    if (_code == Constants.ERROR_CODE_SUCESS) {
                                        if (object.has("data")) {
                                            JSONObject json = object.optJSONObject("data");
                                            // On success, userData is replaced and the timer is
                                            // stopped before saving and moving on, so later ticks
                                            // cannot start the next step again.
                                            userData = new ResponseUser(json);
                                            if (userData != null) {
                                                isClose = true;
                                                if (fetchUserTimer != null) {
                                                    fetchUserTimer.cancel();
                                                    fetchUserTimer = null;
                                                }
                                                // The scanned user is persisted through
                                                // SharedPreferencesUtils before the mode-specific
                                                // check runs.
                                                SharedPreferencesUtils.saveUser(userData);
                                                checkUserModel();
                                            }
                                        }
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                backResult(Constants.ERROR_CODE_EXCEPTION);
                            }
                        }
                    });
                } else {
                    fetchUserTimer.cancel();
                    fetchUserTimer = null;
                }
            }

            // The round ended without a scanned user. Offline, reloadLogin waits for the network.
            // Online, login fetches a new QR code and starts a new round.
            @Override
            public void onCompleted() {
                fetchUserTimer.cancel();
                fetchUserTimer = null;
                if (!NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this)) {
                    reloadLogin();
                } else {
                    login();
                }
            }


            // Errors from the timer are ignored; only onNext and onCompleted drive the flow.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Checks the network about once a second for up to Integer.MAX_VALUE ticks. The first tick
     * that finds it up calls login and cancels this timer.
     */
    private void reloadLogin() {
        loginTimer = CountDownUtil.start(1000, Integer.MAX_VALUE, new CountDownUtil.CountDownCallback() {
            @Override
            public void onNext(long count) {
                if (NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this)) {
                    login();
                    loginTimer.cancel();
                    loginTimer = null;
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Same wait as reloadLogin, but it reruns checkPhone when the network returns.
     */
    private void reloadPhone() {
        bindTimer = CountDownUtil.start(1000, Integer.MAX_VALUE, new CountDownUtil.CountDownCallback() {
            @Override
            public void onNext(long count) {
                if (NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this)) {
                    checkPhone();
                    bindTimer.cancel();
                    bindTimer = null;
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Code 0 with a phone goes straight on to the authorization check. Code 7 means no phone is
     * bound: the bind QR code is shown and polled. Any other code ends with -4. An empty response
     * leaves the screen unchanged, and so does a reply after the activity finished.
     */
    private void checkPhone() {
        // Sends the current userData, which comes either from the stored user or from the login
        // poller.
        HttpConnection.checkPhone(this, userData, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message) || isFinishing()) return;
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            if (object.has("data")) {
                                JSONObject json = object.optJSONObject("data");
                                // A success reply without a phone field, or with no userData, does
                                // nothing and leaves the screen as it is.
                                if (json.has("phone")) {
                                    String phone = json.optString("phone");
                                    if (userData != null) {
                                        userData.setPhone(phone);
                                        checkAuthrize();
                                    }
                                }

                            }
                        } else if (_code == 7) {
                            if (object.has("data")) {
                                JSONObject json = object.optJSONObject("data");
                                ResponsePhoneQrcode responseQrcode = new ResponsePhoneQrcode(json);
                                /**
                                isBind 时  显示绑定手机的布局
                                 **/
                                showBindView(responseQrcode.getQrcodeImage());
                                // isClose is cleared only after the bind panel is shown, then the
                                // bind poller starts with the reply's address and timing.
                                isClose = false;
                                isBindNet = false;
                                fetchPhoneUserInfo(responseQrcode.getPollingAddress(), responseQrcode.getInterval(), responseQrcode.getPollingMilli());
                            }

                        } else {
                            backResult(Constants.ERROR_CODE_EXCEPTION);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    backResult(Constants.ERROR_CODE_EXCEPTION);
                }
            }
        });
    }

    /**
     * 绑定手机用户信息结构体，查询接口，默认间隔5s，最长15分钟
     */
    private void fetchPhoneUserInfo(String pollingAddress, long interval, long pollingMilli) {
        // Uses the same defaults and tick count as fetchLoginUserInfo: 5000 ms and 900000 ms,
        // which give 180 ticks.
        long _interval = 5000;
        if (interval > 0) _interval = interval;

        long _pollingMilli = 900000;
        if (pollingMilli > 0) _pollingMilli = pollingMilli;

        fetchPhoneTimer = CountDownUtil.start(_interval, (int) (_pollingMilli / _interval), new CountDownUtil.CountDownCallback() {
            @Override
            public void onNext(long count) {
                if (!isClose) {
                    if (!NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this) && !isBindNet) {
                        showNoNet();
                        isBindNet = true;
                    }
                    HttpConnection.fetchUserInfo(HuanLoginActivity.this, pollingAddress, grantType, new OnResultListener() {
                        @Override
                        public void onResult(int code, String message) {
                            try {
                                if (TextUtils.isEmpty(message)) return;
                                JSONObject object = new JSONObject(message);
                                if (object.has("code")) {
                                    int _code = object.optInt("code");
                                    if (_code == Constants.ERROR_CODE_SUCESS) {
                                        if (object.has("data")) {
                                            JSONObject json = object.optJSONObject("data");
                                            // The polled user is kept apart from userData. Only
                                            // its phone is copied into userData, while
                                            // responseUser itself is what gets saved.
                                            ResponseUser responseUser = new ResponseUser(json);
                                            /**
                                             * 退出 自旋状态
                                             */
                                            isClose = true;

                                            if (fetchPhoneTimer != null) {
                                                fetchPhoneTimer.cancel();
                                                fetchPhoneTimer = null;
                                            }
                                            SharedPreferencesUtils.saveUser(responseUser);
                                            if (userData != null) {
                                                userData.setPhone(responseUser.getPhone());
                                            }
                                            // The authorization check follows even when userData
                                            // is null, so HttpConnection.checkAuthrize receives
                                            // whatever userData holds.
                                            checkAuthrize();
                                        }
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                backResult(Constants.ERROR_CODE_EXCEPTION);
                            }
                        }
                    });

                } else {
                    // Reached when isClose is already set, meaning a success reply has arrived, so
                    // this tick ends the poll.
                    fetchPhoneTimer.cancel();
                    fetchPhoneTimer = null;

                }

            }

            @Override
            public void onCompleted() {
                // The bind round ended without a bound phone. Offline, reloadPhone waits; online,
                // checkPhone starts over and may show a new bind QR code.
                fetchPhoneTimer.cancel();
                fetchPhoneTimer = null;

                if (!NetWorkUtil.isNetworkAvailable(HuanLoginActivity.this)) {
                    reloadPhone();
                } else {
                    checkPhone();
                }


            }


            @Override
            public void onError() {

            }
        });

    }

    /**
     * A success reply with a non-empty data array opens the authorize panel. Any non-success code
     * opens it too. A success reply with a missing or empty array does nothing.
     */
    private void checkAuthrize() {

        HttpConnection.checkAuthrize(this, userData, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message)) return;
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            if (object.has("data")) {
                                JSONArray jsonArray = object.optJSONArray("data");
                                if (jsonArray != null) {
                                    if (jsonArray.length() > 0) {
                                        JSONObject json = jsonArray.optJSONObject(0);
                                        new AuthrizeState(json);
                                        showAuthorizeView();
                                    }
                                }
                            }

                        } else {
                            showAuthorizeView();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    backResult(Constants.ERROR_CODE_EXCEPTION);
                }
            }
        });

    }

    /**
     * On success, grantType 1 with a stored user first fetches an auth code; every other case
     * returns ERROR_CODE_SUCESS. Non-success codes return ERROR_CODE_FAIL. An empty reply leaves
     * the authorize panel open.
     */
    private void pushAuthrize() {
        HttpConnection.pushAuthrize(this, userData, loginModel, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message)) return;
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            /**
                             * 获取授权码
                             */
                            if (grantType == 1 && isLoginPast) {
                                // Only the stored-user path lands here. A freshly polled user
                                // returns right away, so with grantType 1 its userinfo comes from
                                // toCodeJson without this extra request.
                                getCodeByUser();
                            } else {
                                backResult(Constants.ERROR_CODE_SUCESS);
                            }

                        } else {
                            backResult(Constants.ERROR_CODE_FAIL);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    backResult(Constants.ERROR_CODE_EXCEPTION);
                }
            }
        });
    }

    /**
     * Stores the data string as the user's code, so backResult can send it through toCodeJson. A
     * success reply whose data is empty returns no result, and the panel stays open.
     */
    private void getCodeByUser() {
        HttpConnection.getUserByCode(this, userData, new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                try {
                    if (TextUtils.isEmpty(message)) return;
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        int _code = object.optInt("code");
                        if (_code == Constants.ERROR_CODE_SUCESS) {
                            if (object.has("data")) {
                                String authCode = object.optString("data");
                                if (!TextUtils.isEmpty(authCode)) {
                                    userData.setCode(authCode);
                                    backResult(Constants.ERROR_CODE_SUCESS);
                                }
                            } else {
                                backResult(Constants.ERROR_CODE_FAIL);
                            }

                        } else {
                            backResult(Constants.ERROR_CODE_FAIL);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    backResult(Constants.ERROR_CODE_EXCEPTION);
                }
            }
        });
    }

    private LinearLayout layout_check_user_info;

    /**
     * Phone row on the authorize panel. It is visible only in phone mode and kept INVISIBLE in
     * wechat mode.
     */
    private LinearLayout layout_check_user_phone;


    /**
     * Sends a report for each entry with a URL. A positive exposure time delays it through a
     * one-tick CountDownUtil timer of that period; zero or less reports at once. These timers are
     * not kept in a field, so finish does not cancel them.
     */
    private void reportShowMonitor(List<AdModel.ShowMonitor> showMonitorList) {
        try {
            if (showMonitorList != null && showMonitorList.size() > 0) {
                for (int i = 0; i < showMonitorList.size(); i++) {
                    AdModel.ShowMonitor showMonitor = showMonitorList.get(i);
                    if (showMonitor != null && !TextUtils.isEmpty(showMonitor.getUrl())) {
                        if (showMonitor.getExposureTime() > 0) {
                            CountDownUtil.start(showMonitor.getExposureTime(), 1, new CountDownUtil.CountDownCallback() {
                                @Override
                                public void onNext(long count) {
                                    HttpConnection.report(HuanLoginActivity.this, showMonitor.getUrl());
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                        } else {
                            HttpConnection.report(this, showMonitor.getUrl());
                        }
                    }


                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 在子线程中加载网络图片并显示到相应控件
     *
     * @param imageView 需要异步加载图片的控件
     * @param url       图片路径
     */
    private void loadImgintoView(ImageView imageView, String url) {
        // Each call starts its own thread. The URL passes through HttpTask.redirect before it is
        // opened. IOExceptions, including malformed URLs, are printed and leave the view
        // unchanged.
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                //申明URL对象
                URL urlPath = new URL(HttpTask.redirect(url));
                //获取链接对象
                conn = (HttpURLConnection) urlPath.openConnection();
                //设置输入
                conn.setDoInput(true);
                //开始连接、可以捕获连接异常，链接超时等……
                conn.connect();

                //定义stream输入流来获取网络资源
                InputStream is = conn.getInputStream();
                //获取bitmap对象
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                //关闭输入流对象
                is.close();
                //将获取到的bitmap对象显示在imageview控件上
                handler.post(() -> {
                    // Runs on the main thread through handler, because views may only be changed
                    // there. A stream that does not decode gives a null bitmap, which clears the
                    // view.
                    imageView.setImageBitmap(bitmap);
                });


            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Stops both polling timers and both network waits so no request callback outlives the
     * activity.
     */
    @Override
    public void finish() {
        // Every exit through backResult comes here, so cancelling the timers and the focus link
        // reference in one place covers all result paths.
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
        if (bindTimer != null) {
            bindTimer.cancel();
            bindTimer = null;
        }
        if (fetchUserTimer != null) {
            fetchUserTimer.cancel();
            fetchUserTimer = null;
        }
        if (fetchPhoneTimer != null) {
            fetchPhoneTimer.cancel();
            fetchPhoneTimer = null;
        }
        // Drops the last clicked agreement link so no view reference remains after finishing.
        itemAgreeView = null;
        super.finish();
    }

    /**
     * 结果返回
     */
    private void backResult(int code) {
        // The outcome travels in the "code" extra; the activity result itself is always
        // Constants.RESULT_CODE.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // User info is attached only for success or ERROR_CODE_OLD_AUTHIRZE when a user exists.
        // grantType 0 sends toJson(loginModel), grantType 1 sends toCodeJson, and any other
        // grantType sends no userinfo.
        if (code == Constants.ERROR_CODE_SUCESS || code == Constants.ERROR_CODE_OLD_AUTHIRZE) {
            if (userData != null) {
                if (grantType == 0) {
                    intent.putExtra("userinfo", this.userData.toJson(loginModel));
                } else if (grantType == 1) {
                    intent.putExtra("userinfo", this.userData.toCodeJson());
                }
            }
        }

        setResult(Constants.RESULT_CODE, intent);
        finish();
    }

    /**
     * Back and escape are handled on key down. An open agreement text closes back to its panel;
     * otherwise the activity exits with ERROR_CODE_EXIT. All other keys go to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {//是按下按键
                if (isWebShow) {
                    hideAgreeMent();
                } else {
                    backResult(Constants.ERROR_CODE_EXIT);
                }
                return true;//不再响应本次操作
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
