/*
 * Holds one route path constant in the /lib_player group.
 */
package com.mitario.commonlib.router.priority;

public class PlayerDetailsAouter {

    /**
     * 播放页面跳转平台（新的播放页面）
     */
    public static final String LibPlayer_PlayerDetailsActivity = "/lib_player/PlayerDetailsActivity";

}
