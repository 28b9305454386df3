/*
 * Implements ARouter's ISyringe for VipActivity: inject casts the target to VipActivity and copies
 * the "bundle" parcelable extra from its intent into the bundle field, which initData reads.
 */
package com.mitario.pbook.ui.activity

import android.os.Bundle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 为 VipActivity 注入 ARouter 传入的参数
 */
class `VipActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VipActivity
        substitute.bundle = substitute.intent.getParcelableExtra<Bundle>("bundle")
    }
}
