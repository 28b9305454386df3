/*
 * Wraps an HttpStack with a process-wide pause gate. While a static pause counter is above zero,
 * execute blocks by polling and enqueue parks request and callback pairs in a per-client map
 * instead of passing them to the stack. Each pause raised through setPauseRequestConfig is
 * released by one resumeRequest call. When the counter returns to zero, the registered resume
 * listeners flush each client's parked map into its stack and are then cleared. A main-looper
 * timeout, armed by a client built during a pause, forces the counter to zero after the clamped
 * duration. The cancel methods search the stack's running requests.
 */
package com.ju.lib.datacommunication.network.http.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiHttpClient {

    public static final int ERROR_IO = 1001;
    public static final int ERROR_PARSE = 1002;
    public static final int ERROR_SIGNATURE = 1003;
    public static final int ERROR_UNKNOW = -1;
    public static final String HTTP_COMMON_TAG = "HTTP2.";
    private static final int PAUSE_REQUEST_DELAY = 60;
    /**
     * Window in seconds since boot during which PauseWhenStartup mode pauses; for example, 45000
     * ms elapsed gives 45, which is below the default 60, so a pause is counted.
     */
    private static int sDelay = SystemProperties.getInt("persist.jhk.debug.netdelay", PAUSE_REQUEST_DELAY);
    private static List<IListener> sResumeListeners = new ArrayList<>();
    //小于0则不适用最大的请求时长
    private static long sMaxResumeRequestDuration = 60000L;
    private static Handler sTimeoutHandler;
    private final HttpStack mStack;
    private static int sPauseAllRequest = 0;
    /**
     * Keyed by request, so parking the same request twice keeps only the last callback, and the
     * flush order follows the HashMap rather than the enqueue order.
     */
    private Map<HiRequest, ICallback> mQueue = new HashMap<>();

    public HiHttpClient(HttpStack stack) {
        this.mStack = stack;
        // A client built during a pause registers its own flush listener, so requests it parks are
        // sent once the pause ends.
        if (isPauseAllRequest()) {
            //设置网络请求的暂停
            synchronized (sResumeListeners) {
                sResumeListeners.add(new IListener() {
                    @Override
                    public void onResume() {
                        resumeHandleQueue();
                    }
                });
                //如果不等于暂停，说明暂停的队列被清理过，不用在start Handler
                if (sMaxResumeRequestDuration >= 0) {
                    (sTimeoutHandler = new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Forces the counter to zero even if several pauses are outstanding,
                            // so the resumeIncrease inside resumeRequest returns early and the
                            // listeners fire. Setting -1 lets the next pauseIncrease take its
                            // duration from the config.
                            sPauseAllRequest = 0;
                            sMaxResumeRequestDuration = -1;
                            resumeRequest();
                        }
                    }, sMaxResumeRequestDuration);
                }
                // Setting -2 after the check stops later clients built during the same pause from
                // arming another timeout. pauseIncrease only copies a config duration when the
                // value is -1.
                sMaxResumeRequestDuration = -2;
            }
        }
        Log.w(HTTP_COMMON_TAG + "HiHttpClient", "sMaxResumeRequestDuration = " + sMaxResumeRequestDuration);
        Log.w(HTTP_COMMON_TAG + "HiHttpClient", "default mDelay = " + sDelay);
        Log.w(HTTP_COMMON_TAG + "HiHttpClient", "default mPauseAllRequest = " + sPauseAllRequest);
    }

    public static void resumeRequest() {
        // The decrement comes first, so listeners run only when the last pause is released; two
        // pauses need two calls.
        resumeIncrease();
        if (isPauseAllRequest()) {
            return;
        }
        synchronized (sResumeListeners) {
            for (IListener listener : sResumeListeners) {
                listener.onResume();
            }
            sResumeListeners.clear();
        }
    }

    public static void setPauseRequestConfig(HttpConfig.PauseNetworkRequestConfig config) {
        if (config == null) {
            return;
        }
        switch (config.mode) {
            case Pause:
                pauseIncrease(config);
                break;
            case PauseWhenStartup:
                if (SystemClock.elapsedRealtime() / 1000 < sDelay) {
                    pauseIncrease(config);
                    return;
                }
                break;
        }
    }

    private static synchronized void pauseIncrease(HttpConfig.PauseNetworkRequestConfig config) {
        sPauseAllRequest++;
        //sMaxResumeRequestDuration == -1 表示在post 之后，或者超出最大时间了
        if (sMaxResumeRequestDuration != -1) return;

        // Clamps the duration into 0..60000 ms; for example, 90000 becomes 60000 and -5 becomes 0.
        if (config.maxResumeRequestDuration < 0) {
            sMaxResumeRequestDuration = 0;
        } else if (config.maxResumeRequestDuration > 60000L) {
            sMaxResumeRequestDuration = 60000L;
        } else {
            sMaxResumeRequestDuration = config.maxResumeRequestDuration;
        }
    }

    private static synchronized void resumeIncrease() {
        // Keeps the counter from going negative when resumes outnumber pauses.
        if (sPauseAllRequest == 0) return;
        sPauseAllRequest--;
        // A pause that ends before its timeout drops that timeout, and the next pause sets a fresh one.
        if (sPauseAllRequest == 0) {
            sMaxResumeRequestDuration = -1;
            if (sTimeoutHandler != null) sTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private static boolean isPauseAllRequest() {
        return sPauseAllRequest > 0;
    }

    public HttpStack getStack() {
        return mStack;
    }

    public HiResponse execute(HiRequest request) throws HttpException {
        waitExecute();
        return mStack.execute(request);
    }

    /**
     * 请求状态的同步处理
     * 如果有暂停全部请求的时候需要阻塞当前线程
     */
    private void waitExecute() {
        // Polls every 500 ms. An interrupt is only printed and the loop continues, so the thread
        // leaves only once the counter reaches zero.
        while (isPauseAllRequest()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void enqueue(HiRequest request, ICallback callback) {
        if (isPauseAllRequest()) {
            synchronized (mQueue) {
                mQueue.put(request, callback);
            }
            // A client made before the pause has no resume listener yet.
            synchronized (sResumeListeners) {
                // Each paused enqueue adds one more listener for this client. Once the first
                // listener has emptied the map, later ones return at the size check.
                sResumeListeners.add(new IListener() {
                    @Override
                    public void onResume() {
                        resumeHandleQueue();
                    }
                });
            }
        } else {
            // Parked requests are flushed before the new one, so they reach the stack first. A
            // null request only triggers the flush.
            resumeHandleQueue();
            if (request == null) return;
            mStack.enqueue(request, callback);
        }
    }

    private void resumeHandleQueue() {
        // The size is read outside the lock; the flush itself runs under the lock on mQueue.
        if (mQueue.size() == 0) return;
        Log.w(HTTP_COMMON_TAG, "mQuenue size = " + mQueue.size());
        synchronized (mQueue) {
            for (Map.Entry<HiRequest, ICallback> entry : mQueue.entrySet()) {
                mStack.enqueue(entry.getKey(), entry.getValue());
            }
            mQueue.clear();
        }
    }

    public void cancel(HiRequest request) {
        mStack.cancel(request);
    }

    public void cancelAll() {
        mStack.cancelAll();
    }

    public void cancelById(int id) {
        for (HiRequest request : mStack.getRunningRequests()) {
            if (request.getId() == id) {
                mStack.cancel(request);
                // Only the first request with a matching id is cancelled, whereas the tag-code and
                // URL variants cancel every match.
                break;
            }
        }
    }

    public void cancel(int tagCode) {
        for (HiRequest request : mStack.getRunningRequests()) {
            if (request.getTagCode() == tagCode) {
                mStack.cancel(request);
            }
        }
    }

    /**
     * 通过URL取消HttpRequest
     *
     * @param searchUrl 完整URL
     */
    public void cancel(String searchUrl) {
        if (TextUtils.isEmpty(searchUrl)) {
            return;
        }
        for (HiRequest request : mStack.getRunningRequests()) {
            if (searchUrl.equals(request.getUrl())) {
                mStack.cancel(request);
            }
        }
    }

    public void cancelByTag(Object tag) {
        if (tag == null) {
            throw new NullPointerException("Tag is null! ");
        }
        for (HiRequest request : mStack.getRunningRequests()) {
            // Tags are compared by reference, so an equal but distinct tag object does not match.
            if (tag == request.getTag()) {
                mStack.cancel(request);
            }
        }
    }

    public void initDynamicAddress() {
        // Skips the call when the stack is null; the other delegating methods have no such check.
        if (mStack != null) {
            mStack.initDynamicAddress();
        }
    }

    public String getSystemSettingsHost() {
        return mStack.getSystemSettingsHost();
    }

    private interface IListener {
        void onResume();
    }

}
