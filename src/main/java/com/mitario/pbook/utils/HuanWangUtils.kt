package com.mitario.pbook.utils

import android.app.Activity
import com.mitario.commonlib.utils.ToastUtil
import com.obbetro.login.Constants
import com.obbetro.login.HuanLoginManager

object HuanWangUtils {
    /**
     * Opens the Huan account login; its result comes back to the activity's onActivityResult with
     * resultCode 99. When the login cannot start, a toast says so and the activity closes.
     */
    @JvmStatic
    fun toLoginPage(activity: Activity) {
        if (!HuanLoginManager.isInit) HuanLoginManager.init(activity, "YOUR_HUAN_API_KEY", "YOUR_HUAN_SECRET_KEY")
        val code = HuanLoginManager.huanLogin(activity, Constants.LOGIN_MODEL_OFFICIAL)
        if (code != Constants.ERROR_CODE_SUCESS) {
            ToastUtil.showShortToast("授权失败:$code")
            activity.finish()
        }
    }
}
