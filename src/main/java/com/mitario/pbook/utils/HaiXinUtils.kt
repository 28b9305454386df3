package com.mitario.pbook.utils

import android.app.Activity
import android.os.Handler
import com.ju.component.rights.gamesdk.entity.PayParamsInfo

/**
 * The Hisense channel's entry into its game SDK: start-up, sign-in changes, and the app's part of
 * a pay order. The Hisense account belongs to the device; its changes are handed to the main
 * thread through the handler given to setEvent.
 */
class HaiXinUtils {
    companion object {
        private var handler: Handler? = null
        private var onLoginChange: ((Boolean) -> Unit)? = null

        /** The app's part of a Hisense pay order; goods, price and trade are set per order. */
        @JvmStatic
        fun initPayParams(info: PayParamsInfo) {
            info.goodsName = "科学星球会员"
            info.goodsDesc = "科学星球会员"
            info.subTradeNo = ""
        }

        /** The SDK needs no start-up of its own here, so the app's login follows at once. */
        @JvmStatic
        fun init(activity: Activity, handler: Handler, onFail: () -> Unit, onLogin: () -> Unit) {
            handler.post { onLogin() }
        }

        /** Sign-in changes of the Hisense account go to onLoginChange (true: signed in). */
        @JvmStatic
        fun setEvent(activity: Activity, handler: Handler, onLoginChange: (Boolean) -> Unit, other: () -> Any?) {
            this.handler = handler
            this.onLoginChange = onLoginChange
        }

        @JvmStatic
        fun removeListener() {
            handler = null
            onLoginChange = null
        }
    }
}
