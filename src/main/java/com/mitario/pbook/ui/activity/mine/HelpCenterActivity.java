/*
 * Shows a static help screen by only supplying the activity_help_center layout to BaseActivity,
 * with every other hook left empty so nothing is loaded or bound.
 */
package com.mitario.pbook.ui.activity.mine;

import android.os.Bundle;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.pbook.R;

/**
 * 帮助中心
 */

public class HelpCenterActivity extends BaseActivity{
    @Override
    public void bindData2View() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
