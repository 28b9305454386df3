/*
 * Shows device and account details as one text in tv_about. All the work happens in bindData2View,
 * which fills the about_device format string. The other lifecycle hooks are empty because nothing
 * is loaded or clicked.
 */
package com.mitario.pbook.ui.activity.mine;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.utils.AppUtils;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.pbook.R;

/**
 * 关于设备: the device's model and MAC address, the app's version and the user's id.
 */
public class AboutDeviceActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_about_device;
    }

    @Override
    public void initData() {}

    @Override
    public void initView(Bundle savedInstanceState) {}

    @Override
    public void bindData2View() {
        TextView tv = findViewById(R.id.tv_about);
        // The argument order (model, MAC, version name, member id) must match the placeholders in
        // about_device, or values land in the wrong places.
        tv.setText(getString(R.string.about_device, Build.MODEL, DeviceUtils.getMacAddress(),
                AppUtils.getAppVersionName(this), LoginManager.Companion.getMemberId()));
    }

    @Override
    public void bindListener() {}
}
