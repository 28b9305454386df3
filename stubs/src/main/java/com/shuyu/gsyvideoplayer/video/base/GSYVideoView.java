// Stand-in for GSYVideoPlayer's GSYVideoView (not served; no video renderer is rebuilt): it takes the URL, keeps the
// play state and position, and on a main-thread timer moves the position on and reports progress and completion.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Nothing is decoded or drawn: any non-empty URL plays, reaching PLAYING one TICK_MS after
 * startPlayLogic, and its position grows with the uptime clock between ticks, so progress 50 means
 * 30000 of 60000 ms.
 */
public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /** No media is decoded: every source lasts this long. */
    public static final int DURATION_MS = 60 * 1000;
    /** Progress interval, and the time a source takes to "prepare". */
    public static final long TICK_MS = 500;

    protected String mUrl;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mPosition;
    private long mLastTick;
    private long mNextTick;
    protected VideoAllCallBack mVideoAllCallBack;
    private final Set<GSYVideoProgressListener> mProgressListeners = new LinkedHashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private final Runnable mPrepared = this::prepared;

    public GSYVideoView(Context context) {
        this(context, null);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
    }

    /** The control layout inflated into the view; 0 for none. */
    public int getLayoutId() {
        return 0;
    }

    /**
     * cacheWithPlay and title are ignored, while the library uses them to cache while playing and
     * to show a title.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        mUrl = url;
        return true;
    }

    public void startPlayLogic() {
        release();
        if (mUrl == null || mUrl.isEmpty()) {
            mCurrentState = CURRENT_STATE_ERROR;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl);
            return;
        }
        GSYVideoManager.add(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl);
        mHandler.postDelayed(mPrepared, TICK_MS);
    }

    private void prepared() {
        mCurrentState = CURRENT_STATE_PLAYING;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl);
        if (mCurrentState == CURRENT_STATE_PLAYING) startTimer();
    }

    private void startTimer() {
        mLastTick = SystemClock.uptimeMillis();
        mNextTick = mLastTick + TICK_MS;
        mHandler.removeCallbacks(mTick);
        mHandler.postAtTime(mTick, mNextTick);
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        mPosition = Math.min(DURATION_MS, mPosition + now - mLastTick);
        mLastTick = now;
        int current = (int) mPosition;
        int percent = current * 100 / DURATION_MS;
        setProgressAndTime(percent, 0, current, DURATION_MS);
        for (GSYVideoProgressListener l : new ArrayList<>(mProgressListeners)) l.onProgress(percent, 0, current, DURATION_MS);
        if (mPosition >= DURATION_MS) {
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl);
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            mNextTick += TICK_MS;
            mHandler.postAtTime(mTick, mNextTick);
        }
    }

    /** Called on each progress step, for control layouts to show it. */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mHandler.removeCallbacks(mTick);
        mPosition = Math.min(DURATION_MS, mPosition + SystemClock.uptimeMillis() - mLastTick);
        mCurrentState = CURRENT_STATE_PAUSE;
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek flag is ignored; play resumes from the held position.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        mCurrentState = CURRENT_STATE_PLAYING;
        startTimer();
    }

    /**
     * Only sets the position and counts elapsed time from now; no media is seeked and no callback
     * fires.
     */
    public void seekTo(long position) {
        mPosition = Math.max(0, Math.min(DURATION_MS, position));
        mLastTick = SystemClock.uptimeMillis();
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
        mHandler.removeCallbacks(mPrepared);
        GSYVideoManager.remove(this);
        mCurrentState = CURRENT_STATE_NORMAL;
        mPosition = 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The length in ms once the source is prepared, else 0. */
    public int getDuration() {
        return mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING ? 0 : DURATION_MS;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /** Listeners set on the view and through the builder are all told. */
    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        if (listener != null) mProgressListeners.add(listener);
    }
}
