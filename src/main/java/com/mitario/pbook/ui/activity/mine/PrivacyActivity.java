/*
 * Shows one of two agreement texts in a shared layout. Callers use start with TYPE_PRIVACY or
 * TYPE_CHILD, which stores the type in the intent extra "type". initData reads that extra back,
 * and initView picks the title and body strings from it.
 */
package com.mitario.pbook.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.pbook.R;

public class PrivacyActivity extends BaseActivity {

    /**
     * initView only tests for TYPE_PRIVACY, so any other value, TYPE_CHILD included, selects the
     * child texts.
     */
    public static int TYPE_CHILD = 1;
    public static int TYPE_PRIVACY = 0;

    private int type = TYPE_PRIVACY;

    /**
     * The extra key "type" must match the one read in initData.
     */
    public static void start(Context context,int type){
        Intent intent = new Intent(context,PrivacyActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public void bindData2View() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initData() {
        // A missing extra falls back to TYPE_PRIVACY, so an intent built without start shows the
        // privacy text.
        type = getIntent().getIntExtra("type",TYPE_PRIVACY);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView titleTv = findViewById(R.id.tv_title);
        TextView contentTv = findViewById(R.id.tv_content);
        if (type == TYPE_PRIVACY){
            titleTv.setText(getString(R.string.privacy_title_privacy));
            contentTv.setText(getString(R.string.app_agreement));
        }else {
            titleTv.setText(getString(R.string.privacy_title_child));
            contentTv.setText(getString(R.string.app_agreement_child));
        }
        // Lets the long agreement text scroll inside the TextView itself.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
