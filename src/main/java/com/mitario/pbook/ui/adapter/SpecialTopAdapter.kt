/*
 * Shows tiled home-page entries as rounded images in a RecyclerView. Clicking an entry passes its
 * elementValue to onItemClick. Rows arrive through setList, and onBindViewHolder builds each image
 * URL from the entry's imageJson before loading it with GlideUtils. The constructor's type only
 * changes the image's aspect ratio.
 */
package com.mitario.pbook.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePagesEntity

class SpecialTopAdapter(private val context: Context, private val type: Int, private val onItemClick: (String) -> Unit) : RecyclerView.Adapter<SpecialTopAdapter.SpecialViewHolder>() {

    private var list: MutableList<HomePagesEntity.DataBean.TiledListBean> = arrayListOf()

    inner class SpecialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iv = itemView.findViewById<ImageView>(R.id.itemSpecialTop_iv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialViewHolder {
        return SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_top, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SpecialViewHolder, position: Int) {
        // Only type 12 sets the image constraint to a 0.7:1 width-to-height ratio; other types
        // keep the ratio from the layout.
        if (type == 12) {
            (holder.iv.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "0.7:1"
        }
        val bean = list[position]
        // The main image is picked out of imageJson first and then turned into a full URL.
        val imgUrl = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(bean.imageJson))
        GlideUtils.glideRound16dp(context, imgUrl, holder.iv)
        holder.itemView.setOnClickListener {
            onItemClick(bean.elementValue)
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, reports the old rows as removed and the
     * whole new list as inserted at position 0.
     */
    fun setList(list: MutableList<HomePagesEntity.DataBean.TiledListBean>) {
        // Removal is reported with the old size before the swap, because afterwards this.list
        // already holds the new rows.
        notifyItemRangeRemoved(0, this.list.size)
        this.list = list
        notifyItemRangeInserted(0, list.size)
    }

}
