/*
 * Wraps Android's CountDownTimer so callers get a count of elapsed intervals instead of remaining
 * milliseconds. Every overload funnels into the five-argument start. That method builds a timer
 * lasting interval times count, can delay its start through a Handler, and returns the timer so
 * the caller can cancel it. The callback may be null.
 */
package com.obbetro.login.util;

import android.os.CountDownTimer;
import android.os.Handler;

public class CountDownUtil {

    public interface CountDownCallback {
        void onNext(long number);
        void onCompleted();
        void onError();
    }

    /**
     * 限定时间的CountDown
     *
     * @param totalTime       限定时间
     * @param countDownCallback 监听
     */
    public static CountDownTimer start(long totalTime, CountDownCallback countDownCallback) {
        return start(0, totalTime, 1, true, countDownCallback);
    }

    /**
     * 限定间隔时间和执行次数的CountDown
     *
     * @param interval       间隔时间
     * @param reintervalnumber 限定次数
     * @param countDownCallback 监听
     */
    public static CountDownTimer start(long interval, int reintervalnumber, CountDownCallback countDownCallback) {
        return start(0, interval, reintervalnumber, false, countDownCallback);
    }

    /**
     * 限定时间和限定执行次数的CountDown
     *延迟一次开始
     * @param delayMillis   延迟开始时间，为0不延迟，直接开始
     * @param totalTime       间隔时间
     * @param reintervalnumber 限定次数
     * @param countDownCallback 监听
     */
    public static CountDownTimer start(long delayMillis, long totalTime, final int reintervalnumber, final boolean isTime, final CountDownCallback countDownCallback) {
        // Example: totalTime 1000 and reintervalnumber 5 give a 5000 ms timer ticking every 1000
        // ms; the product is computed as a long.
        final long totalTimeNumber = totalTime * reintervalnumber;
        final long interval = totalTime;
        final CountDownTimer mCountDownTimer = new CountDownTimer(totalTimeNumber, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownCallback != null) {
                    // Converts remaining time to elapsed whole intervals: with 5000 ms in total
                    // and 3990 ms left, (5000-3990)/1000 = 1.
                    countDownCallback.onNext((totalTimeNumber - millisUntilFinished) / interval);
                }

            }

            @Override
            public void onFinish() {
                if (countDownCallback != null) {
                    countDownCallback.onCompleted();
                }
                cancel();

            }
        };
        if (delayMillis > 0) {
            // A Handler made this way posts to the calling thread's Looper, so the delayed path
            // needs a thread that has one; the timer is returned before it has started.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCountDownTimer.start();
                }
            }, delayMillis);
        }else {
            mCountDownTimer.start();
        }
        return mCountDownTimer;
    }

    /**
     * 限定执行次数的CountDown
     *
     * @param reintervalnumber 限定次数
     * @param countDownCallback 监听
     */
    public static CountDownTimer start(int reintervalnumber, CountDownCallback countDownCallback) {
        // Uses one-second intervals, so reintervalnumber 10 runs for 10000 ms.
        return start(0,1000, reintervalnumber, false, countDownCallback);
    }

}
