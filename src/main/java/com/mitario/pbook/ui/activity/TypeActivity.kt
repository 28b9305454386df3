/*
 * Attaches a presenter and requests the tag list for the element value "57321", converted to a
 * Long. Responses come back through onSuccess, where "getTagList" has its own branch. Errors are
 * written to the log. The companion's start helper puts elementValue into an intent for
 * LabelActivity and launches it.
 */
package com.mitario.pbook.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.utils.LogUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R

/**
 * 标签分类页
 */
class TypeActivity : BaseActivity(), BaseContract.View {

    override fun getLayoutId() = R.layout.activity_type

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun bindListener() {

    }

    private lateinit var basePresent: BasePresent
    private lateinit var currentElementValue: String

    override fun initData() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        currentElementValue = "57321"
        if (currentElementValue == "") {
            finish()
            return
        }
        // toLong throws NumberFormatException if the value is not a plain integer.
        basePresent.getTagList(this, currentElementValue.toLong())
    }

    override fun bindData2View() {
    }

    override fun onSuccess(method: String?, data: String?) {
        when (method) {
            "getTagList" -> {
            }
        }

    }

    override fun onError(msg: String?) {
        // Errors are only logged; the screen stays open and nothing is shown to the user.
        LogUtil.e("错误：$msg")
    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }

    companion object {
        private const val keyElementValue = "elementValue"
        fun start(context: Context, elementValue: String) {
            // The intent targets LabelActivity, with elementValue stored under keyElementValue.
            val intent = Intent(context, LabelActivity::class.java)
            intent.putExtra(keyElementValue, elementValue)
            context.startActivity(intent)
        }
    }
}
