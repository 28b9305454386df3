/*
 * Short-lived screen that opens the Huan login page and turns its result into a local login.
 * onCreate hands off to HuanWangUtils.toLoginPage, and onActivityResult parses the returned user
 * JSON. On success it stores the user id and token through LoginManager and posts
 * HuanLoginSuccessEvent for listeners; on failure it shows the returned text in a toast. The
 * screen closes after any result.
 */
package com.mitario.pbook.third

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mitario.commonlib.event.HuanLoginSuccessEvent
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.pbook.R
import com.mitario.pbook.entity.HuanWangLoginEntity
import com.mitario.pbook.utils.HuanWangUtils

import org.greenrobot.eventbus.EventBus

/**
 *  授权页面
 */
class HuanLoginMActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_huan_login)
        HuanWangUtils.toLoginPage(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 99 with an Intent is read; any other result skips straight to finish().
        if (resultCode == 99 && data != null) {
            val stateCode = data.getIntExtra("code", 1)
            val userInfo = data.getStringExtra("userinfo")
            if (stateCode == 0 || stateCode == 1) {
                val huanWangLoginEntity = GsonTools
                    .changeGsonToBean(userInfo, HuanWangLoginEntity::class.java)
                if (huanWangLoginEntity != null) {
                    // The same userId fills both id arguments, and the event is posted only after
                    // the login info is stored.
                    LoginManager.setLoginInfo(
                        this,
                        huanWangLoginEntity.userId.toString(),
                        huanWangLoginEntity.userId.toString(),
                        huanUserToken = huanWangLoginEntity.userToken
                    )
                    LogUtil.e("授权成功,用户:${huanWangLoginEntity.userId}")
                    EventBus.getDefault()
                        .post(HuanLoginSuccessEvent())
                }
            } else {
                if (userInfo != null) {
                    ToastUtil.showShortToast("授权失败,信息:$userInfo")
                }
            }
        }

        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HuanLoginMActivity::class.java))
        }
    }
}
