/*
 * Sends two kinds of Android broadcast from static helpers: a play-history record with video
 * details, and a play status change. Each helper builds an implicit Intent with a fixed action and
 * string extras, then calls sendBroadcast on the Context passed in, so no instance of the class is
 * needed.
 */
package com.mitario.commonlib.childMode

import android.content.Context
import android.content.Intent

import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.YuedaoImgJsonUtil

class ChildModeConfig(var context: Context) {
    companion object{
        const val TIME_PAUSE = "pause"
        const val TIME_RESUME = "resume"
        /**
         * Every extra is a String, including the position and the duration. The srcApp value puts
         * elementValue and the current Constant.USER_AUTH_MODE into a fixed URI query.
         */
        @JvmStatic
         fun sendPlayHistory(context: Context,
                             elementValue:String,
                             videoId: String,
                             videoName: String,
                             videoImgUrl: String,
                             updateInfo: String,
                             currentPosition: String,
                             duration: String
        ) {
            val intent = Intent()
            intent.action = "com.tv.history.add"
            intent.putExtra("srcApp", "kxxq://?code=$elementValue&type=2&mode=${Constant.USER_AUTH_MODE}")
            intent.putExtra("videoId", videoId)
            intent.putExtra("videoName", videoName)
            // The image extra is first reduced by getMainImage and then passed through
            // UrlConfig.getImgUrl.
            intent.putExtra(
                "videoImgUrl",
                UrlConfig.getImgUrl((YuedaoImgJsonUtil.getMainImage(videoImgUrl)))
            )
            intent.putExtra("updateInfo", updateInfo)
            intent.putExtra("currentPosition", currentPosition)
            intent.putExtra("duration", duration)
            context.sendBroadcast(intent)
        }

        @JvmStatic
        fun sendPlayTime(context: Context, playStatus: String) {
            val intent = Intent()
            intent.action = "com.mitario.yylauncher.PLAY_TIME"
            intent.putExtra("playStatus", playStatus)
            context.sendBroadcast(intent)
        }

    }

}
