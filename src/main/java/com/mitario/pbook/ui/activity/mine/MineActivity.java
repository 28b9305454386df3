/*
 * Acts as a menu page whose image buttons open other screens. initView wires each button. The buy
 * button goes to the VIP screen through ARouterUtils, and the privacy button starts
 * PrivacyActivity with TYPE_PRIVACY. The coins, help, about and contact buttons share onClick,
 * which picks the target activity by view id.
 */
package com.mitario.pbook.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.pbook.R;

/**
 * 我的
 */

public class MineActivity extends BaseActivity {

    @Override
    public void bindData2View() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_buy).setOnClickListener(v -> {
            ARouterUtils.toVipActivity(1);
        });
        findViewById(R.id.iv_coins).setOnClickListener(this::onClick);
        findViewById(R.id.iv_help).setOnClickListener(this::onClick);
        findViewById(R.id.iv_about).setOnClickListener(this::onClick);
        findViewById(R.id.iv_contact).setOnClickListener(this::onClick);
        findViewById(R.id.iv_privacy).setOnClickListener(v -> {
            PrivacyActivity.start(this,PrivacyActivity.TYPE_PRIVACY);
        });
    }

    /**
     * Maps the clicked view's id to an activity class, and an id without a branch does nothing. A
     * new shared button therefore needs both a listener in initView and a branch here.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_coins) {
            //问答积分
            openActivity(CoinsActivity.class);
        } else if (id == R.id.iv_help) {
            //帮助中心
            openActivity(HelpCenterActivity.class);
        } else if (id == R.id.iv_about) {
            //关于设备
            openActivity(AboutDeviceActivity.class);
        } else if (id == R.id.iv_contact) {
            //联系我们
            openActivity(ContactActivity.class);
        }
    }
}
