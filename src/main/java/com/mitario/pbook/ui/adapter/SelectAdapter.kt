/*
 * Feeds a MetroGridLayoutManager grid from a mixed list in which each element's class decides its
 * row type. A SelectHeadEntity gives a head tile, a String gives a section title and anything else
 * gives a tiled item, with an optional footer after the last element. Binding sets each row's
 * column and row span, loads rounded images through Glide, and wires focus scaling and clicks for
 * head and item tiles. Clicks pass the element to onItemClickListener, or -1 for the footer.
 * setList and setHistoryBean replace data and send the matching change notifications.
 */
package com.mitario.pbook.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.owen.focus.FocusBorder
import com.owen.tvrecyclerview.widget.MetroGridLayoutManager
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePagesEntity
import com.mitario.pbook.entity.SelectHeadEntity

@SuppressLint("NotifyDataSetChanged")
class SelectAdapter(private val context: Context,private val focusBorder: FocusBorder,private val pageType:Int = 0,private val onItemClickListener:(data:Any?)->Unit):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val typeTitle = 2
    private val typeItem = 1
    private var typeHead = 0
    private val typeFoot = 3
    private var hasFootView = false
    private var list: MutableList<Any> = arrayListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A non-zero pageType switches head and item tiles to the museum head layout. Either way
        // both types inflate the same layout, and only their holders differ.
        var res = R.layout.item_select_head
        val holder: RecyclerView.ViewHolder
        if (pageType != 0){
            res = R.layout.item_museum_head
        }
        if (viewType == typeItem){
            holder = SelectViewHolder(LayoutInflater.from(context).inflate(res,parent,false))
        }else if (viewType == typeHead){
            holder =SelectHeadViewHolder(
                LayoutInflater.from(context).inflate(res,parent,false))
        }else if(viewType == typeTitle){
            holder =SelectTitleViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_select_title,parent,false))
        }else{
            holder =SelectFootView(
                LayoutInflater.from(context).inflate(R.layout.item_type_footer_layout,parent,false))
        }
        return  holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires the RecyclerView to use MetroGridLayoutManager, because the spans are
        // set on its LayoutParams.
        val params = holder.itemView.layoutParams as MetroGridLayoutManager.LayoutParams
        if (holder is SelectHeadViewHolder) {
            val bean = list[position] as SelectHeadEntity
            // An empty image string falls back to a bundled history placeholder drawable.
            if (bean.img != ""){
                val url = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(bean.img))
                GlideUtils.glideRound16dp(context,url , holder.iv)
            }else{
                GlideUtils.glideRound16dp(context,R.drawable.icon_history_defaults , holder.iv)
            }
            params.colSpan = bean.colSpan
            params.rowSpan = bean.rowSpan

        }else if (holder is SelectViewHolder){
            val bean = list[position] as HomePagesEntity.DataBean.TiledListBean
            val url = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(bean.imageJson))
            GlideUtils.glideRound16dp(context,url , holder.iv)
            // Tile size comes from the data: sizeX columns wide and sizeY rows tall.
            params.colSpan = bean.sizeX
            params.rowSpan = bean.sizeY
        }else if (holder is SelectTitleViewHolder){
            val bean = list[position] as String
            holder.tv.text = bean
            // A title spans the full 60 columns and 4 rows. The footer below spans 60 columns and
            // 10 rows.
            params.colSpan = 60
            params.rowSpan = 4
        }else if (holder is SelectFootView){
            params.colSpan = 60
            params.rowSpan = 10
            holder.iv.setOnClickListener{
                // The footer has no list element, so -1 is passed in its place. The listener must
                // tell this apart from a real element.
                onItemClickListener.invoke(-1)
            }
        }
        // Titles and the footer get no focus or click handling
        if (holder  is SelectTitleViewHolder ||  holder  is SelectFootView){

        }else{
            holder.itemView.setOnFocusChangeListener { view, focus ->
                if (focus){
                    focusBorder.onFocus(view, FocusBorder.OptionsFactory.get(1.1F, 1.1F))
                }else{
                    focusBorder.onFocus(view, FocusBorder.OptionsFactory.get(1F, 1F))
                }
            }
            holder.itemView.setOnClickListener{
                onItemClickListener.invoke(list[position])
            }

        }
        // Assigning the params back makes the view apply the new spans.
        holder.itemView.layoutParams = params
    }
    override fun getItemCount(): Int {
        // The footer adds one row after the list, at position list.size.
        return if (hasFootView) list.size + 1 else list.size
    }
    override fun getItemViewType(position: Int): Int {
        // The footer check comes first, because list[list.size] would be out of range.
        if (hasFootView && position == list.size) return  typeFoot
        return  if (list[position] is SelectHeadEntity) typeHead else {
            if (list[position] is String){
                typeTitle
            }else{
                typeItem
            }
        }
    }

    /**
     * If the old list was empty, everything is reset. Otherwise the rows past the shorter list are
     * reported inserted or removed, and a change is reported for positions 0 until the new size.
     */
    fun setList(list:MutableList<Any>){
        // The emptiness check reads the old list before it is replaced. For example, 5 old rows
        // and 8 new report rows 5 to 7 as inserted, then rows 0 to 7 as changed. With 8 old rows
        // and 5 new, rows 5 to 7 are reported as removed, then rows 0 to 4 as changed.
        val listNoItem = this.list.size == 0
        val oldSize = this.list.size
        this.list = list
        if (listNoItem){
            notifyDataSetChanged()
        }else{
            if (list.size > oldSize) notifyItemRangeInserted(oldSize, list.size - oldSize)
            if (list.size < oldSize) notifyItemRangeRemoved(list.size, oldSize - list.size)
            notifyItemRangeChanged(0,list.size)
        }
    }
    fun setHistoryBean(bean: SelectHeadEntity){
        if (list.size == 0){
            return
        }
        // Position 0 is overwritten in place and so becomes a head row. An empty list is left
        // untouched.
        list[0] = bean
        notifyItemRangeChanged(0,list.size)
    }
    fun update(){
        notifyItemRangeChanged(0,list.size)
    }
    fun addFooterView(){
        // This only sets the flag and sends no notification. getItemCount and getItemViewType read
        // the flag the next time the adapter is queried.
        this.hasFootView = true
    }
    inner class SelectViewHolder( itemView: View) :RecyclerView.ViewHolder(itemView){
        val root:ConstraintLayout = itemView.findViewById(R.id.itemSelect_root)
        val iv:ImageView = itemView.findViewById(R.id.itemSelect_iv)
    }
    inner class SelectHeadViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val iv:ImageView = itemView.findViewById(R.id.itemSelect_iv)
    }
    inner class SelectTitleViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val tv:TextView = itemView.findViewById(R.id.itemSelect_tv)
    }
    inner class SelectFootView(itemView: View):RecyclerView.ViewHolder(itemView) {
        val iv:ImageView = itemView.findViewById(R.id.itemTypeFoot_iv)
    }
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

}
