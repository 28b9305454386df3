/*
 * Turns four custom broadcast actions into in-app reactions. The exit action exits the app through
 * AppStack with the application context, while the pause, resume and lock-screen actions are
 * re-posted on the default EventBus as EventBusMsg objects carrying the same action string, so
 * subscribers match them against these constants.
 */
package com.mitario.pbook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.utils.AppStack;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.pbook.Application;

import com.mitario.pbook.entity.PauseMuseumEvent;

import org.greenrobot.eventbus.EventBus;

public class ChildModeReceiver extends BroadcastReceiver {

    /*播放暂停*/
    public static final String PLAY_PAUSE = "com.mitario.yylauncher.PLAY_PAUSE";
    /*播放恢复*/
    public static final String PLAY_RESUME = "com.mitario.yylauncher.PLAY_RESUME";
    /*退出app*/
    public static final String EXIT_APP = "com.mitario.yylauncher.EXIT_MITU_APP";
    /*锁屏广播*/
    public static final String LOCK_SCREEN = "com.mitario.yylauncher.LOCK_SCREEN";
    /*解锁广播，当前未使用*/
    public static final String UNLOCK_SCREEN = "com.mitario.yylauncher.UNLOCK_SCREEN";


    /**
     * Each action is tested on its own; an Intent with a null or unlisted action, UNLOCK_SCREEN
     * included, matches no branch and does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (EXIT_APP.equals(action)) {
            AppStack.getInstance().AppExit(Application.getApplication());
        }

        if (PLAY_RESUME.equals(action)) {
            EventBus.getDefault().post(new EventBusMsg(PLAY_RESUME));

        }
        // Pause posts two events, the generic EventBusMsg and a PauseMuseumEvent, so subscribers
        // of either type are reached.
        if (PLAY_PAUSE.equals(action)) {
            EventBus.getDefault().post(new EventBusMsg(PLAY_PAUSE));
            EventBus.getDefault().post(new PauseMuseumEvent());
        }

        /*锁屏*/
        if (LOCK_SCREEN.equals(action)) {
            LogUtil.e("----onReceiverMsg----" + "锁屏发送event");
            EventBus.getDefault().post(new EventBusMsg(LOCK_SCREEN));
        }

    }
}
