/*
 * Binds the museum tab row's items into a single title TextView for a Leanback row. Tiles with one
 * of the six known tab values are drawn with their own image selector, and all other tiles and
 * label tabs are drawn on the focus background with their name as text. Each tile also writes its
 * elementValue into the view's tag.
 */
package com.mitario.pbook.museum

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter

import com.mitario.pbook.R
import com.mitario.pbook.constant.TabConstants
import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.entity.LabelTabEntity

class MuseumTabPresenter : Presenter() {
    /**
     * Each holder inflates its own item_museum_tab view without attaching it, which leaves the row
     * to place it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_museum_tab,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        val tvTitle = holder.view.findViewById<TextView>(R.id.tv_title)
        // Text is cleared first because holders are reused. Known tab values show only an image
        // background, and unknown values show elementName as text on the layout's own background.
        if (item is HomePageEntity.DataBean.TiledListBean){
            tvTitle.text = ""
            when(item.elementValue){
                TabConstants.museumTabValueSelect ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_tab_select)
                }
                TabConstants.museumTabValueClassic ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_tab_classic)
                }
                TabConstants.museumTabValueAdventure ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_tab_adventure)
                }
                TabConstants.museumTabValueScience ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_tab_science)
                }
                TabConstants.museumTabValueIllustrated ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_tab_illustrated)
                }
                TabConstants.museumTabValueGeographic ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_tab_geography)
                }else ->{
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.bg_focus)
                    tvTitle.text = item.elementName
                }
            }
            // Every tile, known or not, stores its elementValue here, so the value can be read
            // back from the view.
            tvTitle.tag = item.elementValue
        }else if (item is LabelTabEntity){
            tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.bg_focus)
            tvTitle.text = item.name
        }
    }

    /**
     * Binding sets only drawables and text, so nothing is released here.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}
}
