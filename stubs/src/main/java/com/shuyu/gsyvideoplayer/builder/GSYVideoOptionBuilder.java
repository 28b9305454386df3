// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served): the URL and progress listener that build() hands to a player.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {
    private String mUrl;
    private GSYVideoProgressListener mProgressListener;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    public void build(GSYBaseVideoPlayer player) {
        player.setUp(mUrl, false, null);
        if (mProgressListener != null) player.setGSYVideoProgressListener(mProgressListener);
    }
}
