/*
 * Keeps the current login identifiers in process-wide companion fields and mirrors them into
 * SPUtils storage so they survive restarts. initLoginInfo reloads the stored values into memory,
 * setLoginInfo and setExchangeIds write to both memory and storage, and logOut clears them. Call
 * init with the channel first, because logOut and toLoginPage branch on it and it is empty until
 * set.
 */
package com.mitario.commonlib.utils

import android.content.Context
import com.mitario.commonlib.constant.Constant
import com.mitario.commonlib.event.EventBusMsg
import org.greenrobot.eventbus.EventBus

class LoginManager private constructor() {
    companion object {

        /**
         * An empty openId means logged out; isLogin checks only this field.
         */
        private var openId: String = ""

        fun getOpenId() = openId

        /**
         * Any code can read this, but the internal setter limits writes to this module.
         */
        var exchangeId: String = ""
            internal set

        private var channel = ""

        private var memberId = ""

        fun getMemberId() = memberId

        private var huanUserToken = ""

        fun getHuanUserToken() = huanUserToken

        //初始化渠道
        fun init(channel: String) {
            this.channel = channel
        }

        /**
         * Unlike setLoginInfo, this stores the value even when it is empty.
         */
        fun setExchangeIds(context: Context, exchangeId: String) {
            this.exchangeId = exchangeId
            SPUtils.saveString(context, SPUtils.KEY_EXCHANGE_ID, exchangeId)
        }

        /**
         * Keys that are missing load as empty strings. The channel is not stored here, so init
         * still has to be called on each start.
         */
        fun initLoginInfo(context: Context) {
            openId = SPUtils.getString(context, SPUtils.WXUSERINFO_OPENID, "")
            memberId = SPUtils.getString(context, SPUtils.MEMBER_ID, "")
            exchangeId = SPUtils.getString(context, SPUtils.KEY_EXCHANGE_ID, "")
            huanUserToken = SPUtils.getString(context, SPUtils.KEY_HUAN_TOKEN, "")
        }

        /**
         * Empty exchangeId or huanUserToken arguments are skipped. For example, setLoginInfo(ctx,
         * "a", "b") leaves the stored exchangeId and token unchanged.
         */
        fun setLoginInfo(
            context: Context,
            openId: String,
            memberId: String,
            exchangeId: String = "",
            huanUserToken: String = ""
        ) {
            this.openId = openId
            this.memberId = memberId
            SPUtils.saveString(context, SPUtils.WXUSERINFO_OPENID, openId)
            SPUtils.saveString(context, SPUtils.MEMBER_ID, memberId)
            if (exchangeId != "") {
                SPUtils.saveString(context, SPUtils.KEY_EXCHANGE_ID, exchangeId)
                this.exchangeId = exchangeId
            }
            if (huanUserToken != "") {
                this.huanUserToken = huanUserToken
                SPUtils.saveString(context, SPUtils.KEY_HUAN_TOKEN, huanUserToken)
            }
        }

        /**
         * Clears openId and memberId in memory and storage and resets the VIP state in Constant.
         * exchangeId is kept in both places.
         */
        fun logOut(context: Context) {
            openId = ""
            memberId = ""
            SPUtils.saveString(context, SPUtils.WXUSERINFO_OPENID, openId)
            SPUtils.saveString(context, SPUtils.MEMBER_ID, memberId)
            Constant.isVip = false
            Constant.setPowerList(null)
            // The token is cleared only for the huanwang channel.
            if (channel == "huanwang") {
                huanUserToken = ""
                SPUtils.saveString(context, SPUtils.KEY_HUAN_TOKEN, "")
            }
        }

        fun isLogin(): Boolean {
            return openId != ""
        }

        /**
         * For these two channels, it posts a bus event that carries the channel as both arguments,
         * and a subscriber handles the login. Every other channel opens the route through
         * ARouterUtils.
         */
        fun toLoginPage() {
            if (channel == "haixin" || channel == "huanwang") {
                EventBus.getDefault().post(EventBusMsg(channel, channel))
            } else {
                ARouterUtils.goActivity("/app/LoginActivity")
            }
        }

    }
}
