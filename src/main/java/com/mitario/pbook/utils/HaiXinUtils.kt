package com.mitario.pbook.utils

import android.app.Activity
import android.os.Handler
import com.jhk.sdk.HGameSdk
import com.ju.api.base.ICallback
import com.ju.component.rights.gamesdk.entity.PayParamsInfo

/**
 * The Hisense channel's entry into its game SDK: start-up with the account sign-in, sign-in
 * changes, and the app's part of a pay order. Answers are handed to the main thread's handler.
 */
class HaiXinUtils {
    companion object {
        /** The app's part of a Hisense pay order; goods, price and trade are set per order. */
        @JvmStatic
        fun initPayParams(info: PayParamsInfo) {
            info.goodsName = "科学星球会员"
            info.goodsDesc = "科学星球会员"
            info.subTradeNo = ""
        }

        /** Starts the SDK: onLogin once it is up (then the app logs in), onFail otherwise. */
        @JvmStatic
        fun init(activity: Activity, handler: Handler, onFail: () -> Unit, onLogin: () -> Unit) {
            HGameSdk.getInstance().init(activity, object : ICallback<Any> {
                override fun onSuccess(result: Any?) {
                    handler.post { onLogin() }
                }

                override fun onFailure(code: Int, msg: String?) {
                    handler.post { onFail() }
                }
            })
        }

        /** Hands sign-in changes to onLoginChange (true: signed in); other answers go to other. */
        @JvmStatic
        fun setEvent(activity: Activity, handler: Handler, onLoginChange: (Boolean) -> Unit, other: () -> Any?) {
            HGameSdk.getInstance().setLoginListener(object : ICallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    handler.post { onLoginChange(result == true) }
                }

                override fun onFailure(code: Int, msg: String?) {
                    handler.post { other() }
                }
            })
        }

        @JvmStatic
        fun removeListener() {
            HGameSdk.getInstance().removeLoginListener()
        }
    }
}
