/*
 * Shows the account screen: it creates a BasePresent bound to this activity, sends a power request
 * once the views are found, and fills the account and membership end-date texts when the "power"
 * reply arrives in onSuccess. Five image tiles share this activity as their focus listener and
 * grow while focused. Three of them also open the exchange dialog, the privacy page or the
 * user-agreement page on click, and the renewal tile opens the VIP route. basePresent is built in
 * initData and used in initView, so initData must run first.
 */
package com.mitario.pbook.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.DpPxUtils;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.PowerEntity;
import com.mitario.pbook.ui.view.ExchangeDialog;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity implements BaseContract.View, View.OnFocusChangeListener {

    private ImageView ivRenewal;
    private ImageView ivExchange;
    private ImageView ivPrivacy;
    private ImageView ivUserAgreement;
    private ImageView ivTradingRecord;
    private TextView tvAccount;
    private TextView tvVipEndTime;

    /**
     * Presenter that sends the network requests; replies come back to this activity through
     * onSuccess and onError, keyed by an action string.
     */
    private BasePresent basePresent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initData() {
        basePresent = new BasePresent();
        basePresent.attachView(this);
    }

    /**
     * Looks up the views and then starts the power request, so the text views are assigned before
     * any reply can fill them; basePresent must already exist from initData.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        ivRenewal = findViewById(R.id.iv_renewal);
        ivExchange = findViewById(R.id.iv_exchange);
        ivPrivacy = findViewById(R.id.iv_privacy);
        ivUserAgreement = findViewById(R.id.iv_user_agreement);
        ivTradingRecord = findViewById(R.id.iv_trading_record);
        tvAccount = findViewById(R.id.tv_account);
        tvVipEndTime = findViewById(R.id.tv_vip_end_time);
        //发送请求  获取当前用户权限
        basePresent.power(this);
    }

    @Override
    public void bindData2View() {

    }

    @Override
    public void bindListener() {
        ivExchange.setOnClickListener(view -> openExChange());
        // The two pages differ only by the string stored under the key "type" in the bundle:
        // "privacy" or "user".
        ivPrivacy.setOnClickListener(view -> openPrivacy("privacy"));
        ivUserAgreement.setOnClickListener(view -> openPrivacy("user"));
        ivRenewal.setOnClickListener(view -> ARouterUtils.toVipActivity(1));
        ivRenewal.setOnFocusChangeListener(this);
        ivExchange.setOnFocusChangeListener(this);
        ivPrivacy.setOnFocusChangeListener(this);
        ivUserAgreement.setOnFocusChangeListener(this);
        ivTradingRecord.setOnFocusChangeListener(this);
    }

    private void openExChange() {
        new ExchangeDialog(this).show();
    }

    private void openPrivacy(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        openActivity(PrivacyAgreementActivity.class, bundle);
    }


    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(String action, String result) {
        // Only the "power" action is handled. A reply that GsonTools cannot turn into a
        // PowerEntity yields null and leaves both texts unchanged.
        if ("power".equals(action)) {
            PowerEntity powerEntity = GsonTools.changeGsonToBean(result, PowerEntity.class);
            if (powerEntity == null) {
                return;
            }
            PowerEntity.DataBean data = powerEntity.getData();
            if (data != null) {
                String endTime = data.getEndTime();
                tvAccount.setText(getString(R.string.user_info_account, data.getUserId()));
                // Keeps only the first ten characters of endTime, so endTime must be non-null and
                // at least ten characters long; for a value of the form yyyy-MM-dd HH:mm:ss, only
                // the yyyy-MM-dd part is shown.
                tvVipEndTime.setText(getString(R.string.user_info_member, endTime.substring(0, 10)));
            } else {
                // With no data block, the account line says the user is not a member, and the
                // end-date text keeps its layout value.
                tvAccount.setText("您还不是会员");
            }
        }
    }

    @Override
    public void showLoading(boolean isShow, String msg) {

    }

    /**
     * Each tile grows on focus and shrinks back on blur. Renewal and exchange switch between
     * 301x216 and 240x180, and the other three switch between 469x280 and 390x220, each value
     * passed through DpPxUtils.px2dip. The existing LayoutParams object is changed in place and
     * set back so the view lays out again; views with other ids keep their size.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        int id = view.getId();
        if (id == R.id.iv_renewal) {
            ViewGroup.LayoutParams layoutParams = ivRenewal.getLayoutParams();
            if (b) {
                layoutParams.width = DpPxUtils.px2dip(this, 301);
                layoutParams.height = DpPxUtils.px2dip(this, 216);
            } else {
                layoutParams.width = DpPxUtils.px2dip(this, 240);
                layoutParams.height = DpPxUtils.px2dip(this, 180);
            }
            ivRenewal.setLayoutParams(layoutParams);
        } else if (id == R.id.iv_exchange) {
            ViewGroup.LayoutParams layoutParams = ivExchange.getLayoutParams();
            if (b) {
                layoutParams.width = DpPxUtils.px2dip(this, 301);
                layoutParams.height = DpPxUtils.px2dip(this, 216);
            } else {
                layoutParams.width = DpPxUtils.px2dip(this, 240);
                layoutParams.height = DpPxUtils.px2dip(this, 180);
            }
            ivExchange.setLayoutParams(layoutParams);
        } else if (id == R.id.iv_privacy) {
            ViewGroup.LayoutParams layoutParams = ivPrivacy.getLayoutParams();
            if (b) {
                layoutParams.width = DpPxUtils.px2dip(this, 469);
                layoutParams.height = DpPxUtils.px2dip(this, 280);
            } else {
                layoutParams.width = DpPxUtils.px2dip(this, 390);
                layoutParams.height = DpPxUtils.px2dip(this, 220);
            }
            ivPrivacy.setLayoutParams(layoutParams);
        } else if (id == R.id.iv_user_agreement) {
            ViewGroup.LayoutParams layoutParams = ivUserAgreement.getLayoutParams();
            if (b) {
                layoutParams.width = DpPxUtils.px2dip(this, 469);
                layoutParams.height = DpPxUtils.px2dip(this, 280);
            } else {
                layoutParams.width = DpPxUtils.px2dip(this, 390);
                layoutParams.height = DpPxUtils.px2dip(this, 220);
            }
            ivUserAgreement.setLayoutParams(layoutParams);
        } else if (id == R.id.iv_trading_record) {
            ViewGroup.LayoutParams layoutParams = ivTradingRecord.getLayoutParams();
            if (b) {
                layoutParams.width = DpPxUtils.px2dip(this, 469);
                layoutParams.height = DpPxUtils.px2dip(this, 280);
            } else {
                layoutParams.width = DpPxUtils.px2dip(this, 390);
                layoutParams.height = DpPxUtils.px2dip(this, 220);
            }
            ivTradingRecord.setLayoutParams(layoutParams);
        }
    }
}
