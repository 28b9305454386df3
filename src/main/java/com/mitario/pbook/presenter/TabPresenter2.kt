/*
 * A Leanback presenter that inflates item_tab and binds tab entries to tv_title. For an
 * ElementEntity it stores elementValue as the view tag and chooses a title drawable by exact
 * string match on that value. Any value that matches none of the listed strings falls back to
 * selector_tab_title_tk. The text is then cleared, so the drawable alone shows the title. A
 * LabelTabEntity only gets its name as text.
 */
package com.mitario.pbook.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.mitario.pbook.R
import com.mitario.pbook.entity.LabelTabEntity
import com.mitario.pbook.entity.TabEntity

class TabPresenter2 : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_tab, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, any: Any) {
        val tvTitle = holder.view.findViewById<TextView>(R.id.tv_title)
        // Any other item type is ignored and the view keeps its previous state.
        if (any is TabEntity.ElementEntity) {
            any.apply {
                // The tag is set before the drawable is chosen and holds the raw value, including
                // values that fell through to the default.
                tvTitle.tag = elementValue
                // 按分类 id 选择标题背景
                val resource = when (elementValue) {
                    "1588727412391153665" -> {
                        // The value is compared as a string in the when, so a value with extra
                        // whitespace or a different format falls to the default drawable.
                        R.drawable.selector_tab_title_kl
                    }
                    "1588726045157101569" -> {
                        R.drawable.selector_tab_title_dl
                    }
                    "1588480904731299841" -> {
                        R.drawable.selector_tab_title_jx
                    }
                    "1590280608976736258" -> {
                        R.drawable.selector_tab_title_dw
                    }
                    "1588724884320555009" -> {
                        R.drawable.selector_tab_title_dq
                    }
                    "1588723226450595841" -> {
                        R.drawable.selector_tab_title_bk
                    }
                    "1588727264361582594" -> {
                        R.drawable.selector_tab_title_ai
                    }
                    "1590312407664693249" -> {
                        R.drawable.selector_tab_title_hy
                    }
                    else -> R.drawable.selector_tab_title_tk
                }

                // The text is cleared because recycled views may still hold a label name from a
                // LabelTabEntity bind.
                tvTitle.text = ""
                tvTitle.setBackgroundResource(resource)
            }
        }else if (any is LabelTabEntity) {
            // Neither the background nor the tag is reset here, so a recycled view keeps the
            // drawable and tag from an earlier ElementEntity bind.
            tvTitle.text = any.name
        }

    }

    /**
     * There is nothing to release; each bind fully sets the text it uses.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
