/*
 * Shows the user's 问答积分 point count. initData creates a BasePresent and attaches this activity as
 * its view, and bindData2View asks it for answerPoints. The presenter's onSuccess callback then
 * parses the JSON reply and writes the point count into tvCoin.
 */
package com.mitario.pbook.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.AnswerPointsEntity;

/**
 * 问答积分
 */

public class CoinsActivity extends BaseActivity implements BaseContract.View {
    private TextView tvCoin;
    private BasePresent basePresent;

    @Override
    public void initData() {
        // Attaching routes the presenter's replies back to this activity through onSuccess,
        // onError and showLoading below.
        basePresent = new BasePresent();
        basePresent.attachView(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvCoin = findViewById(R.id.tv_coin);
    }

    @Override
    public void bindData2View() {
        getPointData();
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin;
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void showLoading(boolean isShow, String message) {

    }

    private void getPointData() {
        // The reply arrives later in onSuccess under the method name "answerPoints", not as a
        // return value.
        basePresent.answerPoints(this, 0);
    }

    @Override
    public void onSuccess(String method, String requestData) {
        // Replies are dispatched by the method-name string the presenter passes back, and names
        // without a case here are ignored.
        switch (method) {
            case "answerPoints":
                AnswerPointsEntity scoresEntity = GsonTools.changeGsonToBean(requestData, AnswerPointsEntity.class);
                AnswerPointsEntity.DataBean data = scoresEntity.getData();
                if (data != null) {
                    int points = data.getPoints();
                    // Concatenation with an empty string turns the int into text, so 120 becomes
                    // "120". A reply without data leaves the previous text untouched.
                    tvCoin.setText(points + "");
                }

                break;
        }
    }
}
