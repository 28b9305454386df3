/*
 * Shows a privacy consent dialog that back and outside touches cannot close, so the user must
 * either accept or decline. The checkbox image toggles isSelected. Submit reports 0 through
 * dealCallback only when isSelected is set, while cancel reports 1. The two links open
 * PrivacyActivity without closing the dialog.
 */
package com.mitario.pbook.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.pbook.R
import com.mitario.pbook.ui.activity.mine.PrivacyActivity

class PrivacyDialog(
    context: Context,
    dealCallback:((Int)->Unit)
) : Dialog(context) {

    private var isSelected: Boolean = false

    init {
        setContentView(R.layout.dialog_privacy)
        val imageStatus: ImageView = findViewById(R.id.dialogPrivacy_status)
        // Delayed so the checkbox receives focus once the dialog window is showing.
        imageStatus.postDelayed({ imageStatus.requestFocus() }, 200)
        imageStatus.setOnClickListener {
            isSelected = !isSelected
            if (isSelected) {
                imageStatus.setImageResource(R.drawable.selector_privacy_selected)
            } else {
                imageStatus.setImageResource(R.drawable.selector_privacy_select)
            }
        }
        findViewById<View>(R.id.dialogPrivacy_privacy).setOnClickListener {
            PrivacyActivity.start(context, PrivacyActivity.TYPE_PRIVACY)
        }
        findViewById<View>(R.id.dialogPrivacy_child).setOnClickListener {
            PrivacyActivity.start(context, PrivacyActivity.TYPE_CHILD)
        }

        findViewById<View>(R.id.dialogPrivacy_cancel).setOnClickListener {
            dismiss()
            // Dismissed first, so the callback runs with the dialog already closing.
            dealCallback.invoke(1)
        }

        findViewById<View>(R.id.dialogPrivacy_submit).setOnClickListener {
            // An unchecked submit keeps the dialog open and only shows a toast.
            if(isSelected){
                dismiss()
                dealCallback.invoke(0)
            }else {
                ToastUtil.showLongToast("请先阅读并勾选用户隐私协议及儿童隐私协议")
            }
        }

        val windowParam = window!!.attributes
        windowParam.width = DpPxUtils.dip2px(context, 1200F)
        windowParam.height = DpPxUtils.dip2px(context, 850F)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window!!.attributes = windowParam
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
