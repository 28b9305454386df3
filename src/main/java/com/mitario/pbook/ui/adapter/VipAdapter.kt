/*
 * Lists purchasable price plans in a RecyclerView and adds one trailing row that shows a fixed
 * drawable instead of plan details. setList stores the plans and refreshes every row; before that
 * the adapter reports no rows. Each plan row shows a title, whole-number prices and a
 * struck-through old price, tinted from a repeating colour cycle. Clicking a plan row reports the
 * plan and its position through onclick, and the trailing row reports null and 0. Any row that
 * gains focus passes its item view to focusChange.
 */
package com.mitario.pbook.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.pbook.R
import com.mitario.pbook.entity.PriceListEntity

class VipAdapter(private val context: Context, private val focusChange: (View) -> Unit, private val onclick: (PriceListEntity.ProductPriceBean?, Int) -> Unit) : RecyclerView.Adapter<VipAdapter.VipViewHolder>() {

    private var list: MutableList<PriceListEntity.ProductPriceBean>? = null

    /**
     * Title, price and tip colours repeat every four rows, in this order.
     */
    private var textColor = intArrayOf(R.color.vip_text_1, R.color.vip_text_4, R.color.vip_text_3, R.color.vip_text_2)

    inner class VipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutRoot = itemView.findViewById<ConstraintLayout>(R.id.itemVip_root)
        val ivBg = itemView.findViewById<ImageView>(R.id.itemVip_bg)
        val tvTitle = itemView.findViewById<TextView>(R.id.itemVip_title)
        val tvPrice = itemView.findViewById<TextView>(R.id.itemVip_price)
        val tvPriceOld = itemView.findViewById<TextView>(R.id.itemVip_priceOld)
        val group = itemView.findViewById<Group>(R.id.itemVip_group)
        val tvPriceTip = itemView.findViewById<TextView>(R.id.itemVip_priceTip)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipViewHolder {
        return VipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows; otherwise one row is added after the plans, so three plans
        // give four rows.
        return if (list == null) 0 else {
            list!!.size + 1
        }
    }

    override fun onBindViewHolder(holder: VipViewHolder, position: Int) {

        // The non-null assertion holds because rows are bound only when getItemCount is non-zero,
        // which needs a set list. Positions past the last plan go to the trailing row.
        if (position < list!!.size) {
            val bean = list!![position]
            holder.group.visibility = View.VISIBLE
            holder.tvTitle.text = bean.priceListName
            // toInt drops any fractional part, so a price of 19.9 shows as 19.
            holder.tvPrice.text = bean.currentPrice.toInt().toString()
            holder.tvPriceOld.text = context.getString(R.string.vip_price_old, bean.originalPrice.toInt().toString())
            // Position 5 gives 5 % 4 = 1, which picks the second colour, vip_text_4.
            val textColor = ContextCompat.getColor(context, textColor[position % textColor.size])
            holder.tvTitle.setTextColor(textColor)
            holder.tvPrice.setTextColor(textColor)
            holder.tvPriceTip.setTextColor(textColor)

            // The strike-through flag is OR'd into the existing paint flags, so the flags already
            // set stay on.
            holder.tvPriceOld.paint.isAntiAlias = true
            holder.tvPriceOld.paint.flags = holder.tvPriceOld.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG // 添加删除线

            holder.layoutRoot.setOnClickListener {
                onclick(bean, position)
            }
            val imgUrl = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(bean.imageJson))
            GlideUtils.glideWithNoCatch(context, imgUrl, holder.ivBg)

        } else {
            // The trailing row hides the plan-detail group, and a click on it reports a null plan
            // with position 0.
            holder.group.visibility = View.GONE
            holder.layoutRoot.setOnClickListener {
                onclick(null, 0)
            }
            holder.ivBg.setImageResource(R.drawable.icon_vip_in)

        }
        // This listener is set on every row, plan or trailing; losing focus does nothing.
        holder.layoutRoot.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                focusChange(holder.itemView)
            }
        }

    }

    /**
     * Replaces the stored reference and rebinds all rows, the trailing one included.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: MutableList<PriceListEntity.ProductPriceBean>) {
        this.list = list
        notifyDataSetChanged()
    }

}
