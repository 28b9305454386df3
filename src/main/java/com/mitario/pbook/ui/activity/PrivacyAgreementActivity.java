/*
 * Shows either the privacy policy or the user agreement as scrollable text, chosen by the "type"
 * extra that initData reads before initView fills the title and the body.
 */
package com.mitario.pbook.ui.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.pbook.R;

public class PrivacyAgreementActivity extends BaseActivity {


    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement_privacy;
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.middle_tv);
        // ScrollingMovementMethod lets the long agreement text scroll inside the TextView itself.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Only the exact value "privacy" shows the privacy text; a missing extra or any other
        // value shows the user agreement.
        if ("privacy".equals(type)) {
            tvTitle.setText("隐私协议");
            tvContent.setText(getResources().getString(R.string.app_privacy));
        } else {
            tvTitle.setText("用户协议");
            tvContent.setText(R.string.app_agreement);
        }


    }

    @Override
    public void bindListener() {

    }

    @Override
    public void bindData2View() {

    }


}
