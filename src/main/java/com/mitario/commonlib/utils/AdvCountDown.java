/*
 * Runs three separate per-second countdowns on a process-wide singleton: an install timer that
 * installs an APK from a fixed path at zero, a screen-saver timer that routes to the photo banner
 * screen, and a kid-mode viewing-limit timer that asks a ShowAdev to show its tip. Each timer is
 * an Rx interval subscription held in its own field, and each start method disposes that field's
 * previous subscription first, so this instance runs at most one timer of each kind. Ticks are
 * produced on the io scheduler and delivered on the main thread, and all settings are read through
 * SPUtils.
 */
package com.mitario.commonlib.utils;

import android.content.Context;
import android.util.Log;

import com.mitario.commonlib.asny.BaseDisposableObserver;
import com.mitario.commonlib.interf.ShowAdev;
import com.mitario.commonlib.utils.install.InstallationPackageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AdvCountDown {
    public static final String TAG = "AdvCountDown";
    private static AdvCountDown sInstance;
    /**
     * Type codes passed to ShowAdev.showTipsView; within this class only kidModeType is used.
     */
    public static final int appInstallType = 1;//显示应用安装倒计时
    public static final int screenSaverType = 2;//屏保倒计时
    public static final int kidModeType = 3;//儿童模式的全天显示时间段弹窗

    /**
     * Length of the install countdown in seconds; startCountDown clamps a negative value to 0.
     */
    private int mCountDown = 10 * 60;//10分钟

    private BaseDisposableObserver<Integer> mCountDownDisposable;
    private BaseDisposableObserver<Integer> mScreenSaverDisposable;
    private BaseDisposableObserver<Integer> mKidModeDisposable;

    //doubleCheck模式，线程安全的单例模式
    public static AdvCountDown getInstance() {
        // Double-checked lazy creation: once the instance exists, the unsynchronized test skips
        // the lock.
        if (sInstance == null) {
            synchronized (AdvCountDown.class) {
                if (sInstance == null) {
                    sInstance = new AdvCountDown();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始屏保计时
     */
    public void startTipsTimer(Context context) {
        //本次调用只执行屏保计时器。
        startScreenSaverDisposableCountDown(context);
    }

    public void startAppInstallTimer(Context context) {
        startCountDown(context);
    }

    /**
     * 结束弹窗
     */
    public void endTipsTimer() {
        // Stops the install and screen-saver timers but leaves the kid-mode timer running;
        // closeCountDown stops all three.
        stopCountDown();
        stopScreenSaverDisposable();
    }

    public void closeCountDown() {
        stopCountDown();
        stopScreenSaverDisposable();
        stopKidModeDisposable();
    }

    private void startCountDown(Context context) {
        if (mCountDown < 0) {
            mCountDown = 0;
        }
        final int countDown = mCountDown;

        // The previous timer is disposed before the updateTime check, so a missing value cancels a
        // running countdown without starting a new one.
        stopCountDown();

        long value = SPUtils.getLong(context, "updateTime", -100L);
        // updateTime defaults to -100, so the timer starts only after a non-negative updateTime
        // has been saved.
        if (value < 0) {
            return;
        }

        mCountDownDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long increaseTime) throws Exception {
                        // interval emits 0, 1, 2, ... so this counts down: with 600, the value 600
                        // arrives at once and 0 arrives after 600 seconds.
                        return countDown - increaseTime.intValue();
                    }
                })
                .take(countDown + 1)//做了处理取第一个值也是从0开始所以取countDown+1
                .compose(rxSchedulerHelper())
                .subscribeWith(new BaseDisposableObserver<Integer>(null) {

                    @Override
                    protected void onSuccess(Integer times) {
                        Log.d(TAG, "应用安装倒计时: " + times);

                        // take stops after countDown + 1 items, so the last value delivered is 0,
                        // and that value triggers the install.
                        if (times == 0) {
                            InstallationPackageUtil.installApk(context, "/storage/emulated/0/yyLauncher.apk");
                        } else if (times < 0) {
                            stopCountDown();
                        }

                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMessage) {

                    }
                });
    }

    public void startScreenSaverDisposableCountDown(Context context) {
        // Each call restarts the countdown from the full setting; when a check below returns
        // early, no screen-saver timer is left running.
        stopScreenSaverDisposable();

        //儿童模式下不开启屏保。
        LogUtil.d(AppUtils.getRunningActivityName(context));

        boolean isChildMode = SPUtils.getBoolean(context, "is_chile_mode", false);
        if (isChildMode) {
            return;
        }

        //在这些页面不开启屏保。
        if ("com.mitario.yylauncher.ui.activity.PhotoBannerActivity".equals(AppUtils.getRunningActivityName(context))
                || "com.mitario.libplayer.activity.PlayEmptyControlActivity".equals(AppUtils.getRunningActivityName(context))
                || "com.mitario.yylauncher.ui.activity.SearchActivity".equals(AppUtils.getRunningActivityName(context))
                || "com.mitario.yylauncher.ui.activity.HomeActivity".equals(AppUtils.getRunningActivityName(context))
        ) {
            return;
        }

        //关闭了屏保，也不开启屏保。
        boolean isScreenSaver = SPUtils.getBoolean(context, "screen_saver_switch", true);
        if (!isScreenSaver) {
            return;
        }
        // Idle time in seconds, 60 by default; with 0 the first tick, delivered at once, already
        // routes to the banner.
        int screenSaverTime = SPUtils.getInt(context, "screen_saver_time", 60);
        if (screenSaverTime < 0) {
            screenSaverTime = 0;
        }
        final int finalTotal = screenSaverTime;
        mScreenSaverDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long increaseTime) throws Exception {
                        return finalTotal - increaseTime.intValue();
                    }
                })
                .take(finalTotal + 1)//做了处理取第一个值也是从0开始所以取countDown+1
                .compose(rxSchedulerHelper())
                .subscribeWith(new BaseDisposableObserver<Integer>(null) {
                    @Override
                    protected void onSuccess(Integer recLen) {
                        Log.d(TAG, "屏保倒计时: " + recLen);
                        if (recLen == 0) {
                            // The banner screen is in the exclusion list above, so a start request
                            // made while it is on top returns without a timer.
                            ARouterUtils.goActivity("/app/PhotoBannerActivity");
                        } else if (recLen < 0) {
                            stopScreenSaverDisposable();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMessage) {

                    }
                });

    }

    /**
     * 儿童模式全天限制观看时长倒计时
     */
    public void startKidModePlayTimeCountDown(Context context, ShowAdev showAdev) {
        stopKidModeDisposable();

        int totalTime = 0;
        String limitWatchTime = SPUtils.getString(context, "limitWatchTime", "不限");
        boolean isSetKidPassword = SPUtils.getBoolean(context, "isSetKidPassword", false);
        // The limit applies only when a value other than 不限 is stored and a kid password is set;
        // otherwise the timer stays stopped.
        if ("不限".equals(limitWatchTime) || !isSetKidPassword) {//不限次数或者未设置密码都不启用计时器
            return;
        }

        long startPlayTime = SPUtils.getLong(context, "startPlayTime", 0L);
        boolean mIsToday = DateUtils.isToday(startPlayTime);
        // Same day: resume from the seconds left at the last tick, saved in watchedTime; new day:
        // the full limit, e.g. "30" gives 1800 seconds. On this branch limitWatchTime must be
        // whole minutes, or parseInt throws.
        if (mIsToday) {
            totalTime = SPUtils.getInt(context, "watchedTime", 0);
        } else {
            totalTime = Integer.parseInt(limitWatchTime) * 60;
        }
        // Storing now as the start time makes the next call on the same day resume from
        // watchedTime.
        SPUtils.saveLong(context, "startPlayTime", System.currentTimeMillis());

        final int finalTotal = totalTime;
        mKidModeDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long increaseTime) throws Exception {
                        return finalTotal - increaseTime.intValue();
                    }
                })
                .take(finalTotal + 1)//做了处理取第一个值也是从0开始所以取countDown+1
                .compose(rxSchedulerHelper())
                .subscribeWith(new BaseDisposableObserver<Integer>(null) {
                    @Override
                    protected void onSuccess(Integer recLen) {
                        Log.d(TAG, "儿童模式全天限制播放时间倒计时: " + recLen);
                        // Saves the remaining seconds on every tick, so watchedTime holds time
                        // left, not time watched; once it reaches 0, a same-day restart gets total
                        // 0, emits 0 at once and shows the tip again.
                        SPUtils.saveInt(context, "watchedTime", recLen);
                        if (recLen == 0) {
                            showAdev.showTipsView(AdvCountDown.kidModeType);
                        } else if (recLen < 0) {
                            stopKidModeDisposable();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMessage) {

                    }
                });
    }

    private void stopCountDown() {
        if (mCountDownDisposable != null) {
            // Disposing cancels the interval; nulling the field makes later stop calls do nothing.
            mCountDownDisposable.dispose();
            mCountDownDisposable = null;
        }
    }

    private void stopScreenSaverDisposable() {
        if (mScreenSaverDisposable != null) {
            mScreenSaverDisposable.dispose();
            mScreenSaverDisposable = null;
        }
    }

    public void stopKidModeDisposable() {
        if (mKidModeDisposable != null) {
            mKidModeDisposable.dispose();
            mKidModeDisposable = null;
        }
    }

    /**
     * Shared by all three timers: work runs on io and results come back on the main thread, so the
     * callbacks can start activities and update views.
     */
    public <T> ObservableTransformer<T, T> rxSchedulerHelper() {    //compose简化线程

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
