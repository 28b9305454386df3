/*
 * Computes per-item spacing for a grid RecyclerView so every column gives up the same total
 * horizontal inset. The column comes from the adapter position modulo mItemCount, so mItemCount
 * must be above zero. The column spacing is split between the left and right edges of each item,
 * and the row spacing goes on only one side.
 */
package com.mitario.pbook.other

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mitario.commonlib.utils.DpPxUtils

class GridLayoutDecoration(
    context: Context,
    private val mItemSpace: Float = 10f,
    private val mItemCount: Int = 6,
    mItemSpaceTop: Float = mItemSpace, private val topOrBottom: Boolean = true
) : RecyclerView.ItemDecoration() {
    // 设置两个item横向之间的间距
    private val mColumnSpacing = DpPxUtils.dip2px(context, mItemSpace)

    // 设置两个item纵向之间的间距
    private val mRowSpacing = DpPxUtils.dip2px(context, mItemSpaceTop)

    override fun getItemOffsets(
        outRect: Rect,
        view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val currentPosition = parent.getChildAdapterPosition(view)
        // For example, with mItemCount 6, position 13 lands in column 1.
        val column = currentPosition % mItemCount
        // 右边距等于列间距减去下一列的左边距
        outRect.right = getRightSpace(column)
        // 设置左边距
        outRect.left = getLeftSpace(column)

        // Row spacing goes on the top edge or the bottom edge, never both, so each gap between
        // rows equals mRowSpacing.
        if (topOrBottom) {
            outRect.top = mRowSpacing
        } else {
            outRect.bottom = mRowSpacing
        }

    }

    /**
     * Right inset of column c plus left inset of column c+1 equals mColumnSpacing. With spacing 30
     * and 3 columns, the rights are 20, 10, 0, the lefts are 0, 10, 20, and every item loses 20 in
     * total. Integer division truncates, so small spacings can be off by a pixel.
     */
    private fun getRightSpace(column: Int, spanCount: Int = mItemCount): Int {
        return mColumnSpacing - (column + 1) * mColumnSpacing / spanCount
    }

    /**
     * Grows from 0 in the first column toward mColumnSpacing in the last column, in steps of
     * mColumnSpacing / spanCount.
     */
    private fun getLeftSpace(column: Int, spanCount: Int = mItemCount): Int {
        return column * mColumnSpacing / spanCount
    }

}
