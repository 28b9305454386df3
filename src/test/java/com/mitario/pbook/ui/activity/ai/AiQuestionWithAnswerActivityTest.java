/*
 * Robolectric tests for the AI-course quiz screen. Each test opens the screen through the router
 * with a question position, then answers or skips. It then checks the screen, the message posted
 * on the default EventBus and the score the session holds. The test object subscribes itself on
 * the bus in setUp so that onMsg records the latest message into next. It unsubscribes in tearDown
 * before the session is stopped.
 */
package com.mitario.pbook.ui.activity.ai;

import static com.mitario.pbook.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.utils.ARouterUtils;
import com.brivetor.host.Tv;
import com.mitario.pbook.R;
import com.mitario.pbook.StubSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiQuestionWithAnswerActivityTest {
    private StubSession session;
    /**
     * JUnit builds a new test object for each test, so this starts null every time, which the skip
     * test relies on.
     */
    private String next;

    @Before
    public void setUp() throws Exception {
        session = new StubSession();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    @Subscribe
    public void onMsg(EventBusMsg msg) {
        next = msg.getMessage();
    }

    /** Opens the quiz the way the full-screen player does at the end of an AI course's episode. */
    private AiQuestionWithAnswerActivity open(int position) throws Exception {
        // Only the route is started, not the activity. The Intent it produced is fetched from the
        // application's started-activity record and built by Robolectric. The one-element array
        // lets the lambda store that Intent, since a lambda cannot assign a local variable.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("elementValue", "3007");
        ARouterUtils.goActivity("/app/ai/QuestionActivity", bundle);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(AiQuestionWithAnswerActivity.class, started[0]).setup().get();
    }

    /**
     * Posting to answerPoints with 0 serves as a read of the running total: the tests expect 1
     * after one right answer and 0 after a skip.
     */
    private int points() throws Exception {
        return session.call("POST", "/yuedaocms/app/question/answerPoints/0", null)
                .getAsJsonObject("data").get("points").getAsInt();
    }

    @Test
    public void aRightAnswerAddsAPointAndMovesThePlayerOn() throws Exception {
        AiQuestionWithAnswerActivity quiz = open(0);
        assertEquals("下面哪种动物会飞?", ((TextView) quiz.findViewById(R.id.tv_question_title)).getText().toString());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.iv_c).getVisibility());

        // Choice A is wrong here: it must show the wrong-answer toast and leave the quiz open, so
        // the later right answer still counts.
        quiz.findViewById(R.id.iv_a).performClick();
        waitFor(() -> "回答错误".equals(Tv.toast()));
        assertFalse(quiz.isFinishing());
        quiz.findViewById(R.id.iv_b).performClick();
        waitFor(quiz::isFinishing);
        assertEquals("aiquestion_play_next", next);
        assertEquals(1, points());
    }

    @Test
    public void aRightAnswerTappedTwiceScoresOnce() throws Exception {
        AiQuestionWithAnswerActivity quiz = open(0);
        quiz.findViewById(R.id.iv_b).performClick();
        quiz.findViewById(R.id.iv_b).performClick();
        waitFor(quiz::isFinishing);
        // If the double tap sent a second scoring request, the pause lets it be answered before
        // the total is read, so a total of 1 shows the second tap added nothing.
        Thread.sleep(500); // a second request's reply
        assertEquals(1, points());
    }

    @Test
    public void twoChoiceQuestionHidesCAndSkipScoresNothing() throws Exception {
        AiQuestionWithAnswerActivity quiz = open(1);
        assertEquals(View.GONE, quiz.findViewById(R.id.iv_c).getVisibility());
        assertNull(next);
        // No wait follows the skip, so the message must be posted during the click itself, and no
        // point may be added.
        quiz.findViewById(R.id.iv_skip).performClick();
        assertEquals("aiquestion_play_next", next);
        assertEquals(0, points());
    }
}
