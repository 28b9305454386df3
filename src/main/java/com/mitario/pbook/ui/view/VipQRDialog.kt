/*
 * Shows a code image built from codeUrl and a confirm button that posts RemoveTimeLoopEvent on the
 * default EventBus before dismissing. The bitmap is created in onCreate and recycled when the
 * dialog's window detaches.
 */
package com.mitario.pbook.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.mitario.commonlib.event.RemoveTimeLoopEvent
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.pbook.R
import com.mitario.pbook.utils.BarCodeUtils
import org.greenrobot.eventbus.EventBus

class VipQRDialog(private val mContext: Context,
                  private val codeUrl: String) : Dialog(mContext, R.style.Dialog) {

    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.height = DpPxUtils.dip2px(context, 580F)
        window?.attributes = params
        val iv: ImageView = findViewById(R.id.dialogVip_iv)
        val tv = findViewById<TextView>(R.id.dialogVip_submit)
        // Posted so the button gains focus after layout.
        tv.post { tv.requestFocus() }
        val codeSize = DpPxUtils.dip2px(context, 600F)
        // Builds a square 600 dp bitmap and keeps the reference so onDetachedFromWindow can free
        // it.
        bitmap = BarCodeUtils.Create2DCode(codeUrl,codeSize,codeSize)
        iv.setImageBitmap(bitmap)
        tv.setOnClickListener {
            EventBus.getDefault().post(RemoveTimeLoopEvent())
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Skips a bitmap that was never created or is already recycled.
        if(bitmap!=null&&!bitmap!!.isRecycled){
            bitmap!!.recycle()
        }
    }

}
