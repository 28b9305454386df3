/*
 * Checks where the home's VIP and My buttons lead, first for a visitor and then after login. At
 * first both open LoginActivity. After a login is stored through LoginManager and announced with a
 * LoginSuccessEvent, the My label shows the member id and the buttons open VipActivity and
 * MineActivity.
 */
package com.mitario.pbook.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brivetor.host.Tv;
import com.mitario.commonlib.event.LoginSuccessEvent;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.pbook.R;
import com.mitario.pbook.ui.activity.mine.MineActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's VIP and "My" buttons: the login page for a visitor; VIP and the user's page once logged in. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountButtonsTest {
    /**
     * Clicks the view and returns the class name of the intent that Tv.started reports within one
     * second.
     */
    private static String clicked(MainActivity2 home, int id) throws Exception {
        home.findViewById(id).performClick();
        return Tv.started(1000).getComponent().getClassName();
    }

    @Test
    public void vipAndMyAskAVisitorToLogIn() throws Exception {
        System.setProperty("kxxq.server", "http://127.0.0.1:1");
        Tv.app();
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
        // Tv.started is read once, with its result unused, after setup and before the first button
        // is clicked.
        Tv.started(100);
        TextView my = home.findViewById(R.id.iv_top_my);
        assertEquals("未登录", my.getText().toString());
        assertEquals(LoginActivity.class.getName(), clicked(home, R.id.iv_top_vip));
        assertEquals(LoginActivity.class.getName(), clicked(home, R.id.iv_top_my));

        // The second argument becomes the member id, and the label shows it only after the event
        // is posted.
        LoginManager.Companion.setLoginInfo(home, "open-1", "m-1", "", "");
        EventBus.getDefault().post(new LoginSuccessEvent());
        assertEquals("m-1", my.getText().toString());
        assertEquals(VipActivity.class.getName(), clicked(home, R.id.iv_top_vip));
        assertEquals(MineActivity.class.getName(), clicked(home, R.id.iv_top_my));
    }
}
