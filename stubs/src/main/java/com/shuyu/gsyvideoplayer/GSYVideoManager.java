// Stand-in for GSYVideoPlayer's GSYVideoManager (not served): tracks the players that play, to release them all.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<GSYVideoView> PLAYING = new ArrayList<>();

    public static void add(GSYVideoView view) {
        if (!PLAYING.contains(view)) PLAYING.add(view);
    }

    public static void remove(GSYVideoView view) {
        PLAYING.remove(view);
    }

    public static void releaseAllVideos() {
        for (GSYVideoView view : new ArrayList<>(PLAYING)) view.release();
    }

    /** The stand-in opens no full-screen window, so there is none to leave. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
