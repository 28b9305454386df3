/*
 * A GSY video player with its own layout, showing only a centred pause icon and a progress bar.
 * The icon is visible only while both hasPlayButton and paused are true. changePlayIcon flips
 * paused on every call, so it must be called exactly once per pause and once per resume to stay in
 * step. startPlayLogic clears paused before playback starts. setProgressAndTime skips the parent's
 * handling, so only the bar moves.
 */
package com.mitario.libplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mitario.libplayer.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 无控制栏的播放器：只有居中的暂停图标和一条进度条，没有触摸调节。
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {
    /**
     * Looked up on first use in showPlayIcon and cached after that.
     */
    private ImageView ivPlayState;
    private ProgressBar progressBar;
    /**
     * Defaults to true, so the icon appears on pause unless a caller turns it off.
     */
    private boolean hasPlayButton = true;
    /**
     * Only changePlayIcon and startPlayLogic change this; it is not read from the player's own
     * state.
     */
    private boolean paused;

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    /**
     * false 时不显示居中的暂停图标
     */
    public void hasPlayButton(boolean hasPlayButton) {
        this.hasPlayButton = hasPlayButton;
        // Applied at once, so turning the button off while paused hides an icon that is already
        // shown.
        showPlayIcon();
    }

    /**
     * 暂停/继续时切换图标：暂停中显示播放图标
     */
    public void changePlayIcon() {
        paused = !paused;
        showPlayIcon();
    }

    private void showPlayIcon() {
        if (ivPlayState == null) ivPlayState = findViewById(R.id.iv_play_state);
        ivPlayState.setVisibility(hasPlayButton && paused ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startPlayLogic() {
        // Reset before starting, so a restart never keeps a pause icon from an earlier pause.
        paused = false;
        showPlayIcon();
        super.startPlayLogic();
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // The bar is cached on first call; the secondary progress and both time values are
        // ignored.
        if (progressBar == null) progressBar = findViewById(R.id.progressBar1);
        progressBar.setProgress(progress);
    }
}
