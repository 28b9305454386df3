/*
 * Runs the anti-addiction timer as an Android service driven by one Handler created on the main
 * thread. onStartCommand loads the hour window, tip and log interval from SdkEnv.commonInfo, then
 * either shows the reminder at once when inside the window or queries the remaining play time. The
 * query runs on a pool thread and posts back; scheduleCheck then queues either a reminder at the
 * window start or a new query once the remaining time runs out, and starts the periodic usage
 * report. Showing a reminder launches ReminderActivity and stops the service, whose onDestroy
 * clears every queued message.
 */
package com.ju.component.rights.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import com.ju.component.account.util.ThreadPoolUtil;
import com.ju.component.rights.gamesdk.activity.ReminderActivity;
import com.ju.component.rights.gamesdk.data.RightsRepository;
import com.ju.component.rights.gamesdk.util.SdkEnv;
import com.ju.component.rights.gamesdk.util.StatsReporter;
import com.ju.component.rights.gamesdk.entity.RestTimeInfo;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 防沉迷计时服务：在限制时段内或剩余时长用尽时提示用户，并定时上报游戏时长
 */
public class AntiAddService extends Service {

    private String limitTips = "您尚未满18岁，还是祖国的花朵，根据要求，每日22:00-8:00不可使用游戏哟，快去好好学习，健康成长吧~";
    private String restTips = "亲爱的游戏用户，您尚未满18周岁，今日使用游戏时长已达1.5小时上限了，注意休息哟~";
    /**
     * 定时器是否被激活
     */
    private boolean reminderScheduled = false;
    /**
     * 限制开始时间
     */
    private int limitStartHour = 22;
    /**
     * 限制结束时间
     */
    private int limitEndHour = 8;
    /**
     * 日志上报间隔，秒
     */
    private int logIntervalSeconds = 60;

    /**
     * Stays -1 until the first rest-time reply arrives, then holds that reply's rest value scaled
     * by 1000.
     */
    private long remainingMillis = -1;
    /**
     * Written by the pool thread in queryRestTime and read on the handler thread when
     * START_QUERY_TIME arrives.
     */
    private RestTimeInfo.RestTimeBean.ExtInfo restTimeInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        //默认不激活定时器
        reminderScheduled = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When SdkEnv.commonInfo is null the field defaults stay: a 22 to 8 window and a 60-second
        // report interval.
        if (null != SdkEnv.commonInfo) {
            limitStartHour = SdkEnv.commonInfo.limitStartTime;
            limitEndHour = SdkEnv.commonInfo.limitEndTime;
            limitTips = SdkEnv.commonInfo.limitTips;
            logIntervalSeconds = SdkEnv.commonInfo.uploadLogInterval;
        }
        //启动服务时，定时器没有激活
        if (!reminderScheduled) {
            //不在限制时段内->查询剩余时长
            if (isOutsideLimitHours()) {
                handler.sendEmptyMessage(QUERY_REST_TIME);
            }
            //在限制时段内->提示
            else {
                handler.sendEmptyMessage(SHOW_REMINDER);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isOutsideLimitHours() {
        Time today = new Time();
        today.setToNow();
        // Example: with start 22 and end 8, hour 9 gives 9<22 and 9>=8, so outside; hour 23 fails
        // 23<22, so inside. Equal start and end take the else branch, where no hour passes both
        // tests, so every hour counts as inside.
        if (limitEndHour > limitStartHour) {
            //限制时段是同一天,如8点至10点
            if (today.hour < limitStartHour || today.hour >= limitEndHour) {
                return true;
            }
        } else {
            //限制时段跨天,如22点至8点
            if (today.hour < limitStartHour && today.hour >= limitEndHour) {
                return true;
            }
        }
        return false;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_REST_TIME://查询休息时间
                    queryRestTime();
                    break;
                case SHOW_REMINDER: //提示
                    // Clears the flag so a later onStartCommand can schedule again.
                    reminderScheduled = false;
                    showReminder(limitTips);
                    break;
                case START_QUERY_TIME:

                    if (null != restTimeInfo) {
                        // Scaled by 1000 into the millisecond value scheduleCheck compares with
                        // the delay to the window start; a negative result means no usable data.
                        remainingMillis = restTimeInfo.getRest() * 1000L;
                        restTips = restTimeInfo.getTips();
                        if (remainingMillis < 0) {
                            showReminder("没取到数据");
                        } else if (remainingMillis <= 180L) {
                            showReminder(restTips);
                        } else {
                            scheduleCheck();
                        }
                    } else {
                        // A failed query leaves no timer running, so the next onStartCommand
                        // starts a fresh query.
                        reminderScheduled = false;
                    }

                    break;
                case PERIOD_LOG_REPORT:
                    reportUsage();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        // Ends the report chain and any pending check with the service, so a later start does
        // not run a second chain beside this one.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private static final int QUERY_REST_TIME = 101;

    private static final int SHOW_REMINDER = 102;

    private static final int START_QUERY_TIME = 103;

    private static final int PERIOD_LOG_REPORT = 104;

    private void queryRestTime() {
        // Fetches on a pool thread and hands the result back through START_QUERY_TIME, so the
        // decision itself runs on the handler thread.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            public void run() {
                restTimeInfo = RightsRepository.getInstance().fetchRestTime();
                handler.sendEmptyMessage(START_QUERY_TIME);

            }
        });
    }

    private void showReminder(String msg) {
        Intent intent = new Intent();
        intent.setClass(SdkEnv.appContext, ReminderActivity.class);
        intent.putExtra("reminder", msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The reminder ends the service; onDestroy then drops any queued report or check.
        stopSelf();
    }

    /**
     * 调度定时器：若在剩余时长用尽前到达限制开始时间，则在限制开始时提示，否则在剩余时长后重新查询
     */
    private void scheduleCheck() {
        reminderScheduled = true;
        long now = System.currentTimeMillis();

        //开始时间的时间戳-当前时间戳=距离开始时间的毫秒数
        long millisToStartLimitTime = millisAtHour(limitStartHour) - now;
        //跨天
        if (millisToStartLimitTime < 0) {
            // Example: at 23:00 with start 22, today's 22:00 is an hour past, giving -3600000;
            // adding a day yields 82800000, the wait until 22:00 tomorrow.
            millisToStartLimitTime += 24 * 60 * 60 * 1000L;
        }

        long remainingMillis = this.remainingMillis;

        if(millisToStartLimitTime < remainingMillis){
            //剩余时间大于到达限制开始时间的时差，就在限制开始时提示
            if(handler.hasMessages(SHOW_REMINDER)){
                handler.removeMessages(SHOW_REMINDER);
            }
            // Replacing any queued reminder keeps a single pending prompt. Example: two hours
            // until the window and three hours of rest left, so the prompt fires at the window
            // start.
            handler.sendEmptyMessageDelayed(SHOW_REMINDER, millisToStartLimitTime);
        }else {
            //剩余时间不大于该时差，就在剩余时间后重新查询
            handler.sendEmptyMessageDelayed(QUERY_REST_TIME, remainingMillis);
        }

        // Also starts or restarts the report chain, which reschedules itself every
        // logIntervalSeconds.
        reportUsage();
    }

    private long millisAtHour(int hour) {
        //当天指定整点的时间戳
        Calendar calendar = Calendar.getInstance();
        // Only the time of day is changed, so the result stays on today's date even when that hour
        // has already passed.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void reportUsage() {

        // With the switch on, nothing is reported and the chain is not rescheduled.
        if (SdkEnv.isPreventSwitch()) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("eventcode", "400001");
        params.put("packageName", SdkEnv.getPackageName());
        // Each report claims one full interval of play as its duration.
        params.put("duration", String.valueOf(logIntervalSeconds));

        StatsReporter.getInstance().report(params);

        if (handler.hasMessages(PERIOD_LOG_REPORT)) {
            handler.removeMessages(PERIOD_LOG_REPORT);
        }

        // Example: the default 60 gives a 60000 ms delay; removing the pending message first keeps
        // a single chain.
        handler.sendEmptyMessageDelayed(PERIOD_LOG_REPORT, logIntervalSeconds * 1000);
    }


}
