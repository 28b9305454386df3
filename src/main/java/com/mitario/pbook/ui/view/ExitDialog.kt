/*
 * Shows an exit confirmation dialog whose middle row is a horizontal grid of the given rotation
 * items, sized from the screen width. Submit and any item click both report through
 * onClickListener and then dismiss: submit passes an empty string, and an item passes the string
 * the presenter hands back. Cancel only dismisses. All sizing happens in init, after
 * setContentView has inflated the grid.
 */
package com.mitario.pbook.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePagesEntity
import com.mitario.pbook.presenter.ExitPresenter

class ExitDialog(
    context: Context,
    private val exitBean: List<HomePagesEntity.DataBean.RotationListBean>,
    private val onClickListener: (String) -> Unit
) : Dialog(context) {

    private val colorChooseNot = ContextCompat.getColor(context, R.color.white)
    private val colorChoose = ContextCompat.getColor(context, R.color.exit_choose_tv)

    /**
     * Shared by both buttons: the focused one takes the highlight color and the other reverts to
     * white, so only the button with focus stands out.
     */
    private val onFocusChange = View.OnFocusChangeListener { v, hasFocus ->
        if (v is TextView) {
            if (hasFocus) {
                v.setTextColor(colorChoose)
            } else {
                v.setTextColor(colorChooseNot)
            }
        }
    }

    private lateinit var hgv: HorizontalGridView

    init {
        setContentView(R.layout.dialog_exit)
        hgv = findViewById(R.id.dialogExit_hgv)
        val tvSubmit: TextView = findViewById(R.id.dialogExit_submit)
        val tvCancel: TextView = findViewById(R.id.dialogExit_cancel)
        tvSubmit.onFocusChangeListener = onFocusChange;
        tvCancel.onFocusChangeListener = onFocusChange;
        tvSubmit.setOnClickListener {
            onClickListener.invoke("")
            dismiss()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        // Posted so focus is requested after layout, which makes cancel, not exit, the default
        // choice.
        tvCancel.post { tvCancel.requestFocus() }

        // 设置带边距的宽高比
        val margin = 30F
        val marginCount = 2

        val marginDp: Int = DpPxUtils.dip2px(context, margin)
        val windowParam = window!!.attributes
        val width: Int = context.resources.displayMetrics.widthPixels - DpPxUtils.dip2px(context, 100F)
        // Three items fill the row with two gaps between them; e.g. a 1720 px width with 60 px
        // gaps gives (1720 - 120) / 3 ≈ 533 px per item and 533 * 0.56 ≈ 298 px height.
        val itemWidth = (width - marginDp * marginCount).toFloat() / 3
        val itemHeight = itemWidth * 0.56F
        initHgv(itemWidth, itemHeight, marginDp)
        windowParam.width = width
        // Window height is the grid row plus a fixed 260 dp for the rest of the layout.
        windowParam.height = itemHeight.toInt() + DpPxUtils.dip2px(context, 260F)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        window!!.attributes = windowParam
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun initHgv(itemWidth: Float, itemHeight: Float, margin: Int) {
        val itemHeightInt = itemHeight.toInt()
        hgv.layoutParams.height = itemHeightInt
        hgv.horizontalSpacing = margin
        val adapter = ArrayObjectAdapter(ExitPresenter(itemWidth.toInt(), itemHeightInt, {
            onClickListener.invoke(it)
            dismiss()
        }))
        val itemAdapter = ItemBridgeAdapter(adapter)
        hgv.adapter = itemAdapter
        // An empty list leaves the row blank, but the dialog still shows its buttons.
        adapter.addAll(0, exitBean)
    }

}
