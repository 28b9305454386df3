// Stand-in for GSYVideoPlayer's IjkPlayerManager (not served): keeps the log level the players set; there is no native player.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
