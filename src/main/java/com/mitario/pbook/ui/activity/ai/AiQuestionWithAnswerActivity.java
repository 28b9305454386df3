/*
 * Shows one multiple-choice question from the aiquestion.json asset and requests points for a
 * right answer. initData injects the routed bundle, parses the asset and reads the question group
 * id and index. bindData2View then fills the title and two or three options. A tap on the option
 * matching the stored answer sends an answerPoints request; its success reply, like a tap on skip,
 * posts the aiquestion_play_next event on EventBus and closes the screen, while a wrong tap only
 * shows a toast.
 */
package com.mitario.pbook.ui.activity.ai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.AiQuestionEntity;
import com.mitario.pbook.utils.JsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/ai/QuestionActivity")
public class AiQuestionWithAnswerActivity extends BaseActivity implements BaseContract.View {

    private static final String TAG = "AiQuestionWithAnswerActivity";

    private List<AiQuestionEntity.DataBean.TypeListBean> typeList;

    /**
     * Number of the right option: 1 for A, 2 for B, and 3 for any other answer letter; it is
     * compared with the argument of setAnswerQuestion.
     */
    private int answerSure;

    /**
     * Index of the question within the chosen group, read from the bundle's "position" int; it
     * stays 0 when no bundle was passed.
     */
    private int mPostion;

    /**
     * Set while the points request of a right answer is out, so a second tap sends no other.
     */
    private boolean answering;

    private String elementValue;

    @Autowired
    Bundle bundle;

    private TextView tvQuestionTitle;
    private TextView ivA;
    private TextView ivB;
    private TextView ivC;
    private ImageView ivSkip;
    private BasePresent basePresent;

    @Override
    public int getLayoutId() {
        return R.layout.activit_aiquestion_answer;
    }

    @Override
    public void initData() {
        // This call must come before the bundle is read, since it fills the bundle field from the
        // intent extra.
        ARouter.getInstance().inject(this);
        basePresent = new BasePresent();
        basePresent.attachView(this);

        String aiquestion = JsonUtil.getAssetsJson("aiquestion.json",
                this);
        AiQuestionEntity aiQuestionEntity = GsonTools.changeGsonToBean(aiquestion, AiQuestionEntity.class);
        // The asset must parse and contain data, because getData() and getTypeList() are called
        // without null checks.
        typeList = aiQuestionEntity.getData().getTypeList();

        if (bundle != null) {
            mPostion = bundle.getInt("position");
            elementValue = bundle.getString("elementValue");
        }

    }

    @Override
    public void initView(Bundle bundle) {
        ivA = findViewById(R.id.iv_a);
        ivB = findViewById(R.id.iv_b);
        ivC = findViewById(R.id.iv_c);
        ivSkip = findViewById(R.id.iv_skip);
        tvQuestionTitle = findViewById(R.id.tv_question_title);
    }

    @Override
    public void bindData2View() {
        initQuestion();
    }

    @Override
    public void bindListener() {
        ivA.setOnClickListener(view -> setAnswerQuestion(1));
        ivB.setOnClickListener(view -> setAnswerQuestion(2));
        ivC.setOnClickListener(view -> setAnswerQuestion(3));
        ivSkip.setOnClickListener(view -> playNextVideo());
    }

    private void initQuestion() {
        for (int i = 0; i < typeList.size(); i++) {
            // A group is picked by id. If no id matches elementValue, or the index is past the
            // group's end, no text is set and the views keep their layout content.
            if ((typeList.get(i).getId().equals(elementValue))) {
                List<AiQuestionEntity.DataBean.TypeListBean.QuestionBean> question = typeList.get(i)
                        .getQuestion();
                if (mPostion < question.size()) {
                    String title = question.get(mPostion).getTitle();
                    String answer = question.get(mPostion).getAnswer();
                    // Example: answer "B" sets answerSure to 2, so only ivB, which calls
                    // setAnswerQuestion(2), counts as right.
                    if (answer.equals("A")) {
                        answerSure = 1;
                    } else if (answer.equals("B")) {
                        answerSure = 2;
                    } else {
                        answerSure = 3;
                    }
                    List<AiQuestionEntity.DataBean.TypeListBean.QuestionBean.SolutionBean> solution = question
                            .get(mPostion).getSolution();
                    // Option A comes from the first solution entry's A field and B from the second
                    // entry's B field. For any count other than two, ivC is made visible and
                    // filled from the third entry's C field, so such lists need at least three
                    // entries.
                    if (solution.size() == 2) {
                        tvQuestionTitle.setText(title);
                        ivA.setText("A:" + solution.get(0).getA());
                        ivB.setText("B:" + solution.get(1).getB());
                    } else {
                        ivC.setVisibility(View.VISIBLE);
                        tvQuestionTitle.setText(title);
                        ivA.setText("A:" + solution.get(0).getA());
                        ivB.setText("B:" + solution.get(1).getB());
                        ivC.setText("C:" + solution.get(2).getC());
                    }
                }
            }
        }

    }

    @SuppressLint("LongLogTag")
    private void setAnswerQuestion(int a) {
        if (a == answerSure) {
            // Repeated right taps while the request is out return here. The flag is reset only by
            // onError, since a success closes the screen.
            if (answering) {
                return;
            }
            answering = true;
            Log.d(TAG, "setAnswerQuestion: 回答正确");
            //请求加分
            basePresent.answerPoints(this, 1);
        } else {
            Log.d(TAG, "setAnswerQuestion: 回答错误");
            ToastUtil.showShortToast("回答错误");
        }
    }

    /**
     * 点击跳过 播放下一个视频
     */
    private void playNextVideo() {
        EventBus.getDefault().post(new EventBusMsg("aiquestion_play_next"));
        finish();
    }


    @Override
    public void onError(String error) {
        // Clearing the flag lets the user tap the right option again to retry the points request.
        answering = false;
    }

    @Override
    public void onSuccess(String action, String result) {
        switch (action) {
            case "answerPoints":
                ToastUtil.showShortToast("回答正确");
                playNextVideo();
                break;
        }
    }

    @Override
    public void showLoading(boolean isShow, String msg) {

    }
}
