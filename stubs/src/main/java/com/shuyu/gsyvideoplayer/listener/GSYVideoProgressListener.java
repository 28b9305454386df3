// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served, 7.x int form).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
