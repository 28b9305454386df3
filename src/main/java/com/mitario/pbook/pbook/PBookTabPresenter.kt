/*
 * A Leanback presenter that inflates item_book_tab and binds two kinds of item into its tv_title
 * view. A TiledListBean whose elementValue matches one of the TabConstants book-tab values gets
 * that category's selector drawable as background and no text. Any other TiledListBean gets
 * bg_focus and shows elementName. A LabelTabEntity only sets the text, and any other item type
 * leaves the view untouched.
 */
package com.mitario.pbook.pbook

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter

import com.mitario.pbook.R
import com.mitario.pbook.constant.TabConstants
import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.entity.LabelTabEntity

class PBookTabPresenter : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_book_tab, viewGroup, false))
    }

    /**
     * The view is looked up again on every bind, since the holder stores nothing beyond the root
     * view.
     */
    override fun onBindViewHolder(holder: ViewHolder, any: Any) {
        val tvTitle = holder.view.findViewById<TextView>(R.id.tv_title)
        if (any is HomePageEntity.DataBean.TiledListBean) {
            // The text is cleared first so only the fallback branch ends up showing text; the
            // category drawables carry the title themselves.
            tvTitle.text = ""
            any.apply {
                // The comparisons run in order and the first match wins. Only the background
                // changes between these branches.
                if (elementValue == TabConstants.bookTabValueSelect) {
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_book_tab_select)
                }else if (elementValue == TabConstants.bookTabValueScience) {
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_book_tab_science)
                }else if (elementValue == TabConstants.bookTabValueSave) {
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_book_tab_save)
                }else if (elementValue == TabConstants.bookTabValueCognitive) {
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_book_tab_cognitive)
                }else if (elementValue == TabConstants.bookTabValueArt) {
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_book_tab_art)
                }else if (elementValue == TabConstants.bookTabValueKnowledge) {
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.selector_book_tab_knowledge)
                }else {
                    // The fallback shows elementName as text on the generic focus background.
                    tvTitle.background = ContextCompat.getDrawable(holder.view.context, R.drawable.bg_focus)
                    tvTitle.text = elementName
                }
                // The tag records the category value on the view.
                tvTitle.tag = elementValue
            }
        }else if (any is LabelTabEntity) {
            // This branch sets neither the background nor the tag, so a recycled view keeps
            // whatever it had from an earlier bind.
            tvTitle.text = any.name
        }

    }

    /**
     * Nothing is released on unbind; the next bind overwrites the text and the background.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
