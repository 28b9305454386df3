package com.mitario.pbook.other

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mitario.commonlib.utils.DpPxUtils

/**
 * Even gaps between the items of a linear list: the gap goes before every item but the first, on
 * the left in a horizontal list (orientation 1, or a layout manager that scrolls sideways) and on
 * top in a vertical one.
 */
class LinearLayoutDecoration(
    context: Context,
    spaceDp: Float,
    private val orientation: Int = 0
) : RecyclerView.ItemDecoration() {
    private val space = DpPxUtils.dip2px(context, spaceDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) return
        if (orientation == 1 || parent.layoutManager?.canScrollHorizontally() == true) {
            outRect.left = space
        } else {
            outRect.top = space
        }
    }
}
