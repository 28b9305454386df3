/*
 * Shows course entries as rounded images in a RecyclerView, building each image URL from the
 * entry's image JSON. Callers feed data page by page through add: page 1 replaces the data and
 * later pages append to it. A focused item is scaled to 1.1 through the shared FocusBorder and
 * passed to onFocusChange. Clicks pass the bound entry to onItemClick.
 */
package com.mitario.pbook.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.owen.focus.FocusBorder
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.pbook.R
import com.mitario.pbook.entity.CurriculumEntity

@SuppressLint("NotifyDataSetChanged")
class LabelContentAdapter(private val context: Context,private val focusBorder: FocusBorder
                          ,private val onItemClick: (data:CurriculumEntity) -> Unit
                          ,private val onFocusChange: (view:View) -> Unit
):RecyclerView.Adapter<LabelContentAdapter.LabelViewHolder>() {
    private var list: MutableList<CurriculumEntity> = arrayListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_label_content,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        // The main image path is taken from the entry's image JSON and turned into a full URL by
        // UrlConfig. Glide then loads it with 20dp rounded corners.
        val url = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(list[position].imageJson))
        GlideUtils.glideRound20dp(context,url,holder.iv)
        holder.root.setOnClickListener {
            onItemClick.invoke(list[position])
        }
        // The bound position goes into the root's tag, so code that holds only the view, such as
        // the onFocusChange receiver, can read it back.
        holder.root.tag = position
        holder.root.setOnFocusChangeListener { view, focus ->
            if (focus){
                // Gaining focus enlarges the item 1.1 times through the border. Losing focus
                // restores scale 1, so only the focused item stays enlarged.
                focusBorder.onFocus(view, FocusBorder.OptionsFactory.get(1.1F, 1.1F))
                onFocusChange.invoke(view)
            }else{
                focusBorder.onFocus(view, FocusBorder.OptionsFactory.get(1F, 1F))
            }
        }
    }
    inner class LabelViewHolder( itemView: View) :RecyclerView.ViewHolder(itemView){
        val root:ConstraintLayout = itemView.findViewById(R.id.itemLabelContent_root)
        val iv:ImageView = itemView.findViewById(R.id.itemLabelContent_iv)
    }
    fun add(list: MutableList<CurriculumEntity>,page:Int){
        if (page == 1){
            // Page 1 keeps the caller's list object itself rather than a copy, then redraws every
            // row.
            this.list = list
            notifyDataSetChanged()
        }else{
            // Later pages append. For example, with 20 rows held and 10 arriving, rows 20 to 29
            // are reported as inserted and then as changed.
            val addPos = this.list.size
            this.list.addAll(list)
            notifyItemRangeInserted(addPos,list.size)
            notifyItemRangeChanged(addPos,list.size)
        }
    }
}
