package com.mitario.pbook.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitario.commonlib.event.RemoveTimeLoopEvent
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.commonlib.utils.LoginManager
import com.mitario.pbook.R
import com.mitario.pbook.utils.BarCodeUtils
import org.greenrobot.eventbus.EventBus

/**
 * 核销: redeeming a VIP card. The user scans the QR code of this account's exchange id and enters
 * the card there; the opener polls the VIP state while it is open. The button closes the dialog.
 */
class ExchangeDialog(context: Context) : Dialog(context, R.style.Dialog) {
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exchange)
        val id = LoginManager.exchangeId
        val size = DpPxUtils.dip2px(context, 300F)
        bitmap = BarCodeUtils.Create2DCode(id, size, size)
        findViewById<ImageView>(R.id.dialogExchange_iv).setImageBitmap(bitmap)
        findViewById<TextView>(R.id.dialogExchange_id).text = context.getString(R.string.exchange_id, id)
        val close = findViewById<TextView>(R.id.dialogExchange_close)
        close.setOnClickListener { dismiss() }
        close.post { close.requestFocus() }
    }

    /** Closed (button or BACK): the opener's polling stops. */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().post(RemoveTimeLoopEvent())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (bitmap?.isRecycled == false) bitmap?.recycle()
    }
}
