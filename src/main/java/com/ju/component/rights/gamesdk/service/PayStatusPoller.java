/*
 * Polls an order's payment status until it succeeds, fails or reaches a poll limit, reporting to
 * an ISdkPayStatusListener. Callers set parameters, then call start(). Each request runs on a pool
 * thread, stores the reply in payStatus and posts message 102 to a main-looper Handler, which
 * either notifies the listener or queues message 101 for the next request. Errors are counted
 * separately and retried up to five times; stop() sets polling false and drops queued messages,
 * and the handler ignores any message that arrives afterwards.
 */
package com.ju.component.rights.gamesdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ju.component.account.util.ThreadPoolUtil;
import com.ju.component.rights.gamesdk.api.ISdkPayStatusListener;
import com.ju.component.rights.gamesdk.data.RightsRepository;
import com.ju.component.rights.gamesdk.util.SdkLog;
import com.ju.component.rights.gamesdk.util.SdkPrefs;
import com.ju.component.rights.gamesdk.entity.PayStatusBean;

public class PayStatusPoller {

    /**
     * Static, so each new poller's loadConfig overwrites the values every poller uses.
     */
    private static long pollIntervalSeconds = 3;
    private static int maxPollTimes = 50;

    private ISdkPayStatusListener listener;
    private String orderId;
    private String extraInfo;
    private int pollCount;
    private int errorCount;
    private boolean polling;
    private boolean fullQuery;

    private PayStatusBean payStatus;
    private Context context;

    public void setParams(int payType, String orderId, String extraInfo, ISdkPayStatusListener listener) {
        // Pay type 3 selects the full query with extraInfo; any other type uses the simple
        // order-id query.
        fullQuery = (3 == payType);
        this.orderId = orderId;
        this.extraInfo = extraInfo;
        this.listener = listener;
    }

    public PayStatusPoller(Context context) {
        this.context = context;
        loadConfig();
    }

    private void loadConfig() {
        // A stored 0 falls back to 3 seconds, so scheduleNextPoll never re-polls with no delay.
        pollIntervalSeconds = SdkPrefs.getInt("interval", 3);
        if (pollIntervalSeconds == 0) {
            pollIntervalSeconds = 3;
        }
        maxPollTimes = SdkPrefs.getInt("maxTimes", 50);
        if (maxPollTimes == 0) {
            maxPollTimes = 50;
        }
    }


    public void start() {
        this.polling = true;
        pollCount = 0;
        errorCount = 0;
        // Counters reset so a restarted poller gets a fresh poll and error budget.
        requestStatus();
    }

    public void stop() {
        polling = false;
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after stop().
            if (!polling) {
                return;
            }
            switch (msg.what) {
                case 101:
                    requestStatus();
                    break;
                case 102:
                    if (payStatus == null) {
                        break;
                    }
                    // A non-null errordesc takes precedence over resultCode and orderStatus and
                    // counts as an error retry.
                    if (payStatus.errordesc != null) {
                        handleError(payStatus.errordesc);

                    } else if (payStatus.isSuccess()) {

                        if (payStatus.isPaySuccess()) {
                            if (listener != null) {
                                listener.onPaySuccess(orderId);
                            }

                        } else if (payStatus.isWait() || payStatus.isQrScan()) {
                            // onPayQRScan fires on every reply with status 4, not only the first.
                            if (payStatus.isQrScan()) {
                                SdkLog.log("PayQrActivity qr scan");
                                if (listener != null) {
                                    listener.onPayQRScan(orderId);
                                }

                            }
                            // Waiting and scanned replies count toward the limit; with the default
                            // 50, onPayMaxPollTimes fires on the 51st such reply, roughly 150
                            // seconds in at 3-second intervals.
                            pollCount++;
                            if (pollCount > maxPollTimes) {
                                if (listener != null) {
                                    listener.onPayMaxPollTimes(orderId);
                                }

                            } else {
                                scheduleNextPoll();
                            }

                        } else {
                            // Any orderStatus other than 1, 2, 4 or 5 is treated as an error
                            // carrying the server's description.
                            handleError(payStatus.tradeStatusDesc);
                        }

                    } else {
                        handleError("服务器开小差了，请稍后重试！");
                    }
                    break;
            }
        }
    };

    private void scheduleNextPoll() {
        // Removing a queued poll first keeps at most one pending request.
        if (handler.hasMessages(101)) {
            handler.removeMessages(101);
        }
        handler.sendEmptyMessageDelayed(101, pollIntervalSeconds * 1000);
    }

    private void requestStatus() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (fullQuery) {
                    payStatus = RightsRepository.getInstance().queryPayStatus(orderId, extraInfo);
                } else {
                    payStatus = RightsRepository.getInstance().queryPayStatusSimple(orderId);
                }
                if (payStatus != null) {
                    // The reply travels through the shared payStatus field, which the handler
                    // reads when 102 runs.
                    handler.sendEmptyMessage(102);

                } else {
                    // A null reply is routed to the main thread so errorCount changes there as
                    // well.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleError("服务器开小差了，请稍后重试！");
                        }
                    });
                }
            }
        });
    }

    private void handleError(String msg) {
        errorCount++;
        // errorCount resets only in start(), so the sixth error since then reports onPayError and
        // ends polling, while the first five each schedule a retry.
        if (errorCount > 5) {
            if (listener != null) {
                listener.onPayError(orderId, msg);
            }
        } else {
            scheduleNextPoll();
        }
    }

}
